/*
 * Shows a grid of tiles whose icons and targets come from a category list fetched off the main
 * thread. onActivityCreated looks up the views, attaches click listeners, shows a progress dialog
 * and starts a thread running typography(). That method posts a form request, parses the JSON into
 * typographyList and sends a result code to the Handler, which fills tile icons by list index or
 * shows a toast. Category tiles read the same list by fixed index 0 to 4, so the list is written
 * by the worker thread and read on the thread the Handler is bound to.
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

import com.welsanor.view.gelingtv.CourseCollectionActivity;
import com.welsanor.view.gelingtv.LoginActivity;
import com.welsanor.view.gelingtv.PrimarySchoolActivity;
import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.SearchActivity;
import com.welsanor.view.gelingtv.WatchRecordActivity;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.Typography;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.Helper;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

public class SpiritualRecommendationFragment extends BaseFragment
		implements View.OnClickListener, Runnable {
	/**
	 * Bundle key for the position; the category id travels under the literal key "id".
	 */
	private static final String ARG_POSITION = "position";

	private View view;

	private RelativeLayout ico_history_story;

	private ImageView ico_history_image;

	private RelativeLayout ico_collect;

	private ImageView ico_collect_image;

	private RelativeLayout ico_seek;

	private ImageView ico_seek_image;

	private RelativeLayout safety_knowledge;

	private ImageView safety_knowledge_image;

	private RelativeLayout fairy_tales;

	private ImageView fairy_tales_image;

	private RelativeLayout bedtime_stories;

	private ImageView bedtime_stories_image;

	private RelativeLayout three_character_classic;

	private RelativeLayout parent_child_interaction;

	private ImageView three_character_classic_image;

	private ImageView parent_child_image;

	/**
	 * Appended to the class name to build the tags set in findById.
	 */
	private int fragmentNum;

	private Intent intent;

	private String categoryId;

	/**
	 * Created empty in onCreate, replaced by the worker thread's parse result, read by index in
	 * startActivity(int) and the Handler, and nulled in onDestroy.
	 */
	private List<Typography> typographyList;

	/**
	 * Shown before the worker thread starts and destroyed at the end of typography(), whatever the
	 * outcome.
	 */
	private ProgressDialog progressDialog = new ProgressDialog();

	@Override
	public String getFragmentName() {
		return this.getClass().getName();
	}

	/**
	 * Values go into the arguments Bundle so onCreate can read them back; onCreate needs this
	 * Bundle to be present.
	 */
	public static SpiritualRecommendationFragment newInstance(int position, String id) {
		SpiritualRecommendationFragment f = new SpiritualRecommendationFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("id",id);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because findById looks up every child view on it later, in
		// onActivityCreated.
		view = inflater.inflate(R.layout.spiritual_recommendation_fragment, null);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typographyList = new ArrayList<Typography>();
		// getArguments() is used without a null check, so the fragment has to be built through
		// newInstance.
		fragmentNum = getArguments().getInt(ARG_POSITION);
		categoryId = getArguments().getString("id");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found before setListener, because it attaches listeners to these fields;
		// the dialog opens before the thread starts so the thread's final destroy call finds it
		// open.
		findById();
		setListener(this);
		progressDialog.showDialog(getActivity(),getString(R.string.loading));
		new Thread(this).start();
	}

	protected void findById() {
		ico_history_image = (ImageView) view.findViewById(R.id.ico_history_image);
		ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);
		// For example, position 2 gives the tag
		// "com.welsanor.fragment.SpiritualRecommendationFragment2"; the same tag goes on three
		// tiles.
		ico_history_story.setTag(getFragmentName() + fragmentNum);
		ico_collect_image = (ImageView) view.findViewById(R.id.ico_collect_image);
		ico_collect = (RelativeLayout) view.findViewById(R.id.ico_collect);
		ico_seek_image = (ImageView) view.findViewById(R.id.ico_seek_image);
		ico_seek = (RelativeLayout) view.findViewById(R.id.ico_seek);
		fairy_tales_image = (ImageView) view.findViewById(R.id.fairy_tales_image);
		fairy_tales = (RelativeLayout) view.findViewById(R.id.fairy_tales);
		fairy_tales.setTag(getFragmentName() + fragmentNum);
		bedtime_stories_image = (ImageView) view.findViewById(R.id.bedtime_stories_image);
		bedtime_stories = (RelativeLayout) view.findViewById(R.id.bedtime_stories);
		safety_knowledge_image = (ImageView) view.findViewById(R.id.safety_knowledge_image);
		safety_knowledge = (RelativeLayout) view.findViewById(R.id.safety_knowledge);
		parent_child_image = (ImageView) view.findViewById(R.id.parent_child_image);
		parent_child_interaction = (RelativeLayout) view.findViewById(R.id.parent_child_interaction);
		three_character_classic_image = (ImageView) view.findViewById(R.id.three_character_classic_image);
		three_character_classic = (RelativeLayout) view.findViewById(R.id.three_character_classic);
		three_character_classic.setTag(getFragmentName() + fragmentNum);
	}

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ico_history_story:
			// A user id above zero counts as signed in; otherwise the login screen opens with
			// updateActivity set to 2.
			if (Helper.getUserId() > 0) {
				intent = new Intent(getActivity(), WatchRecordActivity.class);
				PhoneUtils.startActivity(getActivity(), intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("updateActivity", 2);
				PhoneUtils.startActivity(getActivity(), intent);
			}
			break;

		case R.id.ico_collect:
			if (Helper.getUserId() > 0) {
				intent = new Intent(getActivity(), CourseCollectionActivity.class);
				PhoneUtils.startActivity(getActivity(), intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("updateActivity", 2);
				PhoneUtils.startActivity(getActivity(), intent);
			}
			break;
		// Tile-to-index mapping 0 to 4 matches the order in which the Handler loads icons, so each
		// tile opens the entry whose icon it shows.
		case R.id.fairy_tales:
			startActivity(0);
			break;
		case R.id.three_character_classic:
			startActivity(1);
			break;
		case R.id.bedtime_stories:
			startActivity(2);
			break;
		case R.id.safety_knowledge:
			startActivity(3);
			break;
		case R.id.ico_seek:
			intent = new Intent(getActivity(), SearchActivity.class);
			PhoneUtils.startActivity(getActivity(), intent);
			break;
		case R.id.parent_child_interaction:
			startActivity(4);
			break;
		}
	}

	private void startActivity(int position) {
		// The list must hold more entries than the index. For example, with three entries the
		// safety tile (index 3) shows no_data, and so does any tile tapped before the load
		// finishes.
		if(typographyList!=null&&typographyList.size()>position){
			Typography typography=typographyList.get(position);
			intent=new Intent(getActivity(),PrimarySchoolActivity.class);
			intent.putExtra("isZhT",false);
			intent.putExtra("categoryId",typography.cid);
			intent.putExtra("bgUrl",typography.bgurl);
			PhoneUtils.startActivity(getActivity(),intent);
		}else{
			showToast(getString(R.string.no_data));
		}
	}

	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
		ico_history_story.requestFocus();
	}

	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();
	}

	private void typography(){
		try {
			// TreeMap keeps the parameters sorted by key: companyid, nums, page.
			Map<String, String> map = new TreeMap<String, String>();
			map.put("companyid","" + ConfigInfo.COMPANY_ID);
			map.put("page","1");
			map.put("nums","10");
			// Blocking network call, which is why this runs on the thread started in
			// onActivityCreated.
			String response=SendHttpPostUtil.postBody(ConfigInfo.TYPOGRAPHY, map);
			Message msg=new Message();
			JSONObject object = new JSONObject(response);
			// A missing code or msg key throws JSONException, which is reported as -2.
			msg.what=object.getInt("code");
			msg.obj = object.getString("msg");
			// Only code 200 is turned into 1 or -1; any other server code passes through
			// unchanged, so the Handler's default branch shows the server's msg text.
			if(msg.what ==200){
				typographyList=Typography.getListTypography(response,typographyList);
				if(typographyList ==null || typographyList.size() ==0){
					msg.what=-1;
				}else {
					msg.what = 1;
				}
			}
			handler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -3;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -3;
			handler.sendMessage(msg);
		}
		// Reached after the try or any catch block, so the dialog is closed whether the load
		// succeeded or failed.
		progressDialog.destroy();
	}

	// 1: loaded, -1: no data, -2: data error, -3: network error, otherwise the server message
	Handler handler = new Handler() {

		// Bound to the looper of the thread that constructed the fragment, since the no-argument
		// Handler constructor captures it at field initialisation.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The worker may finish after the fragment is detached; returning here avoids calls to
			// getActivity() and the views.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Each icon has its own size check, so a short list fills only the leading tiles.
				// For example, two entries set only the fairy-tale and three-character images.
				if (null != typographyList) {
					if (typographyList.size() > 0){
						PicassoUtils.updateImage(getActivity(), typographyList.get(0).icon, fairy_tales_image, 0, 0, R.drawable.loading1);
					}
					if (typographyList.size() > 1){
						PicassoUtils.updateImage(getActivity(), typographyList.get(1).icon, three_character_classic_image, 0, 0, R.drawable.loading1);
					}
					if (typographyList.size() > 2){
						PicassoUtils.updateImage(getActivity(), typographyList.get(2).icon, bedtime_stories_image, 0, 0, R.drawable.loading2);
					}
					if (typographyList.size() > 3){
						PicassoUtils.updateImage(getActivity(), typographyList.get(3).icon, safety_knowledge_image, 0, 0, R.drawable.loading1);
					}
					if (typographyList.size() > 4){
						PicassoUtils.updateImage(getActivity(), typographyList.get(4).icon, parent_child_image, 0, 0, R.drawable.loading1);
					}
				}
				break;
			// Hides the first two category tiles; the other tiles stay visible.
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
				// Skips a null message and the literal text "null".
				if(msg.obj!=null && !"null".equals(msg.obj)){
					showToast(msg.obj+"");
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Drops image references before the cache is cleared. The list is nulled afterwards, so
		// later taps reach the null check in startActivity(int).
		ico_collect_image.setImageResource(0);
		fairy_tales_image.setImageResource(0);
		ico_history_image.setImageResource(0);
		ico_seek_image.setImageResource(0);
		three_character_classic_image.setImageResource(0);
		DataCleanManager.clearAllCache(getActivity());
		if (null != typographyList) {
			typographyList.clear();
		}
		categoryId =null;
		typographyList = null;
		super.onDestroy();
	}

	/**
	 * Entry point for the background thread; all the network work happens in typography().
	 */
	@Override
	public void run() {
		typography();
	}
}
