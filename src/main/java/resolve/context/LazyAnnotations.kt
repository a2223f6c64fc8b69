/*
 * Exposes a Java element's annotations as Kotlin annotation descriptors, mapped lazily through
 * JavaAnnotationMapper and memoized per JavaAnnotation. Iteration, lookup and the emptiness test
 * all read annotationOwner, and also take account of a deprecation given only in Javadoc.
 */
package resolve.context

import org.jetbrains.kotlin.descriptors.annotations.AnnotationDescriptor
import org.jetbrains.kotlin.descriptors.annotations.Annotations
import org.jetbrains.kotlin.builtins.StandardNames
import org.jetbrains.kotlin.load.java.structure.JavaAnnotationOwner
import org.jetbrains.kotlin.load.java.structure.JavaAnnotation
import org.jetbrains.kotlin.load.java.components.JavaAnnotationMapper
import org.jetbrains.kotlin.name.FqName

class LazyAnnotations(
    private val context: ResolutionContext,
    private val annotationOwner: JavaAnnotationOwner,
    private val includeDefaultAnnotations: Boolean = false,
) : Annotations {
    /**
     * Caches nullable results, so an annotation that maps to nothing is stored as null and is not
     * mapped again on later iterations or lookups.
     */
    private val annotationCache = context.components.storageManager.createMemoizedFunctionWithNullableValues(fun(annotation: JavaAnnotation): AnnotationDescriptor? =
        JavaAnnotationMapper.mapOrResolveJavaAnnotation(annotation, context, includeDefaultAnnotations))

    override fun hasAnnotation(fqName: FqName): Boolean =
        super.hasAnnotation(fqName)

    /**
     * An owner with no annotations still counts as non-empty when it is deprecated in Javadoc, in
     * line with the mapped deprecated entry that iterator appends.
     */
    override fun isEmpty(): Boolean =
        annotationOwner.annotations.isEmpty() && !annotationOwner.isDeprecatedInJavaDoc

    // The owner's own annotations, followed by the mapped "deprecated" annotation, skipping those that resolve to nothing
    override fun iterator(): Iterator<AnnotationDescriptor> =
        annotationOwner.annotations.asSequence()
            .mapNotNull(annotationCache)
            .plus(
                JavaAnnotationMapper.findMappedJavaAnnotation(
                    StandardNames.FqNames.deprecated,
                    annotationOwner,
                    context
                )
            )
            .filterNotNull()
            .iterator()

    /**
     * Maps the owner's own annotation of that name through the cache first; if the owner has none
     * or it maps to null, asks findMappedJavaAnnotation for the name.
     */
    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? =
        annotationOwner.findAnnotation(fqName)?.let { annotationCache(it) }
            ?: JavaAnnotationMapper.findMappedJavaAnnotation(
                fqName,
                annotationOwner,
                context
            )
}
