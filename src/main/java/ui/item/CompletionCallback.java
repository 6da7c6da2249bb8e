package ui.item;

/**
 * Told when a click listener has finished what it started (opened its screen or started playback).
 */
public interface CompletionCallback {
    void onCompleted();
}
