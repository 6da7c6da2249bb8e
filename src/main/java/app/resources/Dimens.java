/*
 * Holds int constants only, each a public static final literal that no field derives from another,
 * so changing one value affects only code that reads that field. The names group them by list,
 * banner, item group, detail page and its dialog, terms, settings and permission screens. Across
 * every field, a name that sorts later by character code has a larger value, even though the
 * fields are declared in a different order.
 */
package app.resources;

public final class Dimens {

    /**
     * The four listing_ fields take consecutive values 2131165698 to 2131165701 in name order,
     * although they are declared apart.
     */
    public static final int listing_horizontal_padding = 2131165698;

    public static final int listing_item_horizontal_spacing = 2131165701;

    public static final int itemgroup_item_spacing = 2131165674;
    public static final int listing_item_bottom_spacing = 2131165699;
    public static final int listing_item_first_top_spacing = 2131165700;
    public static final int home_page_bottom_padding = 2131165621;
    public static final int detail_bottom_padding = 2131165440;
    public static final int indicator_margin_bottom = 2131165624;

    /**
     * The five banner_ fields run without gaps from 2131165286 (interval) to 2131165290
     * (title_margin_left), while jcom_banner_ and divider_ sit elsewhere in the numbering.
     */
    public static final int banner_indicator_size = 2131165289;
    public static final int banner_indicator_interval = 2131165286;
    public static final int banner_indicator_margin_left = 2131165288;
    public static final int banner_indicator_margin_bottom = 2131165287;
    public static final int banner_title_margin_left = 2131165290;
    public static final int jcom_banner_indicator_margin_bottom = 2131165677;
    public static final int divider_height = 2131165457;

    /**
     * The Rows recycler bottom padding.
     */
    public static final int rows_recycler_bottom_padding = 2131166522;

    public static final int itemgroup_thumbnail_shadow_height = 2131165676;

    /**
     * The item group rounded image radius.
     */
    public static final int itemgroup_rounded_image_radius = 2131165675;

    public static final int itemgroup_cont_watch_width = 2131165673;

    public static final int detail_action_size = 2131165439;
    public static final int detail_rating_bar_size = 2131165454;
    public static final int detail_desc_mask_height = 2131165441;

    /**
     * The twelve detail_dialog_ fields fill 2131165442 to 2131165453 without gaps, ordered by name
     * rather than by declaration, so every number in that span already belongs to one of them.
     */
    public static final int detail_dialog_btn_bg_radius = 2131165442;
    public static final int detail_dialog_divider_height = 2131165447;

    public static final int detail_dialog_title_text = 2131165453;
    public static final int detail_dialog_message_text = 2131165448;
    public static final int detail_dialog_btn_text = 2131165446;

    public static final int detail_dialog_title_margin_top = 2131165452;
    public static final int detail_dialog_title_margin_bottom = 2131165451;

    public static final int detail_dialog_msg_margin_horizontal = 2131165450;
    public static final int detail_dialog_msg_margin_bottom = 2131165449;

    public static final int detail_dialog_btn_margin_bottom = 2131165443;
    public static final int detail_dialog_btn_padding_horizontal = 2131165444;
    public static final int detail_dialog_btn_padding_vertical = 2131165445;

    /**
     * The terms_ fields take 2131166608 to 2131166610, while copy_right_ and agree_btn_, declared
     * beside them, lie far lower in value.
     */
    public static final int terms_logo_margin_top = 2131166608;
    public static final int terms_policy_margin_bottom = 2131166609;
    public static final int terms_policy_padding_horizontal = 2131166610;
    public static final int copy_right_margin_bottom = 2131165385;
    public static final int agree_btn_margin_bottom = 2131165268;

    public static final int setting_item_padding_horizontal = 2131166528;
    public static final int setting_item_padding_vertical = 2131166529;
    public static final int setting_item_title_text = 2131166530;

    public static final int request_permission_msg_padding_horizontal = 2131166510;
}
