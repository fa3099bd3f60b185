/*
 * Shows the user's watch history one page at a time in a two-column TV grid. onCreate binds the
 * views, shows a progress dialog and starts a thread whose run calls getRecord. getRecord posts
 * the uid, page and page size, parses the reply and sends a Message to handler. handler runs on
 * the main thread and either fills the list or shows the empty-data, error or server text. The
 * arrow icons page back and forth by changing watchPage and starting a new thread, and a
 * focus-triggered page turn sets mIsRefreshing so list touches are blocked until handler gets the
 * reply.
 */
package com.welsanor.view.gelingtv;

import adapter.WatchRecordAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.VipOnClickListener;

import com.alvoro.playUI.IJKPlayerActivity;
import com.alvoro.playerlibrary.ijk.Video.PlayableObject;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.velrevex.tv.greendao.bean.Video;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Helper;
import utils.SendHttpPostUtil;

/**
 * 观看记录界面
 */
public class WatchRecordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener , Runnable {

    /**
     * pageCount is overwritten from the server's pages value on each 200 reply; watchPage is
     * 1-based and is changed on the main thread before a fetch thread reads it.
     */
    public int pageCount = 1; //总页数
    public int watchPage = 1; //当前页数
    private RelativeLayout no_data ; //无数据提示界面
    private TextView no_data_hint; //无数据提示文本
    private GridLayoutManagerTV gridLayoutManager; //列表布局管理器
    private ImageView left_icon; //左翻页图标
    private ImageView right_icon; //右翻页图标
    private TextView total_page; //总页数页数
    private RecyclerViewTV mRecyclerView = null ; //RecyclerView列表
    protected boolean mIsRefreshing = false; //是否 属于 刷新状态
    private ProgressDialog progressDialog = new ProgressDialog();
    /**
     * The same list instance is cleared and refilled for each page and handed to every new
     * WatchRecordAdapter.
     */
    private List<Video> videos ; //一页数据
    //回调Handler
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mIsRefreshing = false; //请求结束
            // msg.what holds either a code set by getRecord (3, -1, -2, -3) or a non-200 code
            // passed through from the server.
            switch (msg.what) {
                case -1: //空数据
                    String source = no_data_hint.getText().toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder(no_data_hint.getText()
                            .toString());
                    //设置文字前景色
                    ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
                    // Colours and underlines the last four characters of the hint text; the hint
                    // must be at least four characters long, or setSpan throws.
                    builder.setSpan(whiteSpan, source.length() - 4, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置下划线
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    builder.setSpan(underlineSpan , source.length() - 4, source.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    no_data_hint.setText(builder);
                    no_data.setVisibility(View.VISIBLE);
                    break;
                case -2: //数据异常
                    showToast(getString(R.string.data_exception));
                    break;
                case -3: //网络异常
                    showToast(getString(R.string.network_anomaly));
                    break;
                case 3: //请求成功
                    // videos is changed only here on the main thread; the worker thread hands its
                    // rows over through msg.obj instead of writing the field.
                    videos.clear();
                    videos.addAll((List<Video>) msg.obj); //本页数据
                    initRecyclerView(); //设置适配 数据等等
                    total_page.setText(watchPage + "/" + pageCount);
                    // Both arrows carry the page label as their tag, e.g. page 2 of 5 gives 2/5.
                    left_icon.setTag(watchPage + "/" + pageCount);
                    right_icon.setTag(watchPage + "/" + pageCount);
                    mIsRefreshing = false;
                    // With a single page both arrows are hidden, and nothing in this class shows
                    // them again.
                    if(pageCount == 1){
                        right_icon.setVisibility(View.GONE);
                        left_icon.setVisibility(View.GONE);
                    }
                    break;
                default: //其他响应码
                    // For a passed-through server code, msg.obj holds the server's msg text; it is
                    // shown unless it is null or the literal text null.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * 视频列表项目点击回调
      */
    private VipOnClickListener watchListener = new VipOnClickListener() {
        @Override
        public void OnClick(View v, int section, int position) {
            if(videos == null || videos.size() <= section)
                return;
            Video video = videos.get(position);
            // Builds a PlayableObject from the clicked row's id, name and fileurl, with false
            // passed as its fifth argument, and opens IJKPlayerActivity with it under
            // EXTRA_PLAY_OBJECT.
            PlayableObject target = new PlayableObject(video.id, video.name, video.fileurl,true,false,true);
            Intent intent = new Intent(WatchRecordActivity.this, IJKPlayerActivity.class);
            intent.putExtra("EXTRA_PLAY_OBJECT", target);
            intent.putExtra("EXTRA_SCREEN_MODE", 2);
            startActivity(intent);
        }
    };

    /**
     * 列表更新状态回调
     * 如果返回False表示 不在更新状态
     * 否则表示 再更新状态
     */
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so the list ignores touches while a
            // focus-triggered page turn is loading.
            return mIsRefreshing;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_record_layout);
        findById();
        initData();
        setListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        videos = new ArrayList<>();
        progressDialog.showDialog(this , getString(R.string.loading));
        // The first page is fetched off the main thread because postBody blocks; the dialog shown
        // above is closed at the end of getRecord.
        new Thread(this).start();
    }

    /**
     * 设置监听器
      */
    private void setListener() {

    }

    /**
     * 获取控件ID和控件默认属性设置
      */
    @Override
    protected void findById() {
        super.findById();
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.watch_record_list);
        no_data_hint = (TextView) findViewById(R.id.no_data_hint);
        total_page = (TextView) findViewById(R.id.total_page);
        // Two spans in vertical orientation give the two-column grid used by initRecyclerView.
        gridLayoutManager = new GridLayoutManagerTV(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        no_data = (RelativeLayout) findViewById(R.id.no_data_record);
        left_icon = (ImageView) findViewById(R.id.left_watch_icon);
        right_icon = (ImageView) findViewById(R.id.right_watch_icon);
        //控件点击监听器设置
        no_data.setOnClickListener(this);
        //左翻页点击、焦点焦点设置
        left_icon.setOnClickListener(this);
        left_icon.setOnFocusChangeListener(this);
        //右翻页点击、焦点设置
        right_icon.setOnClickListener(this);
        right_icon.setOnFocusChangeListener(this);
        mRecyclerView.setOnTouchListener(onTouchListener);
    }

    /**
     * 获取浏览记录
      */
    private synchronized void getRecord() {
        List<Video> rows = null; //本页数据,交给主线程
        try {
            //参数设置
            Map<String, String> params = new TreeMap<>();
            params.put("uid", "" + Helper.getUserId());
            params.put("page", "" + watchPage);
            // page is 1-based here, and nums is the small page size from ConfigInfo.
            params.put("nums", "" + ConfigInfo.SMALL_PAGE_SIZE);
            String result = SendHttpPostUtil.postBody("http://video-api.example/index.php/Api2/Video/record", params);
            JSONObject jsonObject = new JSONObject(result);
            Message msg = new Message();
            //获取请求结果
            msg.what = jsonObject.getInt("code");
            //表示响应码为200,说明请求成功
            if(msg.what == 200){
                // Only a server code of 200 is remapped: a null list becomes -2, a non-empty list
                // becomes 3 and an empty list becomes -1; any other code reaches handler
                // unchanged.
                pageCount = jsonObject.getInt("pages");
                //解析出数据列表
                rows = Video.getListVideo(result, new ArrayList<Video>(), 0);
                //数据异常
                if (rows == null) {
                    msg.what = -2;
                //有数据则显示列表,否则为空数据
                } else if (rows.size() > 0) {
                    msg.what = 3;
                } else {
                    msg.what = -1;
                }
            }
            // The server's msg text is always read, so a reply without msg throws JSONException
            // and is reported as -2 even after a 200; for code 3 the text is replaced by the rows.
            msg.obj = jsonObject.getString("msg"); //提示信息
            if (msg.what == 3) {
                msg.obj = rows;
            }
            handler.sendMessage(msg); //发送到主线程显示
        } catch (SocketTimeoutException e) { //网络异常
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        } catch (JSONException e) { //JSON解析异常
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        } catch (Exception e) { //异常
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg); //发送到主线程显示
        }
        // Runs after every outcome, including exceptions, because all of them are caught above.
        progressDialog.destroy();
    }

