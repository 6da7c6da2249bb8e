package com.ixmefen.android.events;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.EventEncodingUtils;
import com.ixmefen.android.dependencies.ControlType;

/**
 * A screen touch event.
 */
public class ClickEvent extends AbstractIdentifiedEvent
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

  //The event attached to this
  @Nullable
  private final SensorEvent sensorEvent;

  //The control type of this click
  private final ControlType controlType;

  /**
   * @param timestampMillis the timestamp
   * @param controlName the control name field
   * @param controlID the control ID field
   * @param value the value
   * @param formName the form name field
   * @param formID the form ID field
   * @param motionEvent the motion event that caused this event (for positional data)
   * @param sensorEvent if not null then the event responsible for this
   * @param controlType The type of control
   * @param dataCaptureType The {@link DataCaptureType}.
   */
  public ClickEvent(long timestampMillis, CharSequence controlName, CharSequence controlID, CharSequence value,
                    CharSequence formName, CharSequence formID, MotionEvent motionEvent,
                    SensorEvent sensorEvent, ControlType controlType, @NonNull DataCaptureType dataCaptureType)
  {
    // Bitmask 2 is the click flag. An exception rule on this control's name and ID can still
    // override the session configuration for it.
    super(controlName, controlID, timestampMillis, dataCaptureType, 2L);

    this.value = value;
    this.formName = formName;
    this.formID = formID;
    this.motionEvent = motionEvent;
    this.sensorEvent = sensorEvent;
    this.controlType = controlType;
  }

  /**
   * configFlags is not read, so value and positional data are encoded unchanged.
   */
  @NonNull
  @Override
  public String calcPayload(long configFlags)
  {
    //Append general event information
    StringBuilder builder = EventEncodingUtils.prepareBasicEvent("C", getControlName(), getControlID(),
        value, formName, formID, motionEvent, sensorEvent);

    //Add control type
    if(controlType != null)
    {
      // Added only when a control type is known. Without it the payload has no aT, unlike the
      // checkbox and radio "C" events.
      EventEncodingUtils.appendAttribute(builder, "aT", controlType.getType());
    }

    return builder.toString();
  }
}
