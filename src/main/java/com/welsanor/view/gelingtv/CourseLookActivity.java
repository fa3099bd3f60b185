/*
 * Shows one course's videos as a paged, remote-navigable list, loading each page by a form POST on
 * a background thread. Every load follows the same steps: a click or result handler changes mPage
 * or keyword, clears videoList, shows the loading dialog and starts a new Thread on this activity.
 * The thread runs getVideoList, which posts a message code that handler turns into a pager and
 * list refresh or a toast. Clicking a row plays the video from its absolute index, or sends an
 * anonymous user to login or a logged-in one to the VIP order page when the video is not yet
 * bought. mPage, keyword, count and videoList are shared by the click handlers, the worker thread
 * and handler.
 */
package com.welsanor.view.gelingtv;

import adapter.CourseLookAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import com.alvoro.playUI.IJKPlayerActivity;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.velrevex.tv.greendao.bean.Video;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConvertToUtils;
import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;
import utils.SpaceItemDecoration;

//课程查看
public class CourseLookActivity extends BaseActivity implements Runnable {
    private RelativeLayout back_layout;  // 返回键布局
    private TextView back_arrow_text;    // 返回箭头文本
    private ImageView left_icon;         // 左箭头
    private ImageView right_icon;        // 右箭头
    private TextView total_page;         // 总页数
    private RecyclerViewTV mRecyclerView;   // 页面主视图
    private RelativeLayout page_layout;     // 页数布局
    private RelativeLayout look_num;        // 播放编号布局
    private TextView previous_song;         // 上期回顾
    private TextView next_look;             // 下期预看
    private RelativeLayout selected;        // 我已选布局
    private TextView hint_look;             // 提示

