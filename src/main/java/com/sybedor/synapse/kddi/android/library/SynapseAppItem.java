/*
 * Holds one service entry for display and launch, filled by Synapse from service list and
 * notification data and reset by launchApp. Most getters turn null into an empty string or a new
 * empty list, so callers need not check for null. The service name and both target URLs are
 * returned as stored and may be null.
 */
package com.sybedor.synapse.kddi.android.library;

import java.util.ArrayList;
import java.util.List;

public class SynapseAppItem {

    private String mId;
    private String mCategoryName;
    private String mAppName;
    private String mServiceName;
    private String mTargetUrl;
    private String mTargetUrlFallback;
    private String mLightIconUrl;
    private String mDarkIconUrl;
    private List<String> mNotificationTextList;
    private String mLastNotificationId;
    private int mUnreadNotificationCount;

    public String getId() {
        return mId == null ? "" : mId;
    }

    public String getCategoryName() {
        return mCategoryName == null ? "" : mCategoryName;
    }

    public String getAppName() {
        return mAppName == null ? "" : mAppName;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getTargetUrlFallback() {
        return mTargetUrlFallback;
    }

    public String getLightIconUrl() {
        return mLightIconUrl == null ? "" : mLightIconUrl;
    }

    public String getDarkIconUrl() {
        return mDarkIconUrl == null ? "" : mDarkIconUrl;
    }

    public List<String> getNotificationTextList() {
        // A null list yields a new list on every call, so anything added to the returned list is
        // not kept in the item.
        return mNotificationTextList == null ? new ArrayList<String>() : mNotificationTextList;
    }

    public String getLastNotificationId() {
        // launchApp stores null here after a launch, which reads back as an empty string.
        return mLastNotificationId == null ? "" : mLastNotificationId;
    }

    public int getUnreadNotificationCount() {
        return mUnreadNotificationCount;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public void setCategoryName(final String categoryName) {
        this.mCategoryName = categoryName;
    }

    public void setAppName(final String appName) {
        this.mAppName = appName;
    }

    public void setServiceName(final String serviceName) {
        this.mServiceName = serviceName;
    }

    public void setTargetUrl(final String targetUrl) {
        this.mTargetUrl = targetUrl;
    }

    public void setTargetUrlFallback(final String targetUrlFallback) {
        this.mTargetUrlFallback = targetUrlFallback;
    }

    public void setLightIconUrl(final String lightIconUrl) {
        this.mLightIconUrl = lightIconUrl;
    }

    public void setDarkIconUrl(final String darkIconUrl) {
        this.mDarkIconUrl = darkIconUrl;
    }

    public void setNotificationTextList(final List<String> notificationTextList) {
        // The given list itself is stored, not a copy, so later changes made by the caller show
        // through the getter.
        this.mNotificationTextList = notificationTextList;
    }

    public void setLastNotificationId(final String lastNotificationId) {
        this.mLastNotificationId = lastNotificationId;
    }

    public void setUnreadNotificationCount(final int unreadNotificationCount) {
        this.mUnreadNotificationCount = unreadNotificationCount;
    }

}
