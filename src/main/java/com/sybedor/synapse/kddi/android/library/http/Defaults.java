/*
 * Shared connect and read timeout constants, in milliseconds, for this package's network code.
 */
package com.sybedor.synapse.kddi.android.library.http;

/**
 * ネットワーク通信のデフォルト値を管理する。
 */
final class Defaults {
    // Prevent instantiation.
    private Defaults() { }

    static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000; // 15s
    static final int READ_TIMEOUT_MILLIS = 20 * 1000; // 20s
}
