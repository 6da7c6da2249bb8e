/*
 * Provides the Android-side services behind the Services base: a location fix, network state, app
 * identity strings, Base64 helpers, a main-thread handler, and key-value storage split between
 * SharedPreferences and an in-memory map. The constructor does the setup work: it picks the
 * application context, derives the app title, name and referrer, registers the connectivity
 * receiver and opens the preferences file for the use case. If location is allowed and permitted,
 * it also takes a last known location or listens on the passive provider. A location and a
 * one-time callback can arrive in either order; fireLocationCallback runs after each and delivers
 * once both exist. shutdown unregisters the receiver and stops any pending location updates.
 */
package com.ixmefen.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * For internal use only.
 *
 */
class AndroidServices extends Services {

    /**
     * Feeds location fixes into setLocation. It is registered for passive-provider updates by the
     * constructor, which also calls it directly with a last known fix.
     */
    public class LocationListenerImpl implements LocationListener {
        private final Context context;

        /**
         * For internal use only.
         * @param context the context.
         */
        public LocationListenerImpl(Context context) {
            this.context = context;
        }

        public void onLocationChanged(Location location) {
            // Permission is rechecked on each callback, so a fix that arrives after the permission
            // is withdrawn is ignored.
            if (!Utils.getSupportLibrary().isLocationAccessPermitted(context)) {
                return;
            }
            setLocation(location);
        }

        public void onProviderDisabled(String provider) {
        }

