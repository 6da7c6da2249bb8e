/*
 * Offers info, debug and error entry points; each untagged form forwards to its tagged form with
 * the fixed tag "KKLog".
 */
package app.stream;

// Logging calls are no-ops.
public class DebugLog
{
	public static void logInfo(Object object)
	{
		logInfoTagged("KKLog", object);
	}

	public static void logInfoTagged(String tag, Object object)
	{
	}

	public static void logDebug(Object object)
	{
		logDebugTagged("KKLog", object);
	}

	public static void logDebugTagged(String tag, Object object)
	{
	}

	public static void logError(Object object)
	{
		logErrorTagged("KKLog", object);
	}

	public static void logErrorTagged(String tag, Object object)
	{
	}
}
