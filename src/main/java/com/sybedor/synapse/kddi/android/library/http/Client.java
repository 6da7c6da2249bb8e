/*
 * Contract for a client that turns one Request into one Response, failing with IOException.
 */
package com.sybedor.synapse.kddi.android.library.http;

import java.io.IOException;

/**
 * 通信クライアントのインタフェース。
 */
public interface Client {
    Response execute(Request request) throws IOException;
}
