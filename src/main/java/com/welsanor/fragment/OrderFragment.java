/*
 * Loads the user's VIP orders on a background thread and shows those for the middle school
 * classroom in a two-column staggered grid. onActivityCreated shows a loading dialog and starts a
 * thread that runs this fragment. run calls getVipList, which posts the request, filters the
 * parsed list and sends a result code to the handler. On the main thread, the handler either
 * builds the adapter or shows the no-data view with the last four characters of its hint
 * highlighted. vipOrders is shared between the worker thread and the main thread, and clicking the
 * no-data view opens VIPOrderActivity.
 */
package com.welsanor.fragment;

import adapter.VipDataAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.welsanor.view.gelingtv.SpecialClassActivity;
import com.welsanor.view.gelingtv.VIPOrderActivity;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.VipOrder;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ConvertToUtils;
import utils.Helper;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;
import utils.SpaceItemDecoration;

public class OrderFragment extends BaseFragment implements View.OnClickListener, Runnable {
    private View view;
    /**
     * Shown in onActivityCreated and destroyed on the worker thread at the end of getVipList.
     */
    private ProgressDialog progressDialog=new ProgressDialog();
    private static final String ARG_POSITION = "position";
    private int fragmentNum;
    private RecyclerView orderRecyclerView;
    private TextView no_data_hint;
    private RelativeLayout no_data;
    /**
     * Created in onCreate and replaced by getVipList on the worker thread. The handler and the
     * item click listener read it on the main thread.
     */
    private List<VipOrder> vipOrders;
    private VipDataAdapter vipAdapter;
    private StaggeredGridLayoutManager layoutManager;
    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    /**
     * 创建OrderFragment实例
     * @param context 未使用
     * @param position 位置
     */
    public static OrderFragment newInstance(Context context, int position) {
        // Only the position is stored; the context parameter is ignored.
        OrderFragment f = new OrderFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_fragment,null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments, because getArguments() is then null.
        fragmentNum = getArguments().getInt(ARG_POSITION);
        vipOrders =new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findById();
        setListener(this);
        // The dialog is shown before the thread starts because getVipList destroys it when it
        // finishes.
        progressDialog.showDialog(getActivity(),getString(R.string.loading));
        new Thread(this).start();
    }

    protected void findById() {
        no_data=(RelativeLayout)view.findViewById(R.id.no_data_order);
        no_data_hint=(TextView)view.findViewById(R.id.no_data_hint);
        orderRecyclerView=(RecyclerView)view.findViewById(R.id.vipOrderRecyclerView);
        // Two columns, scrolling vertically.
        layoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);//瀑布流
        orderRecyclerView.setLayoutManager(layoutManager);
        // The values 8 and 16 are converted through ConvertToUtils.convertPxOrDip; the remaining
        // arguments are passed to SpaceItemDecoration as they stand.
        orderRecyclerView.addItemDecoration(new SpaceItemDecoration(ConvertToUtils.convertPxOrDip(getActivity(), 8),
                ConvertToUtils.convertPxOrDip(getActivity(), 16), 2, 1, 0));
    }

    protected void setListener(View.OnClickListener listener) {
        // Only the no-data view uses this listener; order items get their clicks through the
        // adapter listener that the handler sets.
        no_data.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data_order://中学课堂
                Intent intent = new Intent(getActivity(), VIPOrderActivity.class);
                // Opens VIPOrderActivity from the empty-state view, passing moduleId 0.
                intent.putExtra("moduleId",0);
                PhoneUtils.startActivity(getActivity(), intent);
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
    /**
     * Runs on the worker thread. It posts uid and company id, then reads code and msg from the
     * JSON reply. For code 200 it parses the orders and rewrites msg.what as 1, -1 or -2. Any
     * other code is passed on unchanged, with msg as text for the handler's default case.
     */
    private void getVipList() {
        try {
            // TreeMap keeps the parameters sorted by key, so companyid comes before uid.
            Map<String, String> map = new TreeMap<>();
            map.put("uid", "" + Helper.getUserId());
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);
            String response = SendHttpPostUtil.postBody("http://tv-api.example/index.php/Api2/Vip/ordered", map);
            Message msg = new Message();
            // A reply that is not JSON, or that lacks code or msg, throws JSONException and is
            // reported below as -2.
            JSONObject object = new JSONObject(response);
            msg.what = object.getInt("code");
            msg.obj = object.getString("msg");
            if (msg.what == 200) {
                // The current list is passed in, and the return value replaces vipOrders. A null
                // return becomes -2.
                vipOrders = VipOrder.getListVip(response,vipOrders);
                if(vipOrders==null){
                    msg.what = -2;
                }else{
                    if (vipOrders.size() > 0) {
                        // 只保留中学课堂的订单
                        for (int i = vipOrders.size()-1; i >=0; i--) {
                            VipOrder vipOrder=vipOrders.get(i);
                            // indexOf below 0 means the name does not contain the
                            // middle_school_classroom text. A null name throws, which ends in the
                            // generic catch as -3.
                            if(vipOrder.name.indexOf(getResources().getString(R.string.middle_school_classroom))<0)
                                vipOrders.remove(i);
                        }
                        msg.what = 1;
                    }else{
                        msg.what = -1;
                    }
                }
            }
            // A no-argument Handler binds to the looper of the thread that built the fragment, so
            // handleMessage runs there and not on this worker thread.
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }catch (JSONException e){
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
        // Reached after the try and after each catch, so the dialog is dismissed once a result
        // message has been sent.
        progressDialog.destroy();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the fragment is detached, because the cases below
            // need getActivity() and getResources().
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // vipOrders was filled on the worker thread and is read here only after its
                    // message arrives.
                    vipAdapter = new VipDataAdapter(getActivity(), vipOrders);
                    vipAdapter.setOnClickListener(listener);
                    orderRecyclerView.setAdapter(vipAdapter);
                    // With orders present, the no-data view stops taking focus.
                    no_data.setFocusable(false);
                    break;
                // Code 2 is ignored.
                case 2:
                    break;
                case -1:
                    orderRecyclerView.setVisibility(View.GONE);
                    // Colours and underlines the last four characters of the hint; for a
                    // 10-character hint the spans cover 6 to 10. A hint shorter than four
                    // characters gives a negative start, and setSpan throws.
                    String noDataHint = no_data_hint.getText().toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder(no_data_hint.getText().toString());
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), noDataHint.length() - 4, noDataHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new UnderlineSpan(), noDataHint.length() - 4, noDataHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    no_data_hint.setText(builder);
                    no_data.setVisibility(View.VISIBLE);
                    break;
                case -2:
                    showToast(getActivity().getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getActivity().getString(R.string.network_anomaly));
                    break;
                default:
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Item click listener handed to VipDataAdapter. It checks position against the list size
     * before reading, and it finishes the host activity when the order at that position is not
     * null.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void OnClick(View view, int position) {
            if (vipOrders != null && vipOrders.size() > position) {
                VipOrder vipOrder = vipOrders.get(position);
                Intent intent = new Intent(getActivity(), SpecialClassActivity.class);
                if (vipOrder != null) {
                    getActivity().finish();
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Thread body started in onActivityCreated, so the network request in getVipList stays off the
     * main thread.
     */
    @Override
    public void run() {
        getVipList();
    }
}
