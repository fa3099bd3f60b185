/*
 * Plays a single item or a subclass-supplied playlist through an ICore (an IjkCore instance), and
 * reports the last item ID and position back to the caller when it closes. The launch intent
 * decides between two paths. With EXTRA_PLAY_OBJECT, that one item is prepared at once. Without
 * it, GetVideoListSource fetches a list on a worker thread and then prepares the requested index.
 * prepareVideoSource routes each item to the pay hook, to a DecodeVideoSource task that loops back
 * into it, or to playVideoObject, which starts the core. Core events return through CoreCallbacks,
 * which drives the loading panel, pause icon, progress timer, retries and end-of-list dialog,
 * while playableObjects, currentPlayingPosition and resumePosition carry state between these
 * steps.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvoro.playerlibrary.ijk.Video.Core.ICore;
import com.alvoro.playerlibrary.ijk.Video.Core.ICoreCallback;
import com.alvoro.playerlibrary.ijk.Video.Core.IjkCore;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.IRenderView;
import com.alvoro.playerlibrary.ijk.Video.IjkViews.TextureRenderView;
import com.alvoro.playerlibrary_ijk.BuildConfig;
import com.alvoro.playerlibrary_ijk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Also serves as click target and as callback for the three list adapters, so taps on videos,
 * qualities and options all come back here. Subclasses must implement five hooks: onVideoNeedPay,
 * onVideoDecodeFailed, onUpdateWatchRecord, getVideoList and onDecodeVideoUrl. The last three run
 * off the UI thread.
 */
public abstract class BaseDisplayVideoActivity extends AppCompatActivity implements View.OnClickListener, DisplayVideoAdapter.Callback, DisplayQualityAdapter.Callback , DisplayOptionAdapter.Callback{
    /**
     * 以此控制播放器界面模式
     * 0: 电视模式
     * 1: 普通模式(默认)
     * 2: 根据设备是否有触摸屏及前置摄像头自动判断是否为电视模式
     */
    public static final String EXTRA_SCREEN_MODE = "EXTRA_SCREEN_MODE";
    /**
     * 单体视频播放时开始播放的进度位置
     * int
     */
    public static final String EXTRA_PLAY_RESUME_POSITION = "EXTRA_PLAY_RESUME_POSITION";
    /**
     * 请求交互的数据,原样传递给获取视频列表及解析视频的抽象方法
     * String
     */
    public static final String EXTRA_PLAY_REQUEST_JSON = "EXTRA_PLAY_REQUEST_JSON";
    /**
     * 指定播放器在视频列表中开始播放的位置
     * int
     */
    public static final String EXTRA_PLAY_VIDEO_POSITION = "EXTRA_PLAY_VIDEO_POSITION";
    /**
     * 单体视频播放时使用的对象
     * 使用PlayableObject来传递视频信息
     */
    public static final String EXTRA_PLAY_OBJECT = "EXTRA_PLAY_OBJECT";
    /**
     * 指定播放器使用的视频解析质量
     * 1: 高清
     * 2: 超清
     * NULL: 普清(默认选项)
     * int
     */
    public static final String EXTRA_PLAY_VIDEO_QUALITY = "EXTRA_PLAY_VIDEO_QUALITY";
    /**
     * 希望播放器使用硬解码
     * true: 需要硬解码
     * false/NULL: 不需要硬解码(默认)
     */
    public static final String EXTRA_FOCUS_USE_MEDIA_CODE = "EXTRA_FOCUS_USE_MEDIA_CODE";
    /**
     * 当前播放器使用的拉伸模式
     * 0: 默认模式
     * 1: 拉伸模式
     * 2: 裁剪模式 (默认)
     */
    public static final String EXTRA_DISPLAY_SCALE_MODE = "EXTRA_DISPLAY_SCALE_MODE";

    /**
     * 最后所播放的对象ID
     */
    public static final String RESULT_EXTRA_LAST_VIA = "RESULT_EXTRA_LAST_VIA";
    /**
     * 当前所播放到的位置:int
     */
    public static final String RESULT_EXTRA_LAST_POSITION = "RESULT_EXTRA_LAST_POSITION";
    /**
     * 没有返回播放数据时,返回此值
     */
    public static final int RESULT_CODE_NO_EXTRA = 0;
    /**
     * 有返回播放数据时,返回此值
     */
    public static final int RESULT_CODE_HAS_EXTRA = 1;

    /**
     * 是否为从视频列表页面跳转而来
     */
    private boolean isFromList = false;
    /**
     * requestJsonObject : 请求交互的Json数据,用于传递给抽象方法获取视频列表或解析视频
     * playableObjects : 播放对象集合,考虑拓展有可能需要播放一个视频序列
     * currentPlayingPosition : 当前正在播放的对象
     * defaultVideoQuality : 当前默认的播放视频质量
     */
    private String requestJsonObject = "" ;
    /**
     * Created in initExtraSourceFromIntent and handed as the same ArrayList instance to
     * DisplayVideoAdapter. GetVideoListSource appends to it and DecodeVideoSource replaces entries
     * in place. finish clears it and sets it to null when it holds items.
     */
    private ArrayList<PlayableObject> playableObjects;
    /**
     * Index into playableObjects. Apart from its start value from EXTRA_PLAY_VIDEO_POSITION, it
     * changes only in playVideoObject once a usable URI is found. Retries, quality switching and
     * the result in finish all read it.
     */
    private int currentPlayingPosition = 0;
    /**
     * Can be lowered to 普清 by the fallback in playVideoObject, and it stays there for every later
     * item in the list.
     */
    private ICore.QUALITY defaultVideoQuality = ICore.QUALITY.普清;
    /**
     * 当前默认的视频拉伸模式
     */
    private ICore.SCALE_MODE defaultScaleMode = ICore.SCALE_MODE.裁剪适应;

    /**
     * Activity生命状态及重试次数作用
     */
    private boolean isActivityPaused = false;
    /**
     * Counts down once per playback error in onVideoPlaybackFailed and is reset to 5 in
     * onSourcePrepared. Five consecutive retries are allowed, and a sixth error without a
     * successful prepare in between closes the activity.
     */
    private int retryCount = 5;
    /**
     * Time of the last unconsumed back press. A second press less than 1000 ms later finishes.
     */
    private long lastBackPressTime = 0L;
    /**
     * Start offset in milliseconds for the next initSource. It is read from the intent in single
     * mode, set from the seek bar before a retry, and cleared to 0 after one use.
     */
    private int resumePosition = 0;

    /**
     * UI相关对象引用
     */
    private TextView currentTimeTV, totalTimeTV, seekToMessage, qualityTV;
    /**
     * Progress and max are both in milliseconds, because UpdateTimerTask sets them from the core's
     * position and duration.
     */
    private TimeSeekBar timeSeekBar;
    private View pauseView, controlView , touchView;
    private RecyclerView videoListView, qualityListView , optionListView;
    private DisplayVideoAdapter videoListAdapter;
    private DisplayQualityAdapter qualityListAdapter;
    private DisplayOptionAdapter optionListAdapter;

