/*
 * Shows the signed-in user's id, points, VIP badge and phone binding, all read from Helper. The
 * phone line and button label are rebuilt in each onResume, so they follow Helper's stored value
 * whenever the fragment returns. Tapping the update button opens a dialog in bind mode (2) when
 * the stored phone is empty and in change mode (1) otherwise. Logging out clears Helper and
 * finishes the host activity.
 */
package com.welsanor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

import dialog.UpdatePhoneDialog;

import utils.Helper;
import utils.PhoneUtils;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private static final String ARG_POSITION = "position";
	private int fragmentNum;
	private TextView username;
	private TextView phone_number;
	private TextView user_title;
	private TextView update;
	private TextView login_out;
	private ImageView vip_hint;
	private ImageView userInfo_icon;
	private UpdatePhoneDialog updatePhoneDialog =new UpdatePhoneDialog();
	@Override
	public String getFragmentName() {
		return this.getClass().getName();
	}

	/**
	 * Only the position is stored in the arguments.
	 */
	public static UserInfoFragment newInstance(Context context,int position) {
		UserInfoFragment f = new UserInfoFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_info_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments Bundle that newInstance sets.
		fragmentNum = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found before listeners are attached and text is set.
		findById();
		setListener(this);
		username.setText(getString(R.string.user_id)+ Helper.getUserId());
		user_title.setText(getString(R.string.my_points)+Helper.getIntegral());
		// When the user is not VIP, the image keeps whatever the layout defines.
		if (Helper.getVIP()){
			vip_hint.setImageResource(R.drawable.user_vip);
		}
		userInfo_icon.setImageBitmap(PhoneUtils.readBitMap(getActivity(), R.drawable.user_info_content));
	}

	protected void findById() {
		username = (TextView) view.findViewById(R.id.username);
		user_title =(TextView) view.findViewById(R.id.user_title);
		phone_number=(TextView) view.findViewById(R.id.phone_number);
		vip_hint=(ImageView) view.findViewById(R.id.vip_hint);
		update =(TextView) view.findViewById(R.id.updatePhone);
		userInfo_icon=(ImageView) view.findViewById(R.id.userInfo_icon);
		login_out =(TextView) view.findViewById(R.id.login_out);
	}

	protected void setListener(View.OnClickListener listener) {
		update.setOnClickListener(listener);
		login_out.setOnClickListener(listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty string means no phone is bound; that case shows "unbound" and an "add phone"
		// label instead of the number.
		if("".equals(Helper.getPhone())){
			phone_number.setText(getString(R.string.cell_phone_number)+"："+getString(R.string.unbound));
			update.setText(getString(R.string.add_phone));
		}else{
			phone_number.setText(getString(R.string.cell_phone_number)+"："+Helper.getPhone());
			update.setText(getString(R.string.update_phone));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updatePhone:
			// 2: bind a new phone, 1: change the bound phone
			if("".equals(Helper.getPhone())){
				updatePhoneDialog.showUpdatePhoneDialog(getActivity(),2);
			}else{
				updatePhoneDialog.showUpdatePhoneDialog(getActivity(),1);
			}
			break;

		case R.id.login_out:
			// Stored user data is cleared before the activity finishes, so a later screen sees a
			// signed-out state.
			Helper.clear();
			userInfo_icon.setImageResource(0);
			getActivity().finish();
			break;
		}
	}

	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
	}

	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
