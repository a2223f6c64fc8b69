/*
 * Bundles the resolution components, a type parameter resolver and lazily computed default type
 * qualifiers, and builds a JavaTypeResolver over itself; the remaining properties forward to the
 * components.
 */
package resolve.context

import org.jetbrains.kotlin.descriptors.ModuleDescriptor
import org.jetbrains.kotlin.load.java.typeEnhancement.JavaTypeQualifiers
import org.jetbrains.kotlin.storage.StorageManager
import org.jetbrains.kotlin.load.java.lazy.types.JavaTypeResolver

class ResolutionContext(
    val components: ResolutionComponents,
    val typeParameterResolver: TypeParameterResolver,
    delegateForDefaultTypeQualifiers: Lazy<JavaTypeQualifiers>
) {
    /**
     * Kept as a Lazy, so the qualifiers are computed when first read and not when the context is
     * built.
     */
    val defaultTypeQualifiers: Lazy<JavaTypeQualifiers>
    val annotationScope: JavaTypeResolver

    /**
     * defaultTypeQualifiers is assigned before JavaTypeResolver receives this, so the scope never
     * sees it unset.
     */
    init {
        defaultTypeQualifiers = delegateForDefaultTypeQualifiers
        annotationScope = JavaTypeResolver(this, typeParameterResolver)
    }

    /**
     * Each read goes through the Lazy, so the first read computes the qualifiers.
     */
    val defaultTypeQualifiersValue: JavaTypeQualifiers
        get() = defaultTypeQualifiers.value

    val module: ModuleDescriptor
        get() = components.module

    val externalSignatureResolver: StorageManager
        get() = components.storageManager
}
