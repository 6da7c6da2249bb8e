package com.ixmefen.android.events;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.DataPrivacy;
import com.ixmefen.android.Session;

/**
 * Consent sensitive events provide an event that can be blocked by consent.
 */
public class ConsentSensitiveEvent extends AbstractEvent
{
  //The payload
  private final String payload;

  //The data privacy
  private final DataPrivacy dataPrivacy;

  /**
   * @param payload the payload that will be encoded onto this event
   * @param dataPrivacy the data privacy for this event
   */
  public ConsentSensitiveEvent(String payload, DataPrivacy dataPrivacy)
  {
    // Bitmask -1 means no configuration flags, so the base check captures it whenever the session
    // flags are non-zero. The timestamp is the construction time.
    super(System.currentTimeMillis(), DataCaptureType.MANUAL, -1);
    this.payload = payload;
    this.dataPrivacy = dataPrivacy;
  }

  @Override
  public String calcPayload(long configFlags)
  {
    return payload;
  }

  /**
   * If this is personal data and PII is not allowed then this will always return false.
   * @param session The {@link Session}
   * @return whether this event is configured for capture
   */
  @Override
  public boolean isConfiguredForCapture(@NonNull Session session)
  {
    //If the base event is set to false, then this is false
    if(!super.isConfiguredForCapture(session))
    {
      // When the base check passes, the payload is already set, even if the privacy test below
      // then refuses capture.
      return false;
    }

    //If this payload is PII and PII isn't allowed then this is false
    return !dataPrivacy.isPersonalData()
        || session.isPersonallyIdentifiableInformationAllowed();
  }
}
