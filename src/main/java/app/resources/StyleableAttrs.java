/*
 * Pairs three int arrays with index constants whose names begin with the array's name; each index
 * lies inside its array, from 0 to the array length minus one.
 */
package app.resources;

/**
 * Styleable attributes.
 */
public final class StyleableAttrs {

    /** BannerIndicator */
    public static final int[] BannerIndicator = new int[]{2130969217, 2130969218, 2130969221, 2130969667, 2130969981};

    /**
     * Indices 0 to 4 cover all five BannerIndicator entries, in the alphabetical order of their
     * names.
     */
    public static final int BannerIndicator_indicator_height = 0;
    public static final int BannerIndicator_indicator_width = 1;
    public static final int BannerIndicator_interval_width = 2;
    public static final int BannerIndicator_selectedDrawable = 3;
    public static final int BannerIndicator_unselectedDrawable = 4;

    /** BannerView */
    public static final int[] BannerView = new int[]{16843037, 2130969255};

    /**
     * BannerView has two entries, so only 0 and 1 are in range.
     */
    public static final int BannerView_android_scaleType = 0;
    public static final int BannerView_item_layout = 1;

    /** VectorDrawableTextView */
    public static final int[] VectorDrawableTextView = new int[]{2130969019, 2130969021, 2130969022, 2130969027};

    /**
     * The four indices 0 to 3 match the four VectorDrawableTextView entries, again in name order.
     */
    public static final int VectorDrawableTextView_drawableBottomCompat = 0;
    public static final int VectorDrawableTextView_drawableLeftCompat = 1;
    public static final int VectorDrawableTextView_drawableRightCompat = 2;
    public static final int VectorDrawableTextView_drawableTopCompat = 3;
}
