/*
 * Downloads a DASH manifest and its media into a local folder. download starts a DownloadTask for
 * the manifest, which hands the file to the least-loaded DownloadQueue when it must be fetched, or
 * otherwise runs a fallback that parses the local copy. Parsing goes through runDownload, whose
 * callback fires onManifestParsed and then queueSegments. queueSegments sends the first audio and
 * first video representation's files and segments through the same task path. Queue callbacks feed
 * dispatchEvent, which fans events out to every registered DownloadListener. remoteDir and
 * localDir, set by download, are read by the queue listener when a freshly fetched manifest must
 * be parsed.
 */
package media.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.view.SurfaceHolder;

import app.stream.DebugLog;
import app.stream.DownloadQueue;
import app.stream.MpdParser;

import com.brivalor.video.player.drm.DRMManager;
import com.brivalor.video.player.drm.DRMSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public abstract class MediaDownloader
  extends BasePlayer
{
  public final ArrayList<DownloadListener> listeners2 = new ArrayList();
  public int status;
  public int timeoutMs = 20000;
  public int currentIndex = 0;
  public ArrayList<DownloadQueue> workers = new ArrayList();
  public ArrayList<DownloadTask> tasks = new ArrayList();
  public String remoteDir = "";
  public String localDir = "";
  public int poolSize;
  public String manifestPath;
  public String licenseUrl;
  public DRMSession drmSession;
  public HashMap<String, String> headers;
  public ArrayList<Integer> selectedTracks = new ArrayList();
  public ArrayList<Integer> trackOrder = new ArrayList();
  /**
   * Shared by every queue. Each ready item, the manifest included, is reported to listeners as
   * onFileDownloaded. onFinished is reported as error code 2 and onNetworkError as code 1.
   */
  public DownloadQueue.QueueListener workerListener = new DownloadQueue.QueueListener()
  {
    @Override
    public void onItemReady(Object kind, String path)
    {
      // kind 0 is the manifest itself, which still has to be parsed
      if (((Integer)kind).intValue() == 0) {
        runDownload(path, remoteDir, localDir);
      }
      dispatchEvent(1, path);
    }
    
    @Override
    public void onFinished()
    {
      reportDownloadError(2);
    }
    
    @Override
    public void onNetworkError()
    {
      reportDownloadError(1);
    }
  };
  
  public MediaDownloader(Context context, int workerCount)
  {
    super(context);
    // At least one queue is always created, so workers.get(0) in DownloadTask.onPostExecute exists
    // even for a workerCount of 0 or below.
    poolSize = Math.max(1, workerCount);
    int i = 0;
    while (i < poolSize)
    {
      DownloadQueue queue = new DownloadQueue();
      queue.setListener(workerListener);
      workers.add(queue);
      i += 1;
    }
  }
  
  public final void queueSegments(MpdParser parser, String remoteBase, String localBase)
  {
    // Only index 0 of each list is used; an empty audio or video list makes get(0) throw
    // IndexOutOfBoundsException. Kind 1 marks the representation files and kind 2 the segments.
    MpdParser.Representation audio = parser.getAudioList().get(0);
    MpdParser.Representation video = parser.getVideoList().get(0);
    queueFile(1, remoteBase, audio.url, localBase);
    queueFile(1, remoteBase, video.url, localBase);
    Iterator iterator = audio.segmentUrls.iterator();
    while (iterator.hasNext())
    {
      String segment = (String)iterator.next();
      queueFile(2, remoteBase, segment, localBase);
    }
    iterator = video.segmentUrls.iterator();
    while (iterator.hasNext())
    {
      String segment = (String)iterator.next();
      queueFile(2, remoteBase, segment, localBase);
    }
  }
  
  private void queueFile(int kind, String remoteBase, String path, String localBase)
  {
    if (!isInsideDir(localBase, path))
    {
      DebugLog.logInfo("skipping file outside download folder: " + path);
      return;
    }
    // The remote URL is rebuilt by swapping the localBase prefix for remoteBase, while the
    // unchanged path becomes the local destination.
    startTask(kind, rebasePath(remoteBase, path, localBase), path, null);
  }
  
  /**
   * Both paths are resolved canonically, so names with .. that land outside base are rejected. The
   * appended separator stops a sibling such as /data/dl2 from matching base /data/dl. The base
   * folder itself does not count as inside, and a canonicalisation failure counts as outside.
   */
  private static boolean isInsideDir(String base, String path)
  {
    try
    {
      String basePath = new File(base).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return target.startsWith(prefix);
    }
    catch (IOException e)
    {
      return false;
    }
  }
  
  public void addListener(DownloadListener listener)
  {
    // Adding the same listener twice has no effect, so it is notified once per event.
    if (!listeners2.contains(listener)) {
      listeners2.add(listener);
    }
  }
  
  public abstract void onDownloadFinished(boolean finished);
  
  public abstract void onLocalPathReady(String path);
  
  public final void startTask(int kind, String url, String path, Runnable fallback)
  {
    DownloadTask task = new DownloadTask();
    // Tracked so stopAll can cancel it; onPostExecute removes it again.
    tasks.add(task);
    task.execute(new Object[] { Integer.valueOf(kind), url, path, fallback });
  }
  
  public void stopAll()
  {
    Iterator iterator = workers.iterator();
    while (iterator.hasNext()) {
      ((DownloadQueue)iterator.next()).clearAll();
    }
    // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so it never removes itself
    // from tasks; clearing the list here drops those entries.
    iterator = tasks.iterator();
    while (iterator.hasNext()) {
      ((DownloadTask)iterator.next()).cancel(true);
    }
    tasks.clear();
  }
  
  public String download(String manifestUrl, final String targetDir)
  {
    // remoteDir keeps everything up to and including the last slash: a/b/man.mpd gives a/b/ and
    // appends man.mpd directly to targetDir, so targetDir needs its trailing separator. With no
    // slash, remoteDir is empty and the whole URL becomes the file name.
    final String path = remoteDir = manifestUrl.substring(0, manifestUrl.lastIndexOf("/") + 1);
    localDir = targetDir;
    final String localPath = targetDir + manifestUrl.substring(manifestUrl.lastIndexOf("/") + 1);
    // The fallback parses the local copy only when no download is needed; after a real download,
    // the queue listener's kind 0 branch parses it instead. The returned path is known before any
    // file exists.
    startTask(0, manifestUrl, localPath, new Runnable()
    {
      @Override
      public void run()
      {
        runDownload(localPath, path, targetDir);
      }
    });
    return localPath;
  }
  
  public final void runDownload(String manifestFile, final String remoteBase, final String localBase)
  {
    try
    {
      // The result arrives in the callback. An IOException from the constructor or parseAsync call
      // is reported as code 2, and an XmlPullParserException as code 0, the same code as a failed
      // parse.
      new MpdParser(manifestFile).parseAsync(this.context, new MpdParser.ParseCallback()
      {
        @Override
        @TargetApi(19)
        public void onParsed(MpdParser parser, boolean success)
        {
          if (success)
          {
            dispatchEvent(0, parser);
            MediaDownloader.this.queueSegments(parser, remoteBase, localBase);
            return;
          }
          MediaDownloader.this.reportDownloadError(0);
        }
      });
      return;
    }
    catch (IOException e)
    {
      reportDownloadError(2);
      return;
    }
    catch (XmlPullParserException e)
    {
      reportDownloadError(0);
    }
  }
  
  // Maps a local path below the local prefix onto the remote base
  public final String rebasePath(String base, String path, String prefix)
  {
    // For example, base r/, path /dl/x/s1.m4s and prefix /dl/ give r/x/s1.m4s; a path shorter than
    // prefix makes substring throw.
    return base + path.substring(prefix.length());
  }
  
  @TargetApi(19)
  public void setupDrm(final MpdParser parser)
  {
    // Any earlier session is released first, so at most one drmSession is held. A session is
    // created only when the first video representation carries widevineData; otherwise no listener
    // event follows.
    releaseSession();
    DRMManager manager = new DRMManager();
    DRMSession.Listener listener = new DRMSession.Listener()
    {
      @Override
      public void onError(int code)
      {
        releaseSession();
        reportDownloadError(4);
        // Removing the file at the parser's URL means a later DownloadTask for that path finds it
        // missing and fetches it again.
        new File(parser.getUrl()).delete();
      }
      
      @Override
      public void onInitialized() {}
      
      @Override
      public void onLicenseFetched()
      {
        releaseSession();
        dispatchEvent(3, null);
      }
    };
    if (parser.getVideoList().get(0).widevineData != null)
    {
      drmSession = manager.createSession(context, 2, licenseUrl, headers, parser.isLocal());
      drmSession.setListener(listener);
      drmSession.setPsshData(parser.getVideoList().get(0).widevineData);
      drmSession.init();
    }
  }
  
  public void dispatchEvent(int event, Object data)
  {
    Iterator iterator = listeners2.iterator();
    while (iterator.hasNext())
    {
      DownloadListener listener = (DownloadListener)iterator.next();
      // Null entries are skipped and event numbers other than 0 to 3 reach no callback. data must
      // match the event, a String for 1 and an Integer for 2, or the cast throws
      // ClassCastException.
      if (listener == null) {
        continue;
      }
      switch (event)
      {
      case 0:
        listener.onManifestParsed((MpdParser)data);
        break;
      case 1:
        listener.onFileDownloaded((String)data);
        break;
      case 2:
        listener.onDownloadError(((Integer)data).intValue());
        break;
      case 3:
        listener.onComplete();
        break;
      }
    }
  }
  
  public void keepScreenOn(String path)
  {
    // While the surface is still being created, the flag is set later from surfaceCreated. In both
    // paths states 5 and 6 leave it unset, and nothing happens without a surfaceView.
    if (surfaceView != null) {
      if (surfaceView.getHolder().isCreating()) {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
        {
          @Override
          public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
          
          @Override
          public void surfaceCreated(SurfaceHolder holder)
          {
            if ((getState() != 5) && (getState() != 6)) {
              surfaceView.getHolder().setKeepScreenOn(true);
            }
          }
          
          @Override
          public void surfaceDestroyed(SurfaceHolder holder) {}
        });
      } else if ((getState() != 5) && (getState() != 6)) {
        surfaceView.getHolder().setKeepScreenOn(true);
      }
    }
  }
  
  public final void releaseSession()
  {
    if (drmSession != null)
    {
      drmSession.release();
      // Nulling the field lets repeated calls do nothing, as when the DRM listener releases before
      // reporting.
      drmSession = null;
    }
  }
  
  public final void reportDownloadError(int code)
  {
    // Each error is logged, then sent to listeners as event 2 carrying its code.
    DebugLog.logInfo("download error: " + code);
    dispatchEvent(2, Integer.valueOf(code));
  }
  
  public void setTrackOrder(ArrayList<Integer> trackOrder)
  {
    this.trackOrder = trackOrder;
  }
  
  public void setHeaders(HashMap<String, String> headers)
  {
    this.headers = headers;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public void setSelectedTracks(ArrayList<Integer> selectedTracks)
  {
    this.selectedTracks = selectedTracks;
  }
  
  public void setManifestPath(String manifestPath)
  {
    this.manifestPath = manifestPath;
  }
  
  public class DownloadTask
    extends AsyncTask<Object, Integer, Boolean>
  {
    public int kind = -1;
    public String url = "";
    public String path = "";
    public Runnable fallback;
    
    public DownloadTask() {}
    
    @Override
    public Boolean doInBackground(Object... params)
    {
      kind = ((Integer)params[0]).intValue();
      url = ((String)params[1]);
      path = ((String)params[2]);
      fallback = ((Runnable)params[3]);
      // Only the file check runs on the background thread. It is true only if the destination is
      // missing and the URL starts with http, so an existing file or a non-http URL skips the
      // download.
      return Boolean.valueOf((!new File(path).exists()) && (url.startsWith("http")));
    }
    
    @Override
    public void onPostExecute(Boolean needsDownload)
    {
      // Removed first so tasks holds only work still pending.
      tasks.remove(this);
      if (needsDownload.booleanValue())
      {
        // Hand the file to the queue with the fewest pending items
        DownloadQueue queue = workers.get(0);
        int i = 0;
        while (i < poolSize)
        {
          // The strict comparison keeps the earlier queue on ties: sizes 3, 1, 1 pick index 1.
          if (queue.size() > workers.get(i).size()) {
            queue = workers.get(i);
          }
          i += 1;
        }
        queue.enqueue(kind, url, path);
        if (!queue.isBusy()) {
          queue.skipCurrent();
        }
      }
      else if (fallback != null)
      {
        // Runs on the main thread; for the manifest this parses the copy already on disk.
        fallback.run();
      }
    }
  }
  
  /**
   * onComplete fires only after a DRM license is fetched, and onFileDownloaded fires for every
   * queued item, the manifest included.
   */
  public static abstract interface DownloadListener
  {
    public abstract void onComplete();
    
    public abstract void onDownloadError(int code);
    
    public abstract void onFileDownloaded(String path);
    
    public abstract void onManifestParsed(MpdParser parser);
  }
}
