package app.coldstart3;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.brivalor.video.KVApp;
import com.brivalor.video.library.objects.content.Series;
import com.brivalor.video.library.objects.content.Video;
import com.brivalor.video.library.objects.payment.Price;
import com.brivalor.video.library.objects.payment.SubscriptionPlan;

import app.login.LoginType;

import java.util.ArrayList;

/**
 * View model for one related-content entry, built from either a Video or a Series. It exposes
 * observable title, subtitle, image, highlight and access state. The constructor records the
 * source object and its id. The series and video fields stay null until their setters are called,
 * so getSeries and getVideo return null for a freshly built model. Ids and tab order use -1 to
 * mean unset and fall back to other data.
 */
public class RelatedItemViewModel {

    public Series series;
    public Video video;
    public int videoId = -1;
    public int seriesId = -1;
    public Object source;
    public int tabOrder = -1;
    public int position = -1;
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> tabName = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableBoolean highlighted = new ObservableBoolean();
    public final ObservableField<String> imageUrl = new ObservableField<>();
    public final ObservableField<Boolean> accessible = new ObservableField<>();

    /**
     * Outside the AMPLIFY login phase this always returns true. In that phase, a null video or
     * null price or plan lists give false. Otherwise the video is blocked only when it has prices
     * but no subscription plans: one price with no plans gives false, while no prices and no plans
     * gives true.
     */
    public final boolean checkAccessible(@Nullable Video video) {
        boolean accessible = true;
        if (KVApp.currentInstance().currentPhase().equals(LoginType.AMPLIFY)) {
            if (video == null) {
                return false;
            }
            ArrayList<Price> prices = video.prices;
            ArrayList<SubscriptionPlan> subscriptionPlans = video.subscriptionPlans;
            if (prices == null || subscriptionPlans == null) {
                return false;
            }
            boolean hasPrices = !prices.isEmpty();
            boolean hasSubscriptionPlans = !subscriptionPlans.isEmpty();
            accessible = !(hasPrices && !hasSubscriptionPlans);
        }
        return accessible;
    }

    @Nullable
    public Series getSeries() {
        return series;
    }

    @Nullable
    public Video getVideo() {
        return video;
    }

    public int getContentId() {
        // Prefers the video id. A model built from a Series keeps videoId at -1 and returns its
        // seriesId.
        return videoId == -1 ? seriesId : videoId;
    }

    public int getPosition() {
        return position;
    }

    public int getSeriesId() {
        if (seriesId != -1) {
            return seriesId;
        }
        // Falls back to the series object, which only setSeries fills in.
        return series != null ? series.getId() : -1;
    }

    public int getTabOrder() {
        // An explicit setTabOrder value wins over the order derived from the tab name.
        if (tabOrder != -1) {
            return tabOrder;
        }
        String tabName = this.tabName.get();
        if (tabName == null) {
            return -1;
        }
        // Only these three exact tab names map to orders, 0, 1 and 7. Any other name, or a null
        // name, gives -1.
        switch (tabName) {
            case "関連作品＜見放題＞" :
                return 0;
            case "関連作品＜レンタル＞" :
                return 1;
            case "関連作品＜無料＞" :
                return 7;
            default:
                return -1;
        }
    }

    public int getVideoId() {
        if (videoId != -1) {
            return videoId;
        }
        // Falls back to the video object, which only setVideo fills in.
        return video != null ? video.videoId : -1;
    }

    public boolean isSeries() {
        // These checks look at the constructor's source object, not at the series or video fields.
        return source instanceof Series;
    }

    public boolean isVideo() {
        return source instanceof Video;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setTabOrder(int tabOrder) {
        this.tabOrder = tabOrder;
    }

    public RelatedItemViewModel(String tabName, boolean highlighted, Video video) {
        this.tabName.set(tabName);
        this.highlighted.set(highlighted);
        this.source = video;
        this.videoId = video.videoId;

        title.set(video.getName());
        subtitle.set(video.getDescription());
        imageUrl.set(video.imageUrlHelper.getNormalQualityUrl());
        accessible.set(checkAccessible(video));
    }

    public RelatedItemViewModel(String tabName, boolean highlighted, Series series) {
        this.tabName.set(tabName);
        this.highlighted.set(highlighted);
        this.source = series;
        this.seriesId = series.getId();

        // Series entries are always marked accessible, with no price check.
        subtitle.set(series.getDescription());
        title.set(series.getName());
        imageUrl.set(series.getImageUrl());
        accessible.set(true);
    }
}
