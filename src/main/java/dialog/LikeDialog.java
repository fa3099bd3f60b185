/*
 * Shows a short message in a dialog that closes by itself after one second or when its layout is
 * tapped. The timed close is posted on the handler of the hosting CourseDetailActivity, so the
 * context passed in must be that activity, or the cast fails.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.CourseDetailActivity;
import com.welsanor.view.gelingtv.R;

public class LikeDialog {

    public Dialog dialog;
    private TextView title_hint;
    private LinearLayout parent_layout;

    /**
     * Each call builds a new dialog and overwrites the field, so destroy() reaches only the latest
     * one.
     */
    public void showLikeDialog(Context context,String content) {

        dialog = new Dialog(context,R.style.out_dialog);
        dialog.setContentView(R.layout.like_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        title_hint = (TextView) dialog.findViewById(R.id.title_hint);
        title_hint.setText(content);

        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent);

        parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
        parent_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        dialog.show();

        // Each timed close dismisses the dialog it was posted for, not a newer one in the field.
        final Dialog shown = dialog;
        ((CourseDetailActivity)context).handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.dismiss();
            }
        },1000);
    }

    /**
     * A tap followed by the timed close dismisses the same dialog twice; dismiss() does nothing on
     * a dialog that is no longer showing.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
