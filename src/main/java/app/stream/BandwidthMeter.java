/*
 * Keeps a smoothed bits-per-second estimate of transfers timed from start() to recordBytes().
 */
package app.stream;

public class BandwidthMeter 
{
	public static int minSampleBytes = 10480;
	
	public long		startTimeMs;
	public long		estimateBps = 0;

	public void recordBytes(int bytes)
	{
		if (bytes > minSampleBytes)
		{
			// Bytes over elapsed milliseconds, times 8000, gives bits per second.
			long elapsedTimeMillis = (long)((float)bytes / (System.currentTimeMillis() - startTimeMs) * 8000);
			
			if (estimateBps > 0)
			{
				// The new sample weighs three quarters: estimate 800 and sample 400 give 300 + 200
				// = 500.
				estimateBps = (elapsedTimeMillis / 4) * 3 + (estimateBps / 4);				
			}
			else
			{
				estimateBps = elapsedTimeMillis;
			}
		}
	}

	public void reset()
	{
		estimateBps = 0;
	}
	
	public void start()
	{		
		startTimeMs = System.currentTimeMillis();
	}

}
