package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;

/**
 * The {@link GestureEvent} is a general class that can encapsulate any gesture on the screen.
 */
public class GestureEvent extends AbstractEvent
{
  //The payload
  private final String payload;

  /**
   * @param payload the payload to encode onto this event
   * @param dataCaptureType the {@link DataCaptureType}.
   * @param bitmaskFlags the bitmask flags for this event
   */
  public GestureEvent(String payload, @NonNull DataCaptureType dataCaptureType, long bitmaskFlags)
  {
    // The timestamp is taken here. A bitmask of -1 throws for automatic capture types.
    super(System.currentTimeMillis(), dataCaptureType, bitmaskFlags);
    this.payload = payload;
  }

  @Override
  public String calcPayload(long configFlags)
  {
    // Returned as given; configFlags has no effect.
    return payload;
  }
}
