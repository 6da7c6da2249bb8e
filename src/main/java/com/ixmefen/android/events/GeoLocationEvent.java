package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;

/**
 * The geolocation event.
 */
public class GeoLocationEvent extends AbstractEvent
{
  //The payload
  private final String payload;

  /**
   * @param payload the payload that will be encoded onto this event
   * @param dataCaptureType the {@link DataCaptureType}
   * @param bitmaskFlags the bitmask flags or 0
   */
  public GeoLocationEvent(String payload, @NonNull DataCaptureType dataCaptureType, long bitmaskFlags)
  {
    // The timestamp is taken at construction. A bitmask of 0 skips the bitmask test, and -1 with
    // an automatic capture type throws.
    super(System.currentTimeMillis(), dataCaptureType, bitmaskFlags);
    this.payload = payload;
  }

  /**
   * @param timestampMillis The epoch time in milliseconds when this event took place
   * @param payload the payload that will be encoded onto this event
   * @param dataCaptureType the {@link DataCaptureType}
   * @param bitmaskFlags the bitmask flags or 0
   */
  public GeoLocationEvent(long timestampMillis, String payload, @NonNull DataCaptureType dataCaptureType, long bitmaskFlags)
  {
    super(timestampMillis, dataCaptureType, bitmaskFlags);
    this.payload = payload;
  }

  @Override
  public String calcPayload(long configFlags)
  {
    // The caller builds the payload beforehand, and configFlags cannot change it.
    return payload;
  }
}
