package com.ixmefen.android.events;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.EventEncodingUtils;

/**
 * A checkbox select event.
 *
 */
public class CheckBoxSelectEvent extends AbstractIdentifiedEvent
{
  //The field that displays the value
  private final CharSequence value;

  //The [fieldName] field
  private final CharSequence formName;

  //The [fieldId] field
  private final CharSequence formID;

  //The clicked motion event
  @Nullable
  private final MotionEvent motionEvent;

  //The selected states
  private final boolean isChecked;

  //The event attached to this
  @Nullable
  private final SensorEvent sensorEvent;

  /**
   * @param timestampMillis the timestamp
   * @param controlName the control name field
   * @param controlID the control ID field
   * @param value the value
   * @param formName the form name field
   * @param formID the form ID field
   * @param selected Whether a checkbox is selected or not
   * @param motionEvent the motion event that caused this event (for positional data)
   * @param sensorEvent if not null then the event responsible for this
   * @param dataCaptureType The {@link DataCaptureType}.
   */
  public CheckBoxSelectEvent(long timestampMillis, CharSequence controlName, CharSequence controlID, CharSequence value,
                               CharSequence formName, CharSequence formID,
                               boolean selected, MotionEvent motionEvent,
                               SensorEvent sensorEvent, @NonNull DataCaptureType dataCaptureType)
  {
    // Bitmask 4096 is shared with RadioSelectEvent, so one configuration bit turns both on or off.
    super(controlName, controlID, timestampMillis, dataCaptureType, 4096L);

    this.value = value;
    this.formName = formName;
    this.formID = formID;
    this.isChecked = selected;
    this.motionEvent = motionEvent;
    this.sensorEvent = sensorEvent;
  }

  /**
   * configFlags is not read, so value and positional data are encoded unchanged whatever the
   * configuration.
   */
  @NonNull
  @Override
  public String calcPayload(long configFlags)
  {
    //Append general event information
    StringBuilder builder = EventEncodingUtils.prepareBasicEvent("C", getControlName(), getControlID(),
        value, formName, formID, motionEvent, sensorEvent);

    //Encode the checked flag and the type for the event
    EventEncodingUtils.appendAttribute(builder, "ac", "" + isChecked);
    // Clicks, radios and checkboxes all use the "C" code, and this type tag is what marks a
    // checkbox. The ac attribute above holds "true" or "false".
    EventEncodingUtils.appendAttribute(builder, "aT", "checkbox");
    return builder.toString();
  }
}
