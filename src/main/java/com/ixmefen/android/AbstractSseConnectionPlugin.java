package com.ixmefen.android;

/**
 * Abstraction for managing SSE connections.
 */
public interface AbstractSseConnectionPlugin {

    void connect(String sseChannelId);

    void disconnect();

    /**
     * Takes the channel id again, since disconnect takes none.
     */
    void reconnectIfRequired(String sseChannelId);

}
