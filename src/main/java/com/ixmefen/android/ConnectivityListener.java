package com.ixmefen.android;

/**
 * Told when the device goes on or off line.
 */
public interface ConnectivityListener {
    void connectivityStatus(boolean isOnline);
}