        @SuppressLint("MissingPermission")
        public void onProviderEnabled(String provider) {
            // locationManagerRef is non-null only while passive updates are registered, so an
            // enabled provider is ignored once a fix has been stored or after shutdown.
            LocationManager locationManager = locationManagerRef.get();
            if(locationManager == null){
                return;
            }

            if (!Utils.getSupportLibrary().isLocationAccessPermitted(context)) {
                return;
            }

            // getLastKnownLocation may return null; setLocation ignores null, so listening
            // continues.
            Location location = locationManager.getLastKnownLocation(provider);
            setLocation(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Tracks whether the active network is connected by handling CONNECTIVITY_ACTION broadcasts,
     * and forwards each result to the current ConnectivityListener. The constructor registers the
     * receiver, so creating one starts it; the context is held weakly.
     */
    public class OnlineDetectorService extends BroadcastReceiver {
        /**
         * Starts false and stays false until a broadcast is processed while network-state
         * permission is granted.
         */
        private final AtomicBoolean isOnlineRef = new AtomicBoolean(false);
        private final AtomicReference<ConnectivityListener> connectivityListenerRef = new AtomicReference<ConnectivityListener>();
        @NonNull
        private final WeakReference<Context> contextRef;

        /**
         * For internal use only.
         */
        private void shutdown() {
            // If the weakly held context has been collected, there is nothing to unregister from.
            Context context = contextRef.get();
            if (context != null) {
                context.unregisterReceiver(this);
            }
        }

        /**
         * For internal use only.
         */
        public boolean isOnline() {
            return isOnlineRef.get();
        }

        @SuppressLint("MissingPermission")
        public void onReceive(@NonNull Context context, Intent intent) {
            // Without network-state permission the flag keeps its previous value, yet the listener
            // below is still notified with that value.
            if (Utils.getSupportLibrary().isNetworkAccessPermitted(context)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // No active network means offline; otherwise isConnected decides, so a network
                    // that is still connecting reports false.
                    if (networkInfo == null) {
                        isOnlineRef.set(false);
                    } else {
                        isOnlineRef.set(networkInfo.isConnected());
                    }
                }
            }

            ConnectivityListener connectivityListener = connectivityListenerRef.get();
            if (connectivityListener != null) {
                connectivityListener.connectivityStatus(isOnlineRef.get());
            }
        }

        /**
         * For internal use only.
         */
        private OnlineDetectorService(@NonNull Context context) {
            // Registered at construction, so isOnline follows every connectivity broadcast from
            // then on.
            this.contextRef = new WeakReference<Context>(context);
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

    }

    private final Context context;
    /**
     * The two preference files keep the persisted values of the two use cases apart; the
     * constructor picks one using useCase.isLegitimateInterest().
     */
    private static final String PREFS_NAME = "CelebrusPrefsFile";
    private static final String PREFS_LEGITIMATE_INTEREST_NAME = "CelebrusLegitimateInterestPrefsFile";
    /**
     * Holds a callback that is waiting for the first location; compareAndSet clears it when it
     * fires, so it runs at most once.
     */
    private final AtomicReference<GpsLocationListener> oneTimeGpsLocationListenerRef = new AtomicReference<GpsLocationListener>();
    private final AtomicReference<Location> locationRef = new AtomicReference<Location>();
    /**
     * Set only while passive location updates are registered; getAndSet(null) in setLocation and
     * shutdown means removeUpdates runs once.
     */
    private final AtomicReference<LocationManager> locationManagerRef = new AtomicReference<LocationManager>();
    /**
     * In-memory values that last only as long as this object, unlike the SharedPreferences values.
     */
    private final ConcurrentHashMap<String,String> volatileMap = new ConcurrentHashMap<String, String>();
    private final SharedPreferences sharedPreferences;
    @NonNull
    private final Handler uiHandler;
    @NonNull
    private final ConnectivityManager connectivityManager;
    @NonNull
    private final String appTitle;
    @Nullable
    private final String referrer;
    @NonNull
    private final LocationListenerImpl locationListenerImpl;
    @NonNull
    private final OnlineDetectorService onlineDetectorService;
    @NonNull
    private final UseCase useCase;
    @Nullable
    private final String appName;

    @SuppressLint("MissingPermission")
    public AndroidServices(@NonNull UseCase useCase, @Nullable Activity rootActivity, Context context, boolean locationCollectionAllowed, @Nullable String applicationName) {
        // When an activity is given, its application context is stored instead, so the stored
        // context does not keep the activity alive.
        this.context = rootActivity == null ? context : rootActivity.getApplicationContext();
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.appTitle = getAppTitle(this.context);
        this.referrer = rootActivity == null? null : getAppReferrer(rootActivity);
        if(applicationName != null) {
            this.appName = getAppName(applicationName);
        }else if(rootActivity != null) {
            this.appName = getAppName(rootActivity);
        }else{
            this.appName = "app://" + appTitle + ".app";
        }
        this.onlineDetectorService = new OnlineDetectorService(this.context);
        this.sharedPreferences = this.context.getSharedPreferences(useCase.isLegitimateInterest()? PREFS_LEGITIMATE_INTEREST_NAME : PREFS_NAME, Context.MODE_PRIVATE);
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.locationListenerImpl = new LocationListenerImpl(this.context);
        this.useCase = useCase;

        // Lookup order: the last known GPS fix, then the last known network fix. Only if both are
        // null does it register passive updates at most every 60000 ms or 500 m. A fix found at
        // once goes through onLocationChanged, which rechecks permission and stores it.
        if (locationCollectionAllowed) {
            if (Utils.getSupportLibrary().isLocationAccessPermitted(this.context)) {
                try {
                    // connect to the location services.
                    LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
                    if(locationManager != null) {
                        Location location = null;
                        // check if the gps is enabled.
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // try to get a location.
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }

                        if (location == null) {
                            // check if the network provider is enabled.
                            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                // try to get a location.
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }
                        }

                        if (location == null) {
                            // check if the passive provider is enabled; wait for updates from it.
                            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 60000, 500, locationListenerImpl);
                                // Stored only after registering, so setLocation knows to
                                // unregister when the first passive fix arrives.
                                locationManagerRef.set(locationManager);
                            }
                        } else {
                            locationListenerImpl.onLocationChanged(location);
                        }

                    }
                } catch (SecurityException e) {
                    // A SecurityException from the location calls is logged, and construction
                    // finishes without location.
                    Celebrus.getLogger().logException(e);
                }
            }
        }
    }

    /**
     * Called after a location is stored and after a callback is set, so whichever of the two comes
     * second triggers delivery.
     */
    private void fireLocationCallback(){
        // are we ready to fire the callback, i.e. do we have the location
        if(locationRef.get() == null){
            // no location.
            return;
        }

        GpsLocationListener gpsLocationListener = oneTimeGpsLocationListenerRef.get();
        if(gpsLocationListener == null) {
            // no callback to notify.
            return;
        }

        // set to null - we only use this once.
        if (!oneTimeGpsLocationListenerRef.compareAndSet(gpsLocationListener, null)) {
            // another thread has already taken this listener.
            return;
        }

        // Read again so the newest stored fix is delivered; locationRef is only ever set to
        // non-null values, so this cannot be null here.
        Location location = locationRef.get();

        gpsLocationListener.location(location.getLatitude(), location.getLongitude());
    }

    private static String getAppName(@NonNull Activity rootActivity) {
        String value = rootActivity.getComponentName().getClassName();
        int dotPos = value.lastIndexOf(".");
        if (dotPos > -1) {
            value = value.substring(dotPos + 1);
        }
        return "app://"+ value + ".app";
    }

    @Nullable
    private static String getAppReferrer(@NonNull Activity rootActivity){
        // The referrer-name extra is preferred; otherwise the intent's data URI string is used,
        // and the result is null when both are absent.
        Intent intent = rootActivity.getIntent();
        if(intent == null){
            return null;
        }
        String value = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (value == null) {
            value = intent.getDataString();
        }
        return value;
    }

    @NonNull
    private static String getAppTitle(@NonNull  Context context){
        String appTitle;
        try{
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no app_name string exists, and getText(0) then throws
            // NotFoundException, which gives an empty title. Appending an empty string turns the
            // CharSequence into a String.
            appTitle = resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName())) + "";
        }catch (Resources.NotFoundException e){
            appTitle = "";
        }
        return appTitle;
    }

    @SuppressLint("MissingPermission")
    private void setLocation(@Nullable Location location) {
        // A null fix is ignored, leaving any registered updates and any waiting callback in place.
        if (location == null) {
            return;
        }
        locationRef.set(location);
        // The first stored fix ends passive listening; getAndSet ensures that only one caller
        // removes the updates.
        LocationManager locationManager = locationManagerRef.getAndSet(null);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerImpl);
        }

        fireLocationCallback();
    }

    /**
     * For internal use only.
     */
    @Nullable
    public String base64Decode(String value)  {
        // DEFAULT decoding reads standard Base64 and throws IllegalArgumentException on malformed
        // input; the bytes are then read as UTF-8.
        return Utils.getStringFromUtf8Bytes(Base64.decode(value, Base64.DEFAULT));
    }

    /**
     * For internal use only.
     */
    @Nullable
    public String base64DecodeUrlSafe(String value){
        return Utils.getStringFromUtf8Bytes(Base64.decode(value, Base64.URL_SAFE));
    }

    /**
     * For internal use only.
     */
    public String base64Encode(String value) {
        // DEFAULT encoding inserts line breaks and a trailing newline; the URL-safe variant below
        // also wraps, but uses - and _ in place of + and /.
        return Base64.encodeToString(Utils.getUtf8Bytes(value), Base64.DEFAULT);
    }

    /**
     * For internal use only.
     */
    public String base64EncodeUrlSafe(String value){
        return Base64.encodeToString(Utils.getUtf8Bytes(value), Base64.URL_SAFE);
    }

    @Nullable
    public String getAppVersion() {
        try{
            // Returns the integer versionCode as text, e.g. 42 becomes "42", or null if the
            // package lookup fails.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        }catch (PackageManager.NameNotFoundException e){
            return null;
        }
    }

    /**
     * For internal use only.
     */
    @SuppressLint("MissingPermission")
    public String getConnectionType() {
        // Reports OFFLINE without permission or without an active network; otherwise it returns
        // the NetworkInfo type name, such as WIFI or MOBILE.
        if (!Utils.getSupportLibrary().isNetworkAccessPermitted(context)) {
            // we cannot get network information.
            return "OFFLINE";
        }
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return "OFFLINE";
        }
        return connectivityManager.getActiveNetworkInfo().getTypeName();
    }

    /**
     * For internal use only.
     */
    @Nullable
    public String getPersistedValue0(String key) {
        // Returns null when the key was never stored or was removed by putPersistedValue with a
        // null value.
        return this.sharedPreferences.getString(key, null);
    }

    @Nullable
    public String getReferrer() {
        return referrer;
    }

    /**
     * For internal use only.
     */
    @NonNull
    public UseCase getUseCase() {
        return useCase;
    }

    /**
     * For internal use only.
     */
    @Nullable
    public String getVolatileValue0(String key) {
        // Returns null for an empty map or an unknown key.
        return this.volatileMap.size() > 0 ? this.volatileMap.get(key) : null;
    }

    public boolean isOnline() {
        return this.onlineDetectorService.isOnline();
    }

    public void putPersistedValue(String key, @Nullable String value) {
        // A null value deletes the key; commit writes synchronously, so the caller blocks until
        // the preferences are saved.
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        if(value != null) {
            editor.putString(key, value);
        } else {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * For internal use only.
     */
    public void runOnMainLooper(Runnable runnable) {
        // Posts to the main looper's queue, so the runnable runs later on the UI thread, even when
        // called from that thread.
        this.uiHandler.post(runnable);
    }

    public void setConnectivityChangeCallback(ConnectivityListener connectivityListener) {
        // Replaces any earlier listener; the new one is first called on the next connectivity
        // broadcast, not immediately.
        this.onlineDetectorService.connectivityListenerRef.set(connectivityListener);
    }

    /**
     * For internal use only.
     */
    public void setOneTimeLocationCallback(GpsLocationListener gpsLocationListener){
        // A new callback replaces one that is still waiting; if a location is already known, it
        // fires at once.
        oneTimeGpsLocationListenerRef.set(gpsLocationListener);

        fireLocationCallback();
    }

    public void setVolatileValue(String key, String value) {
        // ConcurrentHashMap throws NullPointerException for a null key or value, so unlike
        // putPersistedValue, a null cannot remove an entry.
        volatileMap.put(key, value);
    }

    @SuppressLint("MissingPermission")
    public void shutdown() {
        // A callback still waiting for a location is left in place; only the receiver and any
        // pending passive updates are released.
        this.onlineDetectorService.shutdown();
        LocationManager locationManager = locationManagerRef.getAndSet(null);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerImpl);
        }
    }

    /**
     * For internal use only.
     */
    @NonNull
    public String getAppTitle(){
        return appTitle;
    }

    @Nullable
    public static String getAppName(@Nullable String appName){
        if(appName == null){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // check if we need to add the app:// prefix.
        if(!appName.startsWith("app://")) {
            builder.append("app://");
        }
        builder.append(appName);
        // check if we need to add the .app suffix.
        if(builder.toString().toLowerCase().endsWith(".app")) {
            builder.replace(builder.length()-4, builder.length(),".app");
        }else{
            builder.append(".app");
        }
        return builder.toString();
    }

    @Nullable
    public String getAppName() {
        return appName;
    }
}
