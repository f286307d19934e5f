/*
 * Thin static wrappers: one turns off force-dark for a View, the other sets a RenderNode's ambient
 * shadow color.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.view.View;

public final class a {

  public static void g(View view) {
    view.setForceDarkAllowed(false);
  }

  public static void f(RenderNode renderNode, int color) {
    renderNode.setAmbientShadowColor(color);
  }

}
