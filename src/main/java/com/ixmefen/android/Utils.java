package com.ixmefen.android;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.ConsentType;
import com.ixmefen.android.dependencies.ControlType;
import com.ixmefen.android.dependencies.ObjectUtils;
import com.ixmefen.android.dependencies.StringUtil;
import com.ixmefen.android.personalization.ContentPlacement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the Celebrus client, plus the replaceable support library, HTTP, SSE
 * and integration-service instances that the rest of the code reads through the getters below.
 */
public class Utils {

	private static final AtomicReference<SupportLibrary> SUPPORT_LIBRARY = new AtomicReference<SupportLibrary>();
	private static final AtomicReference<AbstractHttpRequestPlugin> HTTP_REQUEST_PLUGIN = new AtomicReference<AbstractHttpRequestPlugin>();
	private static final AtomicReference<AbstractSseConnectionPlugin> SSE_CONNECTION_PLUGIN = new AtomicReference<AbstractSseConnectionPlugin>();
	private static final AtomicReference<AbstractIntegrationService> integrationServiceRef;

	/**
	 * Constant name for app height.
	 */
	public static final String APP_HEIGHT_PIXELS = "CelebrusAppHeightInPixels";

	/**
	 * Constant name for app width.
	 */
	public static final String APP_WIDTH_PIXELS = "CelebrusAppWidthInPixels";

	/**
	 * Constant name for device height.
	 */
	public static final String DEVICE_HEIGHT_PIXELS = "CelebrusDeviceHeightInPixels";

	/**
	 * Constant name for device Width.
	 */
	public static final String DEVICE_WIDTH_PIXELS = "CelebrusDeviceWidthInPixels";

	static {
		// The support library is chosen once, when the class loads. It uses the androidx
		// implementation only if the androidx ContextCompat class can be loaded at runtime.
		try {
			Class.forName("androidx.core.content.ContextCompat");
			SUPPORT_LIBRARY.set(new AndroidXSupportLibrary());
		} catch (ClassNotFoundException ignore) {
			// androidx is not available; fall back to the Android support library
			SUPPORT_LIBRARY.set(new AndroidSupportLibrary());
		}
		HTTP_REQUEST_PLUGIN.set(new DefaultHttpRequestPlugin());
		SSE_CONNECTION_PLUGIN.set(new NullSseConnectionPlugin());
		// This is assigned here rather than at the declaration so it is set in the same
		// class-loading step as the other defaults. setIntegrationService refuses null, so
		// getIntegrationService never returns null.
		integrationServiceRef = new AtomicReference<AbstractIntegrationService>(new DefaultIntegrationService());
	}

	/**
	 * Constructor.
	 */
	private Utils() {
		/* empty */
	}

	/**
	 * Close {@link OutputStream}s quietly.
	 *
	 * @param closeables
	 *            the {@link OutputStream}s
	 * @see #closeQuietly(OutputStream)
	 */
	public static void closeQuietly(@NonNull final OutputStream... closeables) {
		for (final OutputStream closeable : closeables) {
			closeQuietly(closeable);
		}
	}

	/**
	 * Close {@link OutputStream} quietly.
	 *
	 * @param os
	 *            the {@link OutputStream} to close
	 */
	public static void closeQuietly(@Nullable final OutputStream os) {
		if (os == null) {
			return;
		}
		try {
			os.close();
		} catch (IOException ioe) {
			// ignored
		}
	}

	/**
	 * Close {@link HttpURLConnection} quietly.
	 *
	 * @param urlConnection
	 *            the {@link HttpURLConnection} to close
	 */
	public static void closeQuietly(@Nullable final HttpURLConnection urlConnection) {
		if (urlConnection == null) {
			return;
		}
		urlConnection.disconnect();
	}

	/**
	 * Close {@link InputStream}s quietly.
	 *
	 * @param closeables
	 *            the {@link InputStream}s
	 * @see #closeQuietly(InputStream)
	 */
	public static void closeQuietly(@NonNull final InputStream... closeables) {
		for (final InputStream closeable : closeables) {
			closeQuietly(closeable);
		}
	}

	/**
	 * Close {@link InputStream} quietly.
	 *
	 * @param is
	 *            the {@link InputStream} to close
	 */
	public static void closeQuietly(@Nullable final InputStream is) {
		if (is == null) {
			return;
		}
		try {
			is.close();
		} catch (IOException ioe) {
			// ignored
		}
	}

