/*
 * Checks a server for a newer build of the running app and, when the reported version code is
 * higher than the installed one, shows a three-button dialog that drives a download through
 * DownloadUtil and then launches the package installer. Control runs from checkUpdate's HTTP
 * callback into isUpdate, which fills update_url and update_content, then through mHandler to
 * showNoticeDialog. The download listener registered in the constructor posts codes to
 * downloadHandler, which updates the dialog's seek bar and, on success, forwards DOWNLOAD_FINISH
 * to mHandler to install. checkUpdate must run first, because it sets mSavePath, which the dialog
 * buttons and installApk read.
 */
package version;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import carsh.CrashHandler;

import com.welsanor.view.gelingtv.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.ConfigInfo;

import dialog.ProgressDialog;
import dialog.UpdateDialog;

import download.DownloadUtil;
import download.DownloadingInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新版本管理
 */
public class UpdateManager {

    /**
     * When true, a response without an update also posts IS_NEW, but only if a progress dialog was
     * supplied; mHandler takes no action on that code.
     */
    private boolean is_new = false;

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private static final int IS_NEW = 3;

    /**
     * Posted when the server reports a newer version; mHandler answers it by showing the update
     * dialog.
     */
    private static final int NOT_NEW = 4;

    /**
     * Forwarded by downloadHandler after a successful download so that mHandler can move focus in
     * the dialog and start installation.
     */
    private static final int DOWNLOAD_FINISH = 2;

    /**
     * Release notes from the server's data.content field, shown as the dialog body.
     */
    private String update_content;

    /**
     * Overwritten by isUpdate from the server response. It is both the key passed to DownloadUtil
     * and the source of the saved file name.
     */
    private String update_url = "https://files.example" +
            " /down/4316952//haier/uploadfile/files/20120412/201204128E803AE7E7D34D5C9EC6DEB503A684FC.zjf";

