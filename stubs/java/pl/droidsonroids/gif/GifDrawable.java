/*
 * Stand-in for android-gif-drawable's GifDrawable. The real library decodes GIFs in a native
 * library that cannot load on the JVM, so this decodes with android.graphics.BitmapFactory and
 * shows the first frame, without animation. Data that does not decode throws IOException, as the
 * real one does.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends BitmapDrawable, whereas the real GifDrawable extends Drawable and implements Animatable,
 * so a cast to BitmapDrawable works only with this class.
 */
public class GifDrawable extends BitmapDrawable {

    /** Decodes a GIF from res/raw (or an uncompressed asset resource); a missing id throws Resources.NotFoundException. */
    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    public GifDrawable(File file) throws IOException {
        super((Resources) null, decode(file));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        try {
            return checked(BitmapFactory.decodeStream(in), "resource 0x" + Integer.toHexString(id));
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return checked(BitmapFactory.decodeFile(file.getPath()), file.getPath());
    }

    private static Bitmap checked(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("Cannot decode GIF from " + source);
        }
        return bitmap;
    }
}
