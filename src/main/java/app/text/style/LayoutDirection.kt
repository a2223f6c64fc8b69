package app.text.style

/**
 * Direction in which content flows: left-to-right or right-to-left.
 */
enum class LayoutDirection {
    Ltr,

    Rtl
}