    private Context                     mContext;
    private Dialog                      progressDialog;
    /**
     * Set by the listener's downloadEnd. DOWNLOAD_FINISH installs only once this is true, and
     * nothing here sets it back to false.
     */
    private boolean                     downloadEnd = false;
    private DownloadUtil                downloadUtil = null;
    /**
     * Assigned from the dialog passed to either button listener, so it stays null until the user
     * presses one of them.
     */
    private UpdateDialog                updateDialog;
    /**
     * Not assigned in this class. When a caller sets it, all of its notifications are cancelled on
     * DOWNLOAD_FINISH.
     */
    public NotificationManager mNotificationManager;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case DOWNLOAD_FINISH:
                        if (downloadEnd) {
                            // Takes focus away from the negative button and gives it to the
                            // install button before the installer is launched.
                            updateDialog.negativeButton.setFocusable(false);
                            updateDialog.install.requestFocus();
                            updateDialog.positiveButton.setText(mContext.getString(R.string.soft_update_updatebtn));
                            installApk();
                        }
                        if (mNotificationManager != null) {
                            mNotificationManager.cancelAll();
                        }
                        break;
                    case IS_NEW:
                        break;
                    case NOT_NEW:
                        // 显示提示对话框
                        showNoticeDialog();
                        break;
                    // Shows the error toast only when checkUpdate attached a progress dialog;
                    // msg.obj must be non-null for the toast.
                    case ConfigInfo.CONNECT_ERROR:
                        if (progressDialog != null) {
                            // 关闭进度条对话框
                            progressDialog.dismiss();
                            showToast(msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /* 下载包安装路径 */
    private String mSavePath;

    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    showToast("下载成功");
                    if (UpdateManager.this.updateDialog != null) {
                        UpdateManager.this.updateDialog.setSeekBar(0, 0);
                    }
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    break;
                case 203:
                    // The listener always sends obj=100, so the dialog scale is fixed at 100
                    // whatever the file size.
                    if (msg.obj instanceof Integer) {
                        UpdateManager.this.updateDialog.setMax(100);
                    }
                    break;
                case -1:
                    String error = msg.obj + "";
                    showToast(error);
                    if (UpdateManager.this.updateDialog != null) {
                        // Simulates a press of the positive button, whose listener pauses or
                        // restarts the download depending on its current label.
                        UpdateManager.this.updateDialog.positiveButton.performClick();
                    }
                    if (msg.obj != null) {
                        CrashHandler.saveCrashInfoFile(msg.obj.toString());
                    }
                    break;
                default:
                    try {
                        if(UpdateManager.this.updateDialog != null){
                            // The cast relies on obj being an Integer, as downloadProgress sends;
                            // a failed cast is caught below.
                            UpdateManager.this.updateDialog.setSeekBar(msg.what, (Integer) msg.obj);
                            UpdateManager.this.updateDialog.negativeButton.setFocusable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Highest whole percentage reported so far. downloadProgress posts only when the new
     * percentage exceeds it, which limits messages to about one per percent; it is reset to 0
     * before each fresh download.
     */
    private int mProgress = 0;

    /**
     * Third dialog button; it installs the file that has already been downloaded.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            installApk();
        }
    };

    int notifyId = 102;

    /**
     * Binds the shared DownloadUtil instance and registers a listener whose callbacks turn
     * download events into downloadHandler messages.
     */
    public UpdateManager(Context context, boolean is_new) {
        mContext = context;
        this.is_new = is_new;
        downloadUtil = DownloadUtil.getInstance(context);
        downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
            // Per-file progress state keyed by file path, created in downloadStart and removed in
            // downloadEnd.
            Map<String, DownloadingInfo> downloadingInfos = new ConcurrentHashMap<String, DownloadingInfo>();
            String progressFormat = "已下载%sM / 共%sM \n占比%s  \n下载速度%skb/s";
            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            // Created lazily on the first progress callback. Once a second, it turns the bytes
            // counted in the last interval into a kb/s figure.
            Timer timer = null;

            /** Stops the speed timer when the download ends or fails. */
            private void cancelTimer() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            @Override
            public void downloadStart(String filePath, int total) {
                DownloadingInfo info = new DownloadingInfo();
                info.setFileSize(total);
                downloadingInfos.put(filePath, info);
                Message msg = new Message();
                msg.what = 203;
                msg.obj = 100;
                downloadHandler.sendMessage(msg);
            }

            @Override
            public synchronized void downloadProgress(String filePath, int current, int length) {
                DownloadingInfo info = downloadingInfos.get(filePath);
                if(info != null){
                    Log.i(ConfigInfo.TAG, String.format(progressFormat,
                            decimalFormat.format(current/1024.0/1024.0),
                            decimalFormat.format(info.getFileSize()/1024.0/1024.0),
                            ((int)(((float)current/info.getFileSize()*100)))+"%",
                            info.getKbps()));
                    // length is the chunk just received; it adds to the per-second counter that
                    // the timer drains.
                    info.setSecondSize(info.getSecondSize()+length);
                    // Example: 2621440 of 5242880 bytes gives 50.0, so a message is sent only if
                    // mProgress was below 50. The float division avoids integer division
                    // truncating the ratio to 0.
                    if (((float)current/info.getFileSize()*100) > mProgress) {
                        mProgress = (int)((float)current/info.getFileSize()*100);
                        Message msg = new Message();
                        // The file size travels in what, which downloadHandler's default case
                        // depends on. A size equal to 200, 203 or -1 would be read as one of those
                        // codes.
                        msg.what = info.getFileSize();
                        msg.obj = current;
                        downloadHandler.sendMessage(msg);
                    }
                }
                if(timer == null) {
                    timer = new Timer();
                    // Runs every 1000 ms with no initial delay. Each file's byte count becomes
                    // kb/s (for example, 204800 bytes gives 200), and then the counter is cleared.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            for (Map.Entry<String, DownloadingInfo> entry : downloadingInfos.entrySet()) {
                                DownloadingInfo info = entry.getValue();
                                if (info != null) {
                                    info.setKbps(decimalFormat.format(info.getSecondSize() / 1024.0));
                                    info.setSecondSize(0);
                                }
                            }
                        }
                    }, 0, 1000);
                }
            }

            @Override
            public void downloadEnd(String filePath) {
                // Marks completion and stops the timer for any path, but posts success only for a
                // path that downloadStart recorded.
                DownloadingInfo info = downloadingInfos.get(filePath);
                downloadEnd = true;
                cancelTimer();
                if (info != null) {
                    downloadingInfos.remove(filePath);
                    downloadHandler.sendEmptyMessage(200);
                }
            }

            @Override
            public void downloadError(String exception) {
                cancelTimer();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = "下载失败"+exception;
                downloadHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sets progressDialog and, on an update, mSavePath. The request appends vid and the installed
     * version code to the configured check URL.
     */
    public void checkUpdate(ProgressDialog dialog) {
        // 检查软件更新
        progressDialog = dialog.progressDialog;
        String url = ConfigInfo.CHECK_UPDATE_URL;

        // Parameters start with an ampersand, so the configured URL must already carry a query
        // string.
        url += ("&vid=112"+ "&version="+ getVersionCode(mContext));

        OkHttpUtils.get()//
                .url(url)//
                .build()//
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // On a network failure, closes the spinner and shows the network-error
                        // string.
                        e.printStackTrace();
                        if (progressDialog != null) {
                            // 关闭进度条对话框
                            progressDialog.dismiss();
                        }
                        showToast(mContext.getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        // A null or empty body is ignored, which leaves the progress dialog open.
                        if ((response != null) && !response.equals("")) {
                            boolean isUpdate = isUpdate(response);
                            if (isUpdate) {
                                if (progressDialog != null) {
                                    // 关闭进度条对话框
                                    progressDialog.dismiss();
                                }
                                // The save path is a fixed folder on external storage plus the
                                // text after the last slash of update_url.
                                mSavePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + "/meiriq-download/"
                                        + update_url.substring(update_url.lastIndexOf("/") + 1, update_url.length());
                                // 显示提示对话框
                                mHandler.sendEmptyMessage(NOT_NEW);
                            } else {
                                if (progressDialog != null) {
                                    // 关闭进度条对话框
                                    progressDialog.dismiss();
                                    if (is_new) {
                                        mHandler.sendEmptyMessage(IS_NEW);
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 显示toast
     *
     * @param toast
     */
    public void showToast(String toast) {

        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
    }


    /**
     * 判断是否有更新可用
     */
    private boolean isUpdate(String json) {
        // Returns true only when data.version is strictly greater than the installed version code.
        // Missing or non-object data, or a JSON error, leaves version at 0, which never exceeds a
        // positive installed code.
        Integer currentVersion = getVersionCode(mContext);

        int version = 0;
        try {
            if (json == null) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("data")) {
                Object obj = jsonObject.get("data");
                if(obj instanceof JSONObject){
                    JSONObject data = jsonObject.getJSONObject("data");
                    version = data.getInt("version");
                    update_content = data.getString("content");
                    // fileurl_new is used as a full URL; otherwise fileurl is treated as a path
                    // and appended to a fixed update host.
                    if(!data.isNull("fileurl_new")){
                      update_url =  data.getString("fileurl_new");
                    } else {
                        update_url =  "https://updates.example/" +data.getString("fileurl");
                    }
                }
            }

        } catch (JSONException e) {
            // Fields assigned before the parse error keep their new values.
            CrashHandler.saveCrashInfoFile(e.getMessage());
            showToast("数据异常");
            e.printStackTrace();
        }

        return version > currentVersion;
    }

    /**
     * 获取当前客户端版本信息
     */
    private int getVersionCode(Context context) {
        // Returns 0 if the package lookup fails, which makes isUpdate treat any positive server
        // version as newer.
        int versionCode = 0;

        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            String pkName = context.getPackageName();
            versionCode = context.getPackageManager()
                    .getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        // The positive button switches between start and cancel according to its current label.
        // Starting deletes any finished file, or else any partial .tmp file, and clears
        // DownloadUtil's record, so the download begins from zero.
        DialogInterface.OnClickListener positiveListen = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    updateDialog = (UpdateDialog) dialog;
                    String text =  UpdateDialog.positiveButton.getText().toString();
                    if (text.equals(mContext.getString(R.string.soft_update_updatebtn))) {
                        File apkfile = new File(mSavePath);
                        if (apkfile.exists()) {
                            apkfile.delete();
                            downloadUtil.pause(update_url);
                            downloadUtil.delete(update_url);
                        } else {
                            File tmpFile = new File(mSavePath + ".tmp");
                            if(tmpFile.exists()){
                                tmpFile.delete();
                                downloadUtil.pause(update_url);
                                downloadUtil.delete(update_url);
                            }
                        }
                        // Resets percent tracking so that the first progress of the new download
                        // gets posted.
                        mProgress = 0;
                        downloadUtil.prepare(update_url);
                        updateDialog.setMax(100);
                        updateDialog.positiveButton.setText(mContext.getString(R.string.cancel_download));
                    } else if (text.equals(mContext.getString(R.string.cancel_download))) {
                        // Cancel only pauses the download, so the partial file stays for the
                        // negative button to resume.
                        downloadUtil.pause(update_url);
                        updateDialog.positiveButton.setText(mContext.getString(R.string.soft_update_updatebtn));
                    }
                    // The progress view is shown after either action.
                    updateDialog.progress.setVisibility(View.VISIBLE);
                }
            }
        };

        // The negative button resumes the paused download for update_url and switches the positive
        // label to cancel.
        DialogInterface.OnClickListener negativeListen = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    updateDialog = (UpdateDialog) dialog;
                    downloadUtil.resume(update_url);
                    updateDialog.positiveButton.setText(mContext.getString(R.string.cancel_download));
                }
            }
        };
        // 构造对话框
        UpdateDialog.showAlertDialogWithThree(mContext, update_content,
                mContext.getString(R.string.soft_update_info), "", "", positiveListen, negativeListen,
                listener);
    }


    /**
     * 安装apk
     */
    private void installApk() {
        // Needs mSavePath from checkUpdate. It continues only if the final file already exists;
        // the .tmp rename is tried anyway, and a failed rename is ignored.
        File apkfile = new File(mSavePath);
        if (apkfile.exists()) {
            File tmpFile = new File(mSavePath + ".tmp");
            tmpFile.renameTo(new File(mSavePath));
            File newFile = new File(mSavePath);
            if(newFile.exists()) {
                // Sets isFirstEnter to true in first_pref. commit writes synchronously, so the
                // flag is stored before the installer starts.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE); // 判断是否是首次登录
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirstEnter", true);
                editor.commit();

                Intent i = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                // The installer is opened with a file URI and the APK MIME type.
                i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
                mContext.startActivity(i);
            }
        }
    }

    /**
     * Opens the system uninstall screen for a fixed package, but only if checkPackage finds it.
     */
    public static void uninstall(Context mContext) {
        boolean installed = checkPackage(mContext, "com.welsanor.view.gelingtv");
        if (installed) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + "com.welsanor.view.gelingtv"));
            mContext.startActivity(intent);
        }
    }

    /**
     * Null or empty names return false. Otherwise returns true when PackageManager knows the
     * package; GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
     * data.
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
