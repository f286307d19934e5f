// Stand-in for androidx.compose.ui.tooling.preview.Preview (Compose ui-tooling-preview).
package androidx.compose.ui.tooling.preview

/**
 * It takes no parameters, unlike Compose's Preview.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class Preview
