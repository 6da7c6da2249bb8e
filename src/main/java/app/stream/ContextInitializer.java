package app.stream;

import android.content.Context;

/**
 * Holds the application context for the stream classes; MpdParser sets it before each parse.
 */
public class ContextInitializer
{
	public static Context appContext;

	public static synchronized void initialize(Context context)
	{
		if (appContext == null && context != null)
		{
			appContext = context.getApplicationContext();
		}
	}
}
