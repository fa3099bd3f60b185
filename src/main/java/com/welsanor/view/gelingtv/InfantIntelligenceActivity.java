/*
 * Shows a TV screen with a horizontal strip of category tabs above a ViewPager of fragment pages,
 * and keeps the selected tab, the current page and a moving focus frame in step as the remote's
 * D-pad moves focus. On start it builds five fixed categories locally and posts message 1 to its
 * handler. The handler then builds both adapters and the frame bridge, and focuses the first tab
 * after a delay. dispatchKeyEvent turns pages when focus leaves an edge item, using the focused
 * view's tag string or id. run and addDownload post result codes to the same handler, which closes
 * the progress dialog and either rebuilds the view or shows a toast. mPosition is the page index
 * shared by all these paths.
 */
package com.welsanor.view.gelingtv;

import adapter.InfantIntelligenceAdapter;
import adapter.MyPagerAdapter;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyOnClickListener;

import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.bridge.OpenEffectBridge;
import com.open.androidtvwidget.view.MainUpView;

import config.ConfigInfo;

import dialog.OutDialog;
import dialog.ProgressDialog;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.Category;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

import version.UpdateManager;

import widget.FocusRLayout;
import widget.TvLinearLayoutManager;
import widget.TvRecyclerView;

/**
 * 婴幼儿智能
 */
public class InfantIntelligenceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener, Runnable{

