/*
 * Shows a page of eight tiles, and a click on any of them opens PrimarySchoolActivity with a fixed
 * category id and a background image address, several tiles sharing one address. Construction and
 * setup follow the same order as the sibling fragment: newInstance fills the arguments, onCreate
 * reads them, onCreateView inflates the layout, and onActivityCreated binds tiles and then
 * attaches the click listener. The handler turns message codes into toasts or, for 1, walks the
 * course list. onDestroy releases tile images, clears the cache and nulls the shared list.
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

//专题课程
public class SpecialClassFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Argument key for the page position; the category id is stored under "id".
     */
    private static final String ARG_POSITION = "position";
    private View view;
    private RelativeLayout ico_history_story,ico_collect,ico_seek,fairy_tales,three_character_classic,
            bedtime_stories,safety_knowledge,parent_child_interaction;
    private ImageView ico_history_image,ico_collect_image,ico_seek_image,fairy_tales_image,three_character_classic_image,
            bedtime_stories_image,safety_knowledge_image,parent_child_image;
    /**
     * Read by the handler's case 1; created in onCreate and set to null in onDestroy.
     */
    private List<Course> courseList;
    /**
     * Page position from the arguments, used as the suffix of the tile tags.
     */
    private int fragmentNum;
    private Intent intent;
    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }

    /**
     * onCreate reads getArguments() without a null check, so the fragment should be created here.
     * Example: newInstance(0, "x") stores 0 under "position" and "x" under "id".
     */
    public static SpecialClassFragment newInstance(int number,String categoryId) {
        SpecialClassFragment fragment = new SpecialClassFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, number);
        args.putString("id",categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the micro_class_fragment layout; findById relies on it containing every tile id it
        // looks up.
        view = inflater.inflate(R.layout.micro_class_fragment,null);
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
        // findById must run before setListener, which uses the tile fields that findById assigns.
        findById();
        setListener(this);
    }

    private int moduleId = 4;
    protected void findById()
    {
        ico_history_image = (ImageView) view.findViewById(R.id.ico_history_image);
        ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);
        // The tag is the class name followed by the position. For example, position 0 gives
        // "com.welsanor.fragment.SpecialClassFragment0". It is set on three tiles only.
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
    }
    /**
     * Attaches the listener to all eight tiles, so each press reaches onClick.
     */
    protected void setListener(View.OnClickListener listener) {
        ico_history_story.setOnClickListener(listener);
        ico_seek.setOnClickListener(listener);
        ico_collect.setOnClickListener(listener);
        fairy_tales.setOnClickListener(listener);
        bedtime_stories.setOnClickListener(listener);
        safety_knowledge.setOnClickListener(listener);
       three_character_classic.setOnClickListener(listener);
        parent_child_interaction.setOnClickListener(listener);
    }
    private String categoryId;
    /**
     * Maps msg.what: 1 reads each course, -1 shows a fixed message and hides two tiles, -2 and -3
     * show string resources, and other codes show msg.obj.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try {
                        // Any exception while reading the list is caught and printed, so a failure
                        // here does not stop the handler.
                        int size = courseList.size();
                        for (int i=0;i<size;i++){
                            Course course = courseList.get(i);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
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
                    // Only a String equal to "null" is filtered; a null obj shows nothing, and any
                    // other object is shown as its text.
                    if (null != msg.obj && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        intent = new Intent(getActivity(),PrimarySchoolActivity.class);
        // isZhT is always false here; the switch only picks the tile's categoryId and bgUrl.
        intent.putExtra("isZhT",false);
        switch (view.getId()){
            case R.id.ico_history_story:
                intent.putExtra("categoryId","46");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-31/597e8cd5c9e8b.png");
                break;
            case R.id.ico_collect:
                intent.putExtra("categoryId","47");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-31/597e8cd5c9e8b.png");
                break;
            // Unlike the first three tiles, the tiles from here on use per-tile background
            // addresses, with bedtime_stories, safety_knowledge and parent_child_interaction
            // sharing one.
            case R.id.fairy_tales:
                intent.putExtra("categoryId","53");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-28/597aff7db23d6.png");
                break;
            case R.id.three_character_classic:
                intent.putExtra("categoryId","52");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-28/597af6afc16f3.png");
                break;
            case R.id.bedtime_stories:
                intent.putExtra("categoryId","49");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-28/597b08c6ecb6d.png");
                break;
            case R.id.safety_knowledge:
                intent.putExtra("categoryId","50");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-28/597b08c6ecb6d.png");
                break;
            case R.id.ico_seek:
                intent.putExtra("categoryId","48");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-31/597e8cd5c9e8b.png");
                break;
            case R.id.parent_child_interaction:
                intent.putExtra("categoryId","51");
                intent.putExtra("bgUrl","http://media.example/images/2017-07-28/597b08c6ecb6d.png");
                break;

        }
        // Runs for any click, including a view id with no case, which would launch with only the
        // isZhT extra.
        PhoneUtils.startActivity(getActivity(),intent);
    }
    @Override
    public void requestInitFocus() {
        super.requestInitFocus();
        // Initial focus goes to the history tile.
        ico_history_story.requestFocus();
    }
    @Override
    public void requestInitLastFocus() {
        // Only defers to the base class.
        super.requestInitLastFocus();
    }

    @Override
    public void onDestroy() {
        // Resource 0 detaches the drawables from these five image views; the remaining image views
        // are not reset.
        ico_collect_image.setImageResource(0);
        fairy_tales_image.setImageResource(0);
        ico_history_image.setImageResource(0);
        ico_seek_image.setImageResource(0);
        three_character_classic_image.setImageResource(0);
        // Clears the application cache on each destroy of this page.
        DataCleanManager.clearAllCache(getActivity());
        // Guarded so a second pass after the list was nulled does not throw.
        if (null != courseList) {
            courseList.clear();
        }
        categoryId = null;
        courseList = null;
        super.onDestroy();
    }
}
