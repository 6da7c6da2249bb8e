/*
 * Stores key set ids in app-private shared preferences and loads them back. Each id is saved as
 * Base64 text under a key made from the PSSH bytes with Arrays.toString, so only identical PSSH
 * contents find the same entry.
 */
package com.google.android.exoplayer2.drm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Arrays;

public class WidevineKeySetIdsUtils {

  public SharedPreferences prefs;

  public WidevineKeySetIdsUtils(Context context) {
    prefs = context.getApplicationContext()
      .getSharedPreferences("widevine_key_set", Context.MODE_PRIVATE);
  }

  public byte[] loadKeySetId(byte[] pssh) {
    String key = Arrays.toString(pssh);
    return Base64.decode(prefs.getString(key, ""), Base64.DEFAULT);
  }

  public void saveKeySetId(byte[] pssh, byte[] keySetId) {
    String key = Arrays.toString(pssh);
    // apply commits to memory at once and writes to disk in the background, so a load right after
    // a save already sees the new id.
    prefs.edit().putString(key, Base64.encodeToString(keySetId, Base64.DEFAULT)).apply();
  }
}