    /**
     * Built in updateView from categoryList. The DOWN key branch reads its fragments list and
     * checks it for null, because keys can arrive before the handler has built it.
     */
    private MyPagerAdapter pagerAdapter;
    /** 数据列表*/
    private List<Category> categoryList;
    /**
     * Tab-strip adapter, also created in updateView. Its selected index is kept equal to mPosition
     * by page callbacks, tab clicks and the key handlers.
     */
    private InfantIntelligenceAdapter intelligenceAdapter;
    /** 滚动位置 */
    private int mPosition = 0;
    private ImageView userInfo;
    /** 进度 */
    private ProgressDialog progressDialog = new ProgressDialog();
    /**
     * Created in initData before initCategories posts to it. It receives result codes from
     * initCategories on the main thread and from run and addDownload on other threads.
     */
    private MyHandler handler;
    /** 栏目列表 */
    private TvRecyclerView mRecyclerView;
    public ViewPager mViewPager;
    private MainUpView mainUpView1;
    /**
     * Last focus pair outside the tab strip, saved by onGlobalFocusChanged so that
     * onPageScrollStateChanged can redraw the frame around it once paging stops. Both are reset to
     * null when focus moves onto a tab or a FocusRLayout.
     */
    private View mOldView, mNewFocus;
    /**
     * Created once by initMoveBridge. It stays null until the first updateView, and every use
     * checks it for null.
     */
    private EffectNoDrawBridge mEffectNoDrawBridge;
    private ImageView vip;
    /** 退出dialog*/
    protected OutDialog outDialog;
    /** 更新*/
    private UpdateManager upManager;
    // 模块Id
    public int moduleId;
    /**
     * Inflating comes before findById, and listeners need the found views. initData goes last: its
     * message 1 is handled after onCreate returns, and updateView then uses those views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infant_intelligence);
        findById();
        setListener();
        initData();
    }

    /**
     * 控件定义
     */
    @Override
    protected void findById() {
        super.findById();
        vip = (ImageView) findViewById(R.id.vip);
        mRecyclerView = (TvRecyclerView) findViewById(R.id.mHsv);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        userInfo = (ImageView) findViewById(R.id.userInfo);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The activity is the click listener, so vip and userInfo clicks reach onClick.
        vip.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        mRecyclerView.setNextFocusDownId(R.id.view_pager);
        // This observer belongs to the window's view tree, so onGlobalFocusChanged fires for focus
        // changes anywhere, tabs included.
        mViewPager.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    /**
     * confirm and cancel come from the exit dialog, because dispatchKeyEvent passes this activity
     * as its listener. The intent field used here is inherited.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.confirm:// 确定
                outDialog.destroy();
                // System.exit ends the whole process, not just this activity, after the dialog is
                // destroyed.
                System.exit(0);
                break;
            case R.id.cancel:// 取消
                outDialog.destroy();
                break;
            case R.id.vip:// VIP
                intent = new Intent(this, VIPOrderActivity.class);
                intent.putExtra("moduleId", 1);
                PhoneUtils.startActivity(this, intent);
                break;
            case R.id.userInfo:
                // A user id above 0 counts as logged in. Zero or below opens LoginActivity with
                // updateActivity set to 1.
                if(Helper.getUserId() > 0){
                    intent = new Intent(this, UserInfoActivity.class);
                    PhoneUtils.startActivity(this, intent);
                }else{
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("updateActivity", 1);
                    PhoneUtils.startActivity(this, intent);
                }
                break;
        }
    }

    /**
     * 初始化值
     */
    private void initData() {
        // The list is created before initCategories fills it.
        categoryList = new ArrayList<>();
        outDialog = new OutDialog();
        // The handler must exist before initCategories, which posts to it straight away.
        handler = new MyHandler(this);
        // Created once here, while the update check itself repeats in every onResume.
        upManager = new UpdateManager(this, true);
        initCategories();
        // The first-launch flag is cleared before the request starts, so the report is sent only
        // on the launch that reads it as true.
        if(Helper.getIsFrist()){
            Helper.setIsFrist(false);
            addDownload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so upManager is set by now in the normal lifecycle.
        if(upManager != null)
            upManager.checkUpdate(progressDialog);
    }

    /**
     * vip类别列表数据
     */
    private void initCategories() {
        // Builds five fixed categories in loop order, so list index i becomes tab i and page i.
        for (int i = 0; i < 5; i++) {
            Category category = new Category();
            switch (i) {
                case 0:
                    category.id = "11";
                    category.name = getString(R.string.spiritual_recommendation);
                    categoryList.add(category);
                    break;
                case 1:
                    category.id = "2";
                    category.name = getString(R.string.simultaneous_transcription);
                    categoryList.add(category);
                    break;
                case 2:
                    category.id = "1";
                    category.name = getString(R.string.micro_class);
                    categoryList.add(category);
                    break;
                case 3:
                    category.id = "4";
                    category.name = getString(R.string.special_class);
                    categoryList.add(category);
                    break;
                case 4:
                    category.id = "4";
                    category.name = getString(R.string.comprehensive_development);
                    categoryList.add(category);
                    break;
            }
        }
        // Message 1 makes the handler call updateView on a later pass of the main loop. No network
        // request is involved on this path.
        handler.sendEmptyMessage(1);
    }

    /**
     * Fires on swipes and on setCurrentItem calls. Scrolling the strip to the tab is left to the
     * IDLE state below.
     */
    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        intelligenceAdapter.setSelected(mPosition);
    }

    /** 当前页面，及位置偏移百分比，和偏移像素数 */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 滑动结束时恢复移动框并同步栏目选中状态，滑动惯性阶段关闭移动框动画
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Any exception from the frame calls is only logged, so a failure here leaves paging
        // working.
        try {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: // 滑动结束
                    // When scrolling stops, the frame is redrawn at scale 1.0 around the focus
                    // pair saved by onGlobalFocusChanged.
                    mainUpView1.setFocusView(mNewFocus, mOldView, 1.0f);
                    if (mEffectNoDrawBridge != null) {
                        // After the next frame animation ends, the move duration goes back to 300
                        // ms, undoing the 0 set while SETTLING.
                        mEffectNoDrawBridge.setOnAnimatorListener(new OpenEffectBridge.NewAnimatorListener() {
                            @Override
                            public void onAnimationStart(OpenEffectBridge bridge, View oldFocusView, Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(OpenEffectBridge bridge, View oldFocusView, Animator animation) {
                                mEffectNoDrawBridge.setTranDurAnimTime(300);
                            }
                        });
                    }
                    if (mNewFocus != null) {
                        // bringToFront makes the focused item draw above its siblings, so the
                        // frame and item are not covered.
                        mNewFocus.bringToFront();
                    }
                    intelligenceAdapter.setSelected(mPosition);
                    // Scrolls the strip so the tab for the new page is visible.
                    mRecyclerView.scrollToPosition(mPosition);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING: // 正在滑动
                    break;
                // While the page settles, the running frame animation is cleared and the duration
                // set to 0, so the frame jumps instead of sliding during the page animation.
                case ViewPager.SCROLL_STATE_SETTLING:
                    if (mEffectNoDrawBridge != null) {
                        mEffectNoDrawBridge.clearAnimator();
                        mEffectNoDrawBridge.setTranDurAnimTime(0);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现列表的滑动效果
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events and their repeats enter the switch; key-up events go straight to
        // super. result true means the key was consumed here.
        boolean result = false;
        int keyCode = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                // Every branch of DOWN returns from inside the switch, so super.dispatchKeyEvent
                // is not called for DOWN.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // From vip or userInfo, DOWN moves focus to the strip child at the adapter's
                    // selected index.
                    if (getCurrentFocus() != null && (getCurrentFocus().getId() == R.id.vip || getCurrentFocus().getId() == R.id.userInfo)) {
                        View childAt = mRecyclerView.getChildAt(intelligenceAdapter.getSelected());
                        if (childAt != null) {
                            childAt.requestFocus();
                            result = true;
                        }
                    } else {
                        if (getCurrentFocus() != null && getCurrentFocus() instanceof TextView) {
                            // From a focused TextView, the current page's fragment is asked to
                            // restore its last focused item. The size check keeps mPosition inside
                            // the fragments list.
                            if(pagerAdapter != null && pagerAdapter.fragments.size() > mPosition && pagerAdapter.fragments.get(mPosition) != null) {
                                result = true;
                                pagerAdapter.fragments.get(mPosition).requestInitLastFocus();
                            }
                        }
                    }
                    return result;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP from a RelativeLayout reads a tab index from the focused view's tag and
                    // focuses that strip child.
                    if (getCurrentFocus() instanceof RelativeLayout) {
                        int currentPosition = 0;
                        View currentFocus = getCurrentFocus();
                        // A null or empty tag breaks out of the switch, so the event falls to
                        // super for default focus search.
                        if (currentFocus == null || currentFocus.getTag() == null || "".equals(currentFocus.getTag())) {
                            break;
                        }

                        String currentFragment = (String) currentFocus.getTag();
                        if (currentFragment.contains("SoulEnglishFragment")||currentFragment.contains("JoyAnimationFragment")) {
                            // These two fragments take the second-to-last character. For example,
                            // a tag ending in "Fragment21" gives "2", so strip child 2 gets focus.
                            String substring = currentFragment.substring(currentFragment.length() - 2, currentFragment.length() - 1);
                            currentPosition = Integer.parseInt(substring);
                        } else {
                            if (currentFragment.contains("Fragment")) {
                                // Other fragment tags take the last character. For example,
                                // "…Fragment3" gives tab 3.
                                String substring = currentFragment.substring(currentFragment.length() - 1, currentFragment.length());
                                currentPosition = Integer.parseInt(substring);
                            } else {
                                // A tag without "Fragment" returns false without calling super.
                                return result;
                            }
                        }
                        if (currentPosition > -1) {
                            View childAt = mRecyclerView.getChildAt(currentPosition);
                            if (childAt != null) {
                                childAt.requestFocus();
                            }
                        }
                        // UP is consumed even when no child exists at that index, so focus then
                        // stays where it was.
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (getCurrentFocus() instanceof FocusRLayout) {
                        String currentFragment = (String) getCurrentFocus().getTag();
                        int currentPosition;
                        if (currentFragment.contains("Fragment")) {
                            String substring = currentFragment.substring(currentFragment.length() - 1, currentFragment.length());
                            currentPosition = Integer.parseInt(substring);
                            // A tag ending in 0 marks the left-most column of the page. LEFT from
                            // it turns to the previous page, if any, and keeps the tab strip and
                            // pager in step.
                            if (currentPosition == 0 && mPosition > 0) {
                                result = true;
                                mPosition = mPosition - 1;
                                mViewPager.setCurrentItem(mPosition);
                                intelligenceAdapter.setSelected(mPosition);
                                mRecyclerView.scrollToPosition(mPosition);
                            }
                        } else {
                            // Numeric tags use 1, not 0, as the left-edge marker. For example, tag
                            // "1" on page 2 moves to page 1.
                            if (MyUtils.isNumeric(currentFragment)) {
                                currentPosition = Integer.parseInt(currentFragment);
                                if (currentPosition == 1 && mPosition > 0) {
                                    result = true;
                                    mPosition = mPosition - 1;
                                    mViewPager.setCurrentItem(mPosition);
                                    intelligenceAdapter.setSelected(mPosition);
                                    mRecyclerView.scrollToPosition(mPosition);
                                }
                            }
                        }
                    } else if (getCurrentFocus() instanceof RelativeLayout) {
                        // These ids are the left-edge items of their pages, and LEFT from them
                        // turns to the previous page, if any.
                        if (mPosition > 0 && (getCurrentFocus().getId() == R.id.safety_character_story || getCurrentFocus().getId() == R.id.story_disciple_gauge || getCurrentFocus().getId() == R.id.character_story || getCurrentFocus().getId() == R.id.disciple_gauge || getCurrentFocus().getId() == R.id.story_children_poetry || getCurrentFocus().getId() == R.id.songs_character_story)) {
                            result = true;
                            mPosition = mPosition - 1;
                            mViewPager.setCurrentItem(mPosition);
                            intelligenceAdapter.setSelected(mPosition);
                            mRecyclerView.scrollToPosition(mPosition);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (getCurrentFocus() instanceof RelativeLayout) {
                        // These ids are right-edge items, and RIGHT from them turns to the next
                        // page. The tab, the strip scroll and the pager are all moved to mPosition
                        // + 1.
                        if (getCurrentFocus().getId() == R.id.story_analects || getCurrentFocus().getId() == R.id.proverbs || getCurrentFocus().getId() == R.id.chinese_classics_analects || getCurrentFocus().getId() == R.id.chinese_classics_thousand_character || getCurrentFocus().getId() == R.id.songs_proverbs) {
                            result = true;
                            mPosition = mPosition + 1;
                            intelligenceAdapter.setSelected(mPosition);
                            mRecyclerView.scrollToPosition(mPosition);
                            mViewPager.setCurrentItem(mPosition);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Only the first BACK press opens the exit dialog. Repeats of a held key break
                    // out of the switch and reach super.
                    if (event.getRepeatCount() == 0) {
                        outDialog.showOutDialog(this, this, metric);
                        // The cache is cleared as soon as the dialog appears, whether or not the
                        // user then confirms.
                        DataCleanManager.clearAllCache(this);
                        // Returns false here without calling super, so this press gets no default
                        // back handling.
                        return result;
                    }
                    break;
            }
        }
        // Keys not consumed above go to super for normal focus movement.
        return result ? result : super.dispatchKeyEvent(event);
    }

    /** 更新界面 */
    private void updateView(){
        // Runs on each message 1, from initCategories and from a successful run, and rebuilds both
        // adapters from the current categoryList each time.
        TvLinearLayoutManager linearLayoutManager = new TvLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        intelligenceAdapter = new InfantIntelligenceAdapter(this, categoryList);
        intelligenceAdapter.setOnClickListener(myOnClickListener);
        mRecyclerView.setAdapter(intelligenceAdapter);
        // Tab 0 is selected to match the pager's first page.
        intelligenceAdapter.setSelected(0);
        intelligenceAdapter.notifyDataSetChanged();

        // Built from the same categoryList as the strip, so page and tab indexes match.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, categoryList);
        if (mViewPager != null) {
            mViewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        }

        // The bridge is created only on the first call and reused afterwards.
        if(mEffectNoDrawBridge == null)
            initMoveBridge();
        setFocusView();
    }
/**
 * Set once by the delayed runnable. While it stays null, each updateView posts another focus
 * attempt.
 */
View firstFocusView = null;
    private void setFocusView() {
        if(firstFocusView == null) {
            // Children are laid out only after the adapter is set, so the first tab is focused
            // after 500 ms. Once firstFocusView is assigned, later calls post nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With an empty list no focus is requested and firstFocusView stays null, so a
                    // later updateView tries again.
                    if (categoryList != null && categoryList.size() > 0) {
                        firstFocusView = mRecyclerView.getChildAt(0);
                        if (firstFocusView != null) {
                            firstFocusView.requestFocus();
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * A tab click moves the pager only for an index inside the list. setCurrentItem then also
     * fires onPageSelected.
     */
    private MyOnClickListener myOnClickListener = new MyOnClickListener() {
        @Override
        public void OnClick(View view, View itemLayout, int position) {
            mPosition = position;
            if (categoryList != null && mPosition >= 0 && mPosition < categoryList.size()) {
                mViewPager.setCurrentItem(mPosition);
                intelligenceAdapter.setSelected(mPosition);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and the delayed focus runnable, so none of
        // them runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化移动框
     */
    private void initMoveBridge() {
        //自己定义移动框背景
        mEffectNoDrawBridge = new EffectNoDrawBridge();
        // The bridge is attached to the frame view first, then given its image and padding.
        mainUpView1.setEffectBridge(mEffectNoDrawBridge);
        mEffectNoDrawBridge.setUpRectResource(R.drawable.item_shadow_v);
        RectF rectF;
        // Screens with density exactly 1.5 use one set of frame paddings, and all others use the
        // second. The RectF holds the left, top, right and bottom padding around the frame image.
        if (metric.density == 1.5) {
            rectF = new RectF(getDimension(R.dimen.x34), getDimension(R.dimen.x38), getDimension(R.dimen.x35), getDimension(R.dimen.x34));
        } else {
            rectF = new RectF(getDimension(R.dimen.x39), getDimension(R.dimen.x43), getDimension(R.dimen.x40), getDimension(R.dimen.x39));
        }
        mEffectNoDrawBridge.setDrawUpRectPadding(rectF);
    }

    /**
     * 当焦点发生改变的时候，回调的方法。
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Focus moving to a tab, to a FocusRLayout or to nothing clears the frame from the old and
        // the saved views and shows the bridge widget. Any other target hides the widget and moves
        // the frame onto the new view.
        try {
            // A null newFocus is handled in this branch, so the bringToFront call below never sees
            // null.
            if (newFocus == null || newFocus instanceof FocusRLayout || newFocus.getParent() instanceof RecyclerView) { // ItemLayout
                if (oldFocus != null) {
                    mainUpView1.setUnFocusView(oldFocus);
                }
                if (mOldView != null) {
                    mainUpView1.setUnFocusView(mOldView);
                    mOldView = null;
                }
                if (mNewFocus != null) {
                    mainUpView1.setUnFocusView(mNewFocus);
                    mNewFocus = null;
                }
                if (mEffectNoDrawBridge != null) {
                    mEffectNoDrawBridge.setVisibleWidget(true);
                }
                return;
            }

            // The frame moves only once the bridge exists, but the pair is saved either way for
            // the IDLE redraw.
            if (mEffectNoDrawBridge != null) {
                mEffectNoDrawBridge.setVisibleWidget(false);

                mainUpView1.setFocusView(newFocus, oldFocus, 1.0f);
            }
            mNewFocus = newFocus;
            mOldView = oldFocus;

            newFocus.bringToFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts moduleId and the configured company id and page size, then reads code and msg from the
     * JSON reply. Results reach the UI only through handler messages.
     */
    @Override
    public void run() {
        try{
            // TreeMap keeps the parameters in sorted key order.
            Map<String,String> params = new TreeMap<>();
            params.put("companyid",   "" + ConfigInfo.COMPANY_ID);
            params.put("moduleid", "" + moduleId);
            params.put("nums",        "" + ConfigInfo.PAGE_SIZE);
            String response = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Category/getCategory", params);

            Message msg = new Message();
            JSONObject json = new JSONObject(response);
            // Server codes pass through unchanged except 200. For example, code 404 with msg "x"
            // reaches the default case and shows a toast "x", while a server code of -1 shows the
            // no-data toast.
            msg.what = json.getInt("code");
            msg.obj = json.getString("msg");

            if (msg.what == 200) {
                // On 200 the list built by Category.getListCategory replaces the field, and what
                // becomes 1 so the handler calls updateView.
                categoryList = Category.getListCategory(response, categoryList);
                msg.what = 1;
            }

            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();

            Message msg = new Message();
            msg.what = -3;

            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;

            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();

            Message msg = new Message();
            msg.what = -3;

            handler.sendMessage(msg);
        }
    }

    /**
     * Static, holding only a WeakReference to the activity, so queued messages do not keep the
     * activity alive. Once the activity is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<InfantIntelligenceActivity> mActivity;

        MyHandler(InfantIntelligenceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfantIntelligenceActivity activity = mActivity.get();
            // 界面已被回收时不再处理
            if (activity == null) {
                return;
            }
            // Every message that reaches a live activity first closes the progress dialog.
            activity.progressDialog.destroy();
            switch (msg.what) {
                case 1:
                    activity.updateView();
                    break;
                case -1:
                    activity.showToast(activity.getString(R.string.no_data));
                    break;
                case -2://数据异常
                    activity.showToast(activity.getString(R.string.data_exception));
                    break;
                case -3:
                    activity.showToast(activity.getString(R.string.network_anomaly));
                    break;
                // Code 2 closes the dialog and does nothing else.
                case 2:
                    break;
                default:
                    // A null obj and the literal text "null" produce no toast.
                    if (msg.obj != null && !"null".equals(msg.obj))
                        activity.showToast("" + msg.obj);
                    break;
            }
        }
    }

    /**
     * Reports an install on the first launch with fixed company and product ids and the build's
     * channel id. On a timeout or other error it posts -3, and on a parse error -2, which the
     * handler shows as toasts.
     */
    private void addDownload(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // obtainMessage takes a pooled message already targeted at this handler.
                    Message msg = handler.obtainMessage();
                    Map<String,String> params = new TreeMap<>();
                    params.put("companyid",  "2");
                    params.put("channelid",  "" + BuildConfig.CHANNEL_ID);
                    params.put("productid",  "41");
                    String response = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Index/addDownload", params);

                    JSONObject json = new JSONObject(response);
                    msg.what = json.getInt("code");
                    msg.obj = json.getString("msg");
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();

                    Message msg = handler.obtainMessage();
                    msg.what = -3;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();

                    Message msg = handler.obtainMessage();
                    msg.what = -2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                    Message msg = handler.obtainMessage();
                    msg.what = -3;
                    handler.sendMessage(msg);
                }
                // Runs after the request, whatever its outcome.
                progressDialog.destroy();
            }
        }).start();
    }
}
