/*
 * Carries a bitmap plus an int source tag, for which the class constants define the values 1 and
 * 0.
 */
package net.midanex.sdk.event.call;

import android.graphics.Bitmap;

public final class ProgressivexEvent {


  public static int SOURCE_JPEG = 1;
  public static int SOURCE_PROGRESSIVEX = 0;

  private final Bitmap bitmap;
  private final int source;


  /**
   * Stores both values as given; source is not limited to the two constants.
   */
  public ProgressivexEvent(Bitmap bitmap, int source) {
    this.bitmap = bitmap;
    this.source = source;
  }

  public Bitmap getBitmap()
  {
    return bitmap;
  }
  public int getSource()
  {
    return source;
  }
}
