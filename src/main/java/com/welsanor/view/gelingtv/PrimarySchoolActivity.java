/*
 * Shows a horizontal, paged list of courses for one category and opens a course's detail screen
 * when an item is clicked. onCreate binds the views and listeners, then initData shows a loading
 * dialog and starts a worker thread whose run calls getCourse. getCourse posts to the server,
 * appends the parsed courses to courseLists and sends a status code to handler. handler runs on
 * the main thread and either builds the adapter or tells it which items were appended. Paging is
 * driven by onLoadMoreItems, which advances page while it is below pageCount. pageCount is derived
 * in updatePage from the total count carried by the first course.
 */
package com.welsanor.view.gelingtv;

import adapter.PrimarySchoolAdapter;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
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

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

public class PrimarySchoolActivity extends BaseActivity implements RecyclerViewTV.OnItemListener, RecyclerViewTV.OnItemClickListener ,RecyclerViewTV.PagingableListener, Runnable {
    private ImageView back_group ;
    private RecyclerViewTV mRecyclerView;
    private LinearLayoutManagerTV layoutManager;
    private RecyclerViewBridge mRecyclerViewBridge;
    private PrimarySchoolAdapter primarySchoolAdapter ;
    private GeneralAdapter generalAdapter ;
    private Intent intent ;
    /**
     * categoryId is sent as the category filter of every course request.
     */
    private String bgUrl, categoryId ; //bgUrl: 进入为背景图
    /**
     * mLength is how many items the adapter already showed before the current page load, so the
     * handler knows where new items start; moduleId defaults to -1 and is only forwarded to the
     * detail screen.
     */
    private int mLength = 0, moduleId ;
    /**
     * Last item given the focus frame, so onItemPreSelected can take the frame off it again.
     */
    private View oldView;
    /**
     * page is 1-based; pageCount stays 0 until the first successful response, so onLoadMoreItems
     * cannot request more before then.
     */
    private int page = 1, pageCount = 0 ;
    /**
     * Holds every loaded page in order; the adapter is built on this list, so appending to it and
     * notifying the adapter shows the new items.
     */
    private List<Course> courseLists ;
    private MainUpView mainUpView1 ;
    private ProgressDialog progressDialog = new ProgressDialog();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.primary_school_layout);

        findById();
        setListener();
        initData();
    }

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null)
            mRecyclerViewBridge.setUnFocusView(oldView);
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            // A scale of 1.0f moves the frame onto the item without enlarging it.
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

    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        // Ignores clicks whose position is past the list, for example after onDestroy has cleared
        // it.
        if (courseLists != null && courseLists.size() > position){
            intent = new Intent(this, CourseDetailActivity.class);
            Course course = courseLists.get(position);
            intent.putExtra("courseId", course.id);
            intent.putExtra("title", course.name);
            intent.putExtra("moduleId", moduleId);
            // isZhT is passed through from this screen's own intent, defaulting to false.
            intent.putExtra("isZhT", getIntent().getBooleanExtra("isZhT", false));
            PhoneUtils.startActivity(this, intent);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        courseLists = new ArrayList<>();
        bgUrl = getIntent().getStringExtra("bgUrl");
        moduleId = getIntent().getIntExtra("moduleId", -1);
        categoryId = getIntent().getStringExtra("categoryId");
        if (bgUrl != null)
            PicassoUtils.updateImage(this, bgUrl, back_group, 1280, 720, 0);
        progressDialog.showDialog(PrimarySchoolActivity.this, getString(R.string.loading));
        // The dialog is shown first and getCourse dismisses it when the request finishes, whatever
        // the outcome.
        new Thread(this).start();
    }

    /**
     * 初始化焦点监听
     */
    private void setListener() {
        // The recycler itself takes no focus, so D-pad focus lands on its items.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerView.setOnItemListener(this);
        mRecyclerView.setOnItemClickListener(this);
        mRecyclerView.setPagingableListener(this);
    }

    @Override
    protected void findById() {
        super.findById();
        back_group = (ImageView) findViewById(R.id.back_ad_group);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.primary_school_recycler);
    }

    private void initMoveBridge() {
        // A new bridge is installed on every rebuild, so the frame always follows the current
        // adapter's views.
        mainUpView1.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mainUpView1.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v1);
        RectF rectF;
        // Frame padding uses different dimensions when PhoneUtils.getVendor returns one particular
        // value.
        if (!PhoneUtils.getVendor().equals("Huawei")) {
            rectF = new RectF(getDimension(R.dimen.x26), getDimension(R.dimen.x25), getDimension(R.dimen.x26), getDimension(R.dimen.x26));
        } else {
            rectF = new RectF(getDimension(R.dimen.x22), getDimension(R.dimen.x20), getDimension(R.dimen.x20), getDimension(R.dimen.x20));
        }
        mRecyclerViewBridge.setDrawUpRectPadding(rectF);
    }

    @Override
    protected void onDestroy() {
        DataCleanManager.clearAllCache(this);
        // Drops queued status messages and the delayed focus runnable so none of them runs after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        generalAdapter = null ;
        primarySchoolAdapter = null;
        if (courseLists != null)
            courseLists.clear();
        courseLists = null ;
        super.onDestroy();
    }

    /**
     * 获取课程列表
     */
    private void getCourse() {
        Message msg ;
        try{
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);
            map.put("categoryid", ""+categoryId);
            // After onLoadMoreItems this is already the next page number.
            map.put("page", ""+page);
            map.put("nums", ""+ ConfigInfo.PAGE_SIZE);
            String responseStr = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Course/getCourse", map);
            msg = new Message();
            JSONObject jsonObject = new JSONObject(responseStr);
            // Server code 200 is remapped to 1 when courses are present and to -1 otherwise; any
            // other code reaches the handler's default branch along with the server text.
            msg.what = jsonObject.getInt("code");
            if (msg.what == 200) {
                if (courseLists == null)
                    courseLists = new ArrayList<Course>();
                // The existing list is passed in so each page is added to what was loaded before;
                // the returned list replaces the field.
                courseLists = Course.getListCourse(responseStr, courseLists, categoryId);
                if (courseLists == null)
                    msg.what = -1 ;
                else if (courseLists.size() > 0)
                    msg.what = 1 ;
                else
                    msg.what = -1 ;
            }
            // If msg is missing, the JSONException branch sends -2 instead, even though
            // courseLists has already been updated.
            msg.obj = jsonObject.getString("msg");
            handler.sendMessage(msg);
        }catch (SocketTimeoutException e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }catch (JSONException e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        progressDialog.destroy();
    }


    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Appends to the adapter when it already exists and the list has grown; otherwise
                // rebuilds it. Example: mLength 10 and 20 courses insert 10 items at position 10
                // and set mLength to 20.
                case 1: //在已有数据后继续添加数据
                    if (courseLists != null && courseLists.size() > 0){
                        updatePage();
                        if (primarySchoolAdapter == null || courseLists.size() <= mLength) {
                            initRecyclerData();
                        }else{
                            generalAdapter.notifyItemRangeInserted(mLength , courseLists.size() - mLength);
                            mLength = courseLists.size();
                        }
                    }else{
                        showToast(getString(R.string.no_data));
                    }
                    break;
                case 2: //重新更新数据
                        updatePage();
                        initRecyclerData();
                    break;
                case -1:
                    showToast(getString(R.string.no_data));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -3:
                    // When courses are already shown, a network failure re-sends code 2, which
                    // rebuilds the view from the existing list instead of showing an error.
                    if (courseLists == null || courseLists.size() == 0)
                        showToast(getString(R.string.network_anomaly));
                    else
                        handler.sendEmptyMessage(2);
                    break;
                default:
                    if (msg.obj != null && !"null".equals(msg.obj))
                        showToast(msg.obj+"");
            }
        }
    };

    /**
     * 更新页数
     */
    private void updatePage() {
        if (courseLists != null && courseLists.size() > 0){
            // size on the first course is the total number of courses, rounded up to whole pages;
            // with a page size of 10, 25 gives 3 pages and 20 gives 2.
            if (courseLists.get(0).size % ConfigInfo.PAGE_SIZE == 0)
                pageCount = courseLists.get(0).size / ConfigInfo.PAGE_SIZE  ;
            else
                pageCount = courseLists.get(0).size / ConfigInfo.PAGE_SIZE  + 1;
        }
    }

    /**
     * 初始化RecyclerView数据
     */
    private void initRecyclerData() {
        // Every rebuild creates a new layout manager and new adapters, so the list starts again
        // from its first item.
        layoutManager = new LinearLayoutManagerTV(this);
        layoutManager.setOrientation(LinearLayoutManagerTV.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        primarySchoolAdapter = new PrimarySchoolAdapter(this, courseLists);
        generalAdapter = new GeneralAdapter(primarySchoolAdapter);
        mRecyclerView.setAdapter(generalAdapter);
        initMoveBridge();
        //焦点在第一个上
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (courseLists.size() > 0) {
                    if (getCurrentFocus() == null){
                        View view = mRecyclerView.getChildAt(0);
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }
            }
        }, 600);
    }

    @Override
    public void onLoadMoreItems() {
        if (courseLists != null) {
            // The count before loading is kept so the handler inserts only the new tail.
            mLength = courseLists.size();
            // No request is made once the last page is loaded, or before pageCount has been set.
            if (page < pageCount) {
                page++ ;
                new Thread(this).start();
            }
        }
    }

    @Override
    public void run() {
        // This is the worker body for both the first load and every later page.
        getCourse();
    }
}
