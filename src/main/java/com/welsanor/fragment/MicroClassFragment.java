/*
 * Shows seven category tiles and opens PrimarySchoolActivity for the one that is clicked, passing
 * a category id and a background image address. onCreate reads the position from the arguments,
 * and findById, which runs after onCreateView has inflated the layout, tags three tiles with the
 * class name plus that position. This fragment then listens for clicks on all seven tiles.
 * onDestroy calls DataCleanManager, and the handler maps result codes to toasts.
 */
package com.welsanor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;

import utils.DataCleanManager;
import utils.PhoneUtils;

public class MicroClassFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private RelativeLayout ico_history_story,ico_collect,ico_seek,fairy_tales,three_character_classic,bedtime_stories,safety_knowledge;
    private static final String ARG_POSITION = "position";
    /**
     * Read from the arguments in onCreate and used only in the tile tags.
     */
    private int fragmentNum;
    private Intent intent;
    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    /**
     * 创建MicroClassFragment实例
     * @param position 位置
     */
    public static MicroClassFragment newInstance(int position) {
        // Only the position is stored, under ARG_POSITION.
        MicroClassFragment f = new MicroClassFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the sinology_classics_fragment layout, inflated with a null parent; the view is
        // kept for findById.
        view = inflater.inflate(R.layout.sinology_classics_fragment,null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment came from newInstance, and this call would
        // then throw.
        fragmentNum = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findById();
        setListener(this);
    }

    protected void findById() {
        ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);//历史
        // The tag is the class name plus the position, for example
        // "com.welsanor.fragment.MicroClassFragment1" for position 1. The three tagged tiles get
        // the same tag.
        ico_history_story.setTag(getFragmentName()+fragmentNum);
        fairy_tales = (RelativeLayout) view.findViewById(R.id.fairy_tales);//名人
        fairy_tales.setTag(getFragmentName()+fragmentNum);
        three_character_classic = (RelativeLayout) view.findViewById(R.id.three_character_classic);//古诗词
        three_character_classic.setTag(getFragmentName()+fragmentNum);


        ico_collect = (RelativeLayout) view.findViewById(R.id.ico_collect);//神话

        ico_seek = (RelativeLayout) view.findViewById(R.id.ico_seek);//诸子哲学

        bedtime_stories = (RelativeLayout) view.findViewById(R.id.bedtime_stories);//菠菜故事


        safety_knowledge = (RelativeLayout) view.findViewById(R.id.safety_knowledge);//安全知识
    }

    /**
     * All seven tiles share one listener; onClick separates them by view id.
     */
    protected void setListener(View.OnClickListener listener) {
        ico_history_story.setOnClickListener(listener);
        ico_collect.setOnClickListener(listener);
        ico_seek.setOnClickListener(listener);
        fairy_tales.setOnClickListener(listener);
        three_character_classic.setOnClickListener(listener);
        bedtime_stories.setOnClickListener(listener);
        safety_knowledge.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Every case keeps the PrimarySchoolActivity target and changes only categoryId and bgUrl.
        intent=new Intent(getActivity(),PrimarySchoolActivity.class);
        intent.putExtra("isZhT",false);
        // An id that matches no case starts the intent with isZhT only.
        switch (v.getId()) {
            case R.id.ico_history_story://历史
                intent.putExtra("categoryId","78");//小端看世界
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/59797d05e081a.png");
                break;
            case R.id.ico_collect://神话
                intent.putExtra("categoryId","34");//神话
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/59797d05e081a.png");
                break;
            case R.id.fairy_tales://名人
                intent.putExtra("categoryId","31");//名人故事
                intent.putExtra("bgUrl","http://media.example/images/2017-07-28/597af659147c9.png");
                break;
            case R.id.three_character_classic://古诗文
                intent.putExtra("categoryId","32");//古诗文
                intent.putExtra("bgUrl","http://media.example/images/2017-07-28/597af659147c9.png");
                break;
            case R.id.bedtime_stories://菠菜故事
                intent.putExtra("categoryId","36");//菠菜故事
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/59797d05e081a.png");
                break;
            case R.id.safety_knowledge://安全常识
                intent.putExtra("categoryId","33");//安全常识
                intent.putExtra("bgUrl","http://media.example/images/2017-07-28/597af659147c9.png");
                break;
            case R.id.ico_seek://诸子哲学
                intent.putExtra("categoryId","35");//诸子哲学
                intent.putExtra("bgUrl","http://media.example/images/2017-07-27/59797d05e081a.png");
                break;
        }
        // Reached for every click, whether or not a case matched.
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
        // Called on every destroy, with the activity as the context, before the base class runs.
        DataCleanManager.clearAllCache(getActivity());
        super.onDestroy();
    }
    /**
     * Unlike DevelopmentFragment, code -1 shows nothing here. Codes -2 and -3 show string
     * resources, and any other code shows msg.obj as text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case -1:
                    break;
                case -2:
                    showToast(getActivity().getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getActivity().getString(R.string.network_anomaly));
                    break;
                default:
                    // Filters out both a real null and an object equal to the text "null".
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };
}
