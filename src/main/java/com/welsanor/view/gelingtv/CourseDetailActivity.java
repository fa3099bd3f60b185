/*
 * Shows one course's details on a TV screen and lets the user watch, open the catalog, buy, like
 * or collect it, or jump to a related course. onCreate binds views, wires listeners and then
 * starts three background requests: the course detail (through run() with runType 1), the video
 * list and the related courses. Each worker posts a Message whose what code the main-thread
 * handler turns into view updates: 1 videos ready, 2 detail ready, 3 related list ready, 4 like or
 * collection succeeded, -1 empty result, -2 bad JSON, -3 network failure, and any other code
 * toasts the server's message. A MainUpView frame follows focus, drawn around FocusRLayout buttons
 * directly or around list items through a RecyclerViewBridge.
 */
package com.welsanor.view.gelingtv;

import adapter.CourseDetailAdapter;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvoro.playUI.IJKPlayerActivity;
import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.velrevex.tv.greendao.bean.CourseDetail;
import com.velrevex.tv.greendao.bean.Video;

import config.ConfigInfo;

import dialog.LikeDialog;
import dialog.ProgressDialog;
import dialog.TextDialog;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

import widget.FocusRLayout;

/**
 * 课程详情页面
 */
public class CourseDetailActivity extends BaseActivity implements RecyclerViewTV.OnItemListener, RecyclerViewTV.OnItemClickListener, Runnable, ViewTreeObserver.OnGlobalFocusChangeListener {

    private TextView title;
    private ImageView course_icon;
    private FrameLayout course_detail;
    private TextView likes_text, collection_text;
    private TextView course_introduction_hint;
    private RelativeLayout course_introduction_layout;
    private TextView introduction_all;
    private RelativeLayout watch;
    private RelativeLayout likes;
    private RelativeLayout purchase_layout;
    private TextView course_introduction;
    private RelativeLayout collection;
    private TextView course_hits;
    private RelativeLayout catalog_layout;
    private TextView purchase_text;
    private RecyclerViewTV course_list;
    private CourseDetailAdapter courseAdapter;
    private GeneralAdapter generalAdapter;
    private LinearLayoutManagerTV layoutManager;
    private RelativeLayout no_data_order;
    private MainUpView mainUpView1;//边框的移动框架
    /**
     * Stays null until handler case 3 calls initMoveBridge, and case 3 is only posted when the
     * related list is non-empty, so every focus callback checks it first and draws no frame until
     * then.
     */
    private RecyclerViewBridge mRecyclerViewBridge;


