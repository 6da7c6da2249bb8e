/*
 * Sends named analytics events to Repro, with one function per user action or screen. Each
 * function builds a fresh ReproEventProperties, fills it with the add* calls its event needs and
 * passes it to Repro.track. Events without properties use the one-argument Repro.track. No state
 * is kept between calls.
 */
package analytics.repro

import com.brivalor.video.library.objects.content.Series
import com.brivalor.video.library.objects.content.Video
import io.repro.android.Repro
import app.raltenia.playback.Logger
import screen.ScreenName

object ReproEventTracker {

    @JvmStatic
    fun trackWebView(url: String?) {
        val properties = ReproEventProperties(1)
        properties.addUrl(url)
        Repro.track("【画面】Web表示", properties)
    }

    @JvmStatic
    fun trackBrowse(videoId: Int, title: String?, seriesId: Int) {
        val properties = ReproEventProperties()
        properties.addVideoId(videoId)
        properties.addTitle(title)
        properties.addSeriesId(seriesId)
        Repro.track("閲覧", properties)
    }

    fun trackFavoriteAdded(series: Series) {
        val properties = ReproEventProperties()
        properties.addSeriesInfo(series)
        Repro.track("【タップ】お気に入り追加", properties)
    }

    /**
     * This sends the same event name as trackFavoriteAdded. The two are told apart only by their
     * properties: the series form has item id and title set to the not-set marker.
     */
    fun trackFavoriteVideo(video: Video, series: Series?) {
        val properties = ReproEventProperties()
        properties.addVideoSeriesInfo(video, series)
        Repro.track("【タップ】お気に入り追加", properties)
    }

    fun trackEvent(eventName: String) {
        Repro.track(eventName)
    }

    fun trackScreenView(screen: ScreenName?, video: Video? = null, series: Series? = null) {
        Logger.e("ReproEventTracker", "trackView: ${screen?.screenName}")
        // Both detail screens share one event, and a null video sends it with an empty property
        // map. Any screen not listed, and a null screen, sends nothing.
        when (screen) {
            ScreenName.ITEM_DETAIL,
            ScreenName.SERIES_DETAIL -> {
                val properties = ReproEventProperties()
                if (video != null) {
                    properties.addVideoSeriesInfo(video, series)
                }
                Repro.track("【画面】作品詳細", properties)
            }

            ScreenName.UNLIMITED -> Repro.track("【画面】見放題タブ")
            ScreenName.PPV -> Repro.track("【画面】レンタルタブ")
            ScreenName.FREEMIUM -> Repro.track("【画面】無料タブ")
            ScreenName.LOGIN_PAGE -> Repro.track("【画面】サインイン/ログイン")
            ScreenName.MY_PAGE -> Repro.track("【画面】マイページ")
            ScreenName.SUBSCRIPTION_PAGE -> Repro.track("【画面】購入オプション")
            ScreenName.EULA_PAGE -> {
                val properties = ReproEventProperties(1)
                properties.addOs()
                Repro.track("【画面】利用規約同意画面", properties)
            }

            else -> {}
        }
    }

    fun trackPlayButton(video: Video, keyButton: String?) {
        val properties = ReproEventProperties()
        properties.addVideoInfo(video)
        // The price comes from plan index 0 of the video's status, and addPurchaseValue turns a
        // negative price into 0. The rating is widened to Double.
        properties.addPurchaseValue(video.status.getPlan(0).price)
        properties.addRating(video.rating.toDouble())
        properties.addKeyButton(keyButton)
        Repro.track("【タップ】再生ボタン", properties)
    }

    @JvmStatic
    fun trackWatchEnd(video: Video?) {
        val properties = ReproEventProperties()
        // A null video still sends the event, just with an empty property map.
        if (video != null) {
            properties.addVideoInfo(video)
            properties.addVideoType(video)
        }
        Repro.track("視聴終了", properties)
    }

    fun trackWalkthroughComplete() {
        val properties = ReproEventProperties(1)
        properties.addOs()
        Repro.track("【完了】ウォークスルー", properties)
    }

    fun trackSignInLogin() {
        val properties = ReproEventProperties()
        // The provider is read from the service state at the moment of this call, so the event
        // reflects whatever login provider is stored then.
        properties.addAccountType()
        Repro.track("【完了】サインイン/ログイン", properties)
    }
}