    /**
     * 当前播放的内核及回调
     */
    private ICore iCore;
    /**
     * Passed to coreInit, and also called directly by prepareVideoSource to show the loading panel
     * before a source is set.
     */
    private CoreCallbacks coreCallbacks;
    /**
     * 更新播放进度的定时器
     */
    private UpdateTimerTask updateTimerTask;
    /**
     * updateTimerHandler is created lazily by enableTimer. retryHandler carries the delayed
     * retries. finish sets both to null.
     */
    private Handler updateTimerHandler,retryHandler;
    /**
     * 视频源解码任务(异步执行)
     */
    private DecodeVideoSource decodeVideoSource;
    /**
     * 播放控制界面TouchView控制
     */
    private TouchViewController touchViewController;
    /**
     * 标记当前的Activity是否为电视模式
     */
    private boolean isTV = false;
    /**
     * 当前是否启用调试模式
     */
    private boolean enableLog = false;
    /**
     * 是否让视频优先硬解
     */
    private boolean forceMediaCodec = false;
    /**
     * 输出调试信息专用
     */
    private StringBuilder loggerBuilder = null;

    /**
     * The intent is parsed before any view lookup, because switchUI and the key handlers read isTV
     * and isFromList. If parsing fails, finish runs before any layout or core exists. It tolerates
     * that because it checks playableObjects, retryHandler and iCore for null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!initExtraSourceFromIntent()){
            finish();
            return;
        }

        showLog("当前播放器版本号: " + BuildConfig.PlayerActivityVersion);
        setContentView(R.layout.activity_display_video);

        currentTimeTV = (TextView) findViewById(R.id.currentTime);
        totalTimeTV = (TextView) findViewById(R.id.totalTime);
        seekToMessage = (TextView) findViewById(R.id.seekToText);
        timeSeekBar = (TimeSeekBar) findViewById(R.id.timeBar);
        pauseView = findViewById(R.id.pauseView);
        controlView = findViewById(R.id.controlView);
        touchView = findViewById(R.id.touchView);
        qualityTV = (TextView) findViewById(R.id.showLevelList);
        videoListView = (RecyclerView) findViewById(R.id.videoList);
        qualityListView = (RecyclerView) findViewById(R.id.qualityList);
        optionListView = (RecyclerView) findViewById(R.id.optionList);

        // Every list, callback and the core must exist before the first prepareVideoSource. That
        // method calls coreCallbacks, iCore and both adapters.
        switchUI();
        initVideoList();
        initQualityList();
        initOptionsList();
        initCallbacks();
        initCoreOptions();

        // Single mode always starts at index 0 and ignores EXTRA_PLAY_VIDEO_POSITION. List mode
        // prepares currentPlayingPosition once the asynchronous fetch returns.
        if (!isFromList) {
            prepareVideoSource(0);
        } else {
            new GetVideoListSource(requestJsonObject).execute();
        }

    }

    /**
     * 通过Intent配置信息来初始化播放器
     */
    private boolean initExtraSourceFromIntent() {
        // Fails only when the intent carries no extras at all. An intent whose only extra is
        // EXTRA_PLAY_REQUEST_JSON is accepted and runs in list mode.
        final Intent intent = getIntent();
        if (intent.getExtras() == null) {
            showToast("没有播放的数据或视频列表ID");
            return false;
        }

        /**
         * 创建视频播放列表缓存对象
         */
        playableObjects = new ArrayList<>();

        /**
         * 读取从Intent传入的数据配置
         * screenMode : 指定播放器UI界面,默认普通播放模式
         * currentPlayingPosition : 指定第一个播放的视频位置,默认第一个
         * defaultVideoQuality : 指定默认播放的清晰度,默认普清
         */
        int screenMode = intent.getIntExtra(EXTRA_SCREEN_MODE, 1);
        // Ignored in single mode, where the list holds one item and index 0 is played.
        currentPlayingPosition = intent.getIntExtra(EXTRA_PLAY_VIDEO_POSITION, 0);
        final int videoQuality = intent.getIntExtra(EXTRA_PLAY_VIDEO_QUALITY, 0);
        // The mapping is 1 to 高清 and 2 to 超清. Any other value, including the missing-extra default
        // 0, gives 普清.
        switch (videoQuality){
            case 1:
                defaultVideoQuality = ICore.QUALITY.高清;
                break;
            case 2:
                defaultVideoQuality = ICore.QUALITY.超清;
                break;
            default:
                defaultVideoQuality = ICore.QUALITY.普清;
                break;
        }

        /**
         * 读取从Intent传入的默认视频拉伸模式配置
         */
        final int scaleMode = intent.getIntExtra(EXTRA_DISPLAY_SCALE_MODE , 2);
        // The mapping is 0 to 默认 and 1 to 拉伸. Any other value, including the missing-extra default
        // 2, gives 裁剪适应.
        switch (scaleMode){
            case 0:
                defaultScaleMode = ICore.SCALE_MODE.默认;
                break;
            case 1:
                defaultScaleMode = ICore.SCALE_MODE.拉伸;
                break;
            default:
                defaultScaleMode = ICore.SCALE_MODE.裁剪适应;
                break;
        }

        /**
         * 读取是否从播放列表加入的字段，默认为非播放列表加入
         */
        isFromList = !intent.hasExtra(EXTRA_PLAY_OBJECT);
        /**
         * 以下内容为播放列表Intent配置项
         * 如果启用了播放列表，则使用保存的requestJson来请求子类提供的播放列表
         */
        requestJsonObject = intent.hasExtra(EXTRA_PLAY_REQUEST_JSON)?intent.getStringExtra(EXTRA_PLAY_REQUEST_JSON):"-1";
        // Changes only the last argument of initSource in playVideoObject, and only when no resume
        // position is pending.
        forceMediaCodec = intent.getBooleanExtra(EXTRA_FOCUS_USE_MEDIA_CODE,false);
        enableLog = false;

        // List mode is chosen purely by the absence of EXTRA_PLAY_OBJECT, and requestJsonObject
        // falls back to "-1" when no request extra exists. In single mode the parcelable extra is
        // cast to PlayableObject and added as the only entry. A resume position is read only here.
        if (!isFromList) {
            /**
             * 以下内容为单一视频播放的Intent配置项
             */
            playableObjects.add((PlayableObject) intent.getParcelableExtra(EXTRA_PLAY_OBJECT));
            resumePosition = intent.getIntExtra(EXTRA_PLAY_RESUME_POSITION,0);
        }

        /**
         * 以下内容为兼容判断项
         * 模式2时没有触摸屏或没有前置摄像头的设备视为电视
         * 模式0时直接视为电视
         */
        if (screenMode == 2) {
            // In mode 2 a device counts as TV when it lacks a touchscreen or lacks either camera
            // feature. For example, a touchscreen tablet with only a rear camera has hasCamera
            // false, so isTV becomes true.
            final boolean hasTouchScreen = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
            final boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
            isTV = !hasTouchScreen || !hasCamera;
        } else {
            // For any mode other than 2, only 0 means TV, so 1 and unknown values give the normal
            // touch layout.
            isTV = screenMode == 0;
        }

        return true;
    }

