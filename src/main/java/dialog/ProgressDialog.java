/*
 * Shows one modal loading dialog at a time. showDialog builds a horizontal spinner-and-text layout
 * in code and shows it, and destroy dismisses whichever dialog was shown last.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

import utils.ConvertToUtils;

/**
 * Loading popup: a spinner with a message. There is no layout file for it, so the content is
 * built in code.
 */
public class ProgressDialog {

    public Dialog progressDialog;

    public void showDialog(Context context, String message) {
        // A dialog still open from an earlier call is closed first, since its reference is replaced.
        destroy();
        progressDialog = new Dialog(context, R.style.progress_dialog);

        // 16dp converted to pixels, used around the layout and as the gap between spinner and
        // text.
        int padding = ConvertToUtils.dipToPX(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.color.translucent_background_80);
        layout.addView(new ProgressBar(context));

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(context.getResources().getColor(R.color.white));
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        progressDialog.setContentView(layout);
        // The back key cancels the dialog, but touches outside it do not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Safe to call from a worker thread (Dialog.dismiss posts to the UI thread) and when nothing
     * was shown.
     */
    public void destroy() {
        // The reference is kept after dismiss, so calling destroy again only dismisses a dialog
        // that is already closed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
