/*
 * Base for video API requests, supplying the token refresher used by AuthenticatedRequest, a
 * time-calibration dialog when a request expires, and a shared static URL resolver.
 * DefaultUrlResolver checks TokenRequest.isTokenMissing() on every call, so its URLs follow the
 * current sign-in state: anonymous URLs while no token exists, regular ones afterwards.
 */
package api.request;

import app.api.request.TokenRequest;
import app.net.ApiUrls;
import app.net.BaseRequest;
import app.dialog.DialogFactory;
import app.login.TokenRefresherProvider;
import app.playback2.PlaybackRequest;
import app.util.DeviceUtils;

import com.lanretix.android.raltenia.Bootstrap;
import com.brivalor.toolkit.KKService;
import com.brivalor.video.library.objects.content.Catalog;

import video.request.LiveStreamingRequest;
import video.request.SeriesRequest;

public abstract class BaseVideoRequest extends BaseRequest {
    /**
     * Created once in the static initializer and shared by all subclasses; getUrlResolver reads
     * through it.
     */
    public static DefaultUrlResolver urlResolver;

    static {
        urlResolver = new DefaultUrlResolver();
    }

    /** The versioned base URL the resolver gives, that detail requests append their path to. */
    public static String getUrlResolver() {
        return urlResolver.getUrl();
    }

    public AuthenticatedRequest.RequestManager getRequestManager() {
        return TokenRefresherProvider.getAccessTokenRefresher();
    }

    @Override
    public void onExpired() {
        KKService.getDialogNotificationManager().addDialog(DialogFactory.createTimeCalibrationDialog(Bootstrap.class));
    }

    public BaseVideoRequest() {
        super();
    }

    public BaseVideoRequest(String url) {
        super(url);
    }

    public static class DefaultUrlResolver implements UrlResolver {
        @Override
        public String resolveCatalogUrl(boolean useV2, Catalog catalog) {
            // The useV2 flag is not read: genre or enabled catalogs use the v1 base, all others
            // the unversioned base from getBaseUrl.
            return catalog.isGenre || catalog.isEnabled ? getV1BaseUrl() : getBaseUrl();
        }

        @Override
        public String resolveUrl(String relativePath) {
            // Anonymous sessions join the path onto the anonymous base; signed-in ones go through
            // PlaybackRequest.buildPlaybackUrl.
            if (TokenRequest.isTokenMissing()) {
                return PlaybackRequest.joinPlaybackUrl(ApiUrls.getAnonUrl(), relativePath);
            } else {
                return PlaybackRequest.buildPlaybackUrl(relativePath);
            }
        }

        /** The base URL requests of the detail screens start from. */
        public String getUrl() {
            return getV1BaseUrl();
        }

        public String getV1BaseUrl() {
            return buildVersionedUrl("v1");
        }

        public String buildVersionedUrl(String version) {
            if (TokenRequest.isTokenMissing()) {
                return ApiUrls.getAnonVersionUrl(version);
            } else {
                return ApiUrls.getVersionUrl(version);
            }
        }

        /**
         * Both factories build on the v1 base, so their requests switch to anonymous URLs along
         * with it.
         */
        public LiveStreamingRequest createPagedRequest(int page) {
            return new LiveStreamingRequest(getV1BaseUrl(), page);
        }

        public SeriesRequest createFilteredRequest(int page, boolean isEnterprise, String filterParams) {
            return new SeriesRequest(getV1BaseUrl(), page, isEnterprise, filterParams);
        }


        public String getBaseUrl() {
            if (TokenRequest.isTokenMissing()) {
                return ApiUrls.getAnonUrl();
            } else {
                return ApiUrls.getSocketUrl();
            }
        }

        public String getEnvironmentUrl() {
            // Demo devices get the demo URL whatever the token state.
            if (DeviceUtils.isDemo()) {
                return ApiUrls.getDemoUrl();
            } else {
                return getV1BaseUrl();
            }
        }
    }
}
