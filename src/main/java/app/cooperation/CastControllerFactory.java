/*
 * Builds a CastController from the shared Cast context, or an inert CastControllerBase if getting
 * that context or building the controller throws.
 */
package app.cooperation;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;

import app.raltenia.playback.Logger;

public class CastControllerFactory {
    public static CastControllerBase create(Context context) {
        try {
            CastContext castContext = CastContext.getSharedInstance(context);
            return new CastController(castContext, context);
        } catch (Exception e) {
            Logger.log("You must update Google Play Services ! ! !");
            return new CastControllerBase();
        }
    }
}
