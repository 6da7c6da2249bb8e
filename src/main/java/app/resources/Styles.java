/*
 * Holds int constants only, each a public static final literal named after a style for banners,
 * placeholders, the detail page and its purchase dialog, terms, permission requests, a drawer,
 * dividers, item groups and video items. Across the whole class a name that sorts later by
 * character code has a larger value, so the declaration order here is not the numeric order.
 */
package app.resources;

public final class Styles {

    /** Banner */
    public static final int BannerTitleBackGroundStyle = 2132082700;
    public static final int BannerTitleStyle = 2132082701;
    public static final int BannerIndicatorStyle = 2132082699;

    /**
     * PlaceholderIconStyle sits alone at 2132083083, between the ItemGroup and Request values.
     */
    public static final int PlaceholderIconStyle = 2132083083;

    /** Detail page */
    public static final int DetailMetaContentRatingStyle = 2132083000;
    public static final int DetailMetaDurationStyle = 2132083001;
    public static final int DetailMetaStarCountStyle = 2132083002;
    public static final int DetailMetaStarRatingStyle = 2132083003;
    public static final int DetailMetaTitleStyle = 2132083005;
    public static final int DetailMetaYearStyle = 2132083006;

    /**
     * The nineteen detail names, from DetailActionItemDescStyle at 2132082991 to
     * DetailSubscribePurchaseDialogTitle at 2132083009, form one unbroken run in name order;
     * DetailMetaStyle, declared further down, fills 2132083004 inside the DetailMeta span.
     */
    public static final int DetailActionStyle = 2132082993;
    public static final int DetailActionItemImgStyle = 2132082992;
    public static final int DetailActionItemDescStyle = 2132082991;

    public static final int DetailDescStyle = 2132082999;
    public static final int DetailDescDescriptionStyle = 2132082998;

    /** Detail page subscribe purchase dialog */
    public static final int DetailSubscribePurchaseDialogTitle = 2132083009;
    public static final int DetailSubscribePurchaseDialogMessage = 2132083008;
    public static final int DetailSubscribePurchaseDialogBtn = 2132083007;

    /** Terms policy */
    public static final int TermsPolicyText = 2132083180;
    public static final int CopyRightText = 2132082989;
    public static final int AgreeBtnText = 2132082688;

    /** Request permission */
    public static final int RequestPermissionTitle = 2132083101;
    public static final int RequestPermissionDesc = 2132083100;
    public static final int RequestNextBtn = 2132083099;

    /**
     * The seven Drawer names run 2132083012 to 2132083018, with DividerStyle just below at
     * 2132083011.
     */
    public static final int DrawerHeaderStyle = 2132083014;
    public static final int DrawerHeaderAvatarStyle = 2132083012;
    public static final int DrawerHeaderTitleStyle = 2132083015;
    public static final int DrawerHeaderNotificationStyle = 2132083013;
    public static final int DrawerItemTitleStyle = 2132083018;
    public static final int DrawerItemIndicatorStyle = 2132083016;
    public static final int DrawerItemTagStyle = 2132083017;
    public static final int TrademarkItemStyle = 2132083582;

    public static final int DividerStyle = 2132083011;

    /**
     * HorizontalExpandableVideoItemThumbnailStyle at 2132083052 directly precedes the four
     * ItemGroup values, 2132083053 to 2132083056.
     */
    public static final int ItemGroupStyle = 2132083055;
    public static final int ItemGroupTitleStyle = 2132083056;
    public static final int ItemGroupRecyclerViewStyle = 2132083053;
    public static final int ItemGroupSeeMoreBtnStyle = 2132083054;

    public static final int HorizontalExpandableVideoItemThumbnailStyle = 2132083052;

    /**
     * The ten VideoItem values run 2132083583 to 2132083592 without gaps, right after
     * TrademarkItemStyle at 2132083582.
     */
    public static final int VideoItemActionStyle = 2132083583;
    public static final int VideoItemAvatarStyle = 2132083584;
    public static final int VideoItemDescriptionStyle = 2132083585;
    public static final int VideoItemOneLinePrimaryTextStyle = 2132083586;
    public static final int VideoItemPrimaryTextStyle = 2132083587;
    public static final int VideoItemProgressStyle = 2132083588;
    public static final int VideoItemSecondaryTextStyle = 2132083589;
    public static final int VideoItemThumbnailShadowStyle = 2132083590;
    public static final int VideoItemThumbnailStyle = 2132083591;
    public static final int VideoItemTwoLinePrimaryTextStyle = 2132083592;

    public static final int DetailMetaStyle = 2132083004;

    public static final int DetailArtistSectionStyle = 2132082997;
    public static final int DetailArtistSectionArtistsStyle = 2132082994;
    public static final int DetailArtistSectionCollectionStyle = 2132082995;
    public static final int DetailArtistSectionRoleStyle = 2132082996;
    public static final int ByTappingStartText = 2132082982;
}
