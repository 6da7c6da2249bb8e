/*
 * Reads an MPD streaming manifest, fetched over HTTP or opened as a local file, into lists of
 * video and audio Representation records. Each record holds an initialization URL, ordered segment
 * URLs, bandwidth, frame rate, segment duration in milliseconds and any Base64-decoded key data.
 * parseAsync does the whole job on a background thread, walking pull-parser events while local
 * variables carry context forward: the presentation duration, the latest SegmentTemplate, the
 * current adaptation set and representation, and BaseURL text. Both lists are then sorted by
 * bandwidth and the outcome goes to ParseCallback. resolveUrl turns relative URLs into paths
 * beside the manifest.
 */
package app.stream;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MpdParser
{
	/**
	 * A value starting with "http" is fetched and any other is opened as a file path; resolveUrl
	 * also takes its directory as the base.
	 */
	public String			url;
	/**
	 * Created once by the constructor and given its input inside parseAsync.
	 */
	public XmlPullParser 	parser;
	public boolean			local;
	/**
	 * Set from the MPD element; SegmentTemplate uses it to count segments, so it is 0 there unless
	 * an MPD tag came first.
	 */
	public long			durationMs;
	/**
	 * Both lists are appended to and never cleared, so a second parseAsync adds to the first
	 * result.
	 */
	public ArrayList<Representation> videoList = new ArrayList<Representation>();
	public ArrayList<Representation> audioList = new ArrayList<Representation>();
	
	/**
	 * Only creates the pull parser; no input is read until parseAsync.
	 */
	public MpdParser(String url) throws IOException, XmlPullParserException
	{		
		try 
		{
			parser = XmlPullParserFactory.newInstance().newPullParser();
			this.url = url;
		} 
		catch (XmlPullParserException e) 
		{
			// rethrown as declared; callers catch it
			throw MpdParser.<RuntimeException>sneakyThrow(e);
		}
	}
	
	/**
	 * The cast to T is erased at run time, so the checked exception leaves without being wrapped;
	 * the RuntimeException return type only lets callers write throw before the call.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
	public ArrayList<Representation> getAudioList() 
	{
		return audioList;
	}

	public ArrayList<Representation> getVideoList() 
	{
		return videoList;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public boolean isLocal()
	{
		return local;
	}

	/**
	 * Also reused to hold SegmentTemplate and adaptation-set data; url is the initialization URL,
	 * segmentUrls the media segments in order, and segmentDuration is in milliseconds.
	 */
	public class Representation
	{
		public String				url = "";
		public ArrayList<String>	segmentUrls = new ArrayList<String>();
		public String				id = "";
		public long					bandwidth = 0;
		public String				mimeType = "";
		public float				frameRate = 0;
		public float				segmentDuration = 0;
		public byte[]				widevineData;
		public byte[]				playreadyData;
	}	
	
	public interface ParseCallback
	{
		public void onParsed(MpdParser parser, boolean success);
	}
	
	/**
	 * Absolute http and https URLs pass through; others get the manifest URL up to its last slash,
	 * e.g. "dir/sub/m.mpd" and "s1.m4s" give "dir/sub/s1.m4s"; with no slash the prefix is empty.
	 */
	public final String resolveUrl(String url)
	{
		if (!url.startsWith("http://") && !url.startsWith("https://"))
		{
			url = this.url.substring(0, this.url.lastIndexOf("/") + 1) + url;
		}
		
		return url;
	}
	
	public void parseAsync(final Context context, final ParseCallback callback)
	{
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() 
		{
	        @Override
	        public Boolean doInBackground(Void... params) 
	        {
	        	ContextInitializer.initialize(context);
	        	
	        	DefaultHttpClient client = null;
	        	InputStream input = null;
	        	try
	        	{
	        		if (url.startsWith("http"))
	        		{
	        			HttpParams httpParams = new BasicHttpParams();
	        			// 20 s to connect and 60 s between reads.
	        			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
	        			HttpConnectionParams.setSoTimeout(httpParams, 60000);

	        			DefaultHttpClient httpClient = new DefaultHttpClient();
	        			// The new manager borrows the default client's scheme registry; that
	        			// client's own manager is then shut down, and the client used for the
	        			// request is built on the thread-safe manager with these timeouts.
	        			ThreadSafeClientConnManager thClient = new ThreadSafeClientConnManager(httpParams, httpClient.getConnectionManager().getSchemeRegistry());
	        			httpClient.getConnectionManager().shutdown();
	        			client = new DefaultHttpClient(thClient, httpParams);

	        			HttpGet request = new HttpGet(url);

	        			HttpResponse res = client.execute(request);
	        			// Any status other than 200 becomes an IOException, which the catch below
	        			// turns into a false result.
	        			if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
	        				throw new IOException("no valid network connection");

	        			input = res.getEntity().getContent();
	        			// A null encoding lets the parser detect it from the document.
	        			parser.setInput(input, null);	
	        			local = false;
	        		} 
	        		else
	        		{
	        			FileInputStream stream = new FileInputStream(url);
	        			input = stream;
	        			parser.setInput(stream, null);
	        			local = true;
	        		}

	        		// Text of a BaseURL read before any Representation; it is prefixed to every
	        		// URL built later.
	        		String baseUrl = "";
	        		long d;
	        		String tag = "";
	        		int eventType = parser.getEventType();
	        		// Keeps pointing at the last Representation seen, even after its end tag, so
	        		// later Initialization or SegmentURL elements attach to it.
	        		Representation representation = null;
	        		Representation segmentTemplate = null;
	        		// key data given at adaptation-set level, taken by each representation of the set
	        		Representation adaptationSet = new Representation();
	        		boolean inRepresentation = false;
	        		// Set by the last ContentProtection whose scheme matched: 1 routes decoded
	        		// text to widevineData, 2 to playreadyData, and 0 routes it nowhere.
	        		int contentProtection = 0;
	        		// BaseURL text found after a Representation has started; it goes between
	        		// baseUrl and the initialization or SegmentURL path.
	        		String mediaUrl = "";
	        		
	        		while (eventType != XmlPullParser.END_DOCUMENT) 
	        		{
	        	         if (eventType == XmlPullParser.START_TAG) 
	        	         {
	        	        	 tag = parser.getName();

	        	        	 if (tag.equalsIgnoreCase("MPD")) 
	        	             {
	        	        		 String s = parser.getAttributeValue(null, "mediaPresentationDuration");

	        	        		 // Takes up to three runs of digits and dots and folds them as
	        	        		 // base 60 in milliseconds: "PT1H2M3.5S" gives 1000, then 62000,
	        	        		 // then 3723500 ms, and "PT2M30S" gives 150000.
	        	        		 Pattern p = Pattern.compile("[0-9.]+");

	        	        		 durationMs = 0;

	        	        		 Matcher m = p.matcher(s != null ? s : "");
	        	        		 int i = 0;
	        	        		 while (i < 3 && m.find()) 
	        	        		 {
	        	        			 durationMs = durationMs * 60 + (long)(Float.valueOf(m.group()) * 1000);
	        	        			 ++i;
	        	        		 }
	        	             }
	        	        	 else if (tag.equalsIgnoreCase("AdaptationSet")) 
	        	             {
	        	        		 // A new adaptation set drops the key data of the previous one.
	        	        		 adaptationSet = new Representation();
	        	             }
	        	        	 else if (tag.equalsIgnoreCase("Representation")) 
	        	             {
	        	        		 representation = new Representation();
	        	        		 inRepresentation = true;
	        	        		 // Key data captured on the adaptation set before this element is
	        	        		 // shared by the representation.
	        	        		 representation.widevineData = adaptationSet.widevineData;
	        	        		 representation.playreadyData = adaptationSet.playreadyData;
	        	        		 representation.id = parser.getAttributeValue(null, "id");
	        	        		 representation.mimeType = parser.getAttributeValue(null, "mimeType");

	        	        		 String frameRate = parser.getAttributeValue(null, "frameRate");

	        	        		 if (frameRate != null) 
	        	        		 {
	        	        			 // A ratio such as "30000/1001" gives about 29.97; a plain
	        	        			 // number is taken as is.
	        	        			 int pos = frameRate.indexOf("/");
	        	        			 if (pos > 0) 
	        	        			 {
	        	        				 float num = Float.valueOf(frameRate.substring(0, pos));
	        	        				 float div = Float.valueOf(frameRate.substring(pos + 1));
	        	        				 representation.frameRate = num / div;
	        	        			 } 
	        	        			 else
	        	        			 {
	        	        				 representation.frameRate = Float.valueOf(frameRate);
	        	        			 }
	        	        		 }

	        	        		 // a SegmentList-based manifest has no SegmentTemplate to inherit from
	        	        		 if (segmentTemplate != null)
	        	        		 {
	        	        			 representation.segmentDuration = segmentTemplate.segmentDuration;
	        	        		 }
	        	        		 // A missing or non-numeric bandwidth throws, which fails the
	        	        		 // whole parse.
	        	        		 representation.bandwidth = Integer.valueOf(parser.getAttributeValue(null, "bandwidth"));

	        	        		 if (segmentTemplate != null)
	        	        		 {
	        	        			 // Template URLs are copied with the id filled in, e.g. id
	        	        			 // "v1" turns "seg-$RepresentationID$-3.m4s" into
	        	        			 // "seg-v1-3.m4s".
	        	        			 representation.url = segmentTemplate.url.replace("$RepresentationID$", representation.id);
	        	        			 for (String umedia : segmentTemplate.segmentUrls)
	        	        			 {
	        	        				 representation.segmentUrls.add(umedia.replace("$RepresentationID$", representation.id));
	        	        			 }
	        	        		 }

	        	        		 // Representations whose mimeType starts with neither video/ nor
	        	        		 // audio/ are built but added to neither list.
	        	        		 if (representation.mimeType.startsWith("video/")) 
	        	        		 {
	        	        			 videoList.add(representation);
	        	        		 } 
	        	        		 else if (representation.mimeType.startsWith("audio/")) 
	        	        		 {
	        	        			 audioList.add(representation);
	        	        		 }
	        	             }
	        	        	 else if (tag.equalsIgnoreCase("SegmentTemplate")) 
        	                 {
        	        			 segmentTemplate = new Representation();
        	        			 String initUrl = parser.getAttributeValue(null, "initialization");
        	        			 // Still contains $RepresentationID$, which each later
        	        			 // Representation fills in.
        	        			 segmentTemplate.url = resolveUrl(baseUrl + mediaUrl + initUrl);

        	        			 String startNumber = parser.getAttributeValue(null, "startNumber");
        	        			 int start = startNumber != null ? Integer.valueOf(startNumber) : 1;
        	        			 String timescale = parser.getAttributeValue(null, "timescale");
        	        			 // Milliseconds per segment, e.g. duration 180000 with timescale
        	        			 // 90000 gives 2000; a missing timescale counts as 1, and a
        	        			 // missing duration throws.
        	        			 segmentTemplate.segmentDuration = Float.valueOf(parser.getAttributeValue(null, "duration")) * 1000f / (timescale != null ? Float.valueOf(timescale) : 1f);

        	        			 // Segment count rounded up: 9500 ms of presentation with 2000 ms
        	        			 // segments gives 4, and the 1500 ms left over makes it 5.
        	        			 int nb = (int)(durationMs / segmentTemplate.segmentDuration);

        	        			 if (durationMs - segmentTemplate.segmentDuration * nb > 0) 
        	        			 {
        	        				 nb++;
        	        			 }

        	        			 String s = parser.getAttributeValue(null, "media");

        	        			 for (int idx = 0; idx < nb; ++idx) 
        	        			 {
        	        				 // Numbers run from startNumber, default 1, so five segments
        	        				 // with start 1 use $Number$ values 1 to 5.
        	        				 String segmentUrl = s.replace("$Number$", String.valueOf(idx + start));
        	        				 // Media segment URLs take baseUrl but not mediaUrl.
        	        				 segmentTemplate.segmentUrls.add(resolveUrl(baseUrl + segmentUrl));
        	        			 }
        	                 } 
	        	        	 else if (tag.equalsIgnoreCase("Initialization")) 
        	                 {
	        					 // Sets the initialization URL of the latest Representation;
	        					 // without sourceURL the BaseURL path itself is used.
	        					 if(parser.getAttributeValue(null, "sourceURL") != null) 
	        					 {
	        						 String initUrl = parser.getAttributeValue(null, "sourceURL");
	        						 representation.url = resolveUrl(baseUrl + mediaUrl + initUrl);
	        					 } 
	        					 else 
	        					 {
	        						 representation.url = resolveUrl(baseUrl + mediaUrl);
	        					 }
        	                 } 
	        	        	 else if (tag.equalsIgnoreCase("SegmentURL")) 
        	                 {
        	        			 String initUrl = parser.getAttributeValue(null, "media");
        	        			 // Segment URLs are appended in document order to the latest
        	        			 // Representation.
        	        			 representation.segmentUrls.add(resolveUrl(baseUrl + mediaUrl + initUrl));
        	                 } 
	        	        	 else if (tag.equalsIgnoreCase("ContentProtection")) 
        	                 {
        	        			 String uuid = parser.getAttributeValue(null, "schemeIdUri");

        	        			 // Only the scheme id decides which key field the following text
        	        			 // fills: the first scheme sets 1, either of the other two sets 2,
        	        			 // and an unmatched scheme keeps the previous value.
        	        			 if (uuid.startsWith("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")) 
        	        			 {
        	        				 contentProtection = 1;
        	        			 } 
        	        			 else if (uuid.startsWith("urn:uuid:79f0049a-4098-8642-ab92-e65be0885f95")
        	        					 || uuid.startsWith("urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95")) 
        	        			 {
        	        				 contentProtection = 2;
        	        			 }
        	                 } 
	        	        	 else if (tag.equalsIgnoreCase("SegmentList")) 
        	                 {
        	        			 long lduration = Long.valueOf(parser.getAttributeValue(null, "duration"));
        	        			 String listTimescale = parser.getAttributeValue(null, "timescale");
        	        			 long timescale = listTimescale != null ? Long.valueOf(listTimescale) : 1;

        	        			 // Long arithmetic in milliseconds, truncated: duration 4004 at
        	        			 // timescale 1000 gives 4004, and 180000 at 90000 gives 2000.
        	        			 d = 1000 * lduration / timescale;
        	        			 representation.segmentDuration = d;
        	                 }                                   
	        	        	 else if (tag.equalsIgnoreCase("cenc:pssh")) 
        	                 {
        	                 	if (contentProtection == 1) 
        	                 	{
        	                 		contentProtection = 1;
        	                 	}     
        	                 }
	        	         } 
	        	         else if (eventType == XmlPullParser.TEXT) 
	        	         {
	        	        	 // tag is the last start tag and END_TAG clears it, so only text
	        	        	 // directly inside these elements is read.
	        	        	 if (tag.equalsIgnoreCase("BaseURL")) 
	        	        	 {
	        	        		 // Once any Representation has been seen, later BaseURL text goes
	        	        		 // to mediaUrl instead of baseUrl.
	        	        		 if (representation == null) 
	        	        		 {
	        	        			 baseUrl = parser.getText();
	        	        		 } 
	        	        		 else
	        	        		 {
	        	        			 mediaUrl = parser.getText();
	        	        		 }
	        	        	 }
	        	        	 else if (tag.equalsIgnoreCase("ContentProtection")) 
	        	        	 {
	        	        		 // Key text is decoded from Base64 into the representation when
	        	        		 // inside one, otherwise into the adaptation set.
	        	        		 if (contentProtection == 1) 
	        	        		 {
	        	        			 (inRepresentation ? representation : adaptationSet).widevineData = Base64.decode(parser.getText(), Base64.DEFAULT);
	        	        		 }
	        	        	 }
	        	        	 else if (tag.equalsIgnoreCase("mspr:pro")) 
	        	        	 {
       	                 		if (contentProtection == 2) 
       	                 		{
       	                 			(inRepresentation ? representation : adaptationSet).playreadyData = Base64.decode(parser.getText(), Base64.DEFAULT);
       	                 		}
	        	        	 }
	        	        	 else if (tag.equalsIgnoreCase("cenc:pssh")) 
	        	        	 {
	        	                if (contentProtection == 1) 
	        	                {
	        	                  	(inRepresentation ? representation : adaptationSet).widevineData = Base64.decode(parser.getText(), Base64.DEFAULT);
	        	                }     
	        	        	 }
	        	         } 
	        	         else if (eventType == XmlPullParser.END_TAG) 
	        	         {
	        	        	 if (parser.getName().equalsIgnoreCase("Representation")) 
	        	        	 {
	        	        		 // From here on, key data in the same adaptation set goes to
	        	        		 // adaptationSet and reaches only the Representations that follow.
	        	        		 inRepresentation = false;
	        	        	 }
	        	        	 tag = "";
	        	         }
	        	         eventType = parser.next();
	        		}
	        		
	        		// Ascending, so index 0 has the lowest bandwidth.
	        		sortByBandwidth(videoList);
	        		sortByBandwidth(audioList);
	        	}
	        	catch (Exception e) 
	        	{
	        		// Any failure, including a bad number or a missing attribute, ends parsing
	        		// with false; entries already added stay in the lists.
	        		return false;
	        	}
	        	finally
	        	{
	        		// Runs on both outcomes, closing the stream and shutting the client down.
	        		if (input != null)
	        		{
	        			try { input.close(); } catch (IOException e) { }
	        		}
	        		if (client != null)
	        		{
	        			client.getConnectionManager().shutdown();
	        		}
	        	}
	        	
	        	return true;
	        }

	        @Override
	        synchronized public void onPostExecute(Boolean result) 
	        {
	        	// onPostExecute runs on the main thread, so the callback gets this MpdParser and
	        	// the result there.
	        	if (callback != null)
	        	{
	        		callback.onParsed(MpdParser.this, result);
	        	}
	        }
	    };
	    
	    // The thread pool executor lets several parses run at once instead of one after another.
	    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public final void sortByBandwidth(ArrayList<Representation> list) 
	{
		Collections.sort(list, new Comparator<Representation>() 
		{
			public int compare(Representation representation1, Representation representation2) 
			{
				// The bandwidth difference gives ascending order.
				return (int)(representation1.bandwidth - representation2.bandwidth);
			}
		});
	}

}
