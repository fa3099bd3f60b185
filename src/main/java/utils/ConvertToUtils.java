/*
 * Both conversions read the display density from the context's resources and round by adding 0.5
 * before the int cast truncates.
 */
package utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class ConvertToUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dipToPX(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // With density 1.5, 5 dp gives 7.5 + 0.5 = 8.0, which becomes 8 px.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * px 转 dp，四舍五入
     */
    public static int convertPxOrDip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
