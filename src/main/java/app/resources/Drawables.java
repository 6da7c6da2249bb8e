/*
 * Holds int constants only, each a public static final literal named after placeholders, rating
 * and action icons, banner indicators, progress and shadow pieces, buttons, logos and a permission
 * foreground; values rise with the character-code order of the names.
 */
package app.resources;

public final class Drawables {

    public static final int default_placeholder = 2131231058;

    public static final int rounded_placeholder_background = 2131231774;
    public static final int ic_placeholder = 2131231458;
    public static final int rating_bar = 2131231771;
    public static final int ic_rating_off = 2131231467;
    public static final int ic_rating_on = 2131231468;
    public static final int share = 2131231794;
    public static final int mylist_normal = 2131231696;
    public static final int rating_normal = 2131231772;
    public static final int like_normal = 2131231605;

    /**
     * indicator_selected and indicator_unselected are adjacent values, 2131231600 and 2131231601.
     */
    public static final int banner_meta_background = 2131230908;
    public static final int indicator_selected = 2131231600;
    public static final int indicator_unselected = 2131231601;

    public static final int item_shadow  = 2131231603;
    public static final int notification = 2131231698;
    public static final int progress_core = 2131231721;
    public static final int itemgroup_item_progress  = 2131231604;
    /** Continue watching button. */
    public static final int btn_continues_watch = 2131230925;
    /**
     * detail_action_background, detail_desc_mask and dialog_btn_round_corner take consecutive
     * values 2131231064 to 2131231066.
     */
    public static final int detail_action_background = 2131231064;
    public static final int detail_desc_mask = 2131231065;
    public static final int dialog_btn_round_corner = 2131231066;
    public static final int btn_round_corner_base01 = 2131230955;
    public static final int logo_pritatia = 2131231606;
    public static final int logo_pritatia_splash = 2131231607;
    public static final int request_permission_foreground = 2131231773;
}
