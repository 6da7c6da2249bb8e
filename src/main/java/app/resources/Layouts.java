/*
 * Holds seven int constants named after banner item, placeholder, item group and widget layouts;
 * the four widget_ values run 2131558776 to 2131558779 in name order.
 */
package app.resources;

public final class Layouts {

    public static final int banner_item = 2131558450;
    public static final int rounded_placeholder = 2131558647;
    public static final int itemgroup = 2131558556;
    public static final int widget_video_item = 2131558779;
    public static final int widget_banner = 2131558776;
    public static final int widget_itemgroup = 2131558777;
    public static final int widget_loading_footer_template = 2131558778;
}
