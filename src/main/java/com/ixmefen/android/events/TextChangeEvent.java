package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.EventEncodingUtils;
import com.ixmefen.android.dependencies.ControlType;

/**
 * When the text of an user-addressable control changes.
 */
public class TextChangeEvent extends AbstractIdentifiedEvent
{
  //The field that displays the value
  private final CharSequence value;

  //The name of the edit text
  private final CharSequence formName;

  //The id of the edit text
  private final CharSequence formID;

  //The control type
  private final ControlType controlType;

  /**
   * @param timestampMillis the timestamp
   * @param controlName the control name field
   * @param controlID the control ID field
   * @param value the value
   * @param formName the form name field
   * @param formID the form ID field
   * @param controlType the control type
   * @param dataCaptureType The {@link DataCaptureType}.
   */
  public TextChangeEvent(long timestampMillis, CharSequence controlName, CharSequence controlID, CharSequence value,
                           CharSequence formName, CharSequence formID, ControlType controlType, @NonNull DataCaptureType dataCaptureType)
  {
    // Bitmask 65536. Exception rules on the control's name and ID can override the session flags
    // passed to calcPayload.
    super(controlName, controlID, timestampMillis, dataCaptureType, 65536L);

    this.value = value;
    this.formName = formName;
    this.formID = formID;
    this.controlType = controlType;
  }

  @NonNull
  @Override
  public String calcPayload(long configFlags)
  {
    //Append general event information
    StringBuilder builder = EventEncodingUtils.prepareBasicEvent("T", getControlName(), getControlID(),
        getObfuscatedValue(value, configFlags), formName, formID);

    // aT is written only when a control type is known.
    if(controlType != null)
    {
      EventEncodingUtils.appendAttribute(builder, "aT", controlType.getType());
    }

    return builder.toString();
  }
}
