/*
 * Shows the signed-in user's collected courses in a two-row, horizontally scrolling TV grid,
 * fetched page by page from a server. Each load runs on a new worker thread through run(), which
 * posts a request, parses the JSON and sends a result code to MyHandler on the main thread. The
 * handler closes the loading dialog, clears mIsRefreshing, and then builds the adapter for the
 * first page, refreshes it for later pages, or shows a toast. The courses list, currentPage and
 * pageCount are shared between worker threads and the UI, and pageCount is set only after a page
 * arrives. A focus frame drawn by mainUpView1 follows the selected item, and clicking an item
 * opens its detail screen.
 */
package com.welsanor.view.gelingtv;

import adapter.CourseCollectionAdapter;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.velrevex.tv.greendao.bean.Course;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

/**
 * 收藏
 */

public class CourseCollectionActivity extends BaseActivity implements RecyclerViewTV.OnItemListener,RecyclerViewTV.OnItemClickListener,Runnable{

    private TextView total;
    private RecyclerViewTV mRecyclerView;
    private MainUpView mainUpView1;

    /**
     * Item that last got the focus frame, kept so the frame can be taken off it when selection
     * moves.
     */
    private View oldView;
    private GeneralAdapter generalAdapter;
    private RecyclerViewBridge mRecyclerViewBridge;

    /**
     * 1-based page number sent as the page parameter; only the paging listener raises it, just
     * before starting another load.
     */
    private int currentPage=1;
    /**
     * Replaced by whatever the parser returns on each load, read by the adapter and click handler,
     * and set to null in finish.
     */
    private List<Course> courses;//课程列表
    /**总页数*/
    private int pageCount=0;

