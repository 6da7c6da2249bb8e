package com.ixmefen.android.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.ExceptionRule;
import com.ixmefen.android.Session;

/**
 * Encapsulates an event that is associated with a identified control
 */
public abstract class AbstractIdentifiedEvent extends AbstractEvent
{
  /**
   * Set only when getApplicableConfig finds a rule and never cleared, so it reflects the last
   * match.
   */
  @Nullable
  private String matchedExceptionRuleUuidString;

  //The [name] field - this is the name of the control or module
  private final CharSequence controlName;
  //The [id] field - this is id of the control or module
  private final CharSequence controlID;

  /**
   * @param controlName the control name field
   * @param controlID the control ID field
   * @param timestampMillis the timestamp
   * @param dataCaptureType the data capture type
   * @param bitmaskFlags the bitmask flags for this event
   */
  public AbstractIdentifiedEvent(CharSequence controlName, CharSequence controlID,
                                 long timestampMillis, @NonNull DataCaptureType dataCaptureType, long bitmaskFlags)
  {
    super(timestampMillis, dataCaptureType, bitmaskFlags);
    this.controlName = controlName;
    this.controlID = controlID;
    matchedExceptionRuleUuidString = null;
  }

  @Override
  public long getApplicableConfig(@NonNull Session session)
  {
    //An exception rule matching the [name] and [id] of this control overrides
    //the session level configuration bitmask
    ExceptionRule rule = session.getExceptionRule(controlName, controlID);
    // A matching rule replaces the session flags outright rather than being combined with them.
    if(rule != null)
    {
      // Recorded as a side effect of the capture check.
      this.matchedExceptionRuleUuidString = rule.getUuid();
      // Reached only after the session flags proved non-zero. A rule with flags 0 blocks any event
      // whose mask is above 0: 2 & 0 = 0, not 2.
      return rule.getConfigFlags();
    }

    return super.getApplicableConfig(session);
  }

  /**
   * Get the control ID
   * @return the control ID
   */
  public CharSequence getControlID()
  {
    return controlID;
  }

  /**
   * Get the control name
   * @return the control name
   */
  public CharSequence getControlName()
  {
    return controlName;
  }

  /**
   * Get the matched exception rule UUID or null if this event didn't match any exception rules
   * @return the UUID as a string or null.
   */
  @Nullable
  public String getMatchedExceptionRuleUuidString()
  {
    return matchedExceptionRuleUuidString;
  }
}
