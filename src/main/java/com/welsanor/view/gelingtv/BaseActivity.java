/*
 * Common base for the app's screens. It registers each activity in CrashApplication.activities,
 * clears the cache, and records the display metrics on create. It also provides a shared message
 * handler, an enlarge-on-focus effect, a touch blocker driven by mIsRefreshing, and the clock
 * label. finish and onDestroy both unregister the activity and drop pending handler work.
 * onDestroy then hands the activity to LeakCanary, and onResume/onPause report page time to
 * MiStat.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import carsh.CrashApplication;

import com.squareup.leakcanary.RefWatcher;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Date;

import utils.ConvertToUtils;
import utils.DataCleanManager;
import utils.DateUtils;
import utils.PermissionUtil;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and shared by all activities. Each onCreate overwrites it with the current display's
     * metrics.
     */
    public static DisplayMetrics metric ;
    /**
     * Scratch Intent that subclasses fill before starting the next screen.
     */
    protected Intent intent;

    protected TextView time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage permission is requested at runtime only from API 23 (M) on.
            PermissionUtil.verifyStoragePermissions(this);
        }
        CrashApplication.activities.add(this);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The cache is cleared on every screen creation, and again in finish.
        DataCleanManager.clearAllCache(this);
        /*一般一个应用程序的窗口中会存在一个窗口背景drawable，这个drawable一般会是一张黑色或者
         其它纯色的背景图，drawable加载完之后，再绘制我们activity内部的东西，主题(Theme)中的元素呢，可以在这中间(插入 activity加载中)充当会儿门面*/
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * While true, onTouchListener consumes touches on any view it is attached to.
     */
    protected boolean mIsRefreshing = false;
    /**
     * The passed-in value is overwritten by the lookup. The method returns the button found by
     * resId, or null, wired for clicks and the enlarge-on-focus effect.
     */
    private ImageButton initView(ImageButton _view, int resId){
        try {
            _view = (ImageButton)findViewById(resId);
            if(_view!=null){
                _view.setOnClickListener(this);
                _view.setOnFocusChangeListener(mOnFocusChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _view;
    }
    /**
     * Binds the R.id.time label and shows the current time. The result is null on layouts without
     * that id.
     */
    private TextView initView(){
        try {
            time = (TextView)findViewById(R.id.time);
            if(time!=null){
                time.setText(DateUtils.getTime(new Date()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
    protected void findById() {
        time=initView();
    }

    /**
     * Default does nothing; subclasses override it to handle their buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }
    /**
     * Uses the same codes as the fragments: -3 network, -2 data, -1 no data. 10 refreshes the
     * clock label and 0 is silent. Any other code toasts msg.obj unless it is null or the text
     * "null".
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -1:
                    showToast(getString(R.string.no_data));
                    break;
                case 10:
                    if(time!=null){
                        time.setText(DateUtils.getTime(new Date()));
                    }
                    break;
                case 0:
                    break;
                default:
                    if(msg.obj!=null&&!"null".equals(msg.obj)){
                        showToast(""+msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * 焦点事件监听  以及获得焦点视图的放大显示
     */
    public View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        // On focus, the view is stored as mCurrentView, given 5dp padding on each side, and
        // enlarged. On losing focus, mCurrentView's padding is reset and v shrinks back.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mCurrentView = v;
                if(isSetPadding){
                    mCurrentView.setPadding(ConvertToUtils.dipToPX(getApplication(), 5),ConvertToUtils.dipToPX(getApplication(), 5),
                            ConvertToUtils.dipToPX(getApplication(), 5),ConvertToUtils.dipToPX(getApplication(), 5));
                }
                enlargeAnim(v);
            } else {
                if(isSetPadding){
                    mCurrentView.setPadding(0,0,0,0);
                }
                reduceAnim(v);
            }

        }
    };

    protected View mCurrentView;
    /**
     * Subclasses set this to false to keep focus from changing view padding.
     */
    protected boolean isSetPadding =true;

    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mIsRefreshing;
        }
    };

    /**
     * setFillAfter keeps the enlarged scale after the animation ends. bringToFront draws the view
     * above its neighbours so the larger size is not clipped by them.
     */
    public static void enlargeAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.uikit_enlarge);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
            }
        });
        anim.setFillAfter(true);
        v.clearAnimation();
        v.setAnimation(anim);
        v.bringToFront();
        anim.start();
    }
    public static void reduceAnim(View v) {
        Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.uikit_reduce);
        // Keeping the end state leaves the view at its reduced size. clearAnimation drops any
        // enlarge still running first.
        anim.setFillAfter(true);
        v.clearAnimation();
        v.startAnimation(anim);
        anim.start();
    }
    public void showToast(String toast){
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        DataCleanManager.clearAllCache(this);
        CrashApplication.activities.remove(this);
        mHandler.removeCallbacksAndMessages(null);
        super.finish();
        try {
            overridePendingTransition(0,R.anim.activity_close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Also when the system destroys it without finish(), e.g. on a configuration change.
        CrashApplication.activities.remove(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Watching only after super.onDestroy lets LeakCanary report the activity if it is still
        // reachable once destroyed.
        RefWatcher refWatcher = CrashApplication.getRefWatcher(this);
        refWatcher.watch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //小米统计
        MiStatInterface.recordPageStart(this, "BaseActivity");  //手动统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        //小米统计
        MiStatInterface.recordPageEnd();
    }
    /**
     * Returns the dimension resource converted to pixels for the current display.
     */
    public float getDimension(int id){
        return getResources().getDimension(id);
    }
}