    /**
     * 初始化列表展示的数据
      */
    private void initRecyclerView() {
        //设置布局管理器
        mRecyclerView.setLayoutManager(gridLayoutManager);
        //设置适配器
		WatchRecordAdapter recordAdapter = new WatchRecordAdapter(this, videos);
        //设置点击事件监听
        recordAdapter.setOnClickListener(watchListener);
        // A new adapter pair is built for every page, so the list shows only the current page's
        // rows.
        GeneralAdapter generalAdapter = new GeneralAdapter(recordAdapter);
        mRecyclerView.setAdapter(generalAdapter);
        //是否获取焦点
        mRecyclerView.setFocusable(false);
        //setSelectedItemAtCentered 确定是否选定居中 如果为 true将选定项是尽可能地置于中央
        mRecyclerView.setSelectedItemAtCentered(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置监听器
      * @param listener
     */
    protected void setListener(View.OnClickListener listener) {
        //点击
        no_data.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data_record: //无数据界面点击事件
                finish();
                break;
            case R.id.left_watch_icon: //左翻页点击事件
                // Paging stays within 1..pageCount, and at a bound the click does nothing; the
                // page number changes before the thread starts, so getRecord requests the new
                // page.
                if (watchPage > 1) { //大于第一页
                    watchPage--;
                    //获取上页数据
                    new Thread(this).start();
                }
                break;
            case R.id.right_watch_icon: //右翻页点击事件
                if (watchPage < pageCount) { //小于总页数
                    watchPage++;
                    //获取下页数据
                    new Thread(this).start();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //有焦点
        if (hasFocus) {
            switch (v.getId()) { //焦点事件处理
                case R.id.left_watch_icon: //左翻页
                    if (watchPage > 1) {
                        mIsRefreshing = true;
                        left_icon.performClick(); //左翻页点击事件
                    }
                    break;
                case R.id.right_watch_icon: //右翻页
                    if (watchPage < pageCount) {
                        mIsRefreshing = true;
                        right_icon.performClick(); //右翻页点击事件
                    }
                    break;
            }
        }
    }

    @Override
    public void run() {
        getRecord(); //获取观看记录
    }
}
