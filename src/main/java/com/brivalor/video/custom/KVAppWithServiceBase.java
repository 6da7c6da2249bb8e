package com.brivalor.video.custom;

import com.brivalor.video.KVAppBase;

import app.di2.AppService;
import app.di2.MainService;

import session.UserSession;

import app.util.DeviceIdUtil;
import app.net.ApiUrls;
import app.util.UserAgentUtils;

/**
 * Application base that, on every onCreate, first installs the UserSession info provider and then
 * sets serviceManager.
 */
public abstract class KVAppWithServiceBase extends KVAppBase {

    public static MainService serviceManager = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Each getter reads its source when it is called, so later changes are returned.
        UserSession.setInfoProvider(new UserSession.InfoProvider() {
            @Override
            public String getDeviceId() {
                return DeviceIdUtil.getFormattedDeviceId(KVAppBase.getAppContext());

            }

            @Override
            public String getUserAgent() {
                return UserAgentUtils.getUserAgent();
            }

            @Override
            public String getAppName() {
                return ApiUrls.environment.getProduct();
            }

            @Override
            public String getAppVersion() {
                return UserAgentUtils.getAppVersionName();
            }

            @Override
            public String getPlatform() {
                return ApiUrls.environment.getPlatform();
            }

        });

        // serviceManager stays null until onCreate has run. Starting it sets up the service's
        // components at once; it runs once its event queue has run.
        serviceManager = MainService.getInstance();
        serviceManager.start(null);
    }
}
