/*
 * Shows a static about screen. The fragment inflates its layout, and once the activity exists it
 * decodes two drawables through PhoneUtils.readBitMap: one becomes the background of the
 * about_us_layout container and the other goes into the bottom logo. Only the background bitmap is
 * kept in a field, so onDestroy can recycle it. setListener registers nothing, and the handler
 * maps negative message codes to toast texts.
 */
package com.welsanor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.R;

import utils.PhoneUtils;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private RelativeLayout about_us_layout;
    private ImageView bottom_logo;
    /**
     * Set only in findById and recycled in onDestroy. The logo bitmap is not held here.
     */
    private Bitmap bitmap;
    private static final String ARG_POSITION = "position";
    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    /**
     * 创建AboutUsFragment实例
     * @param context 未使用
     * @param position 位置
     */
    public static AboutUsFragment newInstance(Context context, int position) {
        // Only the position goes into the arguments bundle; the context parameter is not stored.
        AboutUsFragment f = new AboutUsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container. The view is kept in a field because findById searches inside it.
        view = inflater.inflate(R.layout.about_us_fragment,null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has run before onActivityCreated, so the inflated children exist when
        // findById looks them up.
        findById();
        setListener(this);
    }

    protected void findById() {
        about_us_layout = (RelativeLayout) view.findViewById(R.id.about_us_layout);//关于我们
        bottom_logo = (ImageView) view.findViewById(R.id.bottom_logo);
        bitmap = PhoneUtils.readBitMap(getActivity(),R.drawable.nerong);
        // Wraps the decoded bitmap in a drawable so the container draws it as its background. The
        // same bitmap object is what onDestroy recycles.
        about_us_layout.setBackground(new BitmapDrawable(bitmap));
        bottom_logo.setImageBitmap(PhoneUtils.readBitMap(getActivity(),R.drawable.ico_2));
    }

    protected void setListener(View.OnClickListener listener) {
    }

    @Override
    public void onClick(View v) {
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
        // The null check covers a destroy that happens before findById ran, when no bitmap was
        // decoded.
        if (bitmap!=null)
            bitmap.recycle();
        super.onDestroy();
    }
    /**
     * Code 1 does nothing. Codes -1, -2 and -3 show the no_data, data_exception and
     * network_anomaly strings. Any other code shows msg.obj as text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case -1:
                    showToast(getActivity().getString(R.string.no_data));
                    break;
                case -2:
                    showToast(getActivity().getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getActivity().getString(R.string.network_anomaly));
                    break;
                default:
                    // Rejects both a real null and an object equal to the literal text "null". Any
                    // other object is turned into its string by "" + msg.obj; for example, obj
                    // "Timeout" shows Timeout.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };
}
