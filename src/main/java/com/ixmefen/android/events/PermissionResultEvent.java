package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;

/**
 * The permission result event encapsulates the result of a permission request.
 */
public class PermissionResultEvent extends AbstractEvent
{
  //The payload
  private final String payload;

  /**
   * @param payload the payload that will be encoded onto this event
   * @param dataCaptureType the {@link DataCaptureType}.
   */
  public PermissionResultEvent(String payload, @NonNull DataCaptureType dataCaptureType)
  {
    // The default bitmask is -1, so an automatic capture type throws. The timestamp is the current
    // time.
    super(System.currentTimeMillis(), dataCaptureType);

    this.payload = payload;
  }

  @Override
  public String calcPayload(long configFlags)
  {
    return payload;
  }
}
