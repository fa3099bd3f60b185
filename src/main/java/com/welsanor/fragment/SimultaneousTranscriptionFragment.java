/*
 * Shows a page of nine tiles, and a click on any of them opens PrimarySchoolActivity with a fixed
 * category id and background image address for that tile. newInstance stores the page position and
 * an id in the arguments, and onCreate reads them back. onCreateView inflates the layout.
 * onActivityCreated then binds the tiles and registers the fragment as their click listener; this
 * must come after onCreateView because findById reads the inflated view. The handler turns message
 * codes into toasts and, for -1, hides two tiles, while onDestroy releases tile images, clears the
 * cache and drops the course list.
 */
package com.welsanor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;
import com.velrevex.tv.greendao.bean.Course;

import java.util.ArrayList;
import java.util.List;

import utils.DataCleanManager;
import utils.PhoneUtils;

//同步字帖
public class SimultaneousTranscriptionFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Argument key for the page position; the category id is stored under the literal key "id"
     * instead.
     */
    private static final String ARG_POSITION = "position";
    private View view;
    private RelativeLayout ico_history_story,ico_collect,ico_seek,fairy_tales,three_character_classic,
            bedtime_stories,safety_knowledge,three_character,parent_child_interaction;
    private ImageView ico_history_image,ico_collect_image,ico_seek_image,fairy_tales_image,three_character_classic_image,
            bedtime_stories_image,safety_knowledge_image,parent_child_image;
    /**
     * Created empty in onCreate, then cleared and set to null in onDestroy.
     */
    private List<Course> courseList;
    /**
     * Page position read from the arguments in onCreate and appended to the tile tags in findById.
     */
    private int fragmentNum;
    /**
     * Replaced by a new Intent on every click, so it only ever holds the most recent launch.
     */
    private Intent intent;
    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }

    /**
     * Instances should come from here: onCreate calls getArguments() without a null check, and
     * arguments exist only if set as done here. Example: newInstance(2, "x") stores 2 under
     * "position" and "x" under "id".
     */
    public static SimultaneousTranscriptionFragment newInstance(int number,String categoryId) {
        SimultaneousTranscriptionFragment fragment = new SimultaneousTranscriptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, number);
        args.putString("id",categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here; the returned view is what the
        // fragment shows and what findById later searches.
        view = inflater.inflate(R.layout.simultaneous_transcription_fragment,null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseList = new ArrayList<>();
        fragmentNum = getArguments().getInt(ARG_POSITION);
        categoryId = getArguments().getString("id");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view is already set by onCreateView at this point; setListener must follow findById
        // because it uses the fields that findById fills.
        findById();
        setListener(this);
    }

    private int moduleId = 4;
    protected void findById()
    {
        ico_history_image = (ImageView) view.findViewById(R.id.ico_history_image);
        ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);
        // The tag is the class name plus the page position. For example, position 2 gives
        // "com.welsanor.fragment.SimultaneousTranscriptionFragment2". Only the four tiles tagged in
        // this method carry it.
        ico_history_story.setTag(getFragmentName()+fragmentNum);
        ico_collect_image = (ImageView) view.findViewById(R.id.ico_collect_image);
        ico_collect = (RelativeLayout) view.findViewById(R.id.ico_collect);
        ico_seek_image = (ImageView) view.findViewById(R.id.ico_seek_image);
        ico_seek = (RelativeLayout) view.findViewById(R.id.ico_seek);
        fairy_tales_image = (ImageView) view.findViewById(R.id.fairy_tales_image);
        fairy_tales = (RelativeLayout) view.findViewById(R.id.fairy_tales);
        fairy_tales.setTag(getFragmentName()+fragmentNum);
        three_character_classic_image = (ImageView) view.findViewById(R.id.three_character_classic_image);
        three_character_classic = (RelativeLayout) view.findViewById(R.id.three_character_classic);
        three_character_classic.setTag(getFragmentName()+fragmentNum);
        bedtime_stories_image = (ImageView) view.findViewById(R.id.bedtime_stories_image);
        bedtime_stories = (RelativeLayout) view.findViewById(R.id.bedtime_stories);
        safety_knowledge_image = (ImageView) view.findViewById(R.id.safety_knowledge_image);
        safety_knowledge = (RelativeLayout) view.findViewById(R.id.safety_knowledge);
        parent_child_image = (ImageView) view.findViewById(R.id.parent_child_image);
        parent_child_interaction = (RelativeLayout) view.findViewById(R.id.parent_child_interaction);
        three_character = (RelativeLayout) view.findViewById(R.id.three_character);
        three_character.setTag(getFragmentName()+fragmentNum);
    }
    /**
     * Registers the same listener on all nine tiles, so every tile press ends in onClick.
     */
    protected void setListener(View.OnClickListener listener) {
        ico_history_story.setOnClickListener(listener);
        ico_seek.setOnClickListener(listener);
        ico_collect.setOnClickListener(listener);
        fairy_tales.setOnClickListener(listener);
        bedtime_stories.setOnClickListener(listener);
        safety_knowledge.setOnClickListener(listener);
        three_character.setOnClickListener(listener);
        three_character_classic.setOnClickListener(listener);
        parent_child_interaction.setOnClickListener(listener);
    }
    private String categoryId;
    /**
     * Maps msg.what to feedback: 1 does nothing, -1 shows a fixed message and hides the
     * fairy_tales and three_character_classic tiles, -2 and -3 show string resources, and any
     * other code shows msg.obj as text.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    break;
                case -1:
                    showToast("暂无数据");
                    fairy_tales.setVisibility(View.GONE);
                    three_character_classic.setVisibility(View.GONE);
                    break;
                case -2:
                    showToast(getActivity().getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getActivity().getString(R.string.network_anomaly));
                    break;
                default:
                    // "null".equals tests the object itself, so it only filters a String "null".
                    // Example: what 5 with obj "timeout" shows "timeout"; a null obj shows
                    // nothing.
                    if (null != msg.obj && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // isZhT is always false from this page; each case below only adds that tile's categoryId
        // and bgUrl, and all nine registered tiles have a case.
        intent = new Intent(getActivity(),PrimarySchoolActivity.class);
        intent.putExtra("isZhT",false);
        switch (view.getId()){
            case R.id.ico_history_story:
                intent.putExtra("categoryId","66");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;
            case R.id.ico_collect:
                intent.putExtra("categoryId","67");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;
            case R.id.fairy_tales:
                intent.putExtra("categoryId","72");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;
            case R.id.three_character_classic:
                intent.putExtra("categoryId","73");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;
            case R.id.bedtime_stories:
                intent.putExtra("categoryId","75");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;
            case R.id.safety_knowledge:
                intent.putExtra("categoryId","76");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;
            case R.id.ico_seek:
                intent.putExtra("categoryId","68");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;
            case R.id.parent_child_interaction:
                intent.putExtra("categoryId","77");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;
            case R.id.three_character:
                intent.putExtra("categoryId","74");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/597957a83c9ff.png");
                break;

        }
        // The launch happens for every click; the switch above only chooses the extras.
        PhoneUtils.startActivity(getActivity(),intent);
    }
    @Override
    public void requestInitFocus() {
        super.requestInitFocus();
        // Initial focus goes to the history tile, the first tile given a listener.
        ico_history_story.requestFocus();
    }
    @Override
    public void requestInitLastFocus() {
        // Only defers to the base class; this page adds no last-focus handling of its own.
        super.requestInitLastFocus();
    }

    @Override
    public void onDestroy() {
        // Setting resource 0 detaches the drawables from these five image views; the other image
        // views keep theirs.
        ico_collect_image.setImageResource(0);
        fairy_tales_image.setImageResource(0);
        ico_history_image.setImageResource(0);
        ico_seek_image.setImageResource(0);
        three_character_classic_image.setImageResource(0);
        // Clears the application cache every time this page is destroyed.
        DataCleanManager.clearAllCache(getActivity());
        // The null check lets this block run safely even if courseList was already nulled.
        if (null != courseList) {
            courseList.clear();
        }
        categoryId = null;
        courseList = null;
        super.onDestroy();
    }
}
