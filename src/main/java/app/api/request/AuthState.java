/*
 * Keeps a shared static object queue and reports a missing token when the service state is absent
 * or has an empty device id.
 */
package app.api.request;

import android.text.TextUtils;

import java.util.ArrayList;

import app.di2.AppService;

public abstract class AuthState {
    public static ArrayList<Object> queue = new ArrayList<>();

    public static boolean isTokenEmpty() {
        AppService.ServiceState2 state = AppService.serviceState;
        return state == null || TextUtils.isEmpty(state.deviceId);
    }
}
