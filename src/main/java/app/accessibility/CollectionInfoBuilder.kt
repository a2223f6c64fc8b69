/*
 * Translates Compose semantics collection metadata into accessibility node info. A container's
 * explicit CollectionInfo wins; otherwise, in a selectable group, children carrying Selected form
 * one row or one column, picked by isClustered from their centres. setCollectionItemInfo repeats
 * that filtering and orientation per child so its indices match the parent's shape, leaving lazy
 * collections of unknown size to explicit item info.
 */
package app.accessibility

import androidx.compose.ui.geometry.Offset
import kotlin.math.abs
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/**
 * CollectionInfo takes precedence over the selectable-children layout. collectionInfo stays unset when
 * neither applies.
 */
fun setCollectionInfo(
    node: SemanticsNode,
    info: AccessibilityNodeInfoCompat,
) {
    // 首先检查CollectionInfo
    val rangeInfo = node.config.getOrNull(SemanticsProperties.CollectionInfo)

    if (rangeInfo != null) {
        // 如果有CollectionInfo，使用它来设置collection info
        info.collectionInfo = rangeInfo.toCollectionInfo()
        return
    }

    // 如果没有CollectionInfo，则按选中的子节点计算
    val children = ArrayList<SemanticsNode>()
    // Only children that carry the Selected property count, whatever its value; outside a
    // selectable group the list stays empty and the node's collectionInfo is left unset.
    if (node.config.getOrNull(SemanticsProperties.SelectableGroup) != null) {
        for (child in node.children) {
            if (child.config.contains(SemanticsProperties.Selected)) {
                children.add(child)
            }
        }
    }

    if (children.isEmpty()) return

    val clustered = isClustered(children)

    // A clustered (horizontal) set becomes one row of n columns, otherwise n rows of one column;
    // for three options side by side this is 1 row, 3 columns.
    info.collectionInfo = AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
        if (clustered) 1 else children.size,
        if (clustered) children.size else 1,
        false,
        0,
    )
}

fun setCollectionItemInfo(
    node: SemanticsNode,
    info: AccessibilityNodeInfoCompat,
) {
    val collectionItemInfo =
        node.config.getOrNull(SemanticsProperties.CollectionItemInfo)?.let { itemInfo ->
            itemInfo.toCollectionItemInfo(node)
        }

    // Explicit item info is applied first but is replaced further down when the parent is a
    // non-lazy selectable group and this node carries Selected.
    if (collectionItemInfo != null) {
        info.collectionItemInfo = collectionItemInfo
    }

    val parent = node.parent ?: return
    parent.config.getOrNull(SemanticsProperties.SelectableGroup) ?: return

    val rangeInfo = parent.config.getOrNull(SemanticsProperties.CollectionInfo)
    // A negative size on the parent means a lazy list, so the explicit item info above is kept.
    if (rangeInfo != null && rangeInfo.isLazyCollection()) {
        return
    }

    if (!node.config.contains(SemanticsProperties.Selected)) {
        return
    }

    val children = ArrayList<SemanticsNode>()
    for (child in parent.children) {
        if (child.config.contains(SemanticsProperties.Selected)) {
            children.add(child)
        }
    }

    if (children.isEmpty()) return

    val clustered = isClustered(children)

    // The index counts only Selected-bearing siblings, so in a column the third such sibling gets
    // row 2 even if other children sit before it.
    var index = 0
    while (index < children.size) {
        val child = children[index]
        if (child.id == node.id) {
            val itemInfo = AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                if (clustered) 0 else index,
                1,
                if (clustered) index else 0,
                1,
                false,
                child.config.getOrElse(SemanticsProperties.Selected) { false },
            )
            if (itemInfo != null) {
                info.collectionItemInfo = itemInfo
            }
        }
        index++
    }
}

fun CollectionInfo.toCollectionInfo(): AccessibilityNodeInfoCompat.CollectionInfoCompat {
    return AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
        rowCount,
        columnCount,
        false,
        0,
    )
}

fun CollectionItemInfo.toCollectionItemInfo(
    itemNode: SemanticsNode,
): AccessibilityNodeInfoCompat.CollectionItemInfoCompat {
    return AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
        rowIndex,
        rowSpan,
        columnIndex,
        columnSpan,
        false,
        itemNode.config.getOrElse(SemanticsProperties.Selected) { false },
    )
}

fun CollectionInfo.isLazyCollection(): Boolean {
    // A negative rowCount or columnCount marks the size as unknown.
    return rowCount < 0 || columnCount < 0
}

// 相邻节点中心点的横向距离总和大于纵向距离总和时返回 true
fun isClustered(items: List<SemanticsNode>): Boolean {
    if (items.size < 2) return true
    val differences = items.zipWithNext { first, second ->
        Offset(
            abs(first.boundsInRoot.center.x - second.boundsInRoot.center.x),
            abs(first.boundsInRoot.center.y - second.boundsInRoot.center.y),
        )
    }
    // Centres (0,0), (10,2), (20,1) give sums x=20, y=3, so the items count as a horizontal row.
    return differences.reduce(Offset::plus).let { (x, y) -> y < x }
}
