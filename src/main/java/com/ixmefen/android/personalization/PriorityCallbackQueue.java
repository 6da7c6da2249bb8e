package com.ixmefen.android.personalization;

import androidx.annotation.NonNull;

import java.util.PriorityQueue;

/**
 * Priority queue that orders by TimerAction priority
 * thread safe enqueuing and dequeuing
 */
public class PriorityCallbackQueue
{
	@NonNull private final PriorityQueue<CallbackTimerAction> callbackTimerQueue;
	private final int maxSize;

	public PriorityCallbackQueue(int maxSize)
	{
		this.maxSize = maxSize;
		// maxSize must be at least 1, because PriorityQueue rejects a smaller initial capacity.
		this.callbackTimerQueue =
			new PriorityQueue<> (maxSize, new CallbackTimerActionPriorityComparator ());
	}

	/**
	 * Add a new Action, ordering as specified by the {@link CallbackTimerActionPriorityComparator}.
	 * If the queue is at capacity, the head of the queue (earliest timestamp)
	 * is discarded.
	 * @param newAction Action to add
	 */
	public synchronized void add(CallbackTimerAction newAction)
	{
		// Eviction drops the earliest timestamp, the action due soonest. The new action is still
		// added even if it is earlier than all that remain.
		if (this.callbackTimerQueue.size () >= this.maxSize)
		{
			//
			// At capacity, fetch and remove first in queue
			//
			callbackTimerQueue.remove ();
		}
		this.callbackTimerQueue.add (newAction);
	}

	/**
	 * Get head of queue
	 * @return Head or null if empty
	 */
	public synchronized CallbackTimerAction peek ()
	{
		// Gives the soonest-due action without removing it.
		return this.callbackTimerQueue.peek ();
	}

	/**
	 * Remove an Action and re-arrange
	 * @param workingQ Action to remove, if it is present
	 * @return True if was present
	 */
	public synchronized boolean remove(CallbackTimerAction workingQ)
	{
		// Matching uses equals, which CallbackTimerAction does not override, so only the same
		// instance is removed.
		return this.callbackTimerQueue.remove (workingQ);
	}

	/**
	 * @return Current size for the Queue
	 */
	public synchronized int size() { return this.callbackTimerQueue.size (); }
}
