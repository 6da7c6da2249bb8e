package app.content;

import org.json.JSONObject;

import api.BannerRequest;
import api.BannersRequest;
import api.DmpBannersRequest;
import api.NoticesRequest;
import api.PromotionsRequest;
import api.SpecialItemsRequest;
import api.request.ContentListRequest;
import api.request.PagedListRequest;

/**
 * A section of a home tab. Its header sections (banners, notices, catch-up banners) and the
 * promotion and special-item rows are fetched with their own requests; the others as their
 * collection type says. bannerAdapter is the pager adapter the page shows its banners with.
 */
public class MyPageNoticeSection extends MyPageSection {
    public Object bannerAdapter;

    public MyPageNoticeSection() {
    }

    public MyPageNoticeSection(JSONObject data) {
        super(data);
    }

    @Override
    public ContentListRequest createRequest() {
        switch (sectionType) {
            case BANNER:
                return new BannersRequest(url);
            case DMP_BANNER:
                return new DmpBannersRequest(url);
            case CATCHUP_BANNER:
                return new BannerRequest(url);
            case NOTICE:
                return new NoticesRequest(url);
            case PROMOTION:
                return new PromotionsRequest(url);
            case SPECIAL_ITEM:
                return new SpecialItemsRequest(url, 1, PagedListRequest.getDefaultPerPage());
            default:
                return super.createRequest();
        }
    }
}