    /**
     * courseId comes from the launching intent; mTitle is not read from the intent but derived
     * from the fetched course name in handler case 2.
     */
    private String courseId, mTitle;
    private Intent intent;
    private List<CourseDetail> courseList;
    /**
     * Assigned on a worker thread in getCourseDetail and null until the first successful detail
     * response, which is why every click branch checks it before use.
     */
    private CourseDetail courseDetail;
    /**
     * Never assigned in the shown code; it is only forwarded to the adapter and to the next course
     * screen.
     */
    private boolean isZhT = false;
    /**
     * Snapshot of the login state taken in initData; onResume compares it with the live state to
     * notice a login made while this screen was covered.
     */
    private boolean isLogin = false;
    /**
     * Selects what run() does; only 1 (fetch the course detail) is handled, and it is set back to
     * 1 before each new Thread(this).
     */
    private int runType = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail_layout);
        // Views must be bound before setListener and initData touch them, so this order cannot
        // change.
        findById();
        setListener(this);
        initData();
    }

    private void initData() {
        courseList = new ArrayList<>();
        // videoList is declared later without an initializer, so it is created here before
        // getVideoList passes it to Video.getListVideo.
        videoList = new ArrayList<>();
        courseId = getIntent().getStringExtra("courseId");
        // A positive user id means logged in; zero or negative is treated as anonymous throughout
        // this class.
        isLogin = Helper.getUserId() > 0;

        watch.requestFocus();
        // Dismissed at the end of getCourseDetail whatever the outcome, since that call sits
        // outside its try block.
        progressDialog.showDialog(this, getString(R.string.loading));
        // Runs run() with runType 1, i.e. getCourseDetail; the video and related-course methods
        // start their own threads.
        new Thread(this).start();
        getVideoList();
        getCourseRelated();
    }

    /**
     * Called with the activity itself, so all six buttons go through the overridden onClick below.
     */
    private void setListener(View.OnClickListener listener) {
        watch.setOnClickListener(listener);
        collection.setOnClickListener(listener);
        likes.setOnClickListener(listener);
        course_introduction_layout.setOnClickListener(listener);
        purchase_layout.setOnClickListener(listener);
        catalog_layout.setOnClickListener(listener);

        layoutManager = new LinearLayoutManagerTV(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        course_list.setLayoutManager(layoutManager);
        // The list itself never takes focus; only its item views do, which is what triggers the
        // item-selection callbacks.
        course_list.setFocusable(false);
        course_list.setOnItemListener(this);
        course_list.setOnItemClickListener(this);

        // A global focus listener fires for every focus change anywhere in the window's view tree,
        // not just inside course_detail.
        course_detail.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void findById() {
        super.findById();
        title = (TextView) findViewById(R.id.title);
        course_icon = (ImageView) findViewById(R.id.course_icon);
        course_detail = (FrameLayout) findViewById(R.id.course_detail);
        likes_text = (TextView) findViewById(R.id.likes_text);
        collection_text = (TextView) findViewById(R.id.collection_text);
        course_introduction_hint = (TextView) findViewById(R.id.course_introduction_hint);
        course_introduction_layout = (RelativeLayout) findViewById(R.id.course_introduction_layout);
        introduction_all = (TextView) findViewById(R.id.introduction_all);
        watch = (RelativeLayout) findViewById(R.id.watch);
        purchase_layout = (RelativeLayout) findViewById(R.id.purchase_layout);
        likes = (RelativeLayout) findViewById(R.id.likes);
        course_introduction = (TextView) findViewById(R.id.course_introduction);
        collection = (RelativeLayout) findViewById(R.id.collection);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        purchase_text = (TextView) findViewById(R.id.purchase_text);
        course_hits = (TextView) findViewById(R.id.course_hits);
        catalog_layout = (RelativeLayout) findViewById(R.id.catalog_layout);
        course_list = (RecyclerViewTV) findViewById(R.id.course_list);
        no_data_order = (RelativeLayout) findViewById(R.id.no_data_order);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.course_introduction_layout:
                // The full-text dialog opens only when updateDetails truncated the text and showed
                // introduction_all, i.e. content longer than 50 characters.
                if (courseDetail != null && introduction_all.getVisibility() == View.VISIBLE) {
                    textDialog.showTextDialog(this, metric, courseDetail.content, courseDetail.name);
                }
                break;
            case R.id.watch://开始观看
                // Watching needs both the detail and at least one video loaded; otherwise a
                // loading toast is shown and nothing starts.
                if (videoList == null || courseDetail == null || videoList.size() <= 0) {
                    showToast(getString(R.string.loading_data));
                    break;
                }

                try {
                    this.intent = new Intent(this, IJKPlayerActivity.class);
                    this.intent.putExtra("EXTRA_SCREEN_MODE", 2);
                    this.intent.putExtra("EXTRA_PLAY_VIDEO_POSITION", 0);
                    //获取视频播放信息的请求参数
                    JSONObject jsonObject = new JSONObject();
                    // For courseId "12" the extra carries the JSON {"courseid":"12"}; position 0
                    // asks the player to start at the first video.
                    jsonObject.put("courseid", courseId);
                    this.intent.putExtra("EXTRA_PLAY_REQUEST_JSON", jsonObject.toString());
                    PhoneUtils.startActivity(this, this.intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.catalog_layout:
                if (courseDetail != null) {
                    this.intent = new Intent(this, CourseLookActivity.class);
                    this.intent.putExtra("title", mTitle);
                    this.intent.putExtra("courseId", courseId);
                    // Integer.parseInt throws NumberFormatException unless moduleId is a decimal
                    // integer string, so the detail parser must deliver one.
                    this.intent.putExtra("moduleId", Integer.parseInt(courseDetail.moduleId));
                    String title = courseDetail.name;
                    // The flag is true exactly when the course name contains the
                    // simultaneous_transcription string anywhere.
                    if (title.indexOf(getString(R.string.simultaneous_transcription)) == -1) {
                        this.intent.putExtra("is_transcription", false);
                    } else {
                        this.intent.putExtra("is_transcription", true);
                    }

                    // onActivityResult ignores request codes and acts only on result codes, so 2
                    // here has no effect on this screen's result handling.
                    PhoneUtils.startActivity(this, this.intent, 2);
                }
                break;
            case R.id.purchase_layout:
                if (courseDetail != null) {
                    this.intent = new Intent(this, VIPOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("course", courseDetail);
                    this.intent.putExtras(bundle);
                    this.intent.putExtra("course_size", courseDetail.size);
                    // A result code of 3 or 4 from the order screen marks the course as paid in
                    // onActivityResult.
                    PhoneUtils.startActivity(this, this.intent, 1);
                } else {
                    showToast(getString(R.string.loading_data));
                }
                break;
            case R.id.likes://点赞
                // Login is checked live, not from the isLogin snapshot, so a login done since
                // onCreate is honoured here.
                if (Helper.getUserId() > 0) {
                    if (courseDetail != null) {
                        // A course already liked (praise not 0) only gets a toast and no request
                        // is sent.
                        if (courseDetail.praise == 0) {
                            // Its own worker: runType may change before a shared one reads it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getAddCoursePraise();
                                }
                            }).start();
                        } else {
                            showToast(getString(R.string.already_likes));
                        }
                    }
                } else {
                    this.intent = new Intent(this, LoginActivity.class);
                    // After the login screen returns, onResume refetches videos and detail if the
                    // login succeeded.
                    PhoneUtils.startActivity(this, this.intent, 6);
                }
                break;
            case R.id.collection:
                if (Helper.getUserId() > 0) {
                    if (courseDetail != null) {
                        // No guard like the like button's, because getAddCourseCollection itself
                        // chooses between adding and cancelling.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getAddCourseCollection();
                            }
                        }).start();
                    }
                } else {
                    this.intent = new Intent(this, LoginActivity.class);
                    PhoneUtils.startActivity(this, this.intent, 6);
                }
                break;
            case R.id.back_layout:
                finish();
                break;
        }
    }

    //收藏
    private void getAddCourseCollection() {

        try {
            // A TreeMap sends the parameters sorted by key: companyid, courseid, type, uid.
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);
            map.put("courseid", "" + courseId);
            map.put("uid", "" + Helper.getUserId());
            int type = 1;//默认添加
            // The request toggles: type 1 adds the course, type 2 removes it when collection is
            // already 1.
            if (courseDetail.collection == 1) type = 2;//如果已经收藏，改为取消
            map.put("type", "" + type);

            String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/addCourseCollection", map);
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(response);

            msg.what = jsonObject.getInt("code");
            msg.obj = jsonObject.getString("msg");
            // On code 200 the local flag and count are updated on this worker thread and the
            // message becomes 4, so the handler shows the dialog and redraws the counts; any other
            // code keeps the server's code and text and falls to the handler's default toast.
            if (msg.what == 200) {
                if (type == 1) {
                    courseDetail.collection = 1;
                    msg.obj = getString(R.string.successful_collection);
                    courseDetail.collection_count++;
                } else {
                    courseDetail.collection = 0;
                    msg.obj = getString(R.string.cancel_collection);
                    courseDetail.collection_count--;
                }
                msg.what = 4;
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

    //点赞
    private void getAddCoursePraise() {

        try {
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);
            map.put("courseid", "" + courseId);
            map.put("uid", "" + Helper.getUserId());

            String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/addCoursePraise", map);
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(response);

            msg.what = jsonObject.getInt("code");
            msg.obj = jsonObject.getString("msg");
            // Success sets praise to 1 and adds one to the count, so a second press takes the
            // local already-liked branch in onClick without a request.
            if (msg.what == 200) {
                courseDetail.praise = 1;
                courseDetail.praise_count++;
                msg.obj = getString(R.string.like_success);
                msg.what = 4;
            } else if (msg.what == 1003) {
                msg.obj = getString(R.string.already_likes);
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

    //课程详情
    private void getCourseDetail() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);
            map.put("courseid", "" + courseId);
            // Anonymous requests omit uid entirely rather than sending 0.
            if (Helper.getUserId() > 0)
                map.put("uid", "" + Helper.getUserId());

            String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/courseInfo", map);
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject(response);

            msg.what = jsonObject.getInt("code");

            if (msg.what == 200) {
                // The field is assigned before the message is sent, so handler case 2 can read it.
                courseDetail = CourseDetail.getCourse(jsonObject, courseId);
                msg.what = 2;
            }

            // The server's msg is attached in both paths; for a non-200 code it is what the
            // default branch toasts.
            msg.obj = jsonObject.getString("msg");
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
        // Reached after success and after every caught exception, so the loading dialog never
        // outlives this request.
        progressDialog.destroy();
    }

    //课程推荐
    private void getCourseRelated() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    Map<String, String> map = new TreeMap<>();
                    map.put("companyid", "" + ConfigInfo.COMPANY_ID);
                    map.put("courseid", "" + courseId);
                    // Asks for at most 10 related courses.
                    map.put("limit", "10");

                    String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/courseRelated", map);
                    msg = new Message();
                    JSONObject jsonObject = new JSONObject(response);

                    msg.what = jsonObject.getInt("code");
                    if (msg.what == 200) {
                        // A null result maps to -2, an empty list to -1 (which shows
                        // no_data_order) and a non-empty list to 3 (which builds the row).
                        courseList = CourseDetail.getListCourse(response, courseList, courseId);
                        if (courseList == null) {
                            msg.what = -2;
                        } else if (courseList.size() > 0) {
                            msg.what = 3;
                        } else {
                            msg.what = -1;
                        }

                    }
                    msg.obj = jsonObject.getString("msg");
                    handler.sendMessage(msg);

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                } catch (FileNotFoundException e) {
                    msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread from handler cases 2 and 5 and assumes courseDetail is non-null.
     */
    private void updateDetails() {
        title.setText("" + mTitle);
        // For size 12 the text is the class_parts label, a full-width colon, 12 and the part
        // label.
        String partsHint = getString(R.string.class_parts) + "：" + courseDetail.size + getString(R.string.part);
        course_introduction_hint.setText(partsHint);
        SpannableStringBuilder style = new SpannableStringBuilder(partsHint);
        // The first five characters are drawn in color_99; the styled text then replaces the plain
        // text set just above.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_99)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        course_introduction_hint.setText(style);

        String hits = getString(R.string.browser) + "：" + MyUtils.numberConversion(courseDetail.hits) + getString(R.string.second);
        course_hits.setText(hits);
        SpannableStringBuilder builder = new SpannableStringBuilder(hits);
        // Characters from index 4 to the end are drawn white, leaving the first four in the view's
        // default color.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 4, hits.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        course_hits.setText(builder);

        // Content longer than 50 characters is cut to its first 50 plus "..." and the introduction
        // row becomes focusable so a click can open the full text; shorter content is shown whole
        // and the row cannot take focus.
        if (courseDetail.content.length() > 50) {
            course_introduction.setText(courseDetail.content.substring(0, 50) + "...");
            introduction_all.setVisibility(View.VISIBLE);
            course_introduction_layout.setFocusable(true);
        } else {
            course_introduction.setText(courseDetail.content);
            introduction_all.setVisibility(View.GONE);
            course_introduction_layout.setFocusable(false);
        }

        if (courseDetail.is_pay == 1) {
            purchase_text.setText(getString(R.string.already_purchase));
            // Also marks the user as VIP through Helper, which outlives this screen.
            Helper.setVIP(true);
        }

        updateStates();
        // Focus returns to the watch button after every redraw.
        watch.requestFocus();

        // loading2 is shown as the placeholder while the course icon loads.
        PicassoUtils.updateImage(this, courseDetail.icon, course_icon, 0, 0, R.drawable.loading2);
    }

    //更新状态
    private void updateStates() {
        //点赞
        if (courseDetail != null) {
            // A count is shown only when positive: praise_count 0 gives the bare label, 1500 gives
            // the label, a tab and numberConversion(1500).
            if (courseDetail.praise_count > 0)
                likes_text.setText(getString(R.string.likes) + "\t" + MyUtils.numberConversion(courseDetail.praise_count));
            else
                likes_text.setText(getString(R.string.likes));

            //收藏
            if (courseDetail.collection_count > 0)
                collection_text.setText((courseDetail.collection == 1 ? getString(R.string.collectioned) : getString(R.string.collection))
                        + "\t" + MyUtils.numberConversion(courseDetail.collection_count));
            else
                collection_text.setText(courseDetail.collection == 1 ? getString(R.string.collectioned) : getString(R.string.collection));
        }
    }

    /**
     * Removes the frame from the item that last held it before the list moves to a new item.
     */
    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setUnFocusView(oldView);
        }
    }

    /**
     * The view the frame was last placed on; shared by the list callbacks and
     * onGlobalFocusChanged, which clears it when focus leaves the buttons.
     */
    private View oldView;

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            // A scale of 1.0f frames the item without enlarging it, unlike the 1.2f used for
            // buttons.
            mRecyclerViewBridge.setFocusView(itemView, 1.0f);
            oldView = itemView;
        }
    }

    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setFocusView(itemView, 1.0f);
            oldView = itemView;
        }
    }

    /**
     * Installs a new RecyclerViewBridge in mainUpView1 on every call; the border padding is each
     * dimension resource multiplied by metric.density, so a dimension of 10 at density 2 gives 20.
     */
    private void initMoveBridge() {
        mainUpView1.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mainUpView1.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v1); // 设置移动的边框图片
        float density = metric.density;
        RectF rectF;
        // One vendor string gets a smaller padding set with a zero bottom, all others a larger set
        // with a negative bottom.
        if (!PhoneUtils.getVendor().equals("Huawei")) {
            rectF = new RectF(density * getDimension(R.dimen.x35),
                    density * getDimension(R.dimen.x42),
                    density * getDimension(R.dimen.x23),
                    -density * getDimension(R.dimen.x2));
        } else {
            rectF = new RectF(density * getDimension(R.dimen.x25),
                    density * getDimension(R.dimen.x27),
                    density * getDimension(R.dimen.x16),
                    0);
        }
        mRecyclerViewBridge.setDrawUpRectPadding(rectF);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 3 and 4 from any started screen both mark the course paid; courseDetail
        // must already be loaded, since it is not null-checked here.
        if (resultCode == 3) {
            courseDetail.is_pay = 1;
            purchase_text.setText(getString(R.string.already_purchase));
        } else if (resultCode == 4) {
            courseDetail.is_pay = 1;
            purchase_text.setText(getString(R.string.already_purchase));
        }
    }

    /**
     * Episodes of the course; the watch button requires it to be non-empty.
     */
    private List<Video> videoList;//课程集
    //获取课程集
    private void getVideoList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new TreeMap<>();
                    map.put("companyid", "" + ConfigInfo.COMPANY_ID);
                    map.put("courseid", "" + courseId);
                    if (Helper.getUserId() > 0)
                        map.put("uid", "" + Helper.getUserId());
                    // Asks the server for five videos per request.
                    map.put("nums", "5");

                    String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Video/videoList", map);
                    Message msg = new Message();
                    JSONObject jsonObject = new JSONObject(response);

                    msg.what = jsonObject.getInt("code");
                    msg.obj = jsonObject.getString("msg");
                    if (msg.what == 200) {
                        videoList = Video.getListVideo(response, videoList, 0);
                        // A non-empty list posts 1, which the handler ignores; an empty one posts
                        // -1.
                        if (videoList.size() > 0) {
                            msg.what = 1;
                        } else {
                            msg.what = -1;
                        }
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
                } catch (FileNotFoundException e) {
                    Message msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches only when the user was anonymous at start, is logged in now, and videos were
        // already loaded once.
        if (!isLogin && Helper.getUserId() > 0) {
            if (videoList != null && videoList.size() > 0) {
                // Cleared because getListVideo receives the existing list, so the reload starts
                // from empty.
                videoList.clear();
                getVideoList();
                // runType is reset before the activity is started again as the Runnable, so run()
                // fetches the detail.
                runType = 1;
                new Thread(this).start();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        // The position bound protects against a click arriving while the list is shorter than the
        // adapter's view of it.
        if (courseList != null && courseList.size() > position) {
            this.intent = new Intent(this, CourseDetailActivity.class);
            CourseDetail courseDetail = courseList.get(position);
            this.intent.putExtra("courseId", courseDetail.id);
            this.intent.putExtra("title", courseDetail.name);
            this.intent.putExtra("isZhT", isZhT);
            PhoneUtils.startActivity(this, this.intent);
            // This screen finishes after opening the related course, so browsing related courses
            // does not stack activities; only courseId is read by initData.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops messages already queued so they are not handled after the views are torn down.
        handler.removeCallbacksAndMessages(null);
        DataCleanManager.clearAllCache(this);
        if (courseList != null)
            courseList.clear();
        // Set to null so handler cases that check courseList see no list.
        courseList = null;
        super.onDestroy();
    }

    private LikeDialog likeDialog = new LikeDialog();
    private TextDialog textDialog = new TextDialog();
    private ProgressDialog progressDialog = new ProgressDialog();

    /**
     * Created during activity construction on the main thread, so handleMessage always runs on the
     * UI thread even though all posts come from workers.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // -4 and 1 need no view change.
                case -4:
                case 1:
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -1:
                    // The same -1 comes from both the related-course and the video requests, but
                    // the placeholder appears only while the related list is empty.
                    if (courseList != null && courseList.size() == 0) {
                        no_data_order.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (courseDetail != null) {
                        // The title keeps only what follows the first "-" and then the first
                        // full-width colon: a cleaned name "X-Y：Z" becomes "Y：Z" and then "Z".
                        mTitle = courseDetail.getName();
                        if (mTitle != null) {
                            mTitle = MyUtils.replaceStr(mTitle);
                            if (mTitle.indexOf("-") > -1)
                                mTitle = mTitle.substring(mTitle.indexOf("-") + 1, mTitle.length());

                            if (mTitle.indexOf("：") != -1)
                                mTitle = mTitle.substring(mTitle.indexOf("：") + 1, mTitle.length());
                        }
                        updateDetails();
                    }
                    break;
                case 3:
                    //课程推荐
                    if (courseList != null && courseList.size() > 0) {
                        // A fresh layout manager and adapter pair replaces the ones set up in
                        // setListener each time a related list arrives.
                        layoutManager = new LinearLayoutManagerTV(CourseDetailActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        course_list.setLayoutManager(layoutManager);
                        courseAdapter = new CourseDetailAdapter(CourseDetailActivity.this, courseList, isZhT);
                        generalAdapter = new GeneralAdapter(courseAdapter);
                        course_list.setAdapter(generalAdapter);
                    }
                    // The focus frame bridge is created only here, after the related list exists.
                    initMoveBridge();
                    break;
                case 4:
                    likeDialog.showLikeDialog(CourseDetailActivity.this, msg.obj + "");
                    if (courseDetail != null)
                        updateStates();
                    break;
                case 5: {//刷新状态
                    // Redraws from the current courseDetail and then refetches it, which posts 2
                    // again when the request succeeds.
                    updateDetails();
                    runType = 1;
                    new Thread(CourseDetailActivity.this).start();
                }
                break;
                default:
                    // Server messages are toasted unless missing or the literal text "null".
                    if (!(msg.obj == null || "null".equals(msg.obj)))
                        showToast(msg.obj + "");
                    break;
            }
        }
    };

    /**
     * Shared entry point for initData, onResume and handler case 5; the like and collection
     * requests use their own Runnables instead.
     */
    @Override
    public void run() {
        switch (runType) {
            case 1:
                getCourseDetail();
                break;
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Focus on a FocusRLayout button hides the list bridge's widget and lets mainUpView1 frame
        // the button enlarged by 1.2f; bringToFront keeps the enlarged view drawn above its
        // siblings.
        if (newFocus != null && newFocus instanceof FocusRLayout) {
            if (mRecyclerViewBridge != null) {
                mRecyclerViewBridge.setVisibleWidget(false);
                oldView = newFocus;
                mainUpView1.setFocusView(newFocus, oldFocus, 1.2f);//增加动态边框
                newFocus.bringToFront();
            }
        } else {
            // Any other focus target removes the frame from the old view and shows the bridge
            // widget again, so the list item callbacks take over; nothing happens until the bridge
            // exists.
            if (mRecyclerViewBridge != null) {
                oldView = null;
                mainUpView1.setUnFocusView(oldFocus);//取消旧的边框
                mRecyclerViewBridge.setVisibleWidget(true);
            }
        }
    }

}
