/*
 * Tracks which activities are visible through weak references, so that tracking never keeps an
 * activity from being garbage collected, and reports how long no activity has been visible.
 * activityStarted and activityStopped add and remove entries, and each public method first drops
 * collected entries through cleanse. Every removal records the current time.
 * getBackgroundElapsedTimeMillis returns -1 while any activity is visible or before any removal,
 * and otherwise the milliseconds since the last removal.
 */
package com.ixmefen.android;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

class VisibleActivityTracker {

	private final CopyOnWriteArrayList<WeakReference<Activity>> visibleActivitiesList;

	/**
	 * Holds the time of the last removal, or -1 until one happens; starting an activity never
	 * updates it.
	 */
	private final AtomicLong lastChangeTimestampMillisRef;

	public VisibleActivityTracker() {
		super();
		visibleActivitiesList = new CopyOnWriteArrayList<WeakReference<Activity>>();
		lastChangeTimestampMillisRef = new AtomicLong(-1);
	}

	/**
	 * Removes references to activities that have been garbage collected.
	 */
	private void cleanse() {
		for (Iterator<WeakReference<Activity>> itr = visibleActivitiesList.iterator(); itr.hasNext();) {
			final WeakReference<Activity> reference = itr.next();
			final Activity activity = reference.get();
			if (activity == null) {
				// The copy-on-write iterator walks a snapshot, so removal goes through the list
				// itself; a collected activity counts as a change.
				if (visibleActivitiesList.remove(reference)) {
					lastChangeTimestampMillisRef.set(System.currentTimeMillis());
				}
			}
		}
	}

	@Nullable
	private WeakReference<Activity> getActivityReference(@Nullable final Activity activity) {
		if (activity == null) {
			return null;
		}
		for (Iterator<WeakReference<Activity>> itr = visibleActivitiesList.iterator(); itr.hasNext();) {
			final WeakReference<Activity> reference = itr.next();
			final Activity a = reference.get();
			if (a == null) {
				continue;
			}
			if (a.equals(activity)) {
				return reference;
			}
		}
		return null;
	}

	public synchronized void activityStarted(final Activity activity) {
		cleanse();
		final WeakReference<Activity> reference = getActivityReference(activity);
		// Adding only when no live entry matches stops a repeated start from making duplicates, so
		// one stop removes the activity.
		if (reference == null) {
			visibleActivitiesList.add(new WeakReference<Activity>(activity));
		}
	}

	public synchronized void activityStopped(final Activity activity) {
		cleanse();
		final WeakReference<Activity> reference = getActivityReference(activity);
		if (reference != null) {
			if (visibleActivitiesList.remove(reference)) {
				lastChangeTimestampMillisRef.set(System.currentTimeMillis());
			}
		}
	}

	public synchronized long getBackgroundElapsedTimeMillis() {
		final int count = getVisibleActivitiesCount();
		if (count > 0) {
			return -1;
		}
		final long lastChangeTimestampMillis = lastChangeTimestampMillisRef.get();
		if (lastChangeTimestampMillis == -1) {
			return -1;
		}
		// For example, a last removal at 1000 ms and a current time of 4500 ms give 3500.
		return System.currentTimeMillis() - lastChangeTimestampMillis;
	}

	public synchronized int getVisibleActivitiesCount() {
		cleanse();
		return visibleActivitiesList.size();
	}

}
