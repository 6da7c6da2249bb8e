/*
 * Builds every backend URL the app uses from three inputs: a system-property override, the string
 * resources that name product, host environment and production server, and the device type. Each
 * URL is scheme + host + "/" + version + "/". The host is "api-" + product + a service postfix +
 * domain, with ".preprod" added to the postfix in pre-production and the domain chosen by the
 * environment. When the override is set, scheme and host both come from it, so every service
 * collapses onto that one server while paths stay the same. Nothing is cached: each call re-reads
 * the property and the resources.
 */
package app.net;

import androidx.annotation.VisibleForTesting;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.KVAppBase;

import app.util.DeviceUtils;
import app.video.detail.ServerEnvironment;

import android.content.res.Resources;

/**
 * Description: 各Api的URL設定
 */

public class ApiUrls {
    /**
     * Every environment, domain and platform check reads through this field, so assigning a
     * different Environment changes all of them at once.
     */
    public static Environment environment = new Environment();

    /**
     * The one setting that points every host of the app's backend at another server (the backend
     * replacement in runs and tests): the system property raltenia.api.base, e.g.
     * "http://127.0.0.1:41234". Read on each call; unset or empty, the hosts below are used.
     */
    public static final String API_BASE_SETTING = "raltenia.api.base";

    public static String getApiBase() {
        String base = System.getProperty(API_BASE_SETTING);
        return base == null || base.isEmpty() ? null : base.replaceAll("/+$", "");
    }

    /**
     * url with its scheme and host replaced by the setting's server, path kept; url itself when the
     * setting is unset.
     */
    public static String withApiBase(String url) {
        String base = getApiBase();
        if (base == null) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Pre-production uses the bare ".preprod" host, e.g. "api-P.preprod." + domain for product P;
     * otherwise "api-P." + domain, both under /v1/.
     */
    public static String getBaseUrl() {
        if (isPreProduction()) {
            return buildV1Url(getPreprodHost());
        }
        else {
            return buildV1Url(getHostUrl());
        }
    }

    public static String buildV1Url(String host) {
        return buildUrl(host, "v1");
    }

    public static String buildUrl(String host, String version) {
        return getScheme() + host + "/" + version + "/";
    }

    public static String getV2ApiUrl() {
        String v2Url = getVersionUrl("v2");

        // Appends platform and region, e.g. scheme + host + "/v2/android/jp/" on a phone.
        return buildRegionUrl(v2Url);
    }

    public static String getVersionUrl(String version) {
        String v2Url;
        if (isPreProduction()) {
            v2Url = buildUrl(getPreprodHost(), version);
        }
        else {
            v2Url = buildUrl(getHostUrl(), version);
        }
        return v2Url;
    }

    public static String getDemoUrl() {
        return isPreProduction() ? buildV1Url(buildHost("-demo.preprod")) : buildV1Url(buildHost("-demo"));
    }

    public static String getDemoUrlJp() {
        return buildRegionUrl(getDemoUrl());
    }

    public static String getHostUrl() {
        return buildHost("");
    }

    public static String buildHost(String postfix) {
        String base = getApiBase();
        if (base != null) {
            // every host is the one server the setting names
            return base.substring(base.indexOf("://") + 3);
        }
        // Without the override, buildHost("-demo") with product P gives "api-P-demo." +
        // getDomain(); the postfix is ignored when the override is set.
        return "api-" + environment.getProduct() + postfix + "." + getDomain();
    }

    public static String buildRegionUrl(String url) {
        return url + environment.getPlatform() + "/jp/";
    }

    public static String getLoginUrl() {
        return isPreProduction() ? buildV1Url(buildHost("-login.preprod")) : buildV1Url(buildHost("-login"));
    }

    public static String getAnonUrl() {
        String anonUrl;
        if (isPreProduction()) {
            anonUrl = buildV1Url(buildHost("-anon.preprod"));
        }
        else {
            anonUrl = buildV1Url(buildHost("-anon"));
        }
        return anonUrl;
    }

    public static String getAnonVersionUrl(String version) {
        String anonUrl;
        if (isPreProduction()) {
            anonUrl = buildUrl(buildHost("-anon.preprod"), version);
        }
        else {
            anonUrl = buildUrl(buildHost("-anon"), version);
        }
        return anonUrl;
    }

    public static String getPlaybackUrl() {
        return isPreProduction() ? buildV1Url(buildHost("-playback.preprod")) :
                                   buildV1Url(buildHost("-playback"));
    }

    public static String getPreprodHost(){
        return buildHost(".preprod");
    }

    public static String getScheme() {
        String base = getApiBase();
        if (base != null) {
            return base.substring(0, base.indexOf("://") + 3);
        }
        if (isMaster()) {
            return "https://";
        }
        if (isStaging()) {
            return "https://";
        }
        if (isQa()) {
            return "https://";
        }
        if (isPreProduction()) {
            return "https://";
        }

        return "https://";
    }

    public static String getSocketUrl() {
        String url;
        if (isPreProduction()) {
            url = buildUrl(buildHost("-sockets.preprod"), "v2");
        }
        else {
            url = buildUrl(buildHost("-sockets"), "v2");
        }
        return url;
    }

    public static String getDomain() {
        // Checks run in this order, so master uses the production server resource, pre-production
        // and any unmatched host use the devhost domain, and staging and QA share the qahost
        // domain.
        if (isMaster()) {
            return environment.getProductionServer();
        }

        if (isPreProduction()) {
            return environment.getProduct() + ".devhost.example";
        }

        if (isStaging()) {
            return environment.getProduct() + ".qahost.example";
        }
        if (isQa()) {
            return environment.getProduct() + ".qahost.example";
        }

        return environment.getProduct() + ".devhost.example";
    }

    public static class Environment {
        @VisibleForTesting
        public String getPlatform() {
            // Set-top 4K packages map to a platform by model check, with the C02AS model tested
            // before the vendor check and "auhikari" as their fallback; all other devices are
            // "android".
            if (DeviceUtils.isStb4kPackage()) {
                if (DeviceUtils.isC02ASModel()) {
                    return "stvbneo";
                }
                if (DeviceUtils.isCheckForSony()) {
                    return "sonytv";
                }
                return "auhikari";
            }
            return "android";
        }
        @VisibleForTesting
        public String getProductionServer() {
            return getResources().getString(R.string.production_server);
        }
        @VisibleForTesting
        public String getProduct() {
            return getResources().getString(R.string.product);
        }
        @VisibleForTesting
        public String getHost() {
            return getResources().getString(R.string.host);
        }

        /**
         * Reads resources from the application context on every call, so the getters above need
         * that context set up first.
         */
        public final Resources getResources() {
            return KVAppBase.getAppContext().getResources();
        }

    }

    public static boolean isPreProduction() {
        // A host matching none of the four values falls through to getDomain's devhost default and
        // getScheme's https default.
        return environment.getHost().equals(ServerEnvironment.PRE_PRODUCTION.getValue());
    }

    public static boolean isMaster() {
        return environment.getHost().equals(ServerEnvironment.MASTER.getValue());
    }

    public static boolean isQa() {
        return environment.getHost().equals(ServerEnvironment.QA.getValue());
    }

    public static boolean isStaging() {
        return environment.getHost().equals(ServerEnvironment.STAGING.getValue());
    }
}
