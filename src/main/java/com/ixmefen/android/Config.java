/*
 * Parses configuration responses into Config values. fromJson reads named keys under "config";
 * fromXml reads semicolon-separated fields between <config> tags; isJsonResponse picks the format
 * by a leading "{". Both parsers fall back to the Session's config flags when the response has
 * none, and fromXml fills values its format lacks with fixed ones.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable holder of the configuration values parsed from the response to a configuration request,
 * either in the XML or in the JSON format.
 */
public final class Config
{
	private final boolean isDeviceTrackingPermitted;
	private final long csaNumber;
	private final long sessionNumber;
	private final String databaseId;
	private final String realTimeId;
    private final String sessionKey;
    private final String pageInstanceKey;
    private final String uniqueVisitorTracking;
    private final String licenceId;
    /**
     * -1 when built through the shorter constructor; otherwise taken from the response, the
     * session or a fixed default.
     */
    private final long configFlags;
    private final boolean isSseAvailable;
    /**
     * Copied on construction and on each get, so neither the caller's array nor a returned one
     * shares storage with this object; the ExceptionRule elements themselves are shared.
     */
    private final ExceptionRule[] exceptionRules;
    
    /**
     * Shorter form: configFlags becomes -1 and no rules are passed, so the varargs arrive as an
     * empty array.
     */
    public Config(final boolean isDeviceTrackingPermitted, final long sessionNumber, final long csaNumber, final String databaseId, final String realTimeId, final String sessionKey, final String pageInstanceKey, final String uniqueVisitorTracking, final String licenceId, final boolean isSseAvailable)
    {
        this(isDeviceTrackingPermitted, sessionNumber, csaNumber, databaseId, realTimeId, sessionKey, pageInstanceKey, uniqueVisitorTracking, licenceId, -1L, isSseAvailable);
    }
    
    /**
     * exceptionRules must not be null, or clone() throws NullPointerException.
     */
    public Config(final boolean isDeviceTrackingPermitted, final long sessionNumber, final long csaNumber, final String databaseId, final String realTimeId, final String sessionKey, final String pageInstanceKey, final String uniqueVisitorTracking, final String licenceId, final long configFlags, final boolean isSseAvailable, @NonNull final ExceptionRule... exceptionRules)
    {
        this.isDeviceTrackingPermitted = isDeviceTrackingPermitted;
        this.sessionNumber = sessionNumber;
        this.csaNumber = csaNumber;
        this.databaseId = databaseId;
        this.realTimeId = realTimeId;
        this.sessionKey = sessionKey;
        this.pageInstanceKey = pageInstanceKey;
        this.uniqueVisitorTracking = uniqueVisitorTracking;
        this.licenceId = licenceId;
        this.configFlags = configFlags;
        this.isSseAvailable = isSseAvailable;
        this.exceptionRules = exceptionRules.clone();
    }
    
    public long getConfigFlags()
    {
        return configFlags;
    }

    public long getCsaNumber()
	{
	    return csaNumber;
	}
    
    @Deprecated
    public String getDatabaseId()
    {
        return databaseId;
    }

    public ExceptionRule[] getExceptionRules()
    {
        return exceptionRules.clone();
    }

    public String getLicenceId()
    {
        return licenceId;
    }

    public String getPageInstanceKey()
    {
        return pageInstanceKey;
    }

    public String getRealTimeId()
    {
        return realTimeId;
    }
	
	public String getSessionKey()
	{
	    return sessionKey;
	}
	
	public long getSessionNumber()
	{
	    return sessionNumber;
	}
    
    public String getUniqueVisitorTracking()
    {
        return uniqueVisitorTracking;
    }
	
	public boolean isDeviceTrackingPermitted()
	{
	    return isDeviceTrackingPermitted;
	}

	/**
	 * Returns null when there is no "config" object. sessionNumber, csaNumber, licenceId,
	 * isDeviceTrackingPermitted, sessionKey, pageInstanceKey and isSseAvailable are required, and
	 * a missing one makes its get call throw JSONException; databaseId, realTimeId, configFlags
	 * and exceptionRules may be absent.
	 */
	@Nullable
    public static Config fromJson(@NonNull final JSONObject rootObject, @NonNull final Session session)
        throws JSONException
    {
        if( !rootObject.has("config") )
        {
            return null;
        }
        
        final JSONObject jsonConfig = rootObject.getJSONObject("config");
        final long sessionNumber = jsonConfig.getLong("sessionNumber");
        final long csaNumber = jsonConfig.getLong("csaNumber");
        final String licenceId = jsonConfig.getString("licenceId");
        final boolean isDeviceTrackingPermitted = jsonConfig.getBoolean("isDeviceTrackingPermitted");
        // isNull is true both for a missing key and for a JSON null, so either gives a null
        // tracking value.
        final String uniqueVisitorTracking = jsonConfig.isNull("uvt") ? null : jsonConfig.getString("uvt");
        // Boxed so an absent key (null) can be told apart from every numeric value, 0 included.
        final Long configFlags = jsonConfig.has("configFlags") ? jsonConfig.getLong("configFlags") : null;
        final String databaseId = jsonConfig.has("databaseId") ? jsonConfig.getString("databaseId") : null;
        final String realTimeId = jsonConfig.has("realTimeId") ? jsonConfig.getString("realTimeId") : null;
        final String sessionKey = jsonConfig.getString("sessionKey");
        final String pageInstanceKey = jsonConfig.getString("pageInstanceKey");
        final boolean isSseAvailable = jsonConfig.getBoolean("isSseAvailable");

        final JSONArray rules = jsonConfig.has("exceptionRules") ? jsonConfig.getJSONArray("exceptionRules") : null;

        // Absent rules give an empty array rather than null, which the constructor's clone needs.
        final ExceptionRule[] exceptionRules = rules != null
            ? ExceptionRule.fromJson(rules)
            : new ExceptionRule[0];

        // Without config flags in the response, the session's flags are kept
        final Config config = new Config(isDeviceTrackingPermitted, sessionNumber, csaNumber, databaseId, realTimeId, sessionKey, pageInstanceKey, uniqueVisitorTracking, licenceId, configFlags != null ? configFlags : session.getConfigFlags(), isSseAvailable, exceptionRules);
        
        return config;
    }
	
