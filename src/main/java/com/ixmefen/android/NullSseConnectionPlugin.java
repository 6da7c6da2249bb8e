package com.ixmefen.android;

/**
 * The server-sent-events connection used until one is plugged in: connects to nothing, so no
 * pushed content arrives.
 */
public class NullSseConnectionPlugin implements AbstractSseConnectionPlugin {
    @Override
    public void connect(final String sseChannelId) {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void reconnectIfRequired(final String sseChannelId) {
    }
}