    /**
     * Recreated on every load in updateAdapter; generalAdapter wraps it and is what the
     * RecyclerView receives, so change notifications go through generalAdapter.
     */
    private CourseLookAdapter courseLookAdapter;
    private GeneralAdapter generalAdapter;
    /**
     * Sent as the "page" form field; the arrows move it between 1 and count, and it goes back to 1
     * whenever the keyword filter changes.
     */
    private int mPage = 1;                  // 显示第几组课程列表
    private int nums = ConfigInfo.SMALL_PAGE_SIZE;     // 每页显示条数
    /**
     * Stays 0 until the first non-empty page arrives and is set back to 0 by an empty one, so
     * until then the right arrow only shows the last-page toast.
     */
    private int count = 0;                  // 总页数
    /**
     * Set by the up and down keys in onKeyDown and read by the focus listener to choose the scroll
     * target.
     */
    private boolean down = false;
    /**
     * Time of the last first-page or last-page toast, so repeated presses show at most one such
     * toast per 2000 ms.
     */
    private long lastToastTime;
    private List<Video> videoList;
    /**
     * Null or the text of the option last picked in the filter popup; it is sent as "keyword"
     * unless it equals the "all" string, and it is also passed to the player.
     */
    private String keyword = null;
    /**
     * Makes onResume reload only the first time it sees a logged-in user, not on every resume.
     */
    private boolean isLogin = false;
    /**
     * The row last clicked, handed to the VIP order page as the "course" extra.
     */
    private Video video = null;
    /**
     * Becomes true after the VIP page returns result 3, and finish then reports result 3 to this
     * page's caller.
     */
    private boolean isPay;
    private int moduleId;
    private String courseId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_look_activity);
        findById();
        setListener(this);
        initData();
    }

    /**
     * The first load is page 1 with no keyword. The "" + prefix turns a missing title into the
     * text "null" rather than a null string, so contains() cannot throw; titles containing the
     * required or elective strings hide the filter button and make it unfocusable.
     */
    private void initData() {
        isPay = false;
        videoList = new ArrayList<>();
        courseId = getIntent().getStringExtra("courseId");
        moduleId = getIntent().getIntExtra("moduleId", -1);
        String title = "" + getIntent().getStringExtra("title");
        title = MyUtils.replaceStr(title);
        back_arrow_text.setText(title);
        if (title.contains(getString(R.string.required)) || title.contains(getString(R.string.elective))) {

            selected.setVisibility(View.GONE);
            selected.setFocusable(false);
        } else {

            selected.setVisibility(View.VISIBLE);
            selected.setFocusable(true);
        }

        progressDialog.showDialog(this, getString(R.string.loading));
        new Thread(this).start();    //开启线程来进行网络操作
    }

    @Override
    protected void findById() {
        super.findById();  //初始化跳转的界面
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_arrow_text = (TextView) findViewById(R.id.back_arrow_text);
        left_icon = (ImageView) findViewById(R.id.left_icon);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        total_page = (TextView) findViewById(R.id.total_page);
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.course_look_list);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ConvertToUtils.convertPxOrDip(this, 26), 1));
        page_layout = (RelativeLayout) findViewById(R.id.page_layout);
        look_num = (RelativeLayout) findViewById(R.id.look_num);
        previous_song = (TextView) findViewById(R.id.previous_song);
        next_look = (TextView) findViewById(R.id.next_look);
        selected = (RelativeLayout) findViewById(R.id.selected);
        hint_look = (TextView) findViewById(R.id.hint_look);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:  //关闭页面
                finish();
                break;

            // Before the popup opens, the option matching the active keyword is relabelled with
            // the "all" string, so picking it again sets keyword to "all" and the next request
            // drops the filter; e.g. after filtering by previous_song, the popup shows "all" and
            // next_look.
            case R.id.selected:   //我已选
                if (keyword != null) {   //根据当前关键字设置选项文字
                    if (keyword.equals(getString(R.string.previous_song))) { //上期回顾，则将全部显示出来
                        previous_song.setText(getString(R.string.all));
                        next_look.setText(getString(R.string.next_look)); //下期预看不变
                    } else if (keyword.equals(getString(R.string.next_look))) {    //下期预看，则将全部显示出来
                        next_look.setText(getString(R.string.all));
                        previous_song.setText(getString(R.string.previous_song)); //上期回顾不变
                    } else {      //显示上期回顾、下期预看
                        previous_song.setText(getString(R.string.previous_song));
                        next_look.setText(getString(R.string.next_look));
                    }
                } else {
                    previous_song.setText(getString(R.string.previous_song));    //显示上期回顾、下期预看
                    next_look.setText(getString(R.string.next_look));
                }
                if (look_num.getVisibility() == View.VISIBLE) {   //播放编号显示，则隐藏
                    look_num.setVisibility(View.GONE);
                } else {
                    look_num.setVisibility(View.VISIBLE);        //播放编号隐藏，则显示
                    look_num.bringToFront();               //显示在最上层
                    previous_song.requestFocus();          //上期回顾获取焦点
                }
                break;

            // The keyword is read from the label, so it may be the "all" string; the page resets
            // to 1 because a filtered result has its own page numbering.
            case R.id.previous_song:  //上期回顾
                mPage = 1;                       //显示第一组课程
                videoList.clear();               //清空课程列表
                keyword = previous_song.getText().toString();   //获取关键词   上期回顾   下期预看
                look_num.setVisibility(View.GONE);   //隐藏播放编号
                hint_look.setText(keyword);         //修改提示
                progressDialog.showDialog(this, getString(R.string.loading));  //显示加载框
                new Thread(this).start();           //开启线程
                break;

            case R.id.next_look:      //下期预看
                mPage = 1;            //显示第一组课程
                videoList.clear();    //清空课程列表
                keyword = next_look.getText().toString();  //获取关键词    上期回顾   下期预看
                look_num.setVisibility(View.GONE);   //隐藏播放编号
                hint_look.setText(keyword);            //修改提示
                progressDialog.showDialog(this, getString(R.string.loading));  //显示加载框
                new Thread(this).start();              //开启线程
                break;

            // mPage is changed before the thread starts because getVideoList reads it while
            // building the form.
            case R.id.left_icon:  //左箭头
                if (mPage > 1) {              //不是第一页
                    mPage--;
                    videoList.clear();       //清空课程列表
                    progressDialog.showDialog(this, getString(R.string.loading));   //显示加载框
                    new Thread(this).start();
                } else {
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        showToast(getString(R.string.first_page));    //第一页
                        lastToastTime = System.currentTimeMillis();      //2秒内不重复提示
                    }
                }
                break;

            case R.id.right_icon:     //右箭头，与左箭头原理一致
                if (mPage < count) {
                    mPage++;
                    videoList.clear();
                    progressDialog.showDialog(this, getString(R.string.loading));
                    new Thread(this).start();
                } else {
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        showToast(getString(R.string.last_page));  //最后一页
                        lastToastTime = System.currentTimeMillis();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置监听器
     */
    private void setListener(android.view.View.OnClickListener listener) {
        back_layout.setOnClickListener(listener);
        next_look.setOnClickListener(listener);
        previous_song.setOnClickListener(listener);
        selected.setOnClickListener(listener);
        right_icon.setOnClickListener(listener);
        left_icon.setOnClickListener(listener);
        mRecyclerView.setFocusable(false);                 //列表本身不获取焦点
        mRecyclerView.setSelectedItemAtCentered(true);    //选中项居中
    }

    //获取视频列表
    private void getVideoList() {
        // Runs on the worker thread and touches no views; every outcome is posted to handler as a
        // message instead.
        try {
            Map<String, String> map = new TreeMap<>();    //form表单
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);    //公司id
            map.put("courseid", "" + courseId);   //课程Id
            map.put("page", "" + mPage);   //第几页
            map.put("nums", "" + nums);   //每页显示个数
            // uid is only sent for a positive user id, so requests from an anonymous user omit it.
            if (Helper.getUserId() > 0) {
                map.put("uid", "" + Helper.getUserId());  //用户id
            }
            if (keyword != null && !keyword.equals(getString(R.string.all))) {
                map.put("keyword", keyword);   //搜索关键词
            }

            String response = SendHttpPostUtil.postBody("https://tv.api.example/index.php/Api2/Video/videoList", map);  //获取课程列表信息

            Message msg = new Message();
            JSONObject object = new JSONObject(response);
            // what first holds the server code; only 200 is rewritten to 3 (rows found) or -1 (no
            // rows), and any other code reaches the handler's matching case or its default branch
            // with the server message.
            msg.what = object.getInt("code");  //获取status  请求码
            if (msg.what == 200) {     //请求成功
                // The current list is passed in and the field is replaced with the returned list,
                // which updateDataPage and the adapter then read.
                videoList = Video.getListVideo(response, videoList, 0);  //保存课程列表
                if (videoList.size() > 0) {
                    msg.what = 3;
                } else {
                    msg.what = -1;
                }
            }
            // Reading "msg" can throw after videoList has already been replaced; the handler then
            // gets -2 instead of this message.
            msg.obj = object.getString("msg");  //msg
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;   //网络异常
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            Message msg = new Message();
            msg.what = -3;   //网络异常
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;   //网络异常
            handler.sendMessage(msg);
        }
        // Reached after every outcome, since each exception is caught above, so the loading dialog
        // is dismissed on success and failure alike.
        progressDialog.destroy();
    }

    // 更新数据
    private void updateAdapter() {
        try {

            // mRecyclerView is set in findById; this branch repeats that setup only if the field
            // is null.
            if(mRecyclerView == null){
                mRecyclerView = (RecyclerViewTV) findViewById(R.id.course_look_list);
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(ConvertToUtils.convertPxOrDip(this, 26), 1));
                mRecyclerView.setFocusable(false);                 //列表本身不获取焦点
                mRecyclerView.setSelectedItemAtCentered(true);    //选中项居中
            }

            LinearLayoutManagerTV layoutManager = new LinearLayoutManagerTV(this);
            layoutManager.setOrientation(LinearLayoutManagerTV.VERTICAL);     //垂直排列显示布局
            mRecyclerView.setLayoutManager(layoutManager);

            courseLookAdapter = new CourseLookAdapter(this, videoList);
            courseLookAdapter.setOnClickListener(listener);
            generalAdapter = new GeneralAdapter(courseLookAdapter);
            courseLookAdapter.setMyFocusChangeListener(myFocusChangeListener);
            mRecyclerView.setAdapter(generalAdapter);
            mRecyclerView.scrollToPosition(0);
            if (videoList.size() > 0) {   //读取视频列表大于0
                // Right after setAdapter the first row may not be laid out yet, so getChildAt(0)
                // can return null and focus then stays where it was.
                View view = mRecyclerView.getChildAt(0);   //获取第一个子项
                if (view != null) {
                    view.requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //更新数据页
    private void updateDataPage() {
        if (videoList != null && videoList.size() > 0) {    //读取视频列表大于0，更新信息
            count = videoList.get(0).lists;
            if ((count % nums) != 0) {
                count = (count / nums) + 1;
            } else {
                count = (count / nums);
            }
            page_layout.setVisibility(View.VISIBLE);
            // Page 1 shows only the right arrow and the last page only the left; the count == 1
            // check then hides the right arrow too, since page 1 is also the last.
            if (mPage == 1) {
                left_icon.setVisibility(View.GONE);
                right_icon.setVisibility(View.VISIBLE);
            } else if (mPage == count) {
                left_icon.setVisibility(View.VISIBLE);
                right_icon.setVisibility(View.GONE);
            } else {
                left_icon.setVisibility(View.VISIBLE);
                right_icon.setVisibility(View.VISIBLE);
            }
            if (count == 1) {
                right_icon.setVisibility(View.GONE);
            }
            total_page.setText("共" + mPage + "/" + count + "页");
        } else {
            // An empty result hides the whole pager and leaves no page to move to.
            count = 0;
            page_layout.setVisibility(View.GONE);
        }
    }

    //启动播放
    private void startPlayActivity(int position) {   //跳转播放
        try {
            intent = new Intent(this, IJKPlayerActivity.class);
            intent.putExtra("EXTRA_SCREEN_MODE", 2);  //屏幕模式
            intent.putExtra("EXTRA_PLAY_VIDEO_POSITION", ((mPage - 1) * nums) + position);  //课程开始位置
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("courseid", courseId);   //课程id
            jsonObject.put("keyword", keyword);     //关键字
            intent.putExtra("EXTRA_PLAY_REQUEST_JSON", jsonObject.toString());  //请求参数
            PhoneUtils.startActivity(this, intent);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    //启动VIP功能
    private void startVIPOrderActivity() {
        // Started with request code 1; result code 3 from this page is what onActivityResult
        // treats as paid.
        intent = new Intent(this, VIPOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", video);
        intent.putExtras(bundle);
        intent.putExtra("moduleId", moduleId);
        PhoneUtils.startActivity(this, intent, 1);  //跳转VIP支付页面
    }

    @Override
    public void finish() {
        // Only a completed payment is passed back to the caller; otherwise no result is set here.
        if (isPay) {
            setResult(3);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending list messages; the handler's isDestroyed check covers any message a
        // still-running worker posts after this point.
        handler.removeCallbacksAndMessages(null);   //清空消息信息
        DataCleanManager.clearAllCache(this);       //清空所有缓存
        if (videoList != null) {
            videoList.clear();
        }
        videoList = null;
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Most keys return false so normal focus and back handling still runs after the work here;
        // only DPAD_UP from a RelativeLayout tagged 0 is consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:    //返回键
                finish();            //关闭页面
                break;

            case KeyEvent.KEYCODE_DPAD_UP:     //上键
                down = false;
                if (getCurrentFocus() instanceof RelativeLayout &&  //按了上键，控件是相对布局容器
                        getCurrentFocus().getTag() instanceof Integer) {
                    int tag = (int) getCurrentFocus().getTag();  //获取控件标识
                    // From a RelativeLayout whose tag is the Integer 0, up moves focus to the
                    // filter button instead of letting the list handle it.
                    if (tag == 0) {              //标识为0
                        selected.requestFocus();   //我已选获取焦点
                        return true;
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:   //下键
                down = true;
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:     //左箭头
                // performClick runs onClick for the arrow even while it is hidden, so the left and
                // right keys page through results as well as moving focus.
                left_icon.performClick();  //触摸事件
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:    //右箭头
                right_icon.performClick();   //触摸事件
                break;
        }
        return false;
    }

    /**
     * Created with the activity on the main thread, so messages posted by the worker are handled
     * there and may update views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A fetch that ends after the page is destroyed has no views or list left to update.
            if (isDestroyed()) return;
            switch (msg.what) {
                // Codes 1, 2, 4 and -5 do nothing, so a server code equal to one of them shows no
                // message.
                case 1:

                    break;
                case 2:

                    break;
                case 3:
                    updateDataPage();    //更新数据
                    updateAdapter();           //更新适配器
                    break;
                case -1:
                    showToast(getString(R.string.no_data));//无数据
                    // Rebuilds the list and the pager even when the page is empty, so rows and
                    // pages from an earlier result do not stay on screen.
                    updateDataPage();
                    updateAdapter();
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));  //数据异常
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly)); //网络异常
                    break;
                case -5:

                    break;
                case 4:

                    break;
                // Any other server code shows the server's message unless it is absent or the
                // literal text "null".
                default:               //默认
                    if (msg.obj != null && !"null".equals(msg.obj)) {  //提示obj数据
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    private ProgressDialog progressDialog = new ProgressDialog();  //加载条

    //遥控器监听
     private OnClickListener listener = new OnClickListener() {
        // A row with is_free 1 and is_pay 0 sends an anonymous user to login (request 6) or a
        // logged-in one to the VIP page; any other row plays. The size check ignores positions
        // outside the current list, e.g. while it is cleared for a reload.
        @Override
        public void OnClick(View v, int position) {
            switch (v.getId()) {
                case R.id.item_layout:   //页面控件列表布局
                    if (videoList != null && videoList.size() > position) {   //position在课程列表范围内
                        video = videoList.get(position);   //获取position位置课程
                        if (video.is_free == 1 && video.is_pay == 0) {   //未购买
                            if (Helper.getUserId() <= 0) {
                                intent = new Intent(CourseLookActivity.this, LoginActivity.class);
                                PhoneUtils.startActivity(CourseLookActivity.this, intent, 6); //登陆
                            } else {
                                showToast(getString(R.string.not_purchased_video));
                                startVIPOrderActivity();   //跳转VIP购买
                            }
                        } else {
                            startPlayActivity(position);   //开启播放
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private MyFocusChangeListener myFocusChangeListener = new MyFocusChangeListener() {
        @Override
        public void onFocusChange(View v, int position, boolean hasFocus) {
            if (!down) {      //不是下键
                if (position < 2) {  //前两项
                    mRecyclerView.scrollToPosition(0); //滚动到顶部
                } else if (position > 1) {
                    mRecyclerView.scrollToPosition(position - 1);  //滚动到前一项
                }
            } else {
                mRecyclerView.scrollToPosition(position);   //滚动到当前项
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            isPay = true;
            videoList.clear();
            progressDialog.showDialog(this, getString(R.string.loading));
            new Thread(this).start();
        } else {
            try {
                if (resultCode == 6) {
                    if (videoList != null) {
                        videoList.clear();
                        if (courseLookAdapter != null) {
                            generalAdapter.notifyDataSetChanged();
                        }
                        progressDialog.showDialog(this, getString(R.string.loading));
                        new Thread(this).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The first resume with a positive user id sets isLogin and, only if rows are already
            // shown, clears them and fetches again without the loading dialog. isLogin is never
            // reset, so later logins do not reload here.
            if (Helper.getUserId() > 0) {    //登陆后返回本页面，刷新页面
                if (!isLogin) {
                    isLogin = true;
                    if (videoList != null && videoList.size() > 0) {
                        videoList.clear();
                        if (courseLookAdapter != null) {
                            generalAdapter.notifyDataSetChanged();
                        }
                        new Thread(this).start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {  //获取视频列表
        getVideoList();
    }
}
