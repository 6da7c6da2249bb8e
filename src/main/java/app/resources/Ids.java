/*
 * Holds int constants only, each a public static final literal named after a view in list items,
 * progress bars, text lines, thumbnails, banners and a description frame; no field refers to
 * another.
 */
package app.resources;

public final class Ids {

    public static final int layout_item = 2131362518;
    public static final int progress_bound = 2131362963;
    public static final int progress_full = 2131362969;
    public static final int progress = 2131362958;
    public static final int progress_background = 2131362960;
    public static final int progress_view = 2131362974;
    public static final int two_lines_primary_text = 2131363322;
    public static final int compound_badge_text = 2131362056;
    public static final int one_line_primary_text = 2131362880;
    public static final int secondary_text = 2131363066;
    public static final int placeholder = 2131362939;
    public static final int title = 2131363297;
    public static final int title_background = 2131363299;
    public static final int thumbnail = 2131363293;
    public static final int avatar = 2131361928;
    public static final int see_more_btn = 2131363071;
    public static final int action = 2131361843;
    public static final int content_view = 2131362070;
    public static final int desc_frame_layout = 2131362097;
    public static final int indicator = 2131362336;

    /**
     * banner, banner_image and banner_item are consecutive, 2131361934 to 2131361936.
     */
    public static final int banner = 2131361934;
    public static final int banner_image = 2131361935;
    public static final int banner_item = 2131361936;

    /**
     * thumbnail_shadow and thumbnail_shadow_bottom_line follow thumbnail directly, at 2131363294
     * and 2131363295.
     */
    public static final int thumbnail_shadow = 2131363294;

    public static final int thumbnail_shadow_bottom_line = 2131363295;
}
