/*
 * Names device orientations and reduces the two reversed ones to their upright counterparts.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;

public enum OrientationType {

    PORTRAIT("Portrait"),
    PORTRAITREVERSE("PortraitReverse"),
    LANDSCAPE("Landscape"),
    LANDSCAPEREVERSE("LandscapeReverse"),
    FACEUP("FaceUp"),
    FACEDOWN("FaceDown");

    private final String type;

    private OrientationType(final String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public boolean isReversed() {
        switch(this) {
            case LANDSCAPEREVERSE:
            case PORTRAITREVERSE: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * PORTRAITREVERSE becomes PORTRAIT and LANDSCAPEREVERSE becomes LANDSCAPE. Every other value,
     * including FACEUP and FACEDOWN, returns itself, so the result is never a reversed
     * orientation.
     */
    @NonNull
    public OrientationType getNonReversedOrientation() {
        if(this == PORTRAITREVERSE) {
            return PORTRAIT;
        } else if(this == LANDSCAPEREVERSE) {
            return LANDSCAPE;
        } else {
            return this;
        }
    }
}
