package com.brivalor.video.custom;

import com.brivalor.video.KVAppBase;

import app.di2.AppService;
import app.di2.MainService;

import session.UserSession;

import app.util.DeviceIdUtil;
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

        // Each getter reads AppService.clientInfo when it is called, so later changes to
        // clientInfo are returned.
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
                return AppService.clientInfo.appName;
            }

            @Override
            public String getAppVersion() {
                return AppService.clientInfo.appVersion;
            }

            @Override
            public String getPlatform() {
                return AppService.clientInfo.platform;
            }

        });

        // serviceManager stays null until onCreate has run.
        serviceManager = MainService.getInstance();
    }
}
