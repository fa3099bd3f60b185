/*
 * Runs a TV search screen. A six-column on-screen keyboard and a hot-word action add text to the
 * input field. Every change that leaves the text non-empty starts a worker thread that posts the
 * keyword to the search endpoint. When the screen opens, another worker thread loads a short list
 * of hot courses. Both jobs go through run(), which picks the job from runType, and both report
 * back only through handler.sendMessage with a result code. The handler, on the main thread, fills
 * the shared searches and courseList lists, refreshes the adapters, and switches between the start
 * and end layouts. D-pad keys, the focus listeners and the MainUpView/RecyclerViewBridge pair move
 * focus and its highlight between the keyboard, the hot list and the result rows. The bridge
 * starts working only after the hot list has loaded.
 */
package com.welsanor.view.gelingtv;

import adapter.MyBoardAdapter;
import adapter.SearchHotAdapter;
import adapter.SearchRightAdapter;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.velrevex.tv.greendao.bean.CourseDetail;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.Search;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ChinaInitial;
import utils.ConvertToUtils;
import utils.DataCleanManager;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

import widget.FocusRLayout;
import widget.FocusRelativeLayout;
import widget.WrapContentLinearLayoutManager;

/**
 * Implements Runnable so that both network jobs can start as new Thread(this). Which job a thread
 * runs depends on runType, which is set just before each start.
 */
public class SearchActivity extends BaseActivity implements View.OnFocusChangeListener, RecyclerViewTV.OnItemListener, Runnable {
    private RecyclerView my_keyboard;//键盘
    private RecyclerView resultRecyclerView;//搜索结果
    private RecyclerViewTV searchHot;//热门搜索推荐
    private WrapContentLinearLayoutManager layoutManager;
    private GridLayoutManager gLayoutManager;
    private RelativeLayout back_layout,search_start_layout,search_end_layout;
    private EditText search_text;
    private TextView delete,empty,search_total,hint;
    private SearchHotAdapter hotAdapter;//热门推荐适配器
    private SearchRightAdapter rightAdapter;//右侧搜索出来的结果
    private MyBoardAdapter myBoardAdapter;
    private GeneralAdapter generalAdapter;
    private List<Search> searches;
    private List<CourseDetail> courseList;
    private String letter;//键盘的字母 中文
    /**
     * Holds ConfigInfo.character. An index here is a keyboard adapter position, and boardListener
     * uses that position to pick the key text.
     */
    private String[] keyBoards;
    /**
     * Indexed by adapter position in boardListener's hot_item_layout case.
     */
    private String[] hotWords;
    /**
     * 1 makes run() call getSearch and 2 makes it call getHotVideo. It is written on the main
     * thread and read by the worker thread in run().
     */
    private int runType = 1;
    /**
     * Shown before each worker thread starts; getSearch and getHotVideo destroy it once they
     * finish, whichever path they take.
     */
    private ProgressDialog progressDialog = new ProgressDialog();