	/**
	 * Creates a content loading JSON event.
	 *
	 * @param contentName
	 *            the content name
	 * @param contentEnabled
	 *            the content enabled flag
	 * @param contentHints
	 *            the content hints
	 * @param contentInteractionPoint
	 *            the content interaction point
	 * @param contentLanguage
	 *            the content language
	 * @param contentPlacements
	 *            the content placements
	 * @return the content loading JSON event
	 * @throws JSONException
	 *             if there is an issue generating JSON
	 */
	@NonNull
	public static JSONObject createContentLoadingJsonEvent(final String contentName, final boolean contentEnabled, final String contentHints,
			final String contentInteractionPoint, final String contentLanguage, final ContentPlacement... contentPlacements) throws JSONException {
		final JSONObject contentLoadingJsonEvent = new JSONObject();
		contentLoadingJsonEvent.put("eventGroup", "Scenario");
		contentLoadingJsonEvent.put("eventType", "ContentLoading");
		// org.json drops a key when put() is given null, so JSONObject.NULL is used to keep each
		// field present with an explicit null value.
		contentLoadingJsonEvent.put("ContentName", getNullSafeJsonValue(contentName));
		contentLoadingJsonEvent.put("ContentEnabled", contentEnabled);
		contentLoadingJsonEvent.put("ContentHints", getNullSafeJsonValue(contentHints));
		contentLoadingJsonEvent.put("ContentInteractionPoint", getNullSafeJsonValue(contentInteractionPoint));
		contentLoadingJsonEvent.put("ContentLanguage", getNullSafeJsonValue(contentLanguage));
		// The placements are stored as a JSON array serialized to a string, not as a nested array.
		// With no placements the value is "[]".
		contentLoadingJsonEvent.put("ContentPlacement", toJsonString(contentPlacements));
		// The single event is wrapped as {"events":[{...}]} before it is returned.
		return getPayload(contentLoadingJsonEvent);
	}

	/**
	 * Calculate the current value of the cookie for the current partition.
	 *
	 * @param p3pCookieName
	 *            the P3P cookie name
	 * @param advertisingIdCookieValue
	 *            the advertising ID cookie value
	 * @param consentType
	 *            the {@link ConsentType}
	 * @return the current value of the cookie for the current partition
	 */
	@Nullable
	public static String createCookie(final String p3pCookieName, final String advertisingIdCookieValue, @Nullable final ConsentType consentType) {
		// Worked example: a value of "AID=x" and a cookie name of "S" give "AID=x; SP3P=" followed
		// by the consent value. The separator is added only when both parts are present, and null
		// is returned when neither is.
		final StringBuilder sb = new StringBuilder();

		if (!StringUtil.isEmpty(advertisingIdCookieValue)) {
			sb.append(advertisingIdCookieValue);
		}

		if (consentType != null) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(p3pCookieName + "P3P=").append(consentType.getP3pCookieValue());
		}

		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * Delays (sleeps) for approximately the given delay in milliseconds.
	 *
	 * @param delayMs
	 *            the delay in milliseconds
	 */
	public static void delay(final long delayMs) {
		try {
			Thread.currentThread().sleep(delayMs);
		} catch (InterruptedException e) {
			// ignored
		}
	}