    /**
     * 根据当前Activity模式来调整UI局部
     */
    private void switchUI() {
        // In TV or single-video mode, the quality and video-list labels are squeezed to zero lines
        // and zero width instead of having their visibility changed.
        final TextView qualityTV = (TextView) findViewById(R.id.showLevelList);
        final TextView videoListTV = (TextView) findViewById(R.id.showVideoList);
        if (isTV || !isFromList) {
            qualityTV.setMaxLines(0);
            qualityTV.setMaxWidth(0);
            videoListTV.setMaxLines(0);
            videoListTV.setMaxWidth(0);
        }
        // The control bar takes clicks only in touch mode, and it is never focusable, so D-pad
        // focus does not land on it.
        findViewById(R.id.controlView).setClickable(!isTV);
        findViewById(R.id.controlView).setFocusable(false);
    }

    /**
     * 初始化视频列表视图并绑定布局
     * 初始化时隐藏
     */
    private void initVideoList() {
        // The adapter receives the live list reference, so items appended later by
        // GetVideoListSource are the same objects the adapter was given.
        videoListAdapter = new DisplayVideoAdapter(playableObjects, this);
        videoListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        videoListView.setAdapter(videoListAdapter);
        videoListView.setHasFixedSize(true);
        // Starting GONE matters because each switch method treats GONE as hidden and returns early
        // when asked to hide it again.
        videoListView.setVisibility(View.GONE);
    }

    /**
     * 初始化可选画质并绑定布局
     * 初始化时隐藏
     */
    private void initQualityList() {
        // Built without a source; updateVideoQualitySource fills it once an item starts or its
        // quality changes.
        qualityListAdapter = new DisplayQualityAdapter(this);
        qualityListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        qualityListView.setAdapter(qualityListAdapter);
        qualityListView.setHasFixedSize(true);
        qualityListView.setVisibility(View.GONE);
    }

    /**
     * 初始化选项列表视图及绑定布局
     * 初始化时隐藏
     */
    private void initOptionsList() {
        // Its option names are matched as literal strings in onDisplayOptionClicked.
        optionListAdapter = new DisplayOptionAdapter(this);
        optionListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        optionListView.setAdapter(optionListAdapter);
        optionListView.setHasFixedSize(true);
        optionListView.setVisibility(View.GONE);
    }

    /**
     * 初始化回调
     */
    private void initCallbacks() {
        // The timer task exists from here on, but its Handler is created only on the first
        // enableTimer. retryHandler uses the main looper, so delayed retries touch views on the UI
        // thread.
        updateTimerTask = new UpdateTimerTask();
        touchViewController = new TouchViewController();
        retryHandler = new Handler(Looper.getMainLooper());

        timeSeekBar.setOnSeekBarChangeListener(new TimeSeekBarCallbacks());
        findViewById(R.id.showVideoList).setOnClickListener(this);
        findViewById(R.id.showLevelList).setOnClickListener(this);
        // Touches on the video area go to the controller, which shows the control bar and toggles
        // play or pause on a double tap.
        touchView.setOnClickListener(touchViewController);
    }

    /**
     * 初始化核心
     */
    private void initCoreOptions() {
        // Logging and scale mode are set around coreInit, so they already apply when the first
        // source is set.
        iCore = new IjkCore();
        coreCallbacks = new CoreCallbacks();
        iCore.enableLog(enableLog);
        iCore.coreInit(coreCallbacks, this);
        iCore.setDisplayScaleMode(defaultScaleMode);
    }

    /**
     * 根据指定index播放对应视频
     *
     * @param position 指定视频所在序列的位置
     * @return true 如果准备视频内容成功
     */
    private boolean prepareVideoSource(final int position) {
        // Returns true when the item started in playVideoObject or a decode task was launched.
        // Otherwise it returns false. For example, with 3 items, position 3 fails the range check,
        // shows a toast and returns false.
        boolean result = false;

        if (position >= 0 && playableObjects.size() > 0 && position < playableObjects.size()) {

            final PlayableObject targetObject = playableObjects.get(position);

            // The loading panel is shown and the previous source reset before branching, so every
            // branch starts from an idle core.
            coreCallbacks.onMediaLoadingStateChanged(true);
            iCore.resetSource();

            // Paid items go to the pay handler, which finishes the activity, except when enableLog
            // is set.
            if (!enableLog && targetObject.isNeedPay()) {
                onVideoResourceNeedPay(targetObject);
            } else if (targetObject.isNeedDecode()) {
                // Only one decode task runs at a time. While one is RUNNING, nothing new starts
                // and false is returned.
                if (decodeVideoSource == null || decodeVideoSource.getStatus() != AsyncTask.Status.RUNNING) {
                    decodeVideoSource = new DecodeVideoSource(position);
                    decodeVideoSource.execute();
                    result = true;
                }
            } else {
                // M3U8 items always request 普清, whatever defaultVideoQuality holds.
                result = playVideoObject(targetObject, position, targetObject.isM3U8()?ICore.QUALITY.普清:defaultVideoQuality);
            }

        } else {
            showToast(String.format(Locale.CHINESE, "您指定的播放位置:%d 无效", position));
        }
        return result;
    }

