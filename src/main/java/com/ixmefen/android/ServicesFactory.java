/*
 * Creates the non-null Services for a use case, activity, context, batching choice and app name.
 */
package com.ixmefen.android;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public interface ServicesFactory {

    @NonNull
    Services createServices(final UseCase useCase, final Activity activity, final Context context, final boolean batchEvents, final String appName);
}
