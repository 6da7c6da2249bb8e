package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.EventEncodingUtils;
import com.ixmefen.android.dependencies.ContentCompatibilityVersion;

/**
 * Transition from one page to another within the app.
 */
public class NavigateEvent extends AbstractEvent
{
  @NonNull
  //The payload
  private final String payload;

  /**
   * @param webViewID The ID of the webview that corresponds to this navigation event.
   * @param markup the markup attached to this event
   * @param sdkURL the user friendly URL to associate with this event
   */
  public NavigateEvent(CharSequence webViewID, String markup, String sdkURL)
  {
    // Bitmask 1 never affects capture. Because isNavigate returns true, the base check captures
    // this event before any bitmask test.
    super(System.currentTimeMillis(), DataCaptureType.MANUAL, 1L);

    // The payload is built once here rather than lazily, so aD is the construction time and
    // calcPayload ignores configFlags.
    StringBuilder builder = new StringBuilder();

    //Add the relevant attributes to this event
    EventEncodingUtils.appendAttribute(builder, "aE", "L");
    EventEncodingUtils.appendAttribute(builder, "aD", System.currentTimeMillis());
    EventEncodingUtils.appendAttribute(builder, "ap", "loaddocument");
    EventEncodingUtils.appendAttribute(builder, "au", sdkURL);
    EventEncodingUtils.appendAttribute(builder, "sj", markup);
    EventEncodingUtils.appendAttribute(builder, "cf", webViewID);
    EventEncodingUtils.appendAttribute(builder, "vb", ContentCompatibilityVersion.getLatest().getName());

    this.payload = builder.toString();
  }

  @NonNull
  @Override
  public String calcPayload(long configFlags)
  {
    return payload;
  }

  /**
   * Implementors should always return true
   * @return true, always
   */
  @Override
  public boolean isNavigate()
  {
    // Lets the base capture check accept this event even when the session flags are 0.
    return true;
  }
}