	/**
	 * Gets the API call message e.g.:
	 * <p>
	 * getUpdateProt(&quot;MyDriverLicenseTest&quot;, 10, 20, 30, null, 50);
	 * </p>
	 *
	 * @param methodName
	 *            the method name
	 * @param args
	 *            the arguments to the method
	 * @return the API call message
	 */
	@NonNull
	public static String getApiCallMsg(final String methodName, @Nullable final Object... args) {
		// When logging is off this returns "", so callers must use the result only as log text.
		if (!Celebrus.getLogger().isLoggingEnabled()) {
			// optimization: logging is not enabled so just exit now to avoid any unnecessary processing below
			return "";
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(methodName);
		sb.append("(");
		if (args != null) {
			// Worked example: getApiCallMsg("m", "a", 'b', 3, null) gives m("a", 'b', 3, null).
			// Strings are wrapped in double quotes, Characters in single quotes, and other values
			// are not quoted. A null args array gives m().
			for (int i = 0, n = args.length; i < n; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				final Object arg = args[i];
				final String quote = getQuoteForValue(arg);
				sb.append(quote);
				// Object arrays are expanded with Arrays.toString; otherwise the log would show
				// only their type and hash.
				if (arg instanceof Object[]) {
					final String arrValue = Arrays.toString((Object[]) arg);
					sb.append(arrValue);
				} else {
					sb.append(String.valueOf(arg));
				}
				sb.append(quote);
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * The Celebrus library implementation version.
	 */
	private static final String celebrusImplementationVersion = "10818";

	/**
	 * The Celebrus library specification version.
	 */
	private static final String celebrusSpecificationVersion = "9.3.4";

	/**
	 * The Celebrus library build date.
	 */
	private static final String celebrusBuildDate = "02:55:10 on 23-04-2021";

	/**
	 * Gets the {@link ControlType} for the specified {@link View}.
	 * <p>
	 * Wrapper for {@link AbstractIntegrationService#getControlType(View)}.
	 * </p>
	 *
	 * @param view
	 *            the {@link View}
	 * @return the {@link ControlType}
	 */
	@Nullable
	public static ControlType getControlType(final View view) {
		return getIntegrationService().getControlType(view);
	}

	/**
	 * Gets cookie value.
	 *
	 * @param name
	 *            the name of the cookie to be fetched e.g. &quot;VID&quot;
	 * @param cookiesMixture
	 *            the combined cookies that were loaded from &quot;DOM storage&quot;
	 *
	 * @return The string value of the cookies.
	 */
	@Nullable
	public static String getCookieValue(final String name, @Nullable final String cookiesMixture) {
		if (cookiesMixture == null) {
			return null;
		}
		// Pairs must be separated by exactly "; ". A pair that splits into anything other than two
		// parts on "=" is skipped, including a value that itself contains "=". A name with no
		// match gives null.
		final String[] cookies = cookiesMixture.split("; ");
		for (String cookie : cookies) {
			final String[] cookieDetails = cookie.split("=");
			if (cookieDetails.length == 2) {
				if (ObjectUtils.safeEquals(name, cookieDetails[0])) {
					// found expected cookie
					return cookieDetails[1];
				}
			}
		}
		return null;
	}

	@NonNull
	private static String getDomainComponentForUrl(@NonNull final String url) {
		// The query is cut off first so that a "://", "/" or ":" inside the query string cannot be
		// taken for part of the address.
		String domain = url;
		final int qmi = domain.indexOf('?');
		if (qmi != -1) {
			domain = domain.substring(0, qmi);
		}
		return domain;
	}

	/**
	 * Returns the domain name for a given URL.
	 *
	 * @param url
	 *            the URL
	 * @return the domain for the specified URL
	 */
	@NonNull
	public static String getDomainForUrl(@NonNull final String url) {
		String domain = getDomainComponentForUrl(url);
		final String protocolDelimiter = "://";
		final int pi = domain.indexOf(protocolDelimiter);
		if (pi != -1) {
			// domain contains protocol
			final int si = pi + protocolDelimiter.length();
			domain = domain.substring(si);
		}
		final int ei = domain.indexOf('/');
		if (ei != -1) {
			domain = domain.substring(0, ei);
		}
		final int ci = domain.indexOf(":");
		if (ci > -1) {
			domain = domain.substring(0, ci);
		}
		return domain;
	}

	/**
	 * Parses a comma delimited list of domains.
	 *
	 * @param domains
	 *            the domains to parse, may be {@code null}
	 * @return an array of {@link String} of the domains
	 */
	@Nullable
	public static String[] getDomains(@Nullable final String domains) {
		if (domains == null || domains.isEmpty()) {
			return null;
		}
		// Worked example: " a, b ," gives ["a", "b"], because split drops the trailing empty entry
		// and each entry is trimmed. An empty entry in the middle, as in "a,,b", stays as "". Null
		// or "" gives null rather than an empty array.
		final String[] result = domains.split(",");
		for (int i = 0, n = result.length; i < n; i++) {
			result[i] = result[i].trim();
		}
		return result;
	}

	/**
	 * Gets form identifier for the specified {@link View}.
	 * <p>
	 * Wrapper for {@link AbstractIntegrationService#getFormIdentifier(View)}.
	 * </p>
	 *
	 * @param view
	 *            the {@link View}
	 * @return the form identifier for the specified {@link View}
	 */
	@Nullable
	public static String getFormIdentifier(final View view) {
		return toString(getIntegrationService().getFormIdentifier(view));
	}

	/**
	 * Gets form name for the specified {@link View}.
	 * <p>
	 * Wrapper for {@link AbstractIntegrationService#getFormName(View)}.
	 * </p>
	 *
	 * @param view
	 *            the {@link View}
	 * @return the form name for the specified {@link View}
	 */
	@Nullable
	public static String getFormName(final View view) {
		return toString(getIntegrationService().getFormName(view));
	}

	/**
	 * Returns the {@link AbstractHttpRequestPlugin}.
	 *
	 * @return the {@link AbstractHttpRequestPlugin}
	 */
	public static AbstractHttpRequestPlugin getHttpRequestPlugin() {
		return HTTP_REQUEST_PLUGIN.get();
	}

	/**
	 * Gets identifier for a {@link MenuItem}.
	 * <p>
	 * Wrapper for {@link AbstractIntegrationService#getIdentifier(MenuItem)}.
	 * </p>
	 *
	 * @param menuItem
	 *            the {@link MenuItem}
	 *
	 * @return the identifier for the specified {@link MenuItem}
	 */
	@Nullable
	public static String getIdentifier(final MenuItem menuItem) {
		return toString(getIntegrationService().getIdentifier(menuItem));
	}

	/**
	 * Gets identifier for the specified {@link View}.
	 * <p>
	 * Wrapper for {@link AbstractIntegrationService#getIdentifier(View)}.
	 * </p>
	 *
	 * @param view
	 *            the {@link View}
	 *
	 * @return the identifier for the specified {@link View}
	 */
	@Nullable
	public static String getIdentifier(final View view) {
		return toString(getIntegrationService().getIdentifier(view));
	}

	/**
	 * Gets instrumentation permitted value for the specified {@link View}.
	 * <p>
	 * Wrapper for {@link AbstractIntegrationService#getInstrumentationPermitted(View)}.
	 * </p>
	 *
	 * @param view
	 *            the {@link View}
	 * @return the instrumentation permitted value for the specified {@link View}
	 */
	@NonNull
	public static InstrumentationType getInstrumentationPermitted(final View view) {
		return getIntegrationService().getInstrumentationPermitted(view);
	}

	/**
	 * Gets the instance of {@link AbstractIntegrationService} against which Celebrus client code calls various {@link AbstractIntegrationService} specific
	 * methods.
	 *
	 * @return the instance of {@link AbstractIntegrationService}
	 */
	public static AbstractIntegrationService getIntegrationService() {
		return integrationServiceRef.get();
	}

	/**
	 * Returns either the specified value, if not null, or if it is null, then {@link JSONObject#NULL}.
	 *
	 * This is to avoid putting raw 'null' values into a JSON string as this corrupts the JSON string.
	 *
	 * @param value
	 *            the value
	 * @return either the specified value, if not null, or if it is null, then {@link JSONObject#NULL}
	 */
	@Nullable
	public static Object getNullSafeJsonValue(@Nullable final String value) {
		// This never returns null; JSONObject.NULL stands in for it.
		return value == null ? JSONObject.NULL : value;
	}

	/**
	 * Gets the name e.g. &quot;DriverLicense&quot; for the actual type &quot;com.mycompany.classesEx.DriverLicense&quot;
	 *
	 * @param view
	 *            the {@link View}
	 * @return the name e.g. &quot;DriverLicense&quot; for the given &quot;com.mycompany.classesEx.DriverLicense&quot;
	 */
	@Nullable
	public static String getName(final View view) {
		return toString(getIntegrationService().getName(view));
	}

	/**
	 * Creates the payload for the given event JSON objects.
	 * <p>
	 * This method adds the outermost 'events' JSON object, and an array of event objects.
	 * </p>
	 *
	 * @param eventJsonObjects
	 *            the event JSON objects to go into the resultant payload
	 * @return a {@link JSONObject} for the {@code payload} e.g. {"events":[{}]}
	 * @throws JSONException
	 *             if there is an issue generating JSON
	 */
	@NonNull
	private static JSONObject getPayload(@NonNull final JSONObject... eventJsonObjects) throws JSONException {
		final JSONObject payloadJson = new JSONObject();
		// The array is attached before it is filled. This works because the payload holds the same
		// array instance that is filled in the loop.
		final JSONArray eventsJsonArray = new JSONArray();
		payloadJson.put("events", eventsJsonArray);
		for (JSONObject eventJsonObject : eventJsonObjects) {
			eventsJsonArray.put(eventJsonObject);
		}
		return payloadJson;
	}

	@NonNull
	private static String getQuoteForValue(final Object arg) {
		return (arg instanceof String) ? "\""
				: (arg instanceof Character) ? "'" //
						: "";
	}

	/**
	 * Returns the {@link AbstractSseConnectionPlugin}.
	 *
	 * @return the {@link AbstractSseConnectionPlugin}
	 */
	public static AbstractSseConnectionPlugin getSSEConnectionPlugin() {
		return SSE_CONNECTION_PLUGIN.get();
	}

	/**
	 * Gets a {@link Class} instance for the given class name, safely.
	 * <p>
	 * This method safely handles the possibility of a <code>null</code> <i>className</i> and any exception thrown by docking a class.
	 * </p>
	 *
	 * @param className
	 *            the class name of the class to dock
	 * @return the loaded {@link Class} instance or <code>null</code>
	 */
	@Nullable
	public static Class getSafeClassForName(@Nullable final String className) {
		// Only the two listed class-loading failures are turned into null. Any other exception
		// from loading or initializing the class propagates to the caller.
		if (className == null) {
			return null;
		}
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException | NoClassDefFoundError ignore) {
			return null;
		}
	}

	/**
	 * Gets an instance of an given class name, safely.
	 * <p>
	 * This method safely handles the possibility of a <code>null</code> <i>className</i> and any exception thrown by docking a class.
	 * </p>
	 *
	 * @param className
	 *            the class name of the class to instantiate
	 * @return the loaded {@link Class} instance or <code>null</code>
	 */
	@Nullable
	public static Object getSafeClassInstanceForName(@Nullable final String className) {
		try {
			final Class<?> clazz = Class.forName(className);
			// This requires an accessible no-argument constructor. Without one, newInstance throws
			// InstantiationException or IllegalAccessException, and the method returns null.
			return clazz.newInstance();
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoClassDefFoundError ignore) {
			return null;
		}
	}

	/**
	 * Gets a {@link Method} instance for the given class and method name, safely.
	 * <p>
	 * This method safely handles the possibility of <i>clazz</i> being <code>null</code> or if <i>methodName</i> is <code>null</code>, <i>className</i> and
	 * any exception thrown by getting the method.
	 * </p>
	 *
	 * @param clazz
	 *            the class which contains the method to get
	 * @param methodName
	 *            the name of the method to get
	 * @return the loaded {@link Method} instance or <code>null</code>
	 */
	@Nullable
	public static Method getSafeMethodForName(@NonNull final Class clazz, @Nullable final String methodName) {
		try {
			// Only public methods that take no parameters are found. A null methodName surfaces as
			// NullPointerException and is turned into null here.
			return clazz.getMethod(methodName);
		} catch (NoSuchMethodException | NullPointerException | SecurityException ignore) {
			return null;
		}
	}

	/**
	 * Gets {@link String} for the specified {@link URL}.
	 *
	 * @param url
	 *            the {@link URL}
	 * @return the {@link String} for the specified {@link URL} or <code>null</code>
	 * @throws IOException
	 *             should the opening or reading from the {@link URL} fail
	 */
	@Nullable
	public static String getString(@NonNull final URL url) throws IOException {
		InputStream is = null;
		// The stream is closed even if reading fails. The IOException still reaches the caller.
		try {
			is = url.openStream();
			return getString(is);
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * Gets {@link String} for the specified {@link InputStream}.
	 *
	 * @param is
	 *            the {@link InputStream}
	 * @return the {@link String} for the specified {@link InputStream}
	 * @throws IOException
	 *             should the read from the {@link InputStream} fail
	 */
	@Nullable
	public static String getString(@NonNull final InputStream is) throws IOException {
		String result;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole stream is buffered in memory before decoding, in 1024-byte chunks. Decoding
		// all bytes at once keeps a multi-byte UTF-8 character split across two chunks intact.
		final byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		final byte[] bytes = baos.toByteArray();
		result = getStringFromUtf8Bytes(bytes);
		return result;
	}

	/**
	 * Decodes the specified <i>utf8Bytes</i> to create a {@link String}.
	 *
	 * @param utf8Bytes
	 *            the bytes are to be decoded into characters
	 * @return the {@link String}, or <code>null</code> if <i>utf8Bytes</i> is <code>null</code>
	 */
	@Nullable
	public static String getStringFromUtf8Bytes(@Nullable final byte[] utf8Bytes) {
		if (utf8Bytes == null) {
			return null;
		}
		try {
			// "UTF8" is a charset alias; if the name is not recognized, the result is null rather
			// than an exception.
			return new String(utf8Bytes, "UTF8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Gets the {@link SupportLibrary}.
	 *
	 * @return the {@link SupportLibrary}
	 */
	public static SupportLibrary getSupportLibrary() {
		return SUPPORT_LIBRARY.get();
	}

	/**
	 * @return user agent for the current device.
	 */
	@Nullable
	public static String getUserAgent() {
		return getIntegrationService().getUserAgent();
	}

	/**
	 * Returns the specified characters as bytes using the UTF8 encoding.
	 *
	 * @param chars
	 *            the characters to get as bytes
	 * @return the specified characters as bytes using the UTF8 encoding, or <code>null</code> if <i>chars</i> is <code>null</code>
	 */
	@Nullable
	public static byte[] getUtf8Bytes(@Nullable final String chars) {
		if (chars == null) {
			return null;
		}
		try {
			// A null result means either the input was null or the encoding name was not
			// recognized.
			return chars.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Gets the value e.g. &quot;Ferrari&quot; for the given {@link View} e.g. a &quot;Car&quot;
	 *
	 * @param view
	 *            the {@link View} to get the value for
	 * @return a {@link String} for the value e.g. &quot;Ferrari&quot; for the given {@link View}
	 *
	 * @see #getValueForAdapterView(AdapterView, View, int, long)
	 * @see #getValueForRecyclerView(Object, int)
	 */
	@Nullable
	public static String getValue(final View view) {
		return toString(getIntegrationService().getValue(view));
	}

	/**
	 * Gets the value for the specified {@link AdapterView} at the specified <i>position</i>, selected using the specified <i>selectedView</i>.
	 *
	 * @param adapterView
	 *            the {@link AdapterView}, must not be {@code null}
	 * @param selectedView
	 *            the {@link View} to get the value for
	 * @param position
	 *            the position of the {@link View}
	 * @param id
	 *            the id of the {@link View}
	 * @return a {@link String} for the value of the {@code selectedView}, or {@code null}
	 */
	@Nullable
	public static String getValueForAdapterView(@NonNull final AdapterView adapterView, final View selectedView, final int position, final long id) {
		return toString(getIntegrationService().getValueForAdapterView(adapterView, selectedView, position, id));
	}

	/**
	 * Gets the value e.g. &quot;Ferrari&quot; for the given RecyclerView view holder.
	 *
	 * @param viewHolder
	 *            the RecyclerView view holder to get the {@link String} content on activation for
	 * @param position
	 *            the position in the RecyclerView adapter
	 * @return a {@link String} for the value e.g. &quot;Ferrari&quot; for the given RecyclerView view holder
	 */
	@Nullable
	public static String getValueForRecyclerView(final Object viewHolder, final int position) {
		return toString(getIntegrationService().getValueForRecyclerView(viewHolder, position));
	}

	/**
	 * Handles a {@link Throwable}.
	 *
	 * @param t
	 *            the {@link Throwable} to handle
	 */
	public static void handleThrowable(final Throwable t) {
		// The throwable is always logged first. ThreadDeath is then rethrown so a thread being
		// stopped still terminates; every other throwable is absorbed here.
		Celebrus.getLogger().logThrowable(t);
		if (t instanceof ThreadDeath) {
			throw (ThreadDeath) t;
		}
	}

	/**
	 * Determines if the cookie sync manager is initialized or not.
	 *
	 * @return <code>true</code>, if the cookie sync manager is initialized, <code>false</code> otherwise
	 */
	public static boolean isCookieSyncManagerInitialized() {
		try {
			// CookieSyncManager.getInstance throws IllegalStateException until createInstance has
			// been called. The call is used here only as a probe, and the returned instance is
			// discarded.
			CookieSyncManager.getInstance();
			return true;
		} catch (IllegalStateException ignore) {
			return false;
		}
	}

	/**
	 * Compares two object instances using the <code>equals</code> operation and checks if they are equal.
	 *
	 * @param o1
	 *            the first object to compare with the second
	 * @param o2
	 *            the second object to compare with the first
	 * @return <code>true</code> if both objects are the same or equal, <code>false</code> otherwise
	 */
	public static boolean isEquals(@Nullable final Object o1, @Nullable final Object o2) {
		if (o1 == o2) {
			return true;
		} else if (o1 == null || o2 == null) {
			return false;
		} else {
			return o1.equals(o2);
		}
	}

	/**
	 * Logs Celebrus version info.
	 */
	public static void logVersionInfo() {
		Celebrus.getLogger().logInfo("Celebrus version=" + celebrusSpecificationVersion + "." + celebrusImplementationVersion + "; build date: "
				+ celebrusBuildDate);
	}

	/**
	 * Reads the given {@link InputStream} until there is no more data and returns the content as a {@link String}.
	 *
	 * @param in
	 *            the {@link InputStream}
	 * @return the content as a {@link String}
	 * @throws IOException
	 *             if there is a problem reading the {@link InputStream}
	 */
	@NonNull
	public static String readString(@NonNull final InputStream in) throws IOException {
		int ch;
		final StringBuilder sb = new StringBuilder();
		// Each byte becomes one char with the same value (0 to 255). No charset decoding is
		// applied, unlike getString(InputStream).
		while ((ch = in.read()) != -1) {
			sb.append((char) ch);
		}
		return sb.toString();
	}

	/**
	 * Compares two object instances using the <code>equals</code> operation.
	 *
	 * @param o1
	 *            the first object to compare with the second
	 * @param o2
	 *            the second object to compare with the first
	 * @return <code>true</code> if both objects are the same or equal, <code>false</code> otherwise
	 */
	public static boolean safeEquals(@Nullable final Object o1, @Nullable final Object o2) {
		if (o1 == o2) {
			return true;
		} else if (o1 == null || o2 == null) {
			return false;
		} else {
			return o1.equals(o2);
		}
	}

	/**
	 * Sends the specified {@link Object} as a navigate action.
	 * <p>
	 * Wrapper for {@link AbstractIntegrationService#sendNavigate(Object)}.
	 * </p>
	 *
	 * @param componentInstance
	 *            the {@link Object} which is to be sent as the current navigation point
	 */
	public static void sendNavigate(final Object componentInstance) {
		getIntegrationService().sendNavigate(componentInstance);
	}

	/**
	 * Sets the {@link AbstractHttpRequestPlugin}. For development use only.
	 *
	 * @param plugin
	 *            the {@link AbstractHttpRequestPlugin} to set
	 */
	public static void setHttpRequestPlugin(final AbstractHttpRequestPlugin plugin) {
		// There is no null check here; whatever is passed is returned as-is by
		// getHttpRequestPlugin.
		HTTP_REQUEST_PLUGIN.set(plugin);
	}

	/**
	 * Sets the {@link AbstractIntegrationService}.
	 *
	 * @param service
	 *            the service to be set
	 */
	public static void setIntegrationService(@Nullable final AbstractIntegrationService service) {
		// The call is logged before validation, so a rejected null attempt still appears in the
		// log.
		Celebrus.getLogger().logApiCall("setIntegrationService", service);
		// Null is refused because every wrapper here dereferences getIntegrationService() without
		// a null check.
		if (service == null) {
			throw new IllegalArgumentException("Cannot set null " + AbstractIntegrationService.class.getName());
		}
		integrationServiceRef.set(service);

	}

	/**
	 * Sets the {@link AbstractSseConnectionPlugin}. For development use only.
	 *
	 * @param plugin
	 *            the {@link AbstractSseConnectionPlugin} to set
	 */
	public static void setSSEConnectionPlugin(final AbstractSseConnectionPlugin plugin) {
		SSE_CONNECTION_PLUGIN.set(plugin);
	}

	/**
	 * Sets the {@link SupportLibrary}. For development use only.
	 *
	 * @param supportLibrary
	 *            the {@link SupportLibrary} to set
	 */
	public static void setSupportLibrary(final SupportLibrary supportLibrary) {
		SUPPORT_LIBRARY.set(supportLibrary);
	}

	/**
	 * Shares Device ID (with WebView or native app).
	 *
	 * @param domains
	 * @param deviceId
	 */
	public static void shareDeviceIdWithWebViewDomains(final String[] domains, final String deviceId) {
		final AbstractIntegrationService integrationService = getIntegrationService();
		Celebrus.getLogger().logVerbose("getIntegrationService()=" + integrationService.getClass());
		integrationService.shareDeviceIdWithWebViewDomains(domains, deviceId);
	}

	/**
	 * Shows the session identification alert.
	 * <p>
	 * Wrapper for {@link AbstractIntegrationService#showSessionIdentificationAlert(Activity, String, String)}.
	 * </p>
	 *
	 * @param activity
	 *            the {@link Activity}
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 */
	public static void showSessionIdentificationAlert(final Activity activity, final String title, final String message) {
		getIntegrationService().showSessionIdentificationAlert(activity, title, message);
	}

	/**
	 * Converts the specified {@link ContentPlacement}s into a JSON {@link String}.
	 *
	 * @param contentPlacements
	 *            the {@link ContentPlacement}s to be converted into a JSON {@link String}
	 * @return the converted JSON {@link String}
	 * @throws JSONException
	 *             if there is an issue generating JSON
	 */
	@NonNull
	public static String toJsonString(@Nullable final ContentPlacement... contentPlacements) throws JSONException {
		final JSONArray jsonArray = new JSONArray();
		if (contentPlacements != null) {
			for (ContentPlacement contentPlacement : contentPlacements) {
				jsonArray.put(contentPlacement.toJson());
			}
		}
		return jsonArray.toString();
	}

	/**
	 * Returns the {@link CharSequence} converted to a {@link String} or null.
	 *
	 * @param charSequence
	 *            the {@link CharSequence} to convert to a {@link String}
	 * @return the {@link CharSequence} converted to a {@link String} or null
	 */
	@Nullable
	public static String toString(@Nullable final CharSequence charSequence) {
		if (charSequence == null) {
			return null;
		}
		// A null input stays null instead of becoming the text "null".
		return String.valueOf(charSequence);
	}

	/**
	 * A {@link JSONObject} with automatically sorted keys into a natural ordering.
	 *
	 */
	public static class OrderedJSONObject extends JSONObject {

		/**
		 * Constructor.
		 */
		public OrderedJSONObject() {
			super();
		}

		/*
		 * javadoc inherited
		 */
		@NonNull
		@Override
		public Iterator<String> keys() {
			// The keys are copied and sorted on every call. Removing through the returned iterator
			// changes only the copy, never this object.
			final java.util.List<String> list = new ArrayList<String>();
			for (final Iterator<String> i = super.keys(); i.hasNext();) {
				final String key = i.next();
				list.add(key);
			}
			Collections.sort(list);
			return list.iterator();
		}
	}

	/**
	 * Gets the {@link ControlType} for the specified {@link MenuItem}.
	 *
	 * @param menuItem
	 *            The menu item.
	 * @return The {@link ControlType}.
	 */
	@NonNull
	public static ControlType getControlType(final MenuItem menuItem) {
		return getIntegrationService().getControlType(menuItem);
	}

	/**
	 * Gets the form identifier for the specified {@link MenuItem}.
	 *
	 * @param menuItem
	 *            The menu item.
	 * @return The form identifier value.
	 */
	@Nullable
	public static String getFormIdentifier(final MenuItem menuItem) {
		return toString(getIntegrationService().getFormIdentifier(menuItem));
	}

	/**
	 * Gets the form name for the specified {@link MenuItem}.
	 *
	 * @param menuItem
	 *            The menu item.
	 * @return The form name value.
	 */
	@Nullable
	public static String getFormName(final MenuItem menuItem) {
		return toString(getIntegrationService().getFormName(menuItem));
	}

	/**
	 * Gets the name for the specified {@link MenuItem}.
	 *
	 * @param menuItem
	 *            The menu item.
	 * @return The Name value.
	 */
	@Nullable
	public static String getName(final MenuItem menuItem) {
		return toString(getIntegrationService().getName(menuItem));
	}

	/**
	 * Gets the value for the specified {@link MenuItem}.
	 *
	 * @param menuItem
	 *            The menu item.
	 * @return The Value value.
	 */
	@Nullable
	public static String getValue(final MenuItem menuItem) {
		return toString(getIntegrationService().getValue(menuItem));
	}

	/**
	 * Converts the specified boolean to a {@link String}.
	 *
	 * @param value
	 *            The value.
	 * @return The {@link String} value of the specified value.
	 */
	@NonNull
	public static String toString(final boolean value) {
		return String.valueOf(value);
	}

}
