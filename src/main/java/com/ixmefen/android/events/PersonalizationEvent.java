package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;

/**
 * The personalization event.
 */
public class PersonalizationEvent extends AbstractEvent
{
  //The payload
  private final String payload;

  /**
   * @param payload the payload that will be encoded onto this event
   * @param dataCaptureType the {@link DataCaptureType}.
   */
  public PersonalizationEvent(String payload, @NonNull DataCaptureType dataCaptureType)
  {
    // The timestamp is the construction time.
    this(System.currentTimeMillis(), payload, dataCaptureType);
  }

  /**
   * @param timestampMillis The epoch time in milliseconds when this event took place
   * @param payload the payload that will be encoded onto this event
   * @param dataCaptureType the {@link DataCaptureType}.
   */
  public PersonalizationEvent(long timestampMillis, String payload, @NonNull DataCaptureType dataCaptureType)
  {
    // The default bitmask is -1, so an automatic capture type throws IllegalArgumentException.
    super(timestampMillis, dataCaptureType);
    this.payload = payload;
  }

  @Override
  public String calcPayload(long configFlags)
  {
    // configFlags has no effect.
    return payload;
  }
}
