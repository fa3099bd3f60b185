/*
 * Unrelated static helpers: a mobile-number check, the device vendor, raw resource bitmap decoding
 * and thin wrappers over startActivity and startActivityForResult.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * 设备与页面跳转相关的工具类
 */
public class PhoneUtils {

    /**
     * A mobile number is 11 digits starting with 1, e.g. "13800138000".
     */
    public static boolean checkPhoneNumber(String phone) {
        // The whole string must match, so "+8613800138000" or a 12-digit number fails, and a null
        // phone throws NullPointerException.
        return phone.matches("1\\d{10}");
    }

    /**
     * 设备厂商，例如 "Huawei"
     */
    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * 以最省内存的方式读取本地资源图片
     * Decodes the raw file, so the bitmap is not scaled for the screen density.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        // An unknown resource id throws Resources.NotFoundException here, before the try block.
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // decodeStream returns null when the data is not a decodable image; the finally block
            // closes the stream either way.
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * The result comes back to activity.onActivityResult with this requestCode.
     */
    public static void startActivity(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
