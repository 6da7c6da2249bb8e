/*
 * Builds lazily resolved annotations for a Java owner using this resolver context.
 */
package app.annotations

import app.descriptors.Annotations
import app.structure.JavaAnnotationOwner

fun JavaResolverContext.createAnnotations(annotationsOwner: JavaAnnotationOwner): Annotations =
    LazyJavaAnnotations(this, annotationsOwner)
