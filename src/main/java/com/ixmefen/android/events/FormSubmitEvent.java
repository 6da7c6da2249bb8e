package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.EventEncodingUtils;
import com.ixmefen.android.FormValue;

/**
 * Encapsulates a form submit event
 */
public class FormSubmitEvent extends AbstractIdentifiedEvent
{
  //The [fieldName] field
  private final CharSequence formName;

  //The [fieldId] field
  private final CharSequence formID;

  //The form values
  private final FormValue[] formValues;

  /**
   * @param timestampMillis the timestamp
   * @param formName the form name field
   * @param formID the form ID field
   * @param formValues the form values
   * @param dataCaptureType The {@link DataCaptureType}.
   */
  public FormSubmitEvent(long timestampMillis, CharSequence formName, CharSequence formID,
                           @NonNull DataCaptureType dataCaptureType, @NonNull FormValue ... formValues)
  {
    // The form name and ID double as the control name and ID, so exception rules match on them.
    // 67108864 is bit 26.
    super(formName, formID, timestampMillis, dataCaptureType, 67108864L);

    this.formName = formName;
    this.formID = formID;
    // This is a shallow copy: later changes to the caller's array do not reach the payload, but
    // the FormValue objects are shared.
    this.formValues = formValues.clone();
  }

  @NonNull
  @Override
  public String calcPayload(long configFlags)
  {
    //Append general form submit information
    StringBuilder builder = new StringBuilder();

    EventEncodingUtils.appendAttribute(builder, "aE", "S");
    EventEncodingUtils.appendAttribute(builder, "ap", "formvalues");
    EventEncodingUtils.appendAttribute(builder, "at", "FORM");
    // This is the time the payload is calculated, not timestampMillis.
    EventEncodingUtils.appendAttribute(builder, "aD", System.currentTimeMillis());
    // tu and uv are written even when null, unlike an and ai below.
    EventEncodingUtils.appendAttribute(builder, "tu", formName);
    EventEncodingUtils.appendAttribute(builder, "uv", formID);

    if(formName != null)
    {
      EventEncodingUtils.appendAttribute(builder, "an", formName);
    }

    if(formID != null)
    {
      EventEncodingUtils.appendAttribute(builder, "ai", formID);
    }

    //Format the form values
    EventEncodingUtils.appendFormAttributes(getdataCaptureType(), configFlags, builder, formValues);

    return builder.toString();
  }
}
