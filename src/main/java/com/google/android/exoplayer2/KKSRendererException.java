/*
 * An exception whose getMessage always returns the same fixed text, whatever it was created with.
 */
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public class KKSRendererException extends Exception{

  @Override
  @Nullable
  public String getMessage() {
    return "PresentationTimeUs lower than threshold";
  }
}
