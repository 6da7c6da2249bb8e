package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;

/**
 * Encapsulates the orientation event, which passes the orientation of the device.
 */
public class OrientationEvent extends AbstractEvent
{
  //The payload
  private final String payload;

  /**
   * @param payload the payload that will be encoded onto this event
   * @param dataCaptureType the {@link DataCaptureType}.
   * @param bitmaskFlags the bitmask flags for this module
   */
  public OrientationEvent(String payload, @NonNull DataCaptureType dataCaptureType, long bitmaskFlags)
  {
    // The timestamp is taken here. A bitmask of -1 throws when the capture type is automatic.
    super(System.currentTimeMillis(), dataCaptureType, bitmaskFlags);

    this.payload = payload;
  }

  @Override
  public String calcPayload(long configFlags)
  {
    // The payload is prebuilt, and configFlags is ignored.
    return payload;
  }
}
