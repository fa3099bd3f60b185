/*
 * Shows a two-pane TV screen with a vertical list of categories or tags on the left and a
 * four-column course grid on the right, set up by the "moduleId" intent extra. Network requests
 * run on worker threads that use the activity itself as the Runnable; the runType, categoryid and
 * tagId fields must be set before each thread starts, because run() reads them to pick the
 * request. Each request posts a Message whose what code tells the main-thread handler to build the
 * left list (1), the grid (3), or report an error. Building the left list at once starts a course
 * request for its first entry, and clicking another entry repeats that for the chosen one. Key
 * handling and a highlight bridge move focus between the panes and frame the focused item.
 */
package com.welsanor.view.gelingtv;

import adapter.LeftTagAdapter;
import adapter.SpecialClassAdapter;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c_interface.OnClickListener;

import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.velrevex.tv.greendao.bean.Course;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.Category;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConvertToUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;
import utils.SpaceItemDecoration;

import widget.FocusLayout;
import widget.FocusRelativeLayout;

/**
 * 专题
 */

public class SpecialClassActivity extends BaseActivity implements RecyclerViewTV.OnItemListener, RecyclerViewTV.OnItemClickListener
        , ViewTreeObserver.OnGlobalFocusChangeListener, Runnable {
    /**
     * Vertical manager for the left list, created in setListener and set again each time the
     * handler builds the list.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerViewTV leftTagList;
    private GeneralAdapter leftGeneralAdapter;
    private LeftTagAdapter leftTagAdapter;
    private RelativeLayout layout;
    /**
     * Entries of the left list: built locally for modules 4 and 5, otherwise filled by
     * getCategory; cleared and nulled in finish.
     */
    private List<Category> categoryList;
    private RecyclerViewTV sRecyclerView;
    private GeneralAdapter sGeneralAdapter;
    private SpecialClassAdapter specialClassAdapter;
    private GridLayoutManagerTV gLayoutManager;
    /**
     * Courses behind the grid, handed to each new SpecialClassAdapter and reassigned by
     * Course.getListCourse after a successful request.
     */
    private List<Course> courseList;
    private MainUpView mainUpView1;
    private RecyclerViewBridge mRecyclerViewBridge;
    /**
     * Last view given the highlight; it is passed to setUnFocusView before the next item is
     * framed.
     */
    private View oldView;
    /**
     * Read from the intent with default 0; picks the icon, whether the left list is local, which
     * request loads courses and which screen a grid click opens.
     */
    private int moduleId;
    /**
     * Index of the selected left entry; clicks on this index are ignored, and keys use it to
     * return focus to the list.
     */
    private int mPosition = 0;
    private ImageView course_icon;//专题分类
    /**
     * True only for module 3; forwarded as the "isZhT" extra to whichever screen a grid click
     * opens.
     */
    private boolean isZhT=false;
    /**
     * Sent as "categoryid" by getCourse; set from the selected entry only for modules other than 4
     * and 5.
     */
    private String categoryid;
    /**
     * When non-empty, getCategory sends it as "tagid" and parses the reply as courses instead of
     * categories; set only for modules 4 and 5.
     */
    private String tagId;
    /**
     * Chooses the request in run(): 1 getCategory, 2 getCourse, 4 getTag.
     */
    private int runType=1;
    private ProgressDialog progressDialog=new ProgressDialog();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_class_layout);
        // Views are looked up before setListener and initData, both of which use them.
        findById();
        setListener();
        initData();
    }

    private void initData() {
        categoryList = new ArrayList<>();
        courseList = new ArrayList<>();
        // A missing extra gives 0, which matches no case below, keeps the current icon and takes
        // the server path.
        moduleId = getIntent().getIntExtra("moduleId",0);
        switch (moduleId){
            case 2:
                course_icon.setImageBitmap(PhoneUtils.readBitMap(this,R.drawable.youer_ico));
                isZhT=false;
                break;
            case 3://语聚醒思
                course_icon.setImageBitmap(PhoneUtils.readBitMap(this,R.drawable.zhuanti_ico));
                isZhT=true;
                break;
            case 4://畅销课程
                // Resource id 0 clears the icon.
                course_icon.setImageResource(0);
                isZhT=false;
                break;
            case 5:
                course_icon.setImageBitmap(PhoneUtils.readBitMap(this,R.drawable.zhongxue_ico));
                isZhT=false;
                break;
        }

        // Other modules fetch their list from the server: runType 1 with tagId still null makes
        // getCategory return categories.
        if (moduleId!=4&&moduleId!=5){//畅销课程省去拉表
            progressDialog.showDialog(this, getString(R.string.loading));
            runType=1;
            new Thread(this).start();
        }else {
            initLocalCategories();
        }

    }

    /**
     * 畅销课程模块
     */
    private void initLocalCategories(){
        // Entry ids 1 to 4 come in a fixed order with one exception. For module 4, entry "3" goes
        // to the front, giving 3,1,2,4; for module 5 it is skipped, giving 1,2,4, and entry "5" is
        // then put at index 2, giving 1,2,5,4.
        for (int i = 0; i < 4; i++) {
            Category category=new Category();
            //微课、同步培优、学科讲坛、能力拓展
            switch (i){
                case 0:
                    category.id="1";
                    category.name=getString(R.string.micro_class);
                    categoryList.add(category);
                    break;
                case 1:
                    category.id="2";
                    category.name=getString(R.string.simultaneous_transcription);
                    categoryList.add(category);
                    break;
                case 2:
                    category.id="3";
                    category.name=getString(R.string.champion_classroom);
                    if (moduleId==4){
                       categoryList.add(0,category);
                    }
                    break;
                case 3:
                    category.id="4";
                    category.name=getString(R.string.comprehensive_development);
                    categoryList.add(category);
                    break;
            }
        }
        //中学
        if (moduleId==5){
            Category category=new Category();
            category.id="5";
            category.name=getString(R.string.wonderful_solution);
            categoryList.add(2,category);
        }
        // The local list takes the same handler path as a server list, so the courses of its first
        // entry load next.
        handler.sendEmptyMessage(1);
    }

    private void setListener() {
        sRecyclerView.setNextFocusDownId(R.id.home);
        // The grid itself is not focusable so focus lands on its children, whose selection drives
        // the highlight through onItemListener.
        sRecyclerView.setFocusable(false);
        sRecyclerView.setOnItemListener(this);
        sRecyclerView.setSelectedItemAtCentered(true);
        sRecyclerView.setOnItemClickListener(this);
        sRecyclerView.setOnTouchListener(onTouchListener);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftTagList.setLayoutManager(layoutManager);
        leftTagList.setOnTouchListener(onTouchListener);
        leftTagList.setOnItemClickListener(this);
        leftTagList.setFocusable(false);

        // Listening on the root layout's tree lets the activity see every focus change on the
        // screen.
        layout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void findById() {
        super.findById();
        course_icon=findViewById(R.id.course_icon);
        leftTagList = (RecyclerViewTV) findViewById(R.id.left_list);
        sRecyclerView = (RecyclerViewTV) findViewById(R.id.special_class_list);
        layout = (RelativeLayout) findViewById(R.id.layout);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        // Spacing between left entries, 26 converted through ConvertToUtils.
        leftTagList.addItemDecoration(new SpaceItemDecoration(ConvertToUtils.convertPxOrDip(this, 26), LinearLayoutManager.VERTICAL));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 处理各种事件
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the loading dialog and ends the refresh, errors included, so a
            // later tag click is taken. Case 1 reopens the dialog for the follow-up course request.
            progressDialog.destroy();
            mIsRefreshing = false;
            switch (msg.what) {
                // The left list is rebuilt from categoryList, then the first entry's courses are
                // requested: by tag through getCategory for modules 4 and 5, by category through
                // getCourse otherwise.
                case 1:
                    try {
                        leftTagList.setLayoutManager(layoutManager);
                        leftTagAdapter = new LeftTagAdapter(getBaseContext(), categoryList);
                        leftTagAdapter.setOnClickListener(clickListener);
                        leftGeneralAdapter = new GeneralAdapter(leftTagAdapter);
                        leftTagList.setAdapter(leftGeneralAdapter);
                        leftGeneralAdapter.notifyDataSetChanged();
                        initMoveBridge();

                        if (moduleId==4||moduleId==5){
                            tagId=categoryList.get(0).id;
                            runType=1;
                        }else {
                            runType=2;
                            categoryid=categoryList.get(0).id;
                        }

                        progressDialog.showDialog(SpecialClassActivity.this, getString(R.string.loading));
                        new Thread(SpecialClassActivity.this).start();
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }

                    // Index 0 counts as selected, so clicking the first entry again does not
                    // reload it.
                    mPosition = 0;
                    mIsRefreshing=false;
                    break;
                case 3:
                    // The grid is rebuilt around the new courseList and, on the first load only,
                    // focus moves into it.
                    newAdapter();
                    specialClassAdapter.setShow(true);
                    setFocusView();
                    mIsRefreshing = false;
                    break;
                // Timeouts and other request failures are reported as a network fault.
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                case -2:
                    //解析错误
                    showToast(getString(R.string.data_exception));
                    break;
                // A server code of -1 is passed through unchanged by the request methods and
                // rebuilds the grid from the current list without moving focus.
                case -1:
                    //全部显示
                    newAdapter();
                    mIsRefreshing = false;
                    break;
                default:
                    // Any other server code shows the server's msg text, unless it is missing or
                    // the literal "null".
                    if (msg.obj != null && !"null".equals(msg.obj)) showToast(msg.obj + "");
                    break;
            }
        }
    };

    View firstFocusView = null;

    /**
     * Moves focus into the grid only while firstFocusView is still null. Once a first child has taken focus,
     * later loads leave focus where it is.
     */
    private void setFocusView() {
        if (firstFocusView == null) {
            // The 300 ms delay lets the grid lay out its children so getChildAt(0) can return a
            // view.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (courseList != null && courseList.size() > 0) {
                        firstFocusView = sRecyclerView.getChildAt(0);
                        if (firstFocusView != null) {
                            firstFocusView.requestFocus();
                        }
                    }
                }
            }, 300);
        }
    }

    //点击事件监听设置
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void OnClick(View view, int position) {
            //不重复设置
            if (categoryList != null && position<categoryList.size() && position != mPosition && !mIsRefreshing) {
                try {
                    mIsRefreshing = true;
                    mPosition = position;
                    // The list is emptied before the request, so the grid stops showing the
                    // previous entry's courses.
                    courseList.clear();
                    progressDialog.showDialog(SpecialClassActivity.this, getString(R.string.loading));

                    if (moduleId==4||moduleId==5){
                        tagId=categoryList.get(position).id;
                        runType=1;
                        new Thread(SpecialClassActivity.this).start();
                    }else {
                        runType=2;
                        categoryid=categoryList.get(position).id;
                        new Thread(SpecialClassActivity.this).start();
                    }

                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * 课程
     */
    private void getCourse() {
        try {
            // TreeMap keeps the parameters sorted by key.
            Map<String, String> map = new TreeMap<>();
            map.put("companyid","" + ConfigInfo.COMPANY_ID);
            // A null categoryid is sent as the text "null".
            map.put("categoryid",categoryid+"");
            map.put("nums",""+ ConfigInfo.PAGE_SIZE);
            String result = SendHttpPostUtil.postBody("http://api.courses.example/index.php/Api2/Course/getCourse", map);
            Message msg = new Message();
            JSONObject object = new JSONObject(result);
            // The server code becomes the message code; 200 is turned into 3 after parsing, and
            // any other code reaches the handler's default case with the server's msg.
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                courseList = Course.getListCourse(result, courseList,categoryid);
                msg.what = 3;
            }
            // A reply without "msg" throws here and is reported as -2, even after a 200 reply was
            // already parsed into courseList.
            msg.obj = object.getString("msg");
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
        // The dialog is closed here as well as in the handler.
        progressDialog.destroy();
    }

    /**
     * 标签
     */
    private void getTag() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("companyid","" + ConfigInfo.COMPANY_ID);
            map.put("nums",""+ ConfigInfo.PAGE_SIZE);
            // Same reply handling as getCourse, but a 200 reply fills categoryList and becomes
            // code 1.
            String result = SendHttpPostUtil.postBody("http://api.courses.example/index.php/Api2/Category/getTag", map);
            Message msg = new Message();
            JSONObject object = new JSONObject(result);
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                categoryList = Category.getListCategory(result,categoryList);
                msg.what = 1;
            }
            msg.obj = object.getString("msg");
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
     * 创建适配器或者是通知刷新数据
     */

    private void newAdapter() {
        try {
            // Four columns per row; onKeyDown relies on this when it treats index % 4 == 0 as the
            // leftmost column.
            gLayoutManager = new GridLayoutManagerTV(SpecialClassActivity.this, 4);
            gLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            sRecyclerView.setLayoutManager(gLayoutManager);
            // A new adapter pair is built on every call instead of refreshing the old one.
            specialClassAdapter = new SpecialClassAdapter(this, courseList,moduleId);
            sGeneralAdapter = new GeneralAdapter(specialClassAdapter);
            sRecyclerView.setAdapter(sGeneralAdapter);
            //切换一下效果，才能显示出来，由于有多个数据源。需要刷新所有数据
            if (sGeneralAdapter != null) {
                sGeneralAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Grid items carry their position as the tag; an index that is a multiple of 4
                // sits in the first column, e.g. index 8 starts the third row.
                if (getCurrentFocus() != null && getCurrentFocus() instanceof FocusRelativeLayout && getCurrentFocus().getTag() != null) {
                    int index = (int) getCurrentFocus().getTag();
                    if (index > -1 && index % 4 == 0) {
                        View view = null;
                        //当列表元素大于5条（可以显示的最多个数）
                        if (categoryList.size() > 5) {
                            if (mPosition > 2) {
                                view = leftTagList.getChildAt(mPosition - 1);
                            } else {
                                view = leftTagList.getChildAt(mPosition);
                            }
                        } else {
                            view = leftTagList.getChildAt(mPosition);
                        }
                        if (view != null) {
                            view.requestFocus();
                        }
                        // The key is consumed even when no view was found, so the default focus
                        // search does not run.
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Right from a left entry (a FocusLayout) always jumps to the first attached grid
                // child, not the item in the same row.
                if (courseList != null && courseList.size() > 0 && getCurrentFocus() instanceof FocusLayout) {
                    View view = sRecyclerView.getChildAt(0);
                    if (view != null) {
                        view.requestFocus();
                    }
                    return true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up on the entry tagged 0 is consumed, so focus cannot leave the top of the left
                // list.
                if (categoryList != null && categoryList.size() > 0 && getCurrentFocus() instanceof FocusLayout && getCurrentFocus().getTag() != null) {
                    if ((int) getCurrentFocus().getTag() == 0) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 附加特效边框设置的选项
     */
    private void initMoveBridge() {
        // A new bridge is attached each time the left list is built.
        mainUpView1.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mainUpView1.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v1);
        //放大大小
        float density = metric.density;
        RectF rectF=null;
        if(!PhoneUtils.getVendor().equals("Huawei")){
            rectF = new RectF(
                    getDimension(R.dimen.x45)*density,
                    getDimension(R.dimen.x42)*density,
                    getDimension(R.dimen.x45)*density,
                    getDimension(R.dimen.x39)*density);
        }else {
            rectF = new RectF(
                    getDimension(R.dimen.x28)*density,
                    getDimension(R.dimen.x27)*density,
                    getDimension(R.dimen.x29)*density,
                    getDimension(R.dimen.x25)*density);
        }

        // RectF order here is left, top, right, bottom.
        mRecyclerViewBridge.setDrawUpRectPadding(rectF);//左上右下
    }

    @Override
    public void finish() {
        // 所有runnable 和 message 全部清除。
        handler.removeCallbacksAndMessages(null);
        // Queued messages and the delayed focus runnable are dropped first, then lists and
        // adapters are released.
        if (categoryList!=null)categoryList.clear();
        if (courseList!=null)courseList.clear();
        specialClassAdapter=null;
        sGeneralAdapter=null;
        courseList=null;
        categoryList=null;
        super.finish();
    }
    //----------------中间盒子框框焦点获取事件----------------------------

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        // The previous item loses its frame before the new one is selected.
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setUnFocusView(oldView);
        }
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            // Scale 1.0f moves the frame onto the item without enlarging it.
            mRecyclerViewBridge.setFocusView(itemView, 1.0f);
            oldView = itemView;
        }
    }

    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
        // Same framing as onItemSelected, for when the list corrects which item focus follows.
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setFocusView(itemView, 1.0f);
            oldView = itemView;
        }
    }

    //----------------点击事件跳转----------------------------

    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        switch (parent.getId()) {
            case R.id.special_class_list:
                // Position indexes courseList, which backs the grid adapter.
                Course course= courseList.get(position);
                // Modules 2, 4 and 5 open PrimarySchoolActivity with the course id sent as
                // "categoryId"; others open CourseDetailActivity with the id and name.
                if (moduleId==4||moduleId==5||moduleId==2) {
                        intent = new Intent(this, PrimarySchoolActivity.class);
                        intent.putExtra("categoryId", course.id);
                        intent.putExtra("bgUrl", course.bgUrl);
                        intent.putExtra("isZhT", isZhT);
                } else {//语聚醒思
                    intent = new Intent(this, CourseDetailActivity.class);
                    intent.putExtra("courseId", course.id);
                    intent.putExtra("title", course.name);
                    intent.putExtra("isZhT",isZhT);
                }
                // Every target screen also receives the module id, sent through
                // PhoneUtils.startActivity.
                intent.putExtra("moduleId",moduleId);
                PhoneUtils.startActivity(this,intent);
                break;
            case R.id.left_list:
                // Left entries are handled by clickListener through the adapter, so nothing
                // happens here.
                break;
        }
    }
    //-----------------------获取焦点事件--------------------------
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        //中间课程盒子
        if (newFocus != null && !(newFocus instanceof FocusLayout)) {
            // Focus on a view other than a FocusLayout is framed by mainUpView directly, with the
            // bridge's own widget hidden and the view brought to the front.
            if (mRecyclerViewBridge != null) {
                mRecyclerViewBridge.setVisibleWidget(false);
                oldView = newFocus;
                mainUpView1.setFocusView(newFocus, oldFocus, 1.0f);
                newFocus.bringToFront();
            }
        } else {
            // Focus on a FocusLayout, or focus leaving the screen, drops the direct frame and
            // shows the bridge widget again.
            if (mRecyclerViewBridge != null) {
                oldView = null;
                mainUpView1.setUnFocusView(oldFocus);
                mRecyclerViewBridge.setVisibleWidget(true);
            }
        }
    }

    /**
     * 获取分类
     */
    private void getCategory() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("companyid","" + ConfigInfo.COMPANY_ID);
            map.put("moduleid",moduleId+"");
            // The tag is sent only when non-empty, and the same test below decides how the reply
            // is parsed.
            if (tagId!=null&&!"".equals(tagId))map.put("tagid",tagId);
            map.put("nums",""+ ConfigInfo.PAGE_SIZE);
            String result = SendHttpPostUtil.postBody("http://api.courses.example/index.php/Api2/Category/getCategory", map);
            Message msg = new Message();
            JSONObject object = new JSONObject(result);
            msg.what = object.getInt("code");
            if (msg.what == 200) {
                // With a tag the reply holds courses (code 3); without one it holds the left
                // list's categories (code 1).
                if (tagId!=null&&!"".equals(tagId)){
                    courseList = Course.getListCourse(result, courseList,null);
                    msg.what = 3;
                }else {
                    categoryList = Category.getListCategory(result, categoryList);
                    msg.what = 1;
                }
            }
            msg.obj = object.getString("msg");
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
        // Closed here as well as in the handler, which closes it on every message.
        progressDialog.destroy();
    }

    @Override
    public void run() {
        // Any other runType value makes the thread end without a request.
        switch (runType){
            case 1:
                getCategory();
                break;
            case 2:
                getCourse();
                break;
            case 4:
                getTag();
                break;
        }
    }
}