	/**
	 * Returns null for a null, JSON-looking or tag-less response and for more than six fields.
	 * Expects sessionNumber;csaNumber;details;licenceId;uvt with an optional sixth flags field;
	 * fewer than five fields throw ArrayIndexOutOfBoundsException (split drops trailing empties,
	 * so "1;2;a;lic;" has four), and non-numeric numbers throw NumberFormatException.
	 */
	@Nullable
	public static Config fromXml(@Nullable final String xmlResponse, @NonNull final Session session)
	{
		if( xmlResponse == null )
		{
			return null;
		}

		if( !isXmlResponse(xmlResponse) )
		{
			return null;
		}

		final String sXmlResponsePayload = getXmlResponsePayload(xmlResponse);

		if( sXmlResponsePayload == null )
		{
			return null;
		}

		final String[] splitString = sXmlResponsePayload.split(";");

		if( splitString.length > 6 )
		{
		    return null;
		}

        final long sessionNumber = Long.parseLong(splitString[0]);
        final long csaNumber = Long.parseLong(splitString[1]);
        // Underscore-separated details: "db_rt_key" gives databaseId "db", realTimeId "rt",
        // sessionKey "key", while "db" alone leaves the other two null.
        final String[] csaDetailString = splitString[2].split("_");
        final String licenceId = splitString[3];
        final String uniqueVisitorTracking = splitString[4];

        final long configFlags;

        // Precedence is the sixth field, then the session's flags, then a fixed default; unlike
        // fromJson, a session value of 0 counts as unset here.
        if( splitString.length >= 6 )
        {
            configFlags = Long.parseLong(splitString[5]);
        }
        else if( session.getConfigFlags() != 0 )
        {
            configFlags = session.getConfigFlags();
        }
        else
        {
            configFlags = 2129225432863L;
        }

        final String databaseId = csaDetailString.length > 0 ? csaDetailString[0] : null;
        final String realTimeId = csaDetailString.length > 1 ? csaDetailString[1] : null;
        final String sessionKey = csaDetailString.length > 2 ? csaDetailString[2] : null;

        // The XML form has no tracking-permission, page-instance or SSE values, so these are fixed
        // as true, empty and false.
        return new Config(true, sessionNumber, csaNumber, databaseId, realTimeId, sessionKey, "", uniqueVisitorTracking, licenceId, configFlags, false);
    }

    @Nullable
    public static String getXmlResponsePayload(@NonNull final String xmlResponse)
    {
        // The end search starts after the 8 characters of "<config>": "<config>1;2</config>"
        // yields "1;2", and a missing tag on either side yields null.
        final int configBeginIndex = xmlResponse.indexOf("<config>");
        final int configEndIndex = configBeginIndex == -1 ? -1 : xmlResponse.indexOf("</config", configBeginIndex + 8);

        if( configBeginIndex == -1 || configEndIndex == -1 || configEndIndex <= configBeginIndex )
        {
            return null;
        }

        return xmlResponse.substring(configBeginIndex + 8, configEndIndex);
    }

	/**
	 * Only the first character is checked, so whitespace before '{' makes the text count as XML.
	 */
	public static boolean isJsonResponse(@NonNull final String xmlResponse)
	{
        return xmlResponse.startsWith("{");
	}

	/**
	 * Anything not starting with '{' counts as XML, empty text included; fromXml then returns null
	 * when no <config> tag is found.
	 */
	public static boolean isXmlResponse(@NonNull final String xmlResponse)
    {
        return !isJsonResponse(xmlResponse);
    }

    /**
     * One line per field; isDeviceTrackingPermitted and exceptionRules are not included.
     */
    @Override
    @NonNull
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        
        sb.append("sessionNumber");
        sb.append("=");
        sb.append(sessionNumber);
        sb.append("\n");
        
        sb.append("csaNumber");
        sb.append("=");
        sb.append(csaNumber);
        sb.append("\n");
        
        sb.append("databaseId");
        sb.append("=");
        sb.append(databaseId);
        sb.append("\n");
        
        sb.append("realTimeId");
        sb.append("=");
        sb.append(realTimeId);
        sb.append("\n");
        
        sb.append("sessionKey");
        sb.append(sessionKey);
        sb.append("\n");

        sb.append("pageInstanceKey");
        sb.append(pageInstanceKey);
        sb.append("\n");

        sb.append("uniqueVisitorTracking");
        sb.append("=");
        sb.append(uniqueVisitorTracking);
        sb.append("\n");
        
        sb.append("licenceId");
        sb.append("=");
        sb.append(licenceId);
        sb.append("\n");
        
        sb.append("configFlags");
        sb.append("=");
        sb.append(configFlags);
        sb.append("\n");
        
        sb.append("isSseAvailable");
        sb.append("=");
        sb.append(isSseAvailable);
        sb.append("\n");
        
        return sb.toString();
    }

    public boolean isSseSupported()
    {
        return isSseAvailable;
    }
}
