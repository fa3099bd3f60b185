/*
 * Loads network images into ImageViews with Picasso and saves downloaded images as PNG files under
 * the app's files directory. The loadingNetImage overloads either resize and center-crop to w by h
 * or load at source size, all decoding as RGB_565. Some overloads set the placeholder and error
 * resource only when its id is above 0, while others always set it. updateImage picks a sizing
 * overload and uses the view tag to skip repeated loads of one URL. download keeps each anonymous
 * Target in the static TARGETS set from the request until its callback removes it.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片操作类
 */
public class PicassoUtils {

    /**
     * Picasso holds a Target only weakly, so download keeps its targets here until their callback.
     */
    private static final Set<Target> TARGETS = new HashSet<>();

    /**
     * 缓存List中网络图片
     *
     * @param mContext
     * @param url
     * @param w
     * @param h
     * @param imageView
     * @param loading   加载中或加载失败
     */
    public static void loadingNetImage(Context mContext, String url, int w, int h, ImageView imageView, int loading) {
        // An id of 0 or below sends the request with no placeholder or error image.
        if (loading > 0) {
            Picasso.with(mContext)
                    .load(url)
                    .resize(w, h)
                    .centerCrop()
                    .placeholder(loading)
                    .error(loading)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        } else {
            Picasso.with(mContext)
                    .load(url)
                    .resize(w, h)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }
    }

    /**
     * 缓存List中网络图片
     *
     * @param mContext
     * @param url
     * @param w
     * @param h
     * @param imageId   加载中或加载失败
     * @param imageView
     */
    public static void loadingNetImage(Context mContext, String url, int w, int h, int imageId, ImageView imageView) {
        // Unlike the overload taking loading last, this one always sets imageId as placeholder and
        // error, with no check that it is above 0.
        Picasso.with(mContext).load(url).resize(w, h).centerCrop().
                placeholder(imageId).error(imageId).config(Bitmap.Config.RGB_565).into(imageView);
    }

    /**
     * 缓存List中网络图片
     *
     * @param mContext 上下文
     * @param url
     * @param w
     * @param h
     * @param imageView
     * @param loading   加载中或加载失败
     */
    public static void loadingNetImageNoCache(Context mContext, String url, int w, int h, ImageView imageView, int loading) {
        // NO_CACHE on both policies skips Picasso's memory cache and the HTTP disk cache, so each
        // call fetches the URL from the network again.
        Picasso.with(mContext)
                .load(url)
                .resize(w, h)
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(loading)
                .error(loading)
                .config(Bitmap.Config.RGB_565)
                .into(imageView);
    }

    /**
     * 缓存网络中的原图
     *
     * @param mContext
     * @param url
     * @param imageView
     * @param loading   加载中或加载失败
     */
    public static void loadingNetImage(Context mContext, String url, ImageView imageView, int loading) {
        // Without resize the bitmap keeps its source dimensions. RGB_565 still halves memory
        // against ARGB_8888, at 2 bytes per pixel instead of 4.
        if (loading > 0) {
            Picasso.with(mContext)
                    .load(url)
                    .placeholder(loading)
                    .error(loading)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        } else {
            Picasso.with(mContext)
                    .load(url)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }

    }
    /**
     * 缓存网络中的原图
     *
     * @param mContext
     * @param url
     * @param imageId   加载中或加载失败
     * @param imageView
     */
    public static void loadingNetImage(Context mContext, String url,int imageId, ImageView imageView) {
        // Same behavior as the overload above with the arguments in a different order.
        if (imageId>0) {
            Picasso.with(mContext)
                    .load(url)
                    .placeholder(imageId)
                    .error(imageId)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }else{
            Picasso.with(mContext)
                    .load(url)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }
    }

    /**
     * 不缓存网络图片
     *
     * @param mContext
     * @param url
     * @param imageView
     * @param loading   加载中或加载失败
     */
    public static void loadingNetImageNoCache(Context mContext, String url, ImageView imageView, int loading) {
        // Source-size counterpart of the resized no-cache loader; loading is always set, with no
        // check.
        Picasso.with(mContext)
                .load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(loading)
                .error(loading)
                .config(Bitmap.Config.RGB_565)
                .into(imageView);
    }


    public static ImageView updateImage(Context context, String iconUrl, ImageView imageView, int w, int h, int loading) {
        // Skips the load when the URL is empty, equals the fixed base URL string, or matches the
        // tag from the last request on this view, so rebinding a recycled view with the same URL
        // does not reload it. A null iconUrl throws a NullPointerException here.
        if (!iconUrl.equals("") && !iconUrl.equals("http://images.example/") && !iconUrl.equals(imageView.getTag())) {
            // The tag is set before loading, so a URL whose load fails is still skipped on the
            // next call for this view.
            imageView.setTag(iconUrl);
            // A w of 0 selects the source-size overload and h is then ignored; for example w 0 and
            // h 200 loads the image at its own size.
            if (w == 0) {
                loadingNetImage(context, iconUrl, imageView, loading);
            } else {
                loadingNetImage(context, iconUrl, w, h, imageView, loading);
            }
        }
        return imageView;
    }

    /**
     * 图片下载，到手机内存
     *
     * @param mContext  上下文
     * @param url       图片地址
     * @param imageName 图片名字
     */
    public static void download(final Context mContext, final String url, final String imageName) {
        Target target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removing first releases the target once the bitmap arrives, whether or not the
                // file write below succeeds.
                TARGETS.remove(this);
                String fileName;
                // Keeps only the part after the last slash: imageName a/b/c.png gives c.png, and a
                // name ending in a slash gives an empty file name.
                if (imageName.indexOf("/") > -1) {
                    fileName = imageName.substring(imageName.lastIndexOf("/") + 1, imageName.length());
                } else {
                    fileName = imageName;
                }
                // The directory passed is the app's internal files path joined with
                // FileUtil.PATH_PHOTOGRAPH.
                File dcimFile = FileUtil.getDCIMFile(mContext.getApplicationContext().getFilesDir().getAbsolutePath() + FileUtil.PATH_PHOTOGRAPH, fileName);
                try {
                    FileOutputStream os = new FileOutputStream(dcimFile);
                    // The quality value 100 has no effect for lossless PNG. Any exception while
                    // opening, writing or closing is only printed, so the caller gets no failure
                    // signal.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure nothing is written; removal only ends the target's retention.
                TARGETS.remove(this);
            }
        };

        // Adding before into matters: on a memory-cache hit Picasso can call onBitmapLoaded during
        // into, and the remove there must find the target already in the set, or it would stay
        // there for good.
        TARGETS.add(target);
        // No resize or cache policy is set, so the image is saved at source size and may come from
        // any cache.
        Picasso.with(mContext).load(url).into(target);
    }

}