    private ProgressDialog progressDialog=new ProgressDialog();
    /**
     * Created in initData before the first worker thread starts, since getCollection calls
     * obtainMessage on it.
     */
    private MyHandler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_collection_layout);

        // Views must be looked up before setListener, which configures mRecyclerView.
        findById();
        setListener();

        initData();
    }

    private void initData() {
        handler=new MyHandler(this);

        courses=new ArrayList<>();
        // Closed again by handleMessage whatever result the load produces.
        progressDialog.showDialog(this,getString(R.string.loading));
        new Thread(this).start();
    }

    private void setListener() {
        // Two rows laid out horizontally, so the grid scrolls sideways and the paging listener
        // fires at its far end.
        GridLayoutManagerTV layoutManager=new GridLayoutManagerTV(this, 2);
        layoutManager.setOrientation(GridLayoutManagerTV.HORIZONTAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerView.setOnItemListener(this);
        mRecyclerView.setOnItemClickListener(this);

        mRecyclerView.setPagingableListener(new RecyclerViewTV.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                // pageCount stays 0 until the first load succeeds, so scrolling can't request
                // page 2 before page 1 arrives.
                // mIsRefreshing is set while a later page's request runs, so the grid's end asks for
                // one page at a time.
                if(courses!=null&&currentPage<pageCount&&!mIsRefreshing){
                    //加载更多
                    mIsRefreshing=true;
                    currentPage=currentPage+1;
                    new Thread(CourseCollectionActivity.this).start();
                }
            }
        });

    }

    @Override
    protected void findById() {
        super.findById();

        total= (TextView) findViewById(R.id.total);
        mainUpView1= (MainUpView) findViewById(R.id.mainUpView1);
        mRecyclerView= (RecyclerViewTV) findViewById(R.id.collection_list);
    }

    /**
     * 更新数据
     */
    private void updateData(){
        // The focus bridge is built once, on the first successful load.
        if(mRecyclerViewBridge==null)
            initMoveBridge();
        // A fresh adapter wraps the current list here; later pages reuse it through updateUI
        // instead of replacing it.
        CourseCollectionAdapter collectionAdapter=new CourseCollectionAdapter(getBaseContext(),courses);
        generalAdapter=new GeneralAdapter(collectionAdapter);

        mRecyclerView.setAdapter(generalAdapter);

        generalAdapter.notifyDataSetChanged();

        if(courses!=null&&courses.size()>0) {
            Course course=courses.get(0);
            // The total count is read from the first course's size field and rounded up to whole
            // pages; with a page size of 10, a size of 25 gives 25 % 10 = 5, so 25 / 10 + 1 = 3
            // pages.
            pageCount=course.size%ConfigInfo.PAGE_SIZE==0?course.size/ConfigInfo.PAGE_SIZE:(course.size/ConfigInfo.PAGE_SIZE)+1;
            total.setText(getString(R.string.common) + course.size + getString(R.string.classes));
        }else{
            total.setText(getString(R.string.common) + "0" + getString(R.string.classes));
        }


        // The 500 ms delay lets the grid lay out its children first; getChildAt returns null when
        // nothing is laid out yet, which the null check covers.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //让第一项获取焦点
                if (courses.size() > 0) {
                    View view = mRecyclerView.getChildAt(0);
                    if (view != null) view.requestFocus();
                }
            }
        }, 500);
    }

    /**
     * 更新UI
     */
    private void updateUI(){
        // Path for pages after the first; it relies on generalAdapter having been set by
        // updateData.
        if(courses!=null){
            Course course=courses.get(0);
            generalAdapter.notifyDataSetChanged();
            pageCount=course.size%ConfigInfo.PAGE_SIZE==0?course.size/ConfigInfo.PAGE_SIZE:(course.size/ConfigInfo.PAGE_SIZE)+1;
            total.setText(getString(R.string.common) + course.size + getString(R.string.classes));
        }else{
            total.setText(getString(R.string.common) + pageCount + getString(R.string.classes));
        }
    }

    private void initMoveBridge() {
        mainUpView1.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mainUpView1.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v1);

        /**设置移动框的移动偏移*/
        float density = getResources().getDisplayMetrics().density;
        RectF rectF;
        // Devices reporting this vendor name get smaller padding dimensions than all others.
        if(PhoneUtils.getVendor().equals("Huawei")) {
            rectF = new RectF(getDimension(R.dimen.x25)*density, getDimension(R.dimen.x28)*density, getDimension(R.dimen.x25)*density, getDimension(R.dimen.x26)*density);
        }else {
            rectF = new RectF(getDimension(R.dimen.x40)*density, getDimension(R.dimen.x44)*density, getDimension(R.dimen.x40)*density, getDimension(R.dimen.x41)*density);
        }
        mRecyclerViewBridge.setDrawUpRectPadding(rectF);
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a closed activity alive; a cleared
         * reference makes handleMessage drop the message.
         */
        WeakReference<CourseCollectionActivity> mActivity;

        MyHandler(CourseCollectionActivity activity){
            mActivity= new WeakReference<CourseCollectionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CourseCollectionActivity activity= mActivity.get();
            if (activity == null) return;
            // Runs for every outcome, so the loading dialog always closes and the next page may be
            // asked for, failures included.
            activity.progressDialog.destroy();
            activity.mIsRefreshing=false;

            // Negative codes and 1 or 2 come from getCollection; any other code is a server code
            // other than 200, left unchanged, so its server msg text is toasted, for example code
            // 500.
            switch(msg.what){
                case -3:
                    activity.showToast(activity.getString(R.string.network_anomaly));
                    break;
                case -2:
                    //解析数据异常
                    activity.showToast(activity.getString(R.string.data_exception));
                    break;
                case -1:
                    //没有额外数据
                    activity.showToast(activity.getString(R.string.no_data));
                    break;
                case 1:
                    //第一次加载数据
                    activity.updateData();
                    break;
                case 2:
                    //刷新列表
                    activity.updateUI();
                    break;
                case -5:
                    //停止刷新
                    break;
                default:
                    activity.showToast(msg.obj+"");
                    break;
            }
        }
    }

    private void getCollection(){
        Message msg;
        try {
            // TreeMap sends the parameters in sorted key order.
            Map<String, String> map = new TreeMap<String, String>();
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);
            map.put("uid", Helper.getUserId() + "");
            map.put("page", currentPage + "");
            map.put("nums", ConfigInfo.PAGE_SIZE + "");

            String response = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Course/collection", map);
            msg = handler.obtainMessage();
            JSONObject object = new JSONObject(response);
            // The server's code and msg are copied first; only code 200 is then remapped to a
            // local result code.
            msg.what = object.getInt("code");
            msg.obj = object.getString("msg");

            if (msg.what == 200) {
                // The parser receives the current list and its return value replaces it; a null
                // return is treated as a parse failure.
                courses = Course.getListCourse(response, courses, null);
                if (courses == null) {
                    msg.what = -2;
                } else {
                    if (courses.size() > 0) {
                        // The page number decides between a full rebuild (1) and a refresh of the
                        // existing adapter (2).
                        if (currentPage > 1) {
                            msg.what = 2;
                        } else {
                            msg.what = 1;
                        }
                    } else {
                        // A successful reply that leaves the list empty is reported as having no
                        // data.
                        msg.what = -1;
                    }
                }
            }
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            msg = handler.obtainMessage();
            msg.what = -3;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg = handler.obtainMessage();
            msg.what = -2;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = handler.obtainMessage();
            msg.what = -3;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void finish() {
        if(courses!=null) courses.clear();

        // Dropping queued messages and the delayed focus runnable before courses is nulled keeps
        // them from reading the list after it is cleared.
        handler.removeCallbacksAndMessages(null);
        courses=null;
        super.finish();
    }

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        // Takes the frame off the previously selected item before the new selection is applied.
        if (mRecyclerViewBridge != null) mRecyclerViewBridge.setUnFocusView(oldView);
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            // The frame enlarges the item by 1.2 times, and the item is remembered so the next
            // pre-select can undo this.
            mRecyclerViewBridge.setFocusView(itemView, 1.2f);
            oldView=itemView;
        }
    }

    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
        // Repeats the selection handling when the grid adjusts focus on its own, keeping the frame
        // on the focused item.
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setFocusView(itemView, 1.2f);
            oldView=itemView;
        }
    }

    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        // The position indexes courses directly because the adapter was built on this same list.
        Course course=courses.get(position);

        intent=new Intent(this,CourseDetailActivity.class);
        intent.putExtra("courseId", course.id);
        intent.putExtra("title", course.name);
        PhoneUtils.startActivity(this, intent);
    }

    @Override
    public void run() {
        // Entry point of the worker thread for both the first load and each extra page.
        getCollection();
    }
}
