package com.ixmefen.android.dependencies;

/**
 * A touch gesture; the type is sent as "wt".
 */
public enum GesturesType {
    SCROLL("scroll"),
    SWIPE_LEFT("swipeleft"),
    SWIPE_RIGHT("swiperight"),
    SWIPE_UP("swipeup"),
    SWIPE_DOWN("swipedown"),
    ZOOM_IN("zoomin"),
    ZOOM_OUT("zoomout");

    private final String type;

    GesturesType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
