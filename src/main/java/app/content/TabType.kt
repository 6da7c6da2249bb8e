package app.content

/**
 * Marks an Int that holds a main-screen tab type (the values of tab.TabConfig.TabTypes).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class TabType
