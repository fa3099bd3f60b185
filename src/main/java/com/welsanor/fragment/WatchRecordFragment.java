/*
 * Shows a user's watch history as a two-column grid, one server page at a time, with left and
 * right arrows to change page. Each fetch runs getRecord on a new background thread, which posts a
 * single Message to the main-thread handler. The message's what code picks the outcome: 3 swaps in
 * the new rows and rebuilds the adapter, -1 shows the no-data panel, -2 and -3 show error toasts,
 * and any other code toasts the server's text. watchPage and pageCount are written by both
 * threads. mIsRefreshing is set by the focus listener, blocks touches on the list, and is cleared
 * by the handler.
 */
package com.welsanor.fragment;

import adapter.WatchRecordAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.VipOnClickListener;

import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.UserInfoActivity;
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
 * Implementing Runnable lets each new Thread(this) run getRecord off the main thread.
 */
public class WatchRecordFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, Runnable {
    private View view;

    /**
     * Total page count, taken from the server's "pages" field. It starts at 1, so the right arrow
     * does nothing until the first page has loaded.
     */
    public int pageCount =1;
    /**
     * 1-based page sent as "page". Only onClick changes it, and only within 1..pageCount.
     */
    public int watchPage  =1;
    private TextView no_data_hint,total_page;
    private RelativeLayout no_data;
    private RecyclerViewTV mRecyclerView = null;
    /** 排列样式管理器 */
    private GridLayoutManagerTV gridLayoutManager;
    private ImageView left_icon,right_icon;
    /**
     * Backing list handed to the adapter. It is created in onCreate and only changed inside the
     * handler, on the main thread.
     */
    private List<Video> videos;

    /**
     * Set while a focus-triggered page change is loading. The touch listener then swallows touches
     * on the list, and the handler clears the flag when the fetch ends.
     */
    protected boolean mIsRefreshing = false;

    private ProgressDialog progressDialog =new ProgressDialog();

