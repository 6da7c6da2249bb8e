package com.ixmefen.android.events;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.EventEncodingUtils;
import com.ixmefen.android.SelectedItem;

/**
 * Encapsulate an item selection event.
 *
 * <pre/>
 * [actionItemSelect] => G
 * [bf] => [itemSelected]
 * [bg] => [selectedValue]
 * [aT] => select
 * [at] => SELECT
 *
 */
public class ItemSelectEvent extends AbstractIdentifiedEvent
{
  //The [fieldName] field
  private final CharSequence formName;

  //The [fieldId] field
  private final CharSequence formID;

  //The selection index
  private final int selectedIndex;

  //The selection value
  @Nullable
  private final CharSequence selectedValue;

  //The field that displays the value
  @Nullable
  private final CharSequence value;

  //The value fields
  @Nullable
  private final SelectedItem[] selectedItems;

  //The clicked motion event
  @Nullable
  private final MotionEvent motionEvent;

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
   * @param selectedIndex the index that was selected
   * @param selectedValue the value that was selected
   * @param dataCaptureType The {@link DataCaptureType}.
   */
  public ItemSelectEvent(long timestampMillis, CharSequence controlName, CharSequence controlID, CharSequence value,
                         CharSequence formName, CharSequence formID, int selectedIndex,
                         CharSequence selectedValue, @NonNull DataCaptureType dataCaptureType)
  {
    // Both constructors use bitmask 2048, so single- and multi-value selects share one
    // configuration bit.
    super(controlName, controlID, timestampMillis, dataCaptureType, 2048L);

    this.formName = formName;
    this.formID = formID;

    //If we have a static array of values, we use this null class member
    //as an indicator that we're not set multi value.
    selectedItems = null;

    //Set the item-level fields now
    this.value = value;
    this.selectedValue = selectedValue;
    this.selectedIndex = selectedIndex;
    // Single-value events never carry positional or sensor data.
    this.motionEvent = null;
    this.sensorEvent = null;
  }

  /**
   * @param timestampMillis the timestamp
   * @param controlName the control name field
   * @param controlID the control ID field
   * @param formName the form name field
   * @param formID the form ID field
   * @param selectedItems the value that was selected
   * @param motionEvent the motion event that caused this
   * @param sensorEvent if non null, the event that caused this
   * @param dataCaptureType The {@link DataCaptureType}.
   */
  public ItemSelectEvent(long timestampMillis, CharSequence controlName, CharSequence controlID,
                         CharSequence formName, CharSequence formID,
                         @NonNull SelectedItem[] selectedItems,
                         MotionEvent motionEvent, SensorEvent sensorEvent,
                         @NonNull DataCaptureType dataCaptureType)
  {
    super(controlName, controlID, timestampMillis, dataCaptureType, 2048L);

    this.formName = formName;
    this.formID = formID;

    // A null array fails here. The copy is shallow, so the SelectedItem objects stay shared with
    // the caller.
    this.selectedItems = selectedItems.clone();

    //We use a member for the value to signal that we're a
    //multi-value item
    value = null;
    selectedValue = null;
    // -1 marks that there is no single index. calcPayload reads the array instead.
    selectedIndex = -1;
    this.motionEvent = motionEvent;
    this.sensorEvent = sensorEvent;
  }

  /**
   * Get the selected indices string for an array of {@link SelectedItem}
   * @param selectedItems the array or null
   * @return the string, empty string for null or comma delimited indices
   */
  @NonNull
  public static String getSelectedIndicesString(@Nullable SelectedItem[] selectedItems)
  {
    // Null gives "", the same result as an empty array.
    if(selectedItems == null)
    {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    // Indices 1, 3 and 4 give "1,3,4" with no trailing comma. Every element must be non-null.
    for(int i = 0; i < selectedItems.length; i++)
    {
      sb.append(selectedItems[i].getSelectedIndex());
      if(i != selectedItems.length - 1)
      {
        sb.append(",");
      }
    }

    return sb.toString();
  }

  /**
   * Get the selected values string for an array of {@link SelectedItem}
   * @param selectedItems the array or null
   * @param configFlags the config flags
   * @return the string, empty string for null or <code>&lt;dlm&gt;</code> delimited values
   */
  @NonNull
  private String getSelectedValuesString(@Nullable SelectedItem[] selectedItems, long configFlags)
  {
    if(selectedItems == null)
    {
      return "";
    }

    // Values "Red" and "Blue" give "Red<dlm>Blue". A null value is appended as the text "null" by
    // StringBuilder.
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < selectedItems.length; i++)
    {
      sb.append(selectedItems[i].getSelectedValue());
      if(i != selectedItems.length - 1)
      {
        sb.append("<dlm>");
      }
    }

    return sb.toString();
  }

  /**
   * Get the selected values string for an array of {@link SelectedItem}
   * @param selectedItems the array or null
   * @return the string, empty string for null or <code>&lt;dlm&gt;</code> delimited values
   */
  @NonNull
  public static String getSelectedValuesStringNoObfuscation(@Nullable SelectedItem[] selectedItems)
  {
    if(selectedItems == null)
    {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < selectedItems.length; i++)
    {
      sb.append(selectedItems[i].getSelectedValue());
      if(i != selectedItems.length - 1)
      {
        sb.append("<dlm>");
      }
    }

    return sb.toString();
  }

  @NonNull
  @Override
  public String calcPayload(long configFlags)
  {
    //Special case for different single/multi selected items
    if(selectedItems != null)
    {
      // selectedItems is null only after the single-value constructor. An empty array gives "" as
      // the displayed value; otherwise the first selected value stands in for it.
      CharSequence firstValue = selectedItems.length > 0 ? selectedItems[0].getSelectedValue() : "";

      //Format the selected values and field indices
      String selectedValuesString = getSelectedValuesString(selectedItems, configFlags);
      // Indices and values are built in the same array order, so entries in bf and bg line up by
      // position.
      String selectedIndicesString = getSelectedIndicesString(selectedItems);

      //The multiple entry payload format supports multiple selected values from the interface
      StringBuilder builder = EventEncodingUtils.prepareBasicEvent("G", getControlName(), getControlID(),
          firstValue, formName, formID, motionEvent, sensorEvent);

      //Encode the selected values
      EventEncodingUtils.appendAttribute(builder, "bf", selectedIndicesString);
      EventEncodingUtils.appendAttribute(builder, "bg", selectedValuesString);

      //Encode the control type
      EventEncodingUtils.appendAttribute(builder, "aT", "select");
      EventEncodingUtils.appendAttribute(builder, "at", "SELECT");

      // The multi-value form writes bf and bg. The as and a0 attributes are written only by the
      // single-value path below.
      return builder.toString();
    }

    //Append general event information
    StringBuilder builder = EventEncodingUtils.prepareBasicEvent("G", getControlName(), getControlID(),
        value, formName, formID, motionEvent, sensorEvent);

    //Encode the selected values
    EventEncodingUtils.appendAttribute(builder, "as", selectedIndex);
    // selectedValue may be null here.
    EventEncodingUtils.appendAttribute(builder, "a0", selectedValue);

    //Encode the control type
    EventEncodingUtils.appendAttribute(builder, "aT", "select");
    EventEncodingUtils.appendAttribute(builder, "at", "SELECT");

    return builder.toString();
  }
}
