/*
 * Builds the app-update dialog with a title, a message, a download progress bar, an install view
 * and two text buttons, and updates its progress from download callbacks. The Builder collects
 * texts and listeners, and create() inflates the layout and stores the found views in static
 * fields. Because those fields are static, the instance setters and setSeekBar act on the most
 * recently created dialog. The three showAlertDialog methods set the static context, build through
 * the Builder and show the result; setSeekBar posts progress to that context's UI thread.
 * dispatchKeyEvent swallows the back key, so back never closes the dialog.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

import java.text.DecimalFormat;

public class UpdateDialog extends Dialog {

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * UpdateDialog 构建器
     *
     */
    public static class Builder {
        /**
         * Resolves resource ids to text and inflates the layout; it also becomes the dialog's
         * context.
         */
        private Context context;

        private String title;

        private String message;

        private View contentView;

        private String positiveButtonText;

        private String negativeButtonText;

        private DialogInterface.OnClickListener positiveButtonClickListener;

        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence, and the String cast throws ClassCastException for a
            // styled resource. Every int overload below relies on the same cast.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new UpdateDialog with R.style.Dialog and writes its views into the
         * static fields, replacing the views of any earlier dialog.
         */
        public UpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpdateDialog dialog = new UpdateDialog(context,
                    R.style.Dialog);
            View layout = inflater
                    .inflate(R.layout.dialog_update_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置主标题
            mTitle = (TextView) layout.findViewById(R.id.title);
            // A null title makes the TextView show empty text.
            mTitle.setText(title);

            //进度条
            progress = (SeekBar) layout.findViewById(R.id.progress);

            //安装
            install = (TextView) layout.findViewById(R.id.install);
            // install_listen is set by showAlertDialogWithThree for its own create() only.
            if (install_listen!=null){
                install.setOnClickListener(install_listen);
            }

            // 设置 positive button
            positiveButton  = (TextView) layout.findViewById(R.id.positiveButton);
            // The positive button takes the initial focus, so key navigation starts on it.
            positiveButton.requestFocus();
            // Without a listener the button gets no click handler. With one, the callback receives
            // the dialog and BUTTON_POSITIVE.
            if (positiveButtonClickListener != null) {
                positiveButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                positiveButtonClickListener.onClick(
                                        dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }

            // 设置 negative button
            negativeButton  = (TextView) layout.findViewById(R.id.negativeButton);
            // The negative button follows the same rule, passing BUTTON_NEGATIVE.
            if (negativeButtonClickListener != null) {
                negativeButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                negativeButtonClickListener.onClick(
                                        dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }


            // set the dialog text message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // setContentView replaces the window content with the same inflated layout. The view
            // references found above stay valid.
            dialog.setContentView(layout);
            return dialog;

        }

    }

    /**
     * Both constructors also store the context in the static mContext, which setSeekBar uses to
     * reach the UI thread.
     */
    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public UpdateDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * These fields hold the views of the last dialog built by create(). They are null until
     * create() has run, and any instance writes through them.
     */
    public static TextView mTitle;
    public static TextView negativeButton;
    public static TextView positiveButton;
    public static SeekBar progress;
    public static TextView install;
    private static Context mContext;
    private static View.OnClickListener install_listen;
    /**
     * Format used by setSeekBar: downloaded size in MB, total size in MB, then the percentage
     * text.
     */
    static String text = "已下载%sM / 共%sM \n占比%s";
    /**
     * Keeps at most two decimals and drops trailing zeros, for example 5.0 prints as 5 and 1.23456
     * as 1.23.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * create() must have run first, because progress is static and null before then.
     */
    public void setMax(int max) {

        progress.setMax(max);
    }

    /**
     * Shows or hides the positive button of the last created dialog; visibility is a View constant
     * such as View.GONE.
     */
    public void setVisibility(int visibility){
        positiveButton.setVisibility(visibility);
    }

    /**
     * Only the positive button, labelled with the confirm string, gets a listener; the negative
     * button stays in the layout with no click handler. Unlike the other two helpers, this one
     * does not call setCanceledOnTouchOutside(false).
     */
    public static void  showAlertDialogWithOne(Context context,
                                               String title,
                                               String msg ,
                                               DialogInterface.
                                                       OnClickListener
                                                       positive_listen)
    {
           mContext = context;
        Builder builder = new Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(context.getString(R.string.confirm), positive_listen);
        builder.create().show();
    }

    /**
     * Builds like showAlertDialogWithOne but with both button texts and listeners. Outside touches
     * do not close the dialog, and the back key is swallowed.
     */
    public static void showAlertDialogWithTwo(Context context,
                                              String title,
                                              String msg ,
                                              String positiveStr,
                                              String negativeStr,
                                              DialogInterface.
                                                      OnClickListener
                                                      positive_listen,
                                              DialogInterface.
                                                      OnClickListener
                                                      negative_listen)
    {
        mContext = context;
        Builder builder = new Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(positiveStr, positive_listen);
        builder.setNegativeButton(negativeStr, negative_listen);
        UpdateDialog updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /**
     * Same as showAlertDialogWithTwo, plus a click listener on the install view.
     */
    public static void showAlertDialogWithThree(Context context,
                                                String title,
                                                String msg ,
                                                String positiveStr,
                                                String negativeStr,
                                                DialogInterface.
                                                OnClickListener
                                                positive_listen,
                                                DialogInterface.
                                                OnClickListener
                                                negative_listen,
                                                View.OnClickListener install_listen)
    {
        mContext = context;
        Builder builder = new Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        UpdateDialog.install_listen = install_listen;
        builder.setPositiveButton(positiveStr, positive_listen);
        builder.setNegativeButton(negativeStr, negative_listen);
        UpdateDialog updateDialog = builder.create();
        UpdateDialog.install_listen = null;
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }
    /**
     * Writes to the static title view, so it changes the title of the last created dialog.
     */
    public void setMessage(String message) {

        mTitle.setText(message);
    }
    /**
     * Can be called from a download thread, because the update is posted to the UI thread of
     * mContext. mContext must be an Activity, or the cast throws ClassCastException. Nothing
     * happens if no context has been stored.
     */
    public void setSeekBar(final int totalSize, final int downloadedSize) {


        if (!(mContext == null)){
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (progress!=null){
                        // Both sizes zero is shown as complete: max 1, progress 1 and the title
                        // "100%".
                        if (totalSize == downloadedSize && totalSize == 0) {

                            progress.setMax(1);
                            progress.setProgress(1);
                            UpdateDialog.mTitle.setText("100%");
                        } else {

                            // Percentage of the total, e.g. 5242880 of 10485760 bytes gives 50 and
                            // the text "已下载5M / 共10M \n占比50%". totalSize must be positive here.
                            progress.setProgress((int) (((float) downloadedSize / totalSize) * 100));

                            // The bar receives a value from 0 to 100, so its max must be 100 for a
                            // full bar. Sizes are shown in MB by dividing the byte counts by 1024
                            // twice.
                            mTitle.setText(String.format(text, decimalFormat.format(downloadedSize / 1024d / 1024d),
                                    decimalFormat.format(totalSize / 1024d / 1024d), (int) (((float) downloadedSize / totalSize) * 100) + "%"));
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key return false without reaching the dialog, so
        // back never cancels it. Every other key follows the normal dispatch.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            return false;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

}
