/*
 * Sends data to the collection server and builds the configuration request. postData logs the
 * payload, returns null in dry-run mode, and otherwise picks the legacy stream post or the plugin
 * post according to the protocol version fixed when the instance was built.
 * sendConfigurationRequest assembles a query URL with createConfigurationRequest and issues a GET
 * through the HTTP request plugin, or returns a canned response in dry run. A static header map is
 * shared by every instance and is edited only through the static add, remove and clear methods.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.AppCommsProtocolVersion;
import com.ixmefen.android.dependencies.ConsentType;
import com.ixmefen.android.dependencies.ContentCompatibilityVersion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class Comms
{
    /**
     * Controls dry-run behaviour; it is checked before any network call in this class.
     */
    private final OperationalMode operationalMode;

    private final AppCommsProtocolVersion protocolVersion;

    /**
     * Process-wide default protocol, read only in the constructor, so changing it affects Comms
     * objects built afterwards and not existing ones.
     */
    public static final AtomicReference<AppCommsProtocolVersion> PROTOCOL_REF =
            new AtomicReference<AppCommsProtocolVersion>(AppCommsProtocolVersion.getLatest());

    /**
     * Static and concurrent, so every instance and thread sees the same entries; ConcurrentHashMap
     * rejects a null name or value with a NullPointerException.
     */
    private final static ConcurrentHashMap<String, String> ADDITIONAL_HEADER_NAME_TO_VALUE_MAP = new ConcurrentHashMap<String, String>();

    public static void addAdditionalHeader(final String name, final String value)
    {
        Comms.ADDITIONAL_HEADER_NAME_TO_VALUE_MAP.put(name, value);
    }

    public static void clearAllAdditionalHeaders()
    {
        Comms.ADDITIONAL_HEADER_NAME_TO_VALUE_MAP.clear();
    }

    public static void removeAdditionalHeader(final String name)
    {
        Comms.ADDITIONAL_HEADER_NAME_TO_VALUE_MAP.remove(name);
    }

    @NonNull
    public static ConcurrentHashMap<String, String> getAdditionalHeader()
    {
        // Returns the live map itself, not a copy, so changes made through it act like the static
        // add and remove methods.
        return Comms.ADDITIONAL_HEADER_NAME_TO_VALUE_MAP;
    }

    public Comms(final OperationalMode operationalMode)
    {
        this.operationalMode = operationalMode;

        // Captured once, so the choice of post method and the URL paths stay the same for every
        // call on this object.
        protocolVersion = PROTOCOL_REF.get();
    }

    public AppCommsProtocolVersion getProtocolVersion()
    {
        return protocolVersion;
    }

    /**
     * Synchronized together with both post helpers, so one instance sends one payload at a time.
     * Returns null in dry run, otherwise the server's response text; an IOException from either
     * helper propagates after the timing is logged.
     */
    @Nullable
    public synchronized String postData(final String host, final String port, final long sessionNumber, @NonNull final String payload)
        throws IOException
    {
        final long startTime = System.currentTimeMillis();

        try
        {
            // Logged before the dry-run check, so a dry run still records what would have been
            // sent.
            Celebrus.getLogger().logDataSent(payload);

            if( operationalMode.isDryRun() )
            {
                return null;
            }

            if( !protocolVersion.isByteArrayStreamingSupported() )
            {
                return postDataHttpUrlConnectionLegacy(host, port, sessionNumber, payload);
            }

            return postDataHttpUrlConnection(host, port, sessionNumber, payload);
        }
        finally
        {
            // Runs on every path (dry run, success or exception), so each call logs a start and an
            // end time.
            final long endTime = System.currentTimeMillis();
            Celebrus.getLogger().logDataSent(payload, startTime, endTime);
        }
    }

    /**
     * Splits at the first '?': "a/b?x=1&y=2" gives route "a/b" and query "x=1&y=2", while "a/b"
     * with no '?' gives an empty query; the query is posted as the body.
     */
    @NonNull
    public String postJsRequest(@NonNull String url)
        throws IOException
    {
        String route;
        String query;

        final int pathAndQueryDelimiterIndex = url.indexOf("?");

        if( pathAndQueryDelimiterIndex == -1 )
        {
            route = url;
            query = "";
        }
        else
        {
            route = url.substring(0, pathAndQueryDelimiterIndex);

            query = url.substring(pathAndQueryDelimiterIndex + 1);
        }

        return Utils.getHttpRequestPlugin().doHttpPost(route, query);
    }

    /**
     * The full URL is logged before sending; in dry run a fixed response embedding the given
     * load-balancer session key is returned and no GET is made.
     */
    @NonNull
    public String sendConfigurationRequest(@NonNull final String collectionUrl, final String uploadPath, final long clientSessionNumber, final long postingRealTimeId, final String ipAddress, final String postingDatabaseId, final String userAgent, final ConsentType consentType, final String csaName, final String clientId, final String applicationReference, final String loadBalancerSessionKey, final boolean isPostXml, final boolean isYamlConfigRequested)
        throws IOException
    {
        final String configurationUrl = createConfigurationRequest(collectionUrl, uploadPath, clientSessionNumber, postingRealTimeId, ipAddress, postingDatabaseId, userAgent, consentType, csaName, clientId, applicationReference, loadBalancerSessionKey, isPostXml, isYamlConfigRequested);

        Celebrus.getLogger().logConfigurationSent(configurationUrl);

        if( operationalMode.isDryRun() )
        {
            // The canned text uses the <config>…</config> form that Config.getXmlResponsePayload
            // extracts.
            return "<config>1;1;1_1_111111111111111111111111111111;1;" + loadBalancerSessionKey + "uvt=11111111111111111111111111111111_1427896390369_0_1427896390369_1</config>";
        }

        return Utils.getHttpRequestPlugin().doHttpGet(configurationUrl);
    }

    /**
     * Appends the parameters in a fixed order after the collection URL and upload path; the CSA
     * name, client ID, application reference and cookie are escaped, while the session key,
     * database ID and IP address go in as given.
     */
    @NonNull
    private String createConfigurationRequest(@NonNull final String collectionUrl, final String uploadPath, final long clientSessionNumber, final long postingRealTimeId, @Nullable final String ipAddress, final String postingDatabaseId, final String userAgent, final ConsentType consentType, final String csaName, final String clientId, final String applicationReference, final String loadBalancerSessionKey, final boolean isPostXml, final boolean isYamlConfigRequested)
    {
        final StringBuilder configurationUrl = new StringBuilder(collectionUrl);

        /* Target of the configuration request */
        configurationUrl.append("/");
        configurationUrl.append(uploadPath);

        /* URL Prefix required for configuration */
        configurationUrl.append(protocolVersion.getConfigurationHttpRequestPath());

        /* Configuration page to request the config from */
        configurationUrl.append("appConfigRequest.xml");

        /* Requested response type and analytic product, followed by the CSA name */
        configurationUrl.append("?aE=L&ap=MM&au=");

        /* URL-encoded CSA name. */
        configurationUrl.append(EventEncodingUtils.doEscape(csaName));

        /* Load balancer session key. */
        configurationUrl.append("&sj=");
        configurationUrl.append(loadBalancerSessionKey);

        /* Session number to be used for the current session. */
        configurationUrl.append("&aD=");
        configurationUrl.append(clientSessionNumber);

        /* URL-encoded client ID. */
        configurationUrl.append("&cf=");
        configurationUrl.append(EventEncodingUtils.doEscape(clientId));

        /* URL-encoded application reference. */
        configurationUrl.append("&ar=");
        configurationUrl.append(EventEncodingUtils.doEscape(applicationReference));

        /* Database ID. */
        configurationUrl.append("&di=");
        configurationUrl.append(postingDatabaseId);

        /* Real-time ID, only sent when one has been set. */
        if( postingRealTimeId > 0 )
        {
            configurationUrl.append("&uk=");
            configurationUrl.append(postingRealTimeId);
        }

        if( ipAddress != null )
        {
            /* Client IP address, if known. */
            configurationUrl.append("&wl=");
            configurationUrl.append(ipAddress);
        }

        /* App platform type. */
        configurationUrl.append("&ut=");
        configurationUrl.append("android");

        /* Unique visitor tracking cookie, if one could be created. */
        final String celVisId = Utils.createCookie(loadBalancerSessionKey, userAgent, consentType);

        if( celVisId != null )
        {
            configurationUrl.append("&az=");
            configurationUrl.append(EventEncodingUtils.doEscape(celVisId));
        }

        // When isPostXml is false the parameter is left out rather than sent as false; the YAML
        // flag below works the same way.
        if( isPostXml )
        {
            configurationUrl.append("&wb=true");
        }

        /* Also request the YAML config response. */
        if( isYamlConfigRequested )
        {
            configurationUrl.append("&wc=true");
        }

        configurationUrl.append("&vb=");
        configurationUrl.append(ContentCompatibilityVersion.getLatest().getName());

        return configurationUrl.toString();
    }

    @NonNull
    private synchronized String postDataHttpUrlConnection(final String host, final String port, final long sessionNumber, @NonNull final String payload)
        throws IOException
    {
        // Throws the unchecked IllegalStateException, not IOException, when reached in a dry run.
        if( operationalMode.isDryRun() )
        {
            throw new IllegalStateException("Cannot invoke communications when in dry run");
        }

        final String postUrl = host + "/" + port + "/" + sessionNumber + this.protocolVersion.getDataHttpRequestPath() + "postEvent" + "/";

        return Utils.getHttpRequestPlugin().doHttpPost(postUrl, payload);
    }

    /**
     * Sends the payload as one DataOutputStream UTF record (two-byte length plus modified UTF-8,
     * so at most 65535 encoded bytes, otherwise UTFDataFormatException) and reads the reply the
     * same way.
     */
    private synchronized String postDataHttpUrlConnectionLegacy(final String host, final String port, final long sessionNumber, final String payload)
        throws IOException
    {
        BufferedOutputStream out = null;
        DataOutputStream dataOut = null;
        BufferedInputStream in = null;
        DataInputStream dataIn = null;

        try
        {
            // Unlike the newer path, this path segment is a fixed literal and is not taken from
            // protocolVersion.
            final URL newUrl = new URL(host + "/" + port + "/" + sessionNumber + "/" + "AHWFUEOQ" + "/" + "postEvent" + "/");
            final URLConnection uc = newUrl.openConnection();

            uc.setRequestProperty("Content-Type", "application/octet-stream");
            uc.setUseCaches(false);
            uc.setDoInput(true);
            uc.setDoOutput(true);
            uc.setAllowUserInteraction(true);

            out = new BufferedOutputStream(uc.getOutputStream());
            dataOut = new DataOutputStream(out);

            // The body must be written and flushed before getInputStream, which completes the
            // request and waits for the response.
            dataOut.writeUTF(payload);
            dataOut.flush();

            in = new BufferedInputStream(uc.getInputStream());
            dataIn = new DataInputStream(in);

            return dataIn.readUTF();
        }
        finally
        {
            // Both stream pairs are closed in finally, so a failed write or read still releases
            // them.
            Utils.closeQuietly(out, dataOut);
            Utils.closeQuietly(in, dataIn);
        }
    }
}
