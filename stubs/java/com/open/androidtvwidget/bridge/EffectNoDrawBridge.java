// Stand-in for the AndroidTVWidget library: the focus-frame bridge used for ordinary views;
// it draws and animates the frame exactly like OpenEffectBridge.
package com.open.androidtvwidget.bridge;

public class EffectNoDrawBridge extends OpenEffectBridge {
}
