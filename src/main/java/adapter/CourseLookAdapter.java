/*
 * Lists video titles, each with a VIP badge, and forwards clicks and focus gains to listeners the
 * host registers. Both listeners are read when the event fires, so they can be set before or after
 * binding. isPay starts false and no method here changes it, so each badge follows its video's own
 * flags. Binding position 0 makes its tile request focus, so the first entry starts focused.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.Video;

import java.util.List;

public class CourseLookAdapter extends OpenPresenter {
    private Activity mContext;
    private List<Video> videos;
    private LayoutInflater inflater;
    private OnClickListener listener;
    private MyFocusChangeListener myFocusChangeListener;
    private boolean isPay = false;

    public CourseLookAdapter(Activity context, List<Video> videos) {
        this.mContext = context;
        this.videos = videos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_look_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Video video = videos.get(position);
        viewHolder.item_name.setText(video.name);
        if (isPay) {
            viewHolder.isVip.setVisibility(View.INVISIBLE);
        } else {
            // The badge shows when is_free is nonzero and is_pay is not 1. For example, is_free=1
            // with is_pay=0 shows it, while is_pay=1 or is_free=0 hides it.
            if (video.is_free != 0 && video.is_pay != 1) {
                viewHolder.isVip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isVip.setVisibility(View.INVISIBLE);
            }
        }

        // Each bind installs a fresh handler, so a recycled tile always reports its current
        // position, not the one it had before.
        viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(v, position);
                }
            }
        });
        viewHolder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is forwarded, so the listener always receives true; losing
                // focus is ignored.
                if (hasFocus) {
                    if (myFocusChangeListener != null) {
                        myFocusChangeListener.onFocusChange(v, position, hasFocus);
                    }
                }
            }
        });
        // The tag carries the position, so code holding only the view can find which video it
        // shows.
        viewHolder.item_layout.setTag(position);
        // This runs on every bind of position 0, rebinds included, so focus returns to the first
        // tile whenever it is redrawn.
        if (position == 0) {
            viewHolder.item_layout.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setMyFocusChangeListener(MyFocusChangeListener myFocusChangeListener) {
        this.myFocusChangeListener = myFocusChangeListener;
    }

    class ViewHolder extends OpenPresenter.ViewHolder {
        public RelativeLayout item_layout;
        public ImageView isVip;
        public TextView item_name;


        public ViewHolder(View view) {
            super(view);
            item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
            isVip = (ImageView) view.findViewById(R.id.isVip);
            item_name = (TextView) view.findViewById(R.id.item_name);
        }
    }
}
