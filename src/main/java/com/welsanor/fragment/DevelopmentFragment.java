/*
 * Shows six category tiles and opens a content screen for the one that is clicked. onCreate reads
 * the position from the arguments, and findById uses it to tag three tiles; onActivityCreated then
 * makes this fragment the click listener of all six. onClick builds an intent for
 * PrimarySchoolActivity carrying a category id and a background image address, except for one
 * tile, which switches to CourseDetailActivity with a fixed course id. onDestroy clears four image
 * views and calls DataCleanManager, and the handler maps result codes to toasts, hiding two tiles
 * when the code is -1.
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

import com.welsanor.view.gelingtv.CourseDetailActivity;
import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;
import com.velrevex.tv.greendao.bean.Course;

import java.util.ArrayList;
import java.util.List;

import utils.DataCleanManager;
import utils.PhoneUtils;

public class DevelopmentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Copied from the arguments in onCreate and appended to the class name in the tile tags.
     */
    private int fragmentNum;
    private View view;
    private ImageView ico_history_image,ico_collect_image,fairy_tales_image,three_character_classic_image,bedtime_stories_image,safety_knowledge_image;
    private RelativeLayout ico_history_story,ico_collect,fairy_tales,three_character_classic,bedtime_stories,safety_knowledge;
    private Intent intent;
    private int moduleId=4;
    /**
     * Created empty in onCreate; in onDestroy it is cleared and then set to null.
     */
    private List<Course> courseList;
    private static final String ARG_POSITION = "position";
    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    /**
     * 创建DevelopmentFragment实例
     * @param position 位置
     * @param id 编号
     */
    public static DevelopmentFragment newInstance(int position,String id) {
        // Position and id are stored under "position" and "id"; onCreate reads back only the
        // position.
        DevelopmentFragment f = new DevelopmentFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("id",id);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the view is kept because findById searches inside it.
        view = inflater.inflate(R.layout.development_fragment,null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseList=new ArrayList<>();
        // getArguments() is null when the fragment was built without newInstance, and this call
        // would then throw.
        fragmentNum = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findById must run before setListener, because setListener uses the tile fields that
        // findById assigns.
        findById();
        setListener(this);
    }

    protected void findById() {
        ico_history_image = (ImageView) view.findViewById(R.id.ico_history_image);
        ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);//历史故事
        // The tag is the class name plus the position, e.g.
        // "com.welsanor.fragment.DevelopmentFragment2" for position 2. Only three of the six tiles
        // get a tag.
        ico_history_story.setTag(getFragmentName()+fragmentNum);

        ico_collect_image = (ImageView) view.findViewById(R.id.ico_collect_image);
        ico_collect = (RelativeLayout) view.findViewById(R.id.ico_collect);//成语故事

        fairy_tales_image = (ImageView) view.findViewById(R.id.fairy_tales_image);
        fairy_tales = (RelativeLayout) view.findViewById(R.id.fairy_tales);//名人故事
        fairy_tales.setTag(getFragmentName()+fragmentNum);

        three_character_classic_image = (ImageView) view.findViewById(R.id.three_character_classic_image);
        three_character_classic = (RelativeLayout) view.findViewById(R.id.three_character_classic);//中华美德
        three_character_classic.setTag(getFragmentName()+fragmentNum);

        bedtime_stories_image = (ImageView) view.findViewById(R.id.bedtime_stories_image);
        bedtime_stories = (RelativeLayout) view.findViewById(R.id.bedtime_stories);//小端看世界

        safety_knowledge_image = (ImageView) view.findViewById(R.id.safety_knowledge_image);
        safety_knowledge = (RelativeLayout) view.findViewById(R.id.safety_knowledge);//安全常识
    }

    /**
     * One listener serves all six tiles; onClick tells them apart by view id.
     */
    protected void setListener(View.OnClickListener listener) {
        ico_history_story.setOnClickListener(listener);
        ico_collect.setOnClickListener(listener);
        fairy_tales.setOnClickListener(listener);
        bedtime_stories.setOnClickListener(listener);
        safety_knowledge.setOnClickListener(listener);
        three_character_classic.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Each case adds its extras to this base intent. The three_character_classic case replaces
        // it entirely, so that intent carries neither isZhT nor bgUrl.
        intent=new Intent(getActivity(),PrimarySchoolActivity.class);
        intent.putExtra("isZhT",false);
        // An id that matches no case still starts the base intent, with isZhT but without
        // categoryId or bgUrl.
        switch (v.getId()) {
            case R.id.ico_history_story://历史故事
                intent.putExtra("categoryId","54");//历史故事
                intent.putExtra("bgUrl","http://media.example/images/2017-04-19/58f75cef8e940.png");
                break;
            case R.id.ico_collect://成语故事
                intent.putExtra("categoryId","56");//成语故事
                intent.putExtra("bgUrl","http://media.example/images/2017-04-19/58f75d5adadf4.png");
                break;
            case R.id.fairy_tales://名人故事
                intent.putExtra("categoryId","58");//名人故事
                intent.putExtra("bgUrl","http://media.example/images/2017-09-01/59a96c4475ee8.png");
                break;
            case R.id.three_character_classic://中华美德
                // Opens a single course by id instead of a category list.
                intent=new Intent(getActivity(),CourseDetailActivity.class);
                intent.putExtra("courseId","345");//中华美德
                break;
            case R.id.bedtime_stories://小端看世界
                intent.putExtra("categoryId","78");//小端看世界
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/59797d05e081a.png");
                break;
            case R.id.safety_knowledge://安全常识
                intent.putExtra("categoryId","55");//安全常识
                intent.putExtra("bgUrl","http://media.example/images/2017-07-31/597e7d4fa5cea.png");
                break;
        }
        // Every branch reaches this launch, with the current activity as the context.
        PhoneUtils.startActivity(getActivity(), intent);
    }

    @Override
    public void requestInitFocus() {
        super.requestInitFocus();
        // Beyond the base behaviour, focus goes to the ico_history_story tile.
        ico_history_story.requestFocus();
    }

    @Override
    public void requestInitLastFocus() {
        super.requestInitLastFocus();
    }

    @Override
    public void onDestroy() {
        // Resource 0 removes the image from four of the six image views; bedtime_stories_image and
        // safety_knowledge_image keep theirs.
        ico_collect_image.setImageResource(0);
        fairy_tales_image.setImageResource(0);
        ico_history_image.setImageResource(0);
        three_character_classic_image.setImageResource(0);
        // Runs on every destroy of this fragment, with the activity as the context.
        DataCleanManager.clearAllCache(getActivity());
        if(courseList!=null){
            courseList.clear();
        }
        // After this line courseList is null, so any later reader must check for null.
        courseList=null;
        super.onDestroy();
    }

    /**
     * Code -1 shows a fixed no-data text and hides fairy_tales and three_character_classic. Codes
     * -2 and -3 show string resources, and code 1 does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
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
                    // Shows msg.obj unless it is null or equal to the text "null".
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };
}
