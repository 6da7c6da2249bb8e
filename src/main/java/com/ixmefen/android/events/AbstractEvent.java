package com.ixmefen.android.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.EventEncodingUtils;
import com.ixmefen.android.Session;

/**
 * Abstract Event class that is inherited by all events.
 * DO NOT INHERIT FROM THIS UNLESS YOU KNOW WHAT YOU ARE DOING.
 */
public abstract class AbstractEvent
{
  //The epoch time in milliseconds when this event took place
  private final long timestampMillis;

  @NonNull
  //The event collection method
  private final DataCaptureType dataCaptureType;

  //The bitmask flags directly associated with this module
  private final long bitmaskFlags;

  //The payload - this will not be calculated until this event is configured for capture
  @Nullable
  private String     payload    = null;

  /**
   * Create an event with default bitmasks.
   *
   * @param timestampMillis The epoch time in milliseconds when this event took place
   * @param dataCaptureType The {@link DataCaptureType}.
   */
  public AbstractEvent(long timestampMillis, @NonNull DataCaptureType dataCaptureType)
  {
    // Default -1 means every flag. The other constructor rejects -1 for automatic capture types,
    // so only non-automatic types can use this one.
    this(timestampMillis, dataCaptureType, -1);
  }

  /**
   * Create an event
   *
   * @param timestampMillis The epoch time in milliseconds when this event took place
   * @param dataCaptureType The {@link DataCaptureType}.
   * @param bitmaskFlags The bitmask flags or -1 for everything
   */
  public AbstractEvent(long timestampMillis, @NonNull DataCaptureType dataCaptureType, long bitmaskFlags)
  {
    this.timestampMillis = timestampMillis;
    this.dataCaptureType = dataCaptureType;
    this.bitmaskFlags = bitmaskFlags;

    // With -1 an automatic event would skip the bitmask test in isConfiguredForCapture, so -1 is
    // accepted only for non-automatic capture.
    if(bitmaskFlags == -1 && dataCaptureType.isAutomatic())
    {
      throw new IllegalArgumentException("Cannot have automatic collection events with everything bitmask");
    }
  }

  /**
   * The bitmask flags directly associated with this module
   * @return The internal bitmask, or a value of 0 or less if no individual configuration flag is set
   */
  public long getBitmaskFlags()
  {
    return bitmaskFlags;
  }

  /**
   * Get the payload of this event
   * @return the payload
   */
  @Nullable
  public final String getPayload()
  {
    // Set only by isConfiguredForCapture when it returns true. A null returned by calcPayload also
    // ends up here.
    if(payload == null)
    {
      throw new IllegalStateException("Attempt to retrieve payload before it has been calculated");
    }

    return payload;
  }

  /**
   * Whether there are configuration flags available for this module. This means that the module can
   * attempt to apply encoding or other configuration to the event.
   * @return true of the bitmask > 0, false otherwise
   */
  public final boolean isConfigFlagAvailable()
  {
    // Both 0 and the -1 "everything" value count as no flags, so such events skip the bitmask
    // test.
    return bitmaskFlags > 0;
  }

  /**
   * Get the configuration flags that apply to this event
   * @param session The {@link Session}
   * @return the session configuration flags
   */
  public long getApplicableConfig(@NonNull Session session)
  {
    return session.getConfigFlags();
  }

  /**
   * Whether this event is configured for capture. This will depend on the session configuration
   * and other attributes of the event. This will also set the payload according to the session
   * configuration.
   *
   * @param session The {@link Session}
   * @return true if capture is configured for this event and false otherwise
   */
  public boolean isConfiguredForCapture(@NonNull Session session)
  {
    //Navigate events are always captured
    if(isNavigate())
    {
      // This runs before the session flags are checked, so navigation is captured even when the
      // session flags are 0. It is given -1 as its configuration.
      payload = calcPayload(-1);
      return true;
    }

    //Validate NULL config - this will always mean nothing is ever
    //collected as a condition of sampling
    if(session.getConfigFlags() == 0)
    {
      // Leaves payload unset, so getPayload would throw.
      return false;
    }

    //The configuration that applies to this event
    long configuration = getApplicableConfig(session);

    //Does this event allow configuration? If it doesn't then we can collect it
    if(!isConfigFlagAvailable())
    {
      // There is no event bitmask to test, so the event is captured under any non-zero
      // configuration. getApplicableConfig has already run, so an identified event records any
      // matched rule even here.
      payload = calcPayload(configuration);
      return true;
    }

    //Is the bitmask for this event included in the configured bitmask?
    boolean hasBitmask = (getBitmaskFlags() & configuration) == getBitmaskFlags();
    // Every bit of the event's mask must be present. For example, mask 2048 with configuration
    // 6144 (2048|4096) passes. With 4096 alone, 2048 & 4096 = 0 and it fails.
    if(!hasBitmask)
    {
      // payload is not cleared, so a value from an earlier true result stays readable.
      return false;
    }

    //Get the payload for this event now
    payload = calcPayload(configuration);
    return true;
  }

  /**
   * Whether this is a {@link NavigateEvent}. This is a shortcut for
   * <code>event instanceof NavigateEvent</code>.
   * Overrides must return true.
   * @return Whether this event is a navigation event
   */
  public boolean isNavigate()
  {
    return false;
  }



  /**
   * Calculate the payload for this event. This is generally a complex operation and so will not be
   * calculated until we know for sure that it is going to be stored.
   *
   * @param configFlags the module-specific config flags
   * @return the payload as a string
   */
  @Nullable
  public abstract String calcPayload(long configFlags);

  /**
   * The epoch time in milliseconds when this event took place
   */
  public long getTimestampMillis()
  {
    return timestampMillis;
  }

  /**
   * The data capture type that collected this event
   * @return the @{code DataCaptureType}
   */
  @NonNull
  public DataCaptureType getdataCaptureType()
  {
    return dataCaptureType;
  }

  /**
   * Get the obfuscated version of a value
   * @param value the value
   * @param configFlags the bitmask or 0
   * @return the obfuscated value or null if not obfuscated
   */
  @Nullable
  public CharSequence getObfuscatedValue(CharSequence value, long configFlags)
  {
    // The helper takes the flags first and the value second.
    return EventEncodingUtils.getObfuscatedValue(configFlags, value);
  }
}