    private static final String ARG_POSITION = "position";
    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    /**
     * Stores position in the argument bundle under ARG_POSITION; context is not stored.
     */
    public static WatchRecordFragment newInstance(Context context, int position){
        WatchRecordFragment fragment = new WatchRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        // Inflating with a null parent means the root's layout params are not resolved against
        // container. The view is kept because findById looks up its children.
        view=inflater.inflate(R.layout.watch_recoed_fragment,null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videos = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before the first fetch starts, because the handler touches them when
        // the result arrives.
        findById();
        new Thread(this).start();
    }
    protected void findById() {
        mRecyclerView = (RecyclerViewTV) view.findViewById(R.id.watch_record_list);
        no_data_hint = (TextView)view.findViewById(R.id.no_data_hint) ;
        total_page = (TextView)view.findViewById(R.id.total_page) ;
        gridLayoutManager = new GridLayoutManagerTV(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        no_data = (RelativeLayout)view.findViewById(R.id.no_data_record);
        left_icon =(ImageView)view.findViewById(R.id.left_watch_icon);
        right_icon =(ImageView)view.findViewById(R.id.right_watch_icon);
        no_data.setOnClickListener(this);
        left_icon.setOnClickListener(this);
        left_icon.setOnFocusChangeListener(this);
        right_icon.setOnClickListener(this);
        right_icon.setOnFocusChangeListener(this);
        mRecyclerView.setOnTouchListener(onTouchListener);
    }
    /**
     * synchronized makes fetches from repeated arrow presses run one at a time on this fragment's
     * lock. Each fetch reads watchPage when it runs, not when its thread was started.
     */
    private synchronized void getRecord(){
        String data =null;
        List<Video> rows =null;
        try {
            // TreeMap sends the parameters sorted by key: nums, page, uid.
            Map<String,String> map =new TreeMap<>();

                map.put("uid", Helper.getUserId()+"");
                map.put("page", watchPage+"");
                map.put("nums", ConfigInfo.SMALL_PAGE_SIZE+"");
                data= SendHttpPostUtil.postBody(ConfigInfo.GET_RECORD_LIST2,map);
                Message msg=new Message();
            JSONObject jsonObject =new JSONObject(data);
            // The server code becomes the handler code. Only 200 is remapped, by row count: 5 rows
            // give 3, 0 rows give -1, and a null list gives -2. Any other code, such as 500,
            // reaches the handler's default branch with the server's "msg" text.
            msg.what=jsonObject.getInt("code");
                if(msg.what==200){
                    pageCount=jsonObject.getInt("pages");
                    // The page is parsed into a list of its own; the handler puts it in videos
                    // on the main thread.
                    rows=Video.getListVideo(data,new ArrayList<Video>(),0);
                    if(rows==null){
                        msg.what=-2;
                    }else if(rows.size()>0){
                        msg.what=3;
                    }else {
                        msg.what=-1;
                    }
                }
            // getString throws JSONException when "msg" is absent. Even a 200 reply with rows then
            // ends as -2.
            msg.obj=jsonObject.getString("msg");
            if(msg.what==3){
                msg.obj=rows;
            }
            handler.sendMessage(msg);
        }catch (SocketTimeoutException e){
            e.printStackTrace();
            Message msg=new Message();
            msg.what=-3;
            handler.sendMessage(msg);
        }catch (JSONException e){
            e.printStackTrace();
            Message msg=new Message();
            msg.what=-2;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg=new Message();
            msg.what=-3;
            handler.sendMessage(msg);
        }
        // Reached on every path, both after the success message and after any of the error
        // messages.
        progressDialog.destroy();
    }
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage runs there rather than on the fetch thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A fetch can finish after the fragment is detached. getActivity() and the resources
            // used below would then be unavailable.
            if(!isAdded()){
                return;
            }
            // Cleared for every code, so touches on the list work again even after a failed page
            // change.
            mIsRefreshing = false;
            switch (msg.what){
                case -3:
                    showToast(getActivity().getString(R.string.network_anomaly));
                    break;
                case -2:
                    showToast(getActivity().getString(R.string.data_exception));
                    break;
                case 2:
                    break;
                case 3:
                    // Clearing and refilling on the main thread keeps the adapter's list from
                    // changing while it is being drawn.
                    videos.clear();
                    videos.addAll((List<Video>) msg.obj);
                    initRecyclerView();
                    break;
                case -1:
                    String noDataHint = no_data_hint.getText().toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder(no_data_hint.getText().toString());
                    ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
                    // Colours and underlines the last four characters of the hint text. For a
                    // 10-character hint that is characters 6..10. A hint shorter than four
                    // characters gives a negative start, which setSpan rejects.
                    builder.setSpan(whiteSpan, noDataHint.length()-4, noDataHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    builder.setSpan(underlineSpan, noDataHint.length()-4, noDataHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    no_data_hint.setText(builder);
                    no_data.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Skips both a null obj and the literal text "null".
                    if(msg.obj!=null&&!"null".equals(msg.obj)){
                        showToast(""+msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Builds a fresh adapter on each load, wraps it in GeneralAdapter, and writes "page/count" to
     * the label and both arrow tags, e.g. "2/5" on page 2 of 5. With a single page both arrows are
     * hidden.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(gridLayoutManager);
        WatchRecordAdapter recordAdapter=new WatchRecordAdapter(getActivity(),videos);
        recordAdapter.setOnClickListener(watchListener);
        GeneralAdapter generalAdapter = new GeneralAdapter(recordAdapter);
        mRecyclerView.setAdapter(generalAdapter);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
        total_page.setText(watchPage+"/"+pageCount);
        left_icon.setTag(watchPage+"/"+pageCount);
        right_icon.setTag(watchPage+"/"+pageCount);
        mIsRefreshing = false;
        if(pageCount==1){
            right_icon.setVisibility(View.GONE);
            left_icon.setVisibility(View.GONE);
        }
    }
    /**
     * 观看记录视频点击监听
     */
    private VipOnClickListener watchListener=new VipOnClickListener() {
        @Override
        public void OnClick(View view, int sectionPosition, int itemPosition) {
            if(videos!=null&& videos.size()>sectionPosition){
                Video video= videos.get(itemPosition);
                    // Builds a PlayableObject from the clicked video's id, name and fileurl, then
                    // opens the player with screen mode 2.
                    PlayableObject playableObject = new PlayableObject(video.id,video.name, video.fileurl, true, false, true);
                    Intent intent=new Intent(getActivity(), IJKPlayerActivity.class);
                    intent.putExtra("EXTRA_PLAY_OBJECT",playableObject);
                    intent.putExtra("EXTRA_SCREEN_MODE",2);
                    startActivity(intent);

            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Replaces the no-data click listener set in findById. no_data is null until findById has run.
     */
    protected void setListener(View.OnClickListener listener) {
        no_data.setOnClickListener(listener);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.no_data_record:
                // Tapping the no-data panel closes the host activity.
                getActivity().finish();
                break;
            case R.id.left_watch_icon:
                // Keeps watchPage within 1..pageCount before reloading.
                if(watchPage>1){
                    watchPage--;
                    new Thread(this).start();
                }
                break;
            case R.id.right_watch_icon:
                if(watchPage<pageCount){
                    watchPage++;
                    new Thread(this).start();
                }
                break;
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()){
                case R.id.left_watch_icon:
                    if(watchPage>1){
                        mIsRefreshing = true;
                        left_icon.performClick();
                    }else if(getActivity() instanceof UserInfoActivity){
                        ((UserInfoActivity)getActivity()).mViewPager.setCurrentItem(1);
                    }
                    break;
                case R.id.right_watch_icon:
                    if(watchPage<pageCount){
                        mIsRefreshing = true;
                        right_icon.performClick();
                    }else if(getActivity() instanceof UserInfoActivity){
                        ((UserInfoActivity)getActivity()).mViewPager.setCurrentItem(3);
                    }
                    break;
            }
        }
    }

    @Override
    public void run() {
        getRecord();
    }

    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so the list ignores touches while a
            // focus-triggered page change is loading.
            return mIsRefreshing;
        }
    };
}
