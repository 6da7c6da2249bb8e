/*
 * Extends the row delegate with an open base item type and two aspect ratios, each carrying its
 * text form.
 */
package app.ui.adapter

interface CarouselRowAdapter : RowAdapterDelegate {
    open class Item

    enum class AspectRatio(val value: String) {
        RATIO_3_4("3:4"),
        RATIO_16_9("16:9");
    }
}
