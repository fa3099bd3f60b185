/*
 * Stand-in for android-gif-drawable's GifImageView. The real library decodes GIFs in a native
 * library that cannot load on the JVM, so this is a plain ImageView: it shows whatever drawable
 * it is given, such as a GifDrawable (first frame) or a resource.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        // Unlike the real view, a GIF set as src in XML is not made a GifDrawable here.
        super(context, attrs);
    }
}