    /**
     * The hot-list item that currently has the highlight; onItemPreSelected removes the highlight
     * from it. The global focus listener sets it to null when focus moves to a view that is not a
     * FocusRelativeLayout.
     */
    private View oldView;
    private MainUpView mainUpView1;
    /**
     * Stays null until initMoveBridge runs after the hot list loads, so every use checks for null
     * first.
     */
    private RecyclerViewBridge mRecyclerViewBridge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);

        // findById must run first, because setListener and initData dereference the views it
        // assigns; initData then starts the hot-list thread.
        findById();
        setListener(this,this);
        initData();
    }

    /**
     * onCreate calls this with the activity as both listeners, and finish calls it with null for
     * both. Only the click listener and the view-focus listener come from the parameters; the
     * other listeners are this class's fields.
     */
    private void setListener(View.OnClickListener listener,View.OnFocusChangeListener viewFocusChangeListener){
        back_layout.setOnClickListener(listener);
        search_text.addTextChangedListener(watcher);
        delete.setOnClickListener(listener);
        empty.setOnClickListener(listener);
        delete.setOnFocusChangeListener(focusChangeListener);
        empty.setOnFocusChangeListener(focusChangeListener);
        resultRecyclerView.setOnFocusChangeListener(viewFocusChangeListener);
        search_text.setOnFocusChangeListener(viewFocusChangeListener);//输入框
        resultRecyclerView.setOnTouchListener(onTouchListener);
        // When focus lands on a FocusRelativeLayout, the bridge's own highlight is hidden and
        // MainUpView scales the new view by 1.2 and brings it to the front; otherwise it does the
        // reverse. Both branches return early while the bridge is null, so nothing happens before
        // the hot list has loaded.
        search_start_layout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (null != newFocus && newFocus instanceof FocusRelativeLayout) {
                    if (null == mRecyclerViewBridge) return;
                    mRecyclerViewBridge.setVisibleWidget(false);
                    oldView = newFocus;
                    mainUpView1.setFocusView(newFocus, oldFocus, 1.2f);
                    newFocus.bringToFront();
                } else {
                    if (null == mRecyclerViewBridge) return;
                    oldView = null;
                    mainUpView1.setUnFocusView(oldFocus);
                    mRecyclerViewBridge.setVisibleWidget(true);
                }
            }
        });
        // The hot list scrolls horizontally. The RecyclerViewTV itself does not take focus;
        // onKeyDown sends focus to its first child instead.
        LinearLayoutManagerTV layoutManagerTV = new LinearLayoutManagerTV(this);
        layoutManagerTV.setOrientation(LinearLayoutManager.HORIZONTAL);
        searchHot.setLayoutManager(layoutManagerTV);
        searchHot.setFocusable(false);
        searchHot.setOnItemListener(this);
        searchHot.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                intent = new Intent(SearchActivity.this,CourseDetailActivity.class);

                // A position outside courseList opens nothing.
                if(null!=courseList&&courseList.size()>position){
                    CourseDetail course = courseList.get(position);
                    intent.putExtra("courseId",course.id);
                    intent.putExtra("title",course.name);
                    intent.putExtra("moduleId",course.moduleId);
                    intent.putExtra("isZhT",false);
                    PhoneUtils.startActivity(SearchActivity.this,intent);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // searches is the same list object passed to rightAdapter below; the handler edits it in
        // place and then calls notifyDataSetChanged.
        searches = new ArrayList<>();
        courseList = new ArrayList<>();

        keyBoards = ConfigInfo.character;
        hotWords = ConfigInfo.hot_word;
        myBoardAdapter = new MyBoardAdapter(this,keyBoards);
        myBoardAdapter.setOnClickListener(boardListener);
        myBoardAdapter.setMyFocusChangeListener(myFocusChangeListener);
        my_keyboard.setAdapter(myBoardAdapter);

        rightAdapter = new SearchRightAdapter(this, searches);
        rightAdapter.setMyFocusChangeListener(myFocusChangeListener);
        rightAdapter.setOnClickListener(listener);
        resultRecyclerView.setAdapter(rightAdapter);

        String search_hint = getString(R.string.search_hint);
        hint.setText(search_hint);
        SpannableStringBuilder ssb = new SpannableStringBuilder(search_hint);
        // Colours the characters at indexes 19–20 and 13–14 (the end index is exclusive). The hint
        // string must be at least 21 characters long, or setSpan throws.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccffd200)),19,21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ccffd200)),13,15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint.setText(ssb);

        // runType is set to 2 before the thread starts so that run() calls getHotVideo. This is
        // the only place that loads the hot list.
        progressDialog.showDialog(SearchActivity.this,getString(R.string.loading));
        runType = 2;
        new Thread(this).start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, focus goes back to the input field.
        search_text.requestFocus();
    }

    @Override
    protected void findById() {
        super.findById();
        my_keyboard = (RecyclerView) findViewById(R.id.my_keyboard);
        resultRecyclerView = (RecyclerView) findViewById(R.id.searchHotRecyclerView);
        layoutManager = new WrapContentLinearLayoutManager(this);
        resultRecyclerView.setLayoutManager(layoutManager);
        // Six columns; the checks in onKeyDown, (position+1)%6 and positions 0–5, rely on this
        // span count.
        gLayoutManager = new GridLayoutManager(this,6);
        my_keyboard.setLayoutManager(gLayoutManager);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        search_text = (EditText) findViewById(R.id.search_text);
        delete = (TextView) findViewById(R.id.delete);
        empty = (TextView) findViewById(R.id.empty);
        // search_total is the view with id search_history; it shows the result count.
        search_total = (TextView) findViewById(R.id.search_history);
        // Pressing up from the keyboard moves focus to the input field.
        my_keyboard.setNextFocusUpId(R.id.search_text);
        search_start_layout = (RelativeLayout) findViewById(R.id.search_start_layout);
        search_end_layout = (RelativeLayout) findViewById(R.id.search_end_layout);
        hint = (TextView) findViewById(R.id.hint);
        searchHot = (RecyclerViewTV) findViewById(R.id.searchHot);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids not listed here are ignored.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.delete:
                // Removes the last character; on empty text the index is -1 and nothing is
                // deleted. The deletion fires the watcher, which searches again if text remains.
                // For example, "ab" gives index 1, the text becomes "a", and a search for "a"
                // starts.
                int index = search_text.length() - 1;
                if (index >= 0)
                    search_text.getText().delete(index, index + 1);
                letter = search_text.getText().toString();
                // Once the text is empty, no search runs, so the list is cleared here and the
                // start layout comes back with a count of 0.
                if(letter.length()<=0){
                    if (searches != null) {
                        searches.clear();
                        rightAdapter.notifyDataSetChanged();
                    }
                    search_start_layout.setVisibility(View.VISIBLE);
                    search_end_layout.setVisibility(View.GONE);
                    search_total.setText(getString(R.string.search_end) + (searches != null ? searches.size() : 0) + getString(R.string.singular));
                }
                break;
            case R.id.empty:
                // setText("") fires the watcher, but the text is empty, so no search starts.
                search_text.setText("");
                if (searches != null) {
                    mIsRefreshing = true;
                    searches.clear();
                }
                search_start_layout.setVisibility(View.VISIBLE);
                search_end_layout.setVisibility(View.GONE);

                if (rightAdapter != null) {
                    rightAdapter.notifyDataSetChanged();
                }

                search_total.setText(getString(R.string.search_end) + (searches != null ? searches.size() : 0) + getString(R.string.singular));

                break;
        }
    }

    @Override
    public void finish() {
        // Clearing and then nulling searches makes the handler's null check drop any search result
        // posted after this point; removeCallbacksAndMessages drops messages that are already
        // queued.
        if(searches!=null){
            mIsRefreshing = true;
            searches.clear();
        }
        searches = null;
        setListener(null,null);
        DataCleanManager.clearAllCache(this);
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.searchHotRecyclerView:
                if(hasFocus){
                    if(resultRecyclerView.getChildCount()>0){
                        View childView = resultRecyclerView.getChildAt(0);
                        if(null!=childView){
                            View detailView = childView.findViewById(R.id.item_search_layout);
                            if(null!=detailView){
                                detailView.requestFocus();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Focus enlarges the delete and empty buttons from 112×32 dp to 114×38 dp. The lost-focus
     * branch shrinks mCurrentView, which is the view saved by the last focus gain.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mCurrentView = v;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCurrentView.getLayoutParams();
                layoutParams.width = ConvertToUtils.dipToPX(SearchActivity.this,114);
                layoutParams.height = ConvertToUtils.dipToPX(SearchActivity.this,38);
                mCurrentView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCurrentView.getLayoutParams();
                layoutParams.width = ConvertToUtils.dipToPX(SearchActivity.this,112);
                layoutParams.height = ConvertToUtils.dipToPX(SearchActivity.this,32);
                mCurrentView.setLayoutParams(layoutParams);
            }

        }
    };

    /**
     * Opens CourseDetailActivity for the tapped result row. position indexes searches, so it must
     * be within the list's current size.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void OnClick(View v, int position) {
            switch (v.getId()) {
                case R.id.item_search_layout:
                    intent = new Intent(SearchActivity.this,
                                        CourseDetailActivity.class);
                    Search search = searches.get(position);
                    intent.putExtra("moduleId", search.moduleId);
                    intent.putExtra("courseId", search.id);
                    intent.putExtra("title", search.name);
                    intent.putExtra("isZhT",false);
                    PhoneUtils.startActivity(SearchActivity.this,intent);
                    break;
            }
        }
    };

    /**
     * A key press appends its text. The append fires the watcher, so each key press starts its own
     * search. A hot word replaces the whole text with ChinaInitial.getPYIndexStr applied to that
     * word.
     */
    private OnClickListener boardListener = new OnClickListener() {
        @Override
        public void OnClick(View v, int position) {
            switch (v.getId()){
                case R.id.item_layout:
                    String boardStr = keyBoards[position];
                    search_text.getText().append(boardStr);
                    break;
                case R.id.hot_item_layout:
                    String hotStr = ChinaInitial.getPYIndexStr(hotWords[position],true);
                    search_text.setText(hotStr);
                    break;
            }
        }
    };

    /**
     * When a course_name view gains focus, the result list scrolls one row further in the
     * direction of the last up or down key. For example, pressing down on row 3 of 10 scrolls to
     * row 4, and row 9 scrolls nowhere.
     */
    private MyFocusChangeListener myFocusChangeListener = new MyFocusChangeListener() {
        @Override
        public void onFocusChange(View view, int position, boolean hasFocus) {
            switch (view.getId()){
                case R.id.course_name://搜索出来的课程
                    TextView tv = (TextView) view;
                    if(hasFocus){
                        if(down){
                            if((null!=searches)
                                &&position<searches.size()-1){
                                resultRecyclerView.scrollToPosition(position+1);
                            }
                        }else{
                            // Going up, any row above 0 scrolls to the row before it; at row 0
                            // focus goes to the text view's parent.
                            if(position>0){
                                resultRecyclerView.scrollToPosition(position-1);
                            }else if(position==1){
                                View parent = (View) tv.getParent();
                                parent.requestFocus();
                            }else if(position==0){
                                View parent = (View) tv.getParent();
                                parent.requestFocus();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only afterTextChanged acts. Each non-empty change starts a new thread, so several searches
     * can be running at once, and the handler keeps only the result whose keyword matches the
     * current text.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            letter = search_text.getText().toString();
            if(letter.length()>0){
                progressDialog.showDialog(SearchActivity.this,getString(R.string.loading));
                runType = 1;
                new Thread(SearchActivity.this).start();
            }
        }
    };

    /**
     * Set to true by DPAD_DOWN and to false by DPAD_UP in onKeyDown; myFocusChangeListener reads
     * it to choose the scroll direction.
     */
    private boolean down = false;

    /**
     * Returning true consumes the key; returning false leaves it to the default handling, which
     * moves focus normally. LEFT always falls through to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT://向左
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT://向右
                if(null!=getCurrentFocus()){
                    // A keyboard key carries its position as an Integer tag.
                    Object viewTag = getCurrentFocus().getTag();
                    if(null!=viewTag&&(viewTag instanceof Integer)){
                       int position = (int) viewTag;
                        // Positions 5, 11, 17 and so on are the rightmost column. Before a search,
                        // focus jumps to the first hot item; after a search, it jumps to the first
                        // result row. The key is consumed even when there is nothing to focus.
                        if((position+1)%6==0){
                            if(search_start_layout.getVisibility()==View.VISIBLE){//没有搜索之前
                                if(null!=courseList&&courseList.size()>0){
                                    View childView = searchHot.getChildAt(0);
                                    if(null!=childView){
                                        childView.requestFocus();
                                    }
                                }
                            }else{
                                if(null!=searches&&searches.size()>0){
                                    View childView = resultRecyclerView.getChildAt(0);
                                    if(null!=childView){
                                        childView.requestFocus();
                                    }
                                }
                            }
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP://向上
                down = false;
                if(getCurrentFocus() instanceof FocusRLayout){
                    FocusRLayout flayout = (FocusRLayout) getCurrentFocus();
                    try{
                        if(null!=flayout.getTag()&&(flayout.getTag() instanceof Integer)){
                            int position = (int) flayout.getTag();
                            // Tags 0–5 are the top keyboard row, so up from that row goes to the
                            // input field; other keys fall through to the default movement.
                            if(position>=0&&position<=5){
                                search_text.requestFocus();
                                return true;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_DOWN://向下
                down = true;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER://回车
                break;
            case KeyEvent.KEYCODE_BACK://返回
                // BACK calls finish here and then still returns false.
                finish();
                break;
        }
        return false;
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 results found, -1 none, 3 hot list loaded, -5 hot list empty, -4 hot list
            // null, -2 JSON error, -3 timeout or other failure. Any other server code reaches
            // default and shows the server message.
            // A search's result (1 or -1) takes the list's place here, on the main thread, and
            // only while its keyword is still the typed text; an older keystroke's result is dropped.
            if (msg.what == 1 || msg.what == -1) {
                // searches is null after finish. letter holds the current text, and getSearch
                // attaches the keyword it actually searched.
                if (searches == null || !letter.equals(msg.getData().getString("keyword"))) return;
                searches.clear();
                if (msg.obj != null) searches.addAll((List<Search>) msg.obj);
            }
            switch (msg.what) {
                case 1:// 搜索到课程，刷新列表
                    // For a one-character search, rows whose name's first character, run through
                    // ChinaInitial.getPYIndexStr, equals the letter move to the top. The loop
                    // walks backwards, so the moved rows end up in reverse order. For example,
                    // with [A, B, C] where A and C match, matches is [C, A] and the list becomes
                    // [C, A, B].
                    if(letter.length() == 1){
                        try{
                            List<Search> matches = new ArrayList<>();
                            for(int i = searches.size()-1;i>=0;i--){
                                Search search = searches.get(i);
                                if(search.name != null&&ChinaInitial.getPYIndexStr(search.name.substring(0,1),true).equals(letter)){
                                    matches.add(search);
                                    searches.remove(search);
                                }
                            }

                            if(null!=matches&&matches.size()>0){
                                searches.addAll(0,matches);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // The count text is search_end, then the list size, then singular.
                    if (rightAdapter != null) {
                        rightAdapter.notifyDataSetChanged();
                        search_total.setText(getString(R.string.search_end) + (searches == null?0:searches.size()) + getString(R.string.singular));
                    }
                    mIsRefreshing = false;
                    // Both 1 and -1 hide the start layout and show the end layout, so an empty
                    // result still shows the result view with a count of 0.
                    search_start_layout.setVisibility(View.GONE);
                    search_end_layout.setVisibility(View.VISIBLE);
                    break;
                case -1:// 搜索不到课程
                    showToast(getString(R.string.no_data));
                    if (rightAdapter != null) {
                        rightAdapter.notifyDataSetChanged();
                        search_total.setText(getString(R.string.search_end) + (searches == null?0:searches.size()) + getString(R.string.singular));
                    }
                    mIsRefreshing = false;
                    search_start_layout.setVisibility(View.GONE);
                    search_end_layout.setVisibility(View.VISIBLE);
                    break;
                case -5://没有热门关键字
                    showToast(getString(R.string.no_data));
                    break;
                case 3://获取热门推荐课程,初始化热门推荐适配器
                    // The hot adapter and the focus bridge are built only when the list has
                    // entries. After initMoveBridge runs, the focus and selection callbacks start
                    // acting.
                    if(null!=courseList&&courseList.size()>0){
                        hotAdapter = new SearchHotAdapter(SearchActivity.this,courseList);
                        generalAdapter = new GeneralAdapter(hotAdapter);
                        searchHot.setAdapter(generalAdapter);
                        generalAdapter.notifyDataSetChanged();
                        initMoveBridge();
                    }
                    break;
                case -2:
                case -4://没有热门关键字
                    showToast(getString(R.string.data_exception));
                    break;
                case -3://网络异常
                    showToast(getString(R.string.network_anomaly));
                    break;

                default:
                    // Reached by server codes other than 200, where msg.obj holds the server's msg
                    // string. A literal "null" message is not shown.
                    if (null != msg.obj && !"null".equals(msg.obj)) {
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };

    /**
     * 获取模糊搜索
     */
    private void getSearch(){
        Message msg;
        try {
            // The keyword is copied once, so the result stays tagged with what was searched even
            // if the user types more before the response arrives.
            String keyword = letter;
            // A TreeMap sends the form fields sorted by key. The request asks for page 1 and up to
            // 500 rows.
            Map<String,String> params = new TreeMap<>();
            params.put("keyword",keyword);
            params.put("page","1");//当前页码
            params.put("nums","500");//请求数量
            params.put("companyid","" + ConfigInfo.COMPANY_ID);//公司ID

            String response = SendHttpPostUtil.postBody("http://tv.course-api.example/index.php/Api2/Index/search",params);
            msg = new Message();
            JSONObject object = new JSONObject(response);
            // With any code other than 200, the server code and msg go to the handler unchanged.
            msg.what = object.getInt("code");
            msg.obj = object.getString("msg");
            if (msg.what == 200) {
                mIsRefreshing = true;
                // The parsed list goes to the handler with its keyword, and the handler puts it in
                // searches. A null or empty result becomes -1, so the handler shows "no data".
                List<Search> result = Search.getSearch(object, new ArrayList<Search>());
                if(null == result){
                    msg.what = -1;
                }else{
                    if(result.size()>0){
                        msg.what = 1;
                    }else{
                        msg.what = -1;
                    }
                }
                msg.obj = result;
                msg.getData().putString("keyword", keyword);
            }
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
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        progressDialog.destroy();
    }

    /**
     * 获取热门搜索
     */
    private void getHotVideo(){
        // Asks for page 1 with 4 hot rows. It runs on the worker thread and writes courseList
        // directly.
        Message msg;
        try {
            Map<String,String> params = new TreeMap<>();
            params.put("page","1");//当前页码
            params.put("nums","4");//请求数量
            params.put("companyid","" + ConfigInfo.COMPANY_ID);//公司ID

            String response = SendHttpPostUtil.postBody("http://tv.course-api.example/index.php/Api2/Index/hotkeyword",params);
            msg = new Message();
            JSONObject object = new JSONObject(response);
            msg.what = object.getInt("code");
            msg.obj = object.getString("msg");
            if (msg.what == 200) {
                if(null!=courseList){
                    courseList.clear();
                }
                mIsRefreshing = true;
                // courseList is replaced by the return value, so it can become null. Every reader
                // checks for null, and null is reported as -4.
                courseList = CourseDetail.getListCourse(response,courseList,null);
                if(null == courseList){
                    msg.what = -4;
                }else{
                    if(courseList.size()>0){
                        msg.what = 3;
                    }else{
                        msg.what = -5;
                    }
                }
            }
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
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        progressDialog.destroy();
    }

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setUnFocusView(oldView);
        }
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            // Highlights the selected item and keeps it in oldView so the next pre-selection can
            // remove the highlight.
            mRecyclerViewBridge.setFocusView(itemView, 1.0f);  // 1.0 是放大的倍数。
            oldView = itemView;
        }
    }

    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
        // Repeats the onItemSelected step so the highlight moves to itemView.
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setFocusView(itemView, 1.0f);  // 1.0 是放大的倍数。
            oldView = itemView;
        }
    }

    private void initMoveBridge(){
        // Installs a fresh RecyclerViewBridge on mainUpView1 and reads it back, so
        // mRecyclerViewBridge and the MainUpView share one bridge.
        mainUpView1.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mainUpView1.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.drawable.item_shadow_v1);
        float density = metric.density;
        RectF rectF;
        // The shadow padding is left, top, right, bottom: dimension resources multiplied by the
        // screen density. One vendor string returned by PhoneUtils.getVendor() gets the smaller
        // x22–x30 set, and every other vendor gets x40/x43.
        if(!PhoneUtils.getVendor().equals("Huawei")){
            rectF = new RectF(
                    getDimension(R.dimen.x40)*density,
                    getDimension(R.dimen.x40)*density,
                    getDimension(R.dimen.x40)*density,
                    getDimension(R.dimen.x43)*density);
        }else{
            rectF = new RectF(
                    getDimension(R.dimen.x22)*density,
                    getDimension(R.dimen.x25)*density,
                    getDimension(R.dimen.x23)*density,
                    getDimension(R.dimen.x30)*density);
        }
        mRecyclerViewBridge.setDrawUpRectPadding(rectF);
    }

    @Override
    public void run() {
        // runType is read when the thread runs; values other than 1 and 2 do nothing.
        switch (runType){
            case 1:
                getSearch();
                break;
            case 2:
                getHotVideo();
                break;
        }
    }
}
