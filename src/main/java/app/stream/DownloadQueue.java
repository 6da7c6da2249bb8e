/*
 * Runs queued downloads one at a time. enqueue appends an item and calls startNext, which starts a
 * FileDownloader for the head only when none is running. The head stays in the queue until
 * onComplete pops it, hands its payload and type to the listener and starts the next one. busy
 * tracks whether a download is active, and meter times each download from start to full progress.
 * Network errors and lack of space stop the queue without removing the head, so a later startNext
 * tries the same item again.
 */
package app.stream;

import android.os.AsyncTask;

import java.util.LinkedList;

public class DownloadQueue 
{
	public BandwidthMeter meter;
	public LinkedList<QueuedTask> queue = new LinkedList<QueuedTask>();
	public FileDownloader task;
	public boolean busy = false;
	public QueueListener listener;
	
	public class QueuedTask
	{
		public Object payload;
		public String url;
		public String type;
	}
	
	public interface QueueListener
	{
		public void onFinished();
		public void onItemReady(Object payload, String type);
		public void onNetworkError();
	}
	
	public synchronized void enqueue(Object payload, String url, String type)
	{
		QueuedTask task = new QueuedTask();
		task.payload = payload;
		task.url = url;
		task.type = type;
		
		queue.add(task);
		
		startNext();
	}
	
	public synchronized void clearAll()
	{
		cancelCurrent();
		queue.clear();
	}
	
	public synchronized int size()
	{
		return queue.size();
	}
	
	public synchronized boolean isBusy()
	{
		return busy;
	}
	
	public synchronized void cancelCurrent()
	{
		// The head item stays queued, so the next startNext starts it again.
		if (task != null) task.cancelDownload();
		task = null;
		busy = false;
	}
	
	public synchronized void skipCurrent()
	{
		if (task != null)
		{
			task.cancelDownload();
			// Drops the head only when a download was running.
			if (!queue.isEmpty()) queue.pop();
		}
		task = null;
		busy = false;
		
		startNext();
	}
	
	public synchronized void setListener(QueueListener listener)
	{
		this.listener = listener;
	}
	
	public FileDownloader.DownloadListener callback = new FileDownloader.DownloadListener() 
	{
		@Override
		public void onProgress(int current, int total) 
		{
			// Bytes reach the meter once, when progress equals the total.
			if(current == total && meter != null) meter.recordBytes(total);
		}

		@Override
		public void onNoSpace()
		{
			busy = false;	
			task = null;
			
			if(listener!=null) listener.onFinished();
		}
		
		@Override
		public void onComplete() 
		{
		    // The finished download is always the head, because startNext only peeks and leaves it
		    // queued.
		    QueuedTask finished = queue.pop();
		    task = null;
		    					
			if(listener!=null) listener.onItemReady(finished.payload, finished.type);
				
			startNext();
			
			// startNext has already set busy for any next item, so busy is cleared only when
			// nothing remains.
			if (queue.isEmpty()) busy = false;
		}

		@Override
		public void onNetworkError() 
		{
			busy = false;
			task = null;
			
			if(listener!=null) listener.onNetworkError();			
		}
	};
	
	public final synchronized void startNext()
	{
		// Only one download runs at a time; a call while task is set does nothing.
		if (task == null && !queue.isEmpty()) 
		{
			QueuedTask next = queue.getFirst();
			
			task = new FileDownloader(next.url, next.type);	
					
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
			
			if(meter != null) meter.start();
					
		    busy = true;
		}
	}
	
}