    /**
     * 正式播放指定的媒体对象
     *
     * @param playableObject 被指定播放的媒体对象
     * @param position 视频所在序列的位置,方便通知已开始播放的是第几个序列的视频
     * @param quality  此视频播放时使用的画质
     * @return true 如果启动核心等操作无异常
     */
    private boolean playVideoObject(@NonNull final PlayableObject playableObject, final int position, final ICore.QUALITY quality) {
        // Has three outcomes, chosen by comparing the URI with Uri.EMPTY by reference. No URI at
        // 普清 shows a toast and returns false. No URI at another quality drops defaultVideoQuality
        // to 普清 and re-enters prepareVideoSource, so a 超清 request without a 超清 URI is retried once
        // at 普清. A usable URI starts the core and returns true unless initSource throws.
        boolean result = false;
        Uri source = null ;

        if (playableObject.isM3U8()){
            source = playableObject.getSourceURI(ICore.QUALITY.普清);
        }else {
            source = playableObject.getSourceURI(quality);
        }

        // For M3U8 items the label and fallback check use 普清, matching the URI chosen above.
        final String qualityName = playableObject.isM3U8() ? ICore.QUALITY.普清.name() : quality.name() ;
        if (source == Uri.EMPTY && qualityName.equals(ICore.QUALITY.普清.name())) {
            showToast("视频无法播放");
        } else if (source == Uri.EMPTY && !qualityName.equals(ICore.QUALITY.普清.name())) {
            showToast(String.format("此视频无法以%s分辨率播放，尝试以标清方式播放", qualityName));
            defaultVideoQuality = ICore.QUALITY.普清;
            result = prepareVideoSource(position);
        } else {
            /**
             * 刷新视频播放器
             */
            currentPlayingPosition = position;
            // The adapters and quality label are updated before the core starts, and the position
            // is committed only on this branch, so the failed branches keep the previous index.
            qualityListAdapter.updateVideoQualitySource(playableObject, quality);
            videoListAdapter.updatePlayingVideoName(playableObject.getName());
            qualityTV.setText(qualityName);

            try {
                // A pending resume offset is used once and cleared. In this branch the last
                // argument depends only on 超清, and forceMediaCodec is not consulted.
                if (resumePosition != 0){
                    showLog("需要进行重新定位播放 , 位置 "+resumePosition);
                    iCore.initSource(playableObject, quality, resumePosition ,quality == ICore.QUALITY.超清);
                    resumePosition = 0;
                } else if (forceMediaCodec){
                    // Without a resume position, the last argument is true whenever
                    // forceMediaCodec is set. Otherwise it is true only for 超清.
                    iCore.initSource(playableObject, quality, 0 , true);
                }else {
                    iCore.initSource(playableObject, quality, 0 ,quality == ICore.QUALITY.超清);
                }
            } catch (Exception e) {
                // With logging on, the stack trace is printed and the activity stays open.
                // Otherwise a toast is shown and the activity finishes. Both paths return false
                // and skip the watch-record update.
                if (enableLog){
                    e.printStackTrace();
                }else {
                    showToast("播放器启动失败");
                    finish();
                }
                return result;
            }

            /**
             * 启动线程用于更新观看记录
             */
            new Thread(new UpdateWatchHistory(playableObject.getID())).start();
            // Reached only when initSource did not throw. The thread started just above runs the
            // subclass watch-record hook off the UI thread with this item's ID.
            result = true;
        }

        return result;
    }

    /**
     * Selecting the row already playing does nothing. Another row closes the list and prepares
     * that index, and the index is committed only if playback begins.
     */
    @Override
    public void onVideoClicked(@NonNull PlayableObject playableObject, int position) {
        //所点击的序列与正在播放的不是同一个,才执行切换
        if (position != currentPlayingPosition) {
            switchVideoList(false);
            prepareVideoSource(position);
        }
    }

    /**
     * 切换当前正在播放的视频的画质
     */
    @Override
    public void onVideoQualityClicked(@NonNull PlayableObject playableObject, ICore.QUALITY quality) {
        // The quality list is closed first. Items are matched by name rather than by reference,
        // and the switch applies only to the current item. A successful switch leaves
        // defaultVideoQuality unchanged, so the next item still starts at the default. The
        // "switching" message stays until TimeSeekBarCallbacks hides it on a progress change made
        // while not seeking.
        switchQualityList(false);
        /**
         * 只处理当前正在播放的视频
         */
        final String currentVideoName = playableObjects.get(currentPlayingPosition).getName();

        if (currentVideoName.equals(playableObject.getName())){
            if (!iCore.switchVideoQuality(quality)){
                showToast("视频不支持此分辨率或正在初始化");
            }else {
                qualityTV.setText(quality.name());
                qualityListAdapter.updateVideoQualitySource(playableObject, quality);
                seekToMessage.setText(String.format(Locale.CHINESE, "正在切换至 %s 清晰度", quality.name()));
                seekToMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDisplayOptionClicked(@NonNull String optionName) {
        // Any option name other than the two literals is ignored.
        switch (optionName){
            case "设置分辨率":
                switchQualityList(true);
                break;
            case "浏览播放列表":
                switchVideoList(true);
                break;
            default:
                break;
        }
    }

    /**
     * 被指定播放的视频需要付费的处理进程
     */
    private void onVideoResourceNeedPay(@NonNull final PlayableObject playableObject) {
        // The toast and the subclass hook run before finish, so the hook sees the activity still
        // open. finish then reports the last position back to the caller.
        showToast("此栏目的付费内容您尚未购买");
        onVideoNeedPay(playableObject);
        finish();
    }

    /**
     * 当需要付费的视频非试看
     *
     * @param playableObject 视频对象
     */
    public abstract void onVideoNeedPay(@NonNull final PlayableObject playableObject);

    /**
     * 视频播放期间遇到异常重试的处理进程
     * 重试5次 , 间隔2s
     */
    private void onVideoPlaybackFailed() {
        // Each failure waits 2000 ms before preparing the same index again. The seek bar progress,
        // in milliseconds, becomes the resume offset, so playback restarts near where it stopped.
        // Example: an error at 42000 ms resumes the retry at 42000 ms. Once the budget reaches 0,
        // the next failure closes the activity.
        final String videoName = playableObjects.get(currentPlayingPosition).getName();
        if (retryCount > 0) {
            retryCount--;
            showToast(String.format("%s视频播放失败，正在重试", videoName));
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumePosition = timeSeekBar.getProgress(); //记录播放进度
                    prepareVideoSource(currentPlayingPosition);
                }
            }, 2000L);
        } else {
            showLog("视频播放失败 , 请检查当前网络状态");
            finish();
        }
    }

    /**
     * 视频源解码失败
     */
    private void onVideoDecodeFailed(final int position) {
        // Delegates to the subclass hook, then closes the activity.
        onVideoDecodeFailed();
        finish();
    }

    /**
     * 当需要解析的视频解析失败时
     */
    public abstract void onVideoDecodeFailed();

