package app.annotations

import app.builtins.StandardNames
import app.descriptors.Annotation
import app.descriptors.Annotations
import app.mapping.JavaAnnotationMapper
import app.names.FqName
import app.structure.JavaAnnotation
import app.structure.JavaAnnotationOwner

class LazyJavaAnnotations(
    private val context: JavaResolverContext,
    val annotationOwner: JavaAnnotationOwner,
    private val fromJava: Boolean = false,
) : Annotations {
    /**
     * Memoized mapping of the owner's Java annotations to resolved annotations. The result may
     * be null, and null results are cached as well.
     */
    private val annotationCache = context.components.storageManager.createMemoizedFunctionWithNullableValues {
        // The annotation mapper may return null for an annotation; that null is cached too.
        annotation: JavaAnnotation -> JavaAnnotationMapper.mapOrResolveJavaAnnotation(annotation, context, fromJava)
    }

    /**
     * A Javadoc deprecation keeps the set non-empty even when there are no annotations.
     */
    override fun isEmpty(): Boolean =
        annotationOwner.annotations.isEmpty() && !annotationOwner.isDeprecatedInJavaDoc()

    override fun findAnnotation(fqName: FqName): Annotation? {
        val annotation = annotationOwner.findAnnotation(fqName)
        if (annotation != null) {
            val result = annotationCache(annotation)
            if (result != null) return result
        }

        // Reached when the owner lacks the annotation or it maps to null.
        return JavaAnnotationMapper.findMappedJavaAnnotation(fqName, annotationOwner, context)
    }

    override fun iterator(): Iterator<Annotation> {
        // Lazy: annotations are mapped only as iteration reaches them; the Deprecated lookup is added
        // last and nulls are dropped.
        return annotationOwner.annotations.asSequence()
            .map(annotationCache)
            .plus(JavaAnnotationMapper.findMappedJavaAnnotation(StandardNames.FqNames.deprecated, annotationOwner, context))
            .filterNotNull()
            .iterator()
    }
}
