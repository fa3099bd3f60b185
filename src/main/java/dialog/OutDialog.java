/*
 * Shows a full-screen confirm/cancel dialog whose title uses a font loaded from the app assets.
 * The caller's listener receives clicks on both buttons and must tell them apart by view id.
 * Tapping the surrounding layout dismisses the dialog through destroy().
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

public class OutDialog {

    public Dialog dialog;
    private Button confirm, cancel;
    private TextView title_hint;
    private LinearLayout parent_layout;
    protected Typeface fontTitle;

    /**
     * metric gives the screen size that the root layout is stretched to. The existing layout
     * params object is changed in place before show(), so the size applies at the first layout.
     */
    public void showOutDialog(Context context, View.OnClickListener itemsOnClick, DisplayMetrics metric) {

        //根据id在布局中找到控件对象
        dialog = new Dialog(context, R.style.out_dialog);
        dialog.setContentView(R.layout.out_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Creates a new Typeface on every call. createFromAsset throws if the asset cannot be
        // found.
        fontTitle = Typeface.createFromAsset(context.getAssets(), "zhaoku.ttf");

        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background_50);

        confirm = (Button) dialog.findViewById(R.id.confirm);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        title_hint = (TextView) dialog.findViewById(R.id.title_hint);
        title_hint.setTypeface(fontTitle);

        parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent_layout.getLayoutParams();
        params.width = metric.widthPixels;
        params.height = metric.heightPixels;

        confirm.setOnClickListener(itemsOnClick);
        cancel.setOnClickListener(itemsOnClick);

        parent_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        dialog.show();
        // Focus goes to confirm after show(), so key or remote navigation starts on that button.
        confirm.requestFocus();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