    /**
     * 视频播放完成时的处理进程
     * 询问是否播放下一个视频 , 如果到达末尾则结束该Activity
     */
    private void onVideoPlaybackFinish() {
        // All three menus are closed so the dialog is not covered.
        switchQualityList(false);
        switchVideoList(false);
        switchOptionList(false);
        final int nextPosition = currentPlayingPosition + 1;
        if (nextPosition < 0 || playableObjects.size() <= 0) {
            showToast("播放序列异常，请重新选择播放的视频");
            finish();
        }
        // Example: with 3 items and index 2 playing, nextPosition is 3, so the list is reported
        // complete and the activity closes.
        if (nextPosition >= playableObjects.size()) {
            showToast("播放序列完成");
            finish();
        } else {
            // The positive button prepares the next index. The negative button and cancelling with
            // back both close the activity.
            new AlertDialog.Builder(BaseDisplayVideoActivity.this)
                    .setMessage("视频播放完成 , 是否播放下一个视频?")
                    .setPositiveButton("播放下一个视频", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            prepareVideoSource(nextPosition);
                        }
                    })
                    .setNegativeButton("退出页面", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * 显示短吐司
     *
     * @param message 需要显示的内容
     */
    public void showToast(String message) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 播放器调试信息输出
     */
    public void showLog(String message) {
        // Does nothing unless enableLog is set. An empty or null message is recorded as "NULL".
        // Each line is also kept in loggerBuilder for outputLog.
        if (enableLog) {
            if (loggerBuilder == null) {
                loggerBuilder = new StringBuilder();
            }
            if (TextUtils.isEmpty(message)) {
                message = "NULL";
            }
            Log.d("调试信息 " + BaseDisplayVideoActivity.class.getSimpleName(), message);
            loggerBuilder.append("\n").append(String.format("调试信息 %s : %s" , BaseDisplayVideoActivity.class.getSimpleName() , message));
        }
    }

    /**
     * 输出日志到SDCard目录
     */
    private void outputLog() {
        // The file name carries a timestamp with minute resolution and is opened with append
        // false, so two outputs in the same minute leave only the later text. The core writes its
        // own log to the same folder under the same stamp. finish calls this method only when
        // enableLog is set.
        final String logDataString = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        final String fileFolder = Environment.getExternalStorageDirectory().getPath() + "/exoLog/";
        final String fileName = "Activity_" + logDataString + ".txt";

        if (loggerBuilder != null && loggerBuilder.length() > 0) {
            try {
                byte[] dataBytes = loggerBuilder.toString().getBytes(Charset.forName("utf-8"));
                File folder = new File(fileFolder);
                folder.mkdirs();
                File file = new File(fileFolder + fileName);
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file, false);
                outputStream.write(dataBytes);
                outputStream.flush();
            } catch (Exception e) {
                showToast("输出日志失败");
            }
        }

        /**
         *  输出播放内核的调试日志
         */
        iCore.outputLog(fileFolder, logDataString);
    }

