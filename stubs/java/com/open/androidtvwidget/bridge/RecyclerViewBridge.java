// Stand-in for the AndroidTVWidget library: the focus-frame bridge used with RecyclerViewTV
// lists; it draws and animates the frame exactly like OpenEffectBridge.
package com.open.androidtvwidget.bridge;

public class RecyclerViewBridge extends OpenEffectBridge {
}
