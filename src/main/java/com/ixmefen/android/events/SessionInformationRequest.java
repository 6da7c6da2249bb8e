package com.ixmefen.android.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.WebAppInterface;

/**
 * A utility event that requests the session information that corresponds to a window.
 */
public class SessionInformationRequest extends AbstractEvent
{
  /**
   * These fields are read through the getters; none of them goes into a payload.
   */
  private final String windowId;
  private final WebAppInterface webAppInterface;
  private final boolean isFromCelebrusInsert;

  /**
   * Create a request for session information for a window.
   *
   * @param dataCaptureType    the data capture type
   * @param windowId           the window id
   * @param webAppInterface    optional web loopback
   * @param isFromCelebrusInsert whether this was requested from an insert
   */
  public SessionInformationRequest(@NonNull DataCaptureType dataCaptureType, String windowId, WebAppInterface webAppInterface, boolean isFromCelebrusInsert)
  {
    // The timestamp is the construction time.
    this(System.currentTimeMillis(), dataCaptureType, windowId, webAppInterface, isFromCelebrusInsert);
  }

  @Nullable
  @Override
  public String calcPayload(long configFlags)
  {
    // There is no payload. After a true capture check, payload stays null, so getPayload throws;
    // the request is carried by the getters instead.
    return null;
  }

  /**
   * If we requesting from a web context then we include these
   * @return the web app interface
   */
  public WebAppInterface getWebAppInterface()
  {
    return webAppInterface;
  }

  /**
   * Get the window ID
   * @return the window ID
   */
  public String getWindowId()
  {
    return windowId;
  }

  /**
   * Return the insert flag.
   * @return whether this was requested from an insert
   */
  public boolean isFromCelebrusInsert()
  {
    return isFromCelebrusInsert;
  }

  /**
   *  @param timestampMillis   the epoch time in milliseconds when this event took place
   * @param dataCaptureType    the data capture type
   * @param windowId           the window id
   * @param webAppInterface    optional web loopback
   * @param isFromCelebrusInsert whether this was requested from an insert
   */
  public SessionInformationRequest(long timestampMillis, @NonNull DataCaptureType dataCaptureType, String windowId, WebAppInterface webAppInterface, boolean isFromCelebrusInsert)
  {
    // -1 throws for an automatic capture type. Otherwise the event has no config flags and passes
    // whenever the session flags are non-zero.
    super(timestampMillis, dataCaptureType, -1);
    this.windowId = windowId;
    this.webAppInterface = webAppInterface;
    this.isFromCelebrusInsert = isFromCelebrusInsert;
  }
}
