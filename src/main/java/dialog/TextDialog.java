/*
 * Shows a full-screen text dialog with a title and a body, sized from the given DisplayMetrics.
 * The title passes through MyUtils.replaceStr before display. Outside touches are disabled, so it
 * closes through the back key or destroy().
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

import utils.MyUtils;

public class TextDialog {

    public Dialog dialog;
    private TextView content, title;
    private RelativeLayout parent_layout;

    /**
     * Each call creates a new dialog in the field, so destroy() dismisses only the latest one. The
     * sizing changes the existing layout params before show(), so the size applies at the first
     * layout.
     */
    public void showTextDialog(Context context, DisplayMetrics metric, String contentText, String titleText) {

        //根据id在布局中找到控件对象
        dialog = new Dialog(context, R.style.out_dialog);
        dialog.setContentView(R.layout.text_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background_80);

        parent_layout = (RelativeLayout) dialog.findViewById(R.id.parent_layout);

        content = (TextView) dialog.findViewById(R.id.content);
        title = (TextView) dialog.findViewById(R.id.title);

        content.setText(contentText);
        String str = MyUtils.replaceStr(titleText);
        title.setText(str);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent_layout.getLayoutParams();
        params.width = metric.widthPixels;
        params.height = metric.heightPixels;

        dialog.show();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
