package resolve.context

import descriptors.ModuleDescriptor
import qualifiers.JavaTypeQualifiers
import storage.StorageManager
import types.AnnotationScope

class ResolutionContext(
    val components: ResolutionComponents,
    val typeParameterResolver: TypeParameterResolver,
    delegateForDefaultTypeQualifiers: Lazy<JavaTypeQualifiers>
) {
    val defaultTypeQualifiers: Lazy<JavaTypeQualifiers>
    val annotationScope: AnnotationScope

    /**
     * defaultTypeQualifiers is assigned before AnnotationScope receives this, so the scope never
     * sees it unset.
     */
    init {
        defaultTypeQualifiers = delegateForDefaultTypeQualifiers
        annotationScope = AnnotationScope(this, typeParameterResolver)
    }

    /**
     * The first read forces the lazy computation.
     */
    val defaultTypeQualifiersValue: JavaTypeQualifiers
        get() = defaultTypeQualifiers.value

    val module: ModuleDescriptor
        get() = components.module

    val externalSignatureResolver: StorageManager
        get() = components.storageManager
}