    /**
     * 显示或隐藏视频列表
     */
    private void switchVideoList(final boolean showOrHide) {
        // Asking for the state the list is already in is a no-op. Showing it first hides the other
        // two lists, so at most one list is visible at a time. The hide calls never open anything,
        // so the cross-calls cannot loop.
        if ((showOrHide && videoListView.getVisibility() == View.VISIBLE) || (!showOrHide && videoListView.getVisibility() == View.GONE)) {
            return;
        }

        if (showOrHide) {// 在显示视频列表时同时关闭画质列表和选项列表
            switchQualityList(false);
            switchOptionList(false);
        }

        final Animation animation;
        if (showOrHide) {
            animation = new AlphaAnimation(0, 1);
        } else {
            animation = new AlphaAnimation(1, 0);
        }
        // Visibility changes at once and the 200 ms fade is only visual. Checks such as
        // isOpenedMenu therefore see the new state immediately.
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade the list returns to its top. In TV mode, showing it focuses the
                // first row when that row is an item_video view, so the D-pad can start there.
                videoListView.clearAnimation();
                videoListView.scrollToPosition(0);

                if (isTV && showOrHide && videoListView.getChildAt(0) != null) {
                    View childView = videoListView.getChildAt(0);
                    if (childView.getId() == R.id.item_video) {
                        childView.requestFocus();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        videoListView.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
        videoListView.startAnimation(animation);
    }

    /**
     * 显示或隐藏画质列表
     */
    private void switchQualityList(final boolean showOrHide) {
        // Mirrors switchVideoList, except that it does not scroll. In TV mode focus goes to a
        // first row with id item_quality.
        if ((showOrHide && qualityListView.getVisibility() == View.VISIBLE) || (!showOrHide && qualityListView.getVisibility() == View.GONE)) {
            return;
        }

        if (showOrHide) {// 在显示画质列表时同时关闭视频列表和选项列表
            switchVideoList(false);
            switchOptionList(false);
        }

        final Animation animation;
        if (showOrHide) {
            animation = new AlphaAnimation(0, 1);
        } else {
            animation = new AlphaAnimation(1, 0);
        }
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                qualityListView.clearAnimation();

                if (isTV && showOrHide && qualityListView.getChildAt(0) != null) {
                    View childView = qualityListView.getChildAt(0);
                    if (childView.getId() == R.id.item_quality) {
                        childView.requestFocus();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        qualityListView.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
        qualityListView.startAnimation(animation);
    }

    /**
     * 显示或隐藏选项列表
     */
    private void switchOptionList(final boolean showOrHide){
        // Mirrors the other two switches. In TV mode focus goes to a first row with id
        // item_display_option.
        if ((showOrHide && optionListView.getVisibility() == View.VISIBLE) || (!showOrHide && optionListView.getVisibility() == View.GONE)) {
            return;
        }

        if (showOrHide) {// 在显示选项列表时同时关闭视频列表和画质列表
            switchVideoList(false);
            switchQualityList(false);
        }

        final Animation animation;
        if (showOrHide) {
            animation = new AlphaAnimation(0, 1);
        } else {
            animation = new AlphaAnimation(1, 0);
        }
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                optionListView.clearAnimation();

                if (isTV && showOrHide && optionListView.getChildAt(0) != null) {
                    View childView = optionListView.getChildAt(0);
                    if (childView.getId() == R.id.item_display_option) {
                        childView.requestFocus();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        optionListView.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
        optionListView.startAnimation(animation);
    }

    /**
     * 是否已打开任一子菜单
     * @return true 如果任一菜单列表可见
     */
    private boolean isOpenedMenu(){
        // Key handling uses this to leave D-pad keys to the lists while one is open.
        return  optionListView.getVisibility() == View.VISIBLE
                || qualityListView.getVisibility() == View.VISIBLE
                || videoListView.getVisibility() == View.VISIBLE ;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Dispatches on the view's tag rather than its id, so the layout must tag the labels
        // "showLevelList" and "showVideoList". Each tap toggles its list, opening it when GONE and
        // closing it otherwise.
        switch (v.getTag().toString()) {
            case "showLevelList":
                iCore.debugFunc(null);
                switchQualityList(qualityListView.getVisibility() == View.GONE);
                break;
            case "showVideoList":
                switchVideoList(videoListView.getVisibility() == View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // isActivityPaused is read by onSourcePrepared, so a source that becomes ready while
        // paused shows the pause icon instead of starting. The option list is left as it is, and
        // onResume only clears the flag without resuming the core.
        super.onPause();
        isActivityPaused = true;
        switchVideoList(false);
        switchQualityList(false);
        iCore.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isActivityPaused = false;
    }

    @Override
    public void finish() {
        /**
         * 返回最后播放的信息到上一个Activity
         * 没有有效的播放对象时只返回RESULT_CODE_NO_EXTRA
         */
        if (playableObjects != null) {
            // The result is built before the core is released, because the position comes from
            // iCore.getCurrentPosition. The value is in milliseconds, and RESULT_EXTRA_LAST_VIA
            // holds the current item's ID.
            if (playableObjects.size() > 0 && currentPlayingPosition >= 0 && currentPlayingPosition < playableObjects.size()) {
                PlayableObject selectPlayableObject = playableObjects.get(currentPlayingPosition);
                final Intent returnIntent = new Intent();
                returnIntent.putExtra(RESULT_EXTRA_LAST_POSITION, iCore.getCurrentPosition());
                returnIntent.putExtra(RESULT_EXTRA_LAST_VIA, selectPlayableObject.getID());
                setResult(RESULT_CODE_HAS_EXTRA, returnIntent);
            } else {
                setResult(RESULT_CODE_NO_EXTRA);
            }
        }
        /**
         * 结束播放前先释放内核对象
         * 及所有Handler和Callback
         */
        if (decodeVideoSource != null && decodeVideoSource.getStatus() != AsyncTask.Status.FINISHED){
            // cancel(true) interrupts the worker. AsyncTask then calls onCancelled instead of
            // onPostExecute, so a cancelled decode never reaches prepareVideoSource.
            decodeVideoSource.cancel(true);
            decodeVideoSource = null;
        }
        // Pending timer ticks and delayed retries are removed before release, so neither can call
        // the core afterwards.
        if (updateTimerHandler != null && updateTimerTask != null) {
            updateTimerHandler.removeCallbacks(updateTimerTask);
            updateTimerHandler.removeCallbacksAndMessages(null);
            updateTimerHandler = null;
            updateTimerTask = null;
        }
        if (retryHandler != null){
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
        if (iCore != null) {
            iCore.release();
        }
        if (playableObjects != null && playableObjects.size() > 0) {
            playableObjects.clear();
            playableObjects = null;
        }

        if (enableLog) {
            outputLog();
        }

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes whichever list is open, checking video, then quality, then options. With
        // nothing open, two presses within 1000 ms finish. Example: presses at t=0 and t=800
        // finish, while a second press at t=1200 only shows the toast again and restarts the
        // window.
        boolean result = true ;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (videoListView.getVisibility() != View.GONE) {
                    switchVideoList(false);
                } else if (qualityListView.getVisibility() != View.GONE) {
                    switchQualityList(false);
                } else if (optionListView.getVisibility() != View.GONE){
                    switchOptionList(false);
                }else if (System.currentTimeMillis() - lastBackPressTime < 1000L) {
                    finish();
                } else {
                    lastBackPressTime = System.currentTimeMillis();
                    showToast("再次点击返回键结束播放");
                }
                break;
            // Up and down open the quality or video list only in list mode with no menu open.
            // Otherwise the keys go to default handling, which moves focus inside an open list.
            case KeyEvent.KEYCODE_DPAD_UP:
                /**
                 * 方向键向上：
                 * 没有打开任何菜单项且为播放列表模式时显示画质列表
                 */
                if (!isOpenedMenu() && isFromList){
                    switchQualityList(true);
                }else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                /**
                 * 方向键向下：
                 * 没有打开任何菜单项且为播放列表模式时显示视频列表
                 */
                if (!isOpenedMenu() && isFromList){
                    switchVideoList(true);
                }else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            // Menu toggles the lists only in TV list mode: it closes the open one or opens the
            // options. In any other mode it is consumed without effect.
            case KeyEvent.KEYCODE_MENU:
                if (isTV && isFromList) {
                    if (qualityListView.getVisibility() != View.GONE) {
                        switchQualityList(false);
                    } else if (videoListView.getVisibility() != View.GONE) {
                        switchVideoList(false);
                    }else if (optionListView.getVisibility() != View.GONE){
                        switchOptionList(false);
                    }else {
                        switchOptionList(true);
                    }
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Runs before onKeyDown. While the core is not playing, or a menu is open, left and right
        // are swallowed completely.
        final int code = event.getKeyCode();
        final int action = event.getAction();

        switch (code) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!iCore.isPlaying() || isOpenedMenu()){
                    return true;
                }
                // Each DOWN event, including key repeats while held, moves the bar back 10000 ms
                // and clamps it at 0. Example: progress 4000 becomes 0. setSeeking stops
                // UpdateTimerTask from overwriting the bar, and the seek is sent once, on UP.
                if (action == KeyEvent.ACTION_DOWN) {
                    timeSeekBar.setSeeking(true);
                    final int targetProgress = timeSeekBar.getProgress() - 10000;
                    timeSeekBar.setProgress(targetProgress < 0 ? 0 : targetProgress);
                    controlView.setVisibility(View.VISIBLE);
                    return true;
                } else if (action == KeyEvent.ACTION_UP) {
                    timeSeekBar.setSeeking(false);
                    controlView.setVisibility(View.GONE);
                    iCore.seek(timeSeekBar.getProgress());
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!iCore.isPlaying() || isOpenedMenu()){
                    return true;
                }
                // Steps forward 10000 ms per DOWN and clamps at max. On UP a bar at max seeks to
                // max minus 10000. Example: duration 60000 and progress 55000 give 60000 on DOWN
                // and a seek to 50000 on UP.
                if (action == KeyEvent.ACTION_DOWN) {
                    timeSeekBar.setSeeking(true);
                    final int targetProgress = timeSeekBar.getProgress() + 10000;
                    timeSeekBar.setProgress(targetProgress > timeSeekBar.getMax() ? timeSeekBar.getMax() : targetProgress);
                    controlView.setVisibility(View.VISIBLE);
                    return true;
                } else if (action == KeyEvent.ACTION_UP) {
                    timeSeekBar.setSeeking(false);
                    controlView.setVisibility(View.GONE);
                    iCore.seek(timeSeekBar.getProgress() >= timeSeekBar.getMax() ? timeSeekBar.getMax() - 10000 : timeSeekBar.getProgress());
                    return true;
                }
                break;
            // With a menu open, center passes through to the focused row. Otherwise DOWN shows the
            // control bar and toggles play or pause, and UP falls through to the default handling.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (isOpenedMenu()){
                    break;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    touchViewController.showControlView();
                    if (iCore.isPlaying()) {
                        iCore.pause();
                    } else {
                        iCore.resume();
                    }
                    return true;
                }
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 用于更新观看记录的一个线程
     */
    private class UpdateWatchHistory implements Runnable {
        /**
         * Takes one item's ID and, on its own thread, passes it to onUpdateWatchRecord. An empty
         * ID is skipped.
         */
        private String videoID = "";

        UpdateWatchHistory(@NonNull final String videoID) {
            this.videoID = videoID;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(videoID)) {
                onUpdateWatchRecord(videoID);
            }
        }
    }

    /**
     * 更新观看记录
     *
     * @param videoID 要更新的视频ID, 注意: 此方法不在UI线程中运行
     */
    @WorkerThread
    public abstract void onUpdateWatchRecord(@NonNull final String videoID);

    /**
     * 使用提供的数据得到视频列表
     * 注意:此方法不在UI线程中运行
     *
     * @param requestJson 由调用播放器者所多带来的参数,原样传递给此方法供获取请求视频列表对象
     * @return null : 出现异常或对象解析失败
     */
    @WorkerThread
    @Nullable
    public abstract ArrayList<PlayableObject> getVideoList(@NonNull final String requestJson);

    /**
     * 解码视频地址的方法,会在另外的线程执行
     * 注意:此方法不在UI线程中运行
     *
     * @param requestJson 由调用播放器者所多带来的参数,原样传递给此方法供解析指定ID
     * @param encryptData 需要解码的加密数据
     * @return null : 解码失败或对象解析失败
     */
    @WorkerThread
    @Nullable
    public abstract PlayableObject onDecodeVideoUrl(@NonNull final PlayableObject encryptData , @Nullable final String requestJson);

    /**
     * 由请求数据获取视频列表的异步任务
     */
    @SuppressLint("StaticFieldLeak")
    private class GetVideoListSource extends AsyncTask<Void, Integer, ArrayList<PlayableObject>> {
        /**
         * Either the caller's EXTRA_PLAY_REQUEST_JSON or "-1" when that extra was absent.
         */
        private String requestJson;
        private AlertDialog dialog;

        GetVideoListSource(@NonNull final String requestJson) {
            this.requestJson = requestJson;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLog("正在获取视频列表 , CourseID: " + requestJson);
            dialog = new AlertDialog.Builder(BaseDisplayVideoActivity.this, R.style.EmptyDialog)
                    .setView(R.layout.dialog_decoding)
                    .setCancelable(false)
                    .create();
        }

        @Nullable
        @Override
        protected ArrayList<PlayableObject> doInBackground(Void... voids) {
            // Runs on the AsyncTask worker thread. A null result from the subclass is handled in
            // onPostExecute.
            return getVideoList(requestJson);
        }

        @Override
        protected void onPostExecute(@Nullable ArrayList<PlayableObject> result) {
            super.onPostExecute(result);
            // A list that arrives after the activity was closed is dropped. A null or empty list
            // shows a toast and closes the activity. A failed first prepare also closes it, unless
            // the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            if (result != null && result.size() > 0) {
                // New items are appended to the shared list, and the index from
                // EXTRA_PLAY_VIDEO_POSITION is prepared. Example: with 3 items and position 5,
                // prepare shows the invalid-position toast and returns false, so the activity
                // closes.
                playableObjects.addAll(result);
                if (!prepareVideoSource(currentPlayingPosition) && !isFinishing()) {
                    finish();
                }
            } else {
                showToast("无法获取视频列表,请检查您的网络环境");
                finish();
            }
        }
    }

    /**
     * 一个用于更新当前播放进度及缓冲进度的计时任务
     */
    private class UpdateTimerTask implements Runnable {
        /**
         * Formats times as minutes and seconds. time2Text prefixes whole hours, so 3723000 ms is
         * shown as "1:02:03".
         */
        private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

        private UpdateTimerTask() {

        }

        /**
         * Any formatting exception leaves the text as "--:--".
         */
        private String time2Text(final int time) {
            String result = "--:--";
            try {
                result = (time >= 3600000 ? time / 3600000 + ":" : "") + (simpleDateFormat != null ? simpleDateFormat.format(new Date(time)) : "00:00");
            }catch (Exception e){

            }
            return result;
        }

        @Override
        public void run() {
            /**
             * 更新进度及缓存
             */
            final int currentTime = iCore.getCurrentPosition();
            // Position and duration are both in milliseconds and are read again on every tick.
            final int duration = iCore.getDuration();
            currentTimeTV.setText(time2Text(currentTime));
            totalTimeTV.setText(time2Text(duration));

            // While the user drags or D-pad seeking is active, the bar is left alone so the
            // pending target is not overwritten.
            if (!timeSeekBar.isTouching() && !timeSeekBar.isSeeking()) {
                timeSeekBar.setMax(duration);
                timeSeekBar.setProgress(currentTime);
                /**
                 * 如果缓存进度达到视频时长的90%, 则强制更新缓存至100%
                 */
                int bufferPercent = iCore.getBufferPercentage();
                // Buffer percent becomes a secondary progress in milliseconds. Example: 50% of a
                // 200000 ms duration gives 100000. 92% is raised to 100, so the bar fills to the
                // full duration.
                if (bufferPercent >= 90) {
                    bufferPercent = 100;
                }
                int secondaryProgress = (int) (0.01 * bufferPercent * duration);
                timeSeekBar.setSecondaryProgress(secondaryProgress);
            }
            // The message string, including the debugFunc call and cast, is evaluated on every
            // tick, because showLog checks enableLog only after its argument is built.
            showLog("当前网速: "+ (Long) iCore.debugFunc(null) / 1024 +"kb/s");
            // The task re-posts itself every 1000 ms, so ticks continue from onPlaybackStarted
            // until disableTimer or finish removes it.
            updateTimerHandler.postDelayed(this, 1000);
        }
    }

    /**
     * TimeSeekBar 进度条改变时的回调
     */
    private class TimeSeekBarCallbacks implements SeekBar.OnSeekBarChangeListener {
        /**
         * Formats the same way as UpdateTimerTask, but without the exception guard.
         */
        private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

        private String time2Text(final int time) {
            return (time >= 3600000 ? time / 3600000 + ":" : "") + (simpleDateFormat != null ? simpleDateFormat.format(new Date(time)) : "00:00");
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While seeking or touching, shows the target time. Any other progress change hides
            // the message, and that also clears the quality-switch notice.
            if (timeSeekBar.isSeeking() || timeSeekBar.isTouching()) {
                if (seekToMessage.getVisibility() != View.VISIBLE) {
                    seekToMessage.setText("");
                    seekToMessage.setVisibility(View.VISIBLE);
                }
                seekToMessage.setText(String.format(Locale.CHINA, "正在缓冲定位到: %s", time2Text(seekBar.getProgress())));
            } else {
                if (seekToMessage.getVisibility() == View.VISIBLE) {
                    seekToMessage.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Example: dragging to the end of a 60000 ms video seeks to 50000. Any other release seeks
         * to the exact progress.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            /**
             * SeekBar滑到底部时只定位到总时长 - 10秒
             */
            iCore.seek(seekBar.getProgress() == seekBar.getMax() ? seekBar.getMax() - 10000 : seekBar.getProgress());
        }
    }

    /**
     * 视频解码异步任务 , 解码失败时通知回调
     */
    @SuppressLint("StaticFieldLeak")
    private class DecodeVideoSource extends AsyncTask<Void, Integer, PlayableObject> {
        /**
         * Index of the item being decoded. The decoded result is written back at this same index.
         */
        private int position = 0;
        private AlertDialog dialog;

        DecodeVideoSource(final int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog covers the screen until onPostExecute dismisses it.
            dialog = new AlertDialog.Builder(BaseDisplayVideoActivity.this, R.style.EmptyDialog)
                    .setView(R.layout.dialog_decoding)
                    .setCancelable(false)
                    .create();
            dialog.show();
        }

        @Nullable
        @Override
        protected PlayableObject doInBackground(Void... voids) {
            // The index is checked again on the worker thread. An out-of-range index yields null,
            // which takes the decode-failure path.
            return (position >= 0 && position < playableObjects.size()) ? onDecodeVideoUrl(playableObjects.get(position) , requestJsonObject) : null;
        }

        @Override
        protected void onPostExecute(@Nullable PlayableObject decodedObject) {
            super.onPostExecute(decodedObject);
            // The dialog is dismissed on both success and failure.
            dialog.dismiss();
            dialog = null;
            if (decodedObject == null) {
                onVideoDecodeFailed(position);
            } else {
                // The decoded item replaces the encrypted one in place before preparing again.
                // AsyncTask still reports RUNNING while onPostExecute runs, so if the decoded item
                // again reports isNeedDecode, no second decode is started here.
                playableObjects.set(position, decodedObject);
                prepareVideoSource(position);
            }
        }
    }

    /**
     * 核心回调 , 用于控制加载动画、暂停图标及进度定时器
     */
    private class CoreCallbacks implements ICoreCallback {
        /**
         * Each callback pairs a UI change with the progress timer, and onError and
         * onPlaybackCompleted hand off to the retry and end-of-list logic.
         */
        CoreCallbacks() {

        }

        @Nullable
        @Override
        public IRenderView requestNewRenderView() {
            // Anything already in the container is replaced, so only one render view ever exists.
            final FrameLayout renderContainer = (FrameLayout) findViewById(R.id.renderContainer);
            // The new view fills the container. invalidate and requestLayout make it laid out
            // before the core draws into it.
            final TextureRenderView renderView = new TextureRenderView(BaseDisplayVideoActivity.this);
            /**
             * 清空视频容器里可能存在的其他布局
             */
            renderContainer.removeAllViews();
            renderContainer.addView(renderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            renderContainer.invalidate();
            renderView.requestLayout();
            return renderView;
        }

        @Override
        public void onMediaLoadingStateChanged(boolean isLoading) {
            // Returns early when the panel already matches the requested state, so the frame
            // animation and fade are not restarted. The loading icon's background must be an
            // AnimationDrawable for the cast to succeed.
            if ((isLoading && findViewById(R.id.loading_panel).getVisibility() == View.VISIBLE) || (!isLoading && findViewById(R.id.loading_panel).getVisibility() == View.GONE)) {
                return;
            }
            final AnimationDrawable drawable = (AnimationDrawable) findViewById(R.id.loading_icon).getBackground();
            if (isLoading) {
                drawable.start();
            } else {
                drawable.stop();
            }
            final Animation animation;
            if (isLoading) {
                animation = new AlphaAnimation(0, 1);
            } else {
                animation = new AlphaAnimation(1, 0);
            }
            animation.setDuration(300);
            // Brought to the front because requestNewRenderView may have added a render view above
            // it.
            findViewById(R.id.loading_panel).bringToFront();
            findViewById(R.id.loading_panel).setVisibility(isLoading ? View.VISIBLE : View.GONE);
            findViewById(R.id.loading_panel).startAnimation(animation);
        }

        @Override
        public void onPlaybackCompleted() {
            // The timer stops before the end-of-list dialog or finish.
            showLog("视频播放完成");
            disableTimer();
            onVideoPlaybackFinish();
        }

        @Override
        public void onSourcePrepared() {
            showLog("视频准备完成");
            // A successful prepare restores the full retry budget. When the activity is paused,
            // playback does not start and only the pause icon shows. A later center press or
            // double tap resumes it.
            retryCount = 5;
            if (!isActivityPaused) {
                iCore.resume();
            } else {
                showPauseView();
            }
        }

        @Override
        public void onPlaybackStarted() {
            showLog("视频开始播放");
            // Ticks begin only here, and every pause, completion or error stops them.
            hidePauseView();
            enableTimer();
        }

        @Override
        public void onPlaybackPaused() {
            showLog("视频暂停播放");
            showPauseView();
            disableTimer();
        }

        @Override
        public void onError() {
            showLog("视频发生异常");
            // The retry is scheduled before the timer stops. On the final failure, finish releases
            // the core and clears the handlers.
            onVideoPlaybackFailed();
            disableTimer();
        }

        void showPauseView() {
            pauseView.setVisibility(View.VISIBLE);
        }

        void hidePauseView() {
            pauseView.setVisibility(View.INVISIBLE);
        }

        /**
         * The first tick comes 1000 ms after the call. The Handler is created once and reused
         * until finish sets it to null.
         */
        void enableTimer() {
            if (updateTimerHandler == null) {
                updateTimerHandler = new Handler(Looper.getMainLooper());
            }
            updateTimerHandler.postDelayed(updateTimerTask, 1000);
        }

        void disableTimer() {
            if (updateTimerHandler != null && updateTimerTask != null) {
                updateTimerHandler.removeCallbacks(updateTimerTask);
            }
        }

    }

    /**
     * 控制界面可见性的控制器
     */
    private class TouchViewController implements View.OnClickListener {
        /**
         * Time of the previous tap, used to detect two taps within 1000 ms.
         */
        private long lastClickTime = 0;
        /**
         * Runs only the auto-hide task, and every new show clears it.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * 显示控制界面
         * 并设置四秒后自动关闭控制界面
         */
        private void showControlView() {
            // Only a hidden bar starts a new 4000 ms timer. Example: a tap at t=0 shows the bar, a
            // tap at t=3000 does not extend it, and it hides at t=4000.
            if (controlView.getVisibility() != View.VISIBLE) {
                controlView.setVisibility(View.VISIBLE);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideControlView();
                    }
                }, 4000);
            }
        }

        private void hideControlView() {
            controlView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Every tap shows the bar, and a tap within 1000 ms of the previous one toggles play
            // or pause. Because the timestamp updates on each tap, taps at 0, 700 and 1500 toggle
            // at 700 and again at 1500.
            showControlView();
            if (System.currentTimeMillis() - lastClickTime <= 1000L) {
                if (iCore.isPlaying()) {
                    iCore.pause();
                } else {
                    iCore.resume();
                }
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

}
