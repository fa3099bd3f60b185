/*
 * Shows the player's video list in a RecyclerView, one text row per Video. Binding sets the title,
 * a VIP badge, and focus and background from the video's isSelected flag, and sends clicks on the
 * title to the listener set through setOnClickListener along with the row position.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.velrevex.tv.greendao.bean.Video;

import java.util.List;

/**
 * @Des:播放界面视频列表的Adapter
 */
public class PlayLookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;

    private LayoutInflater inflater;

    private List<Video> videoList;

    private OnClickListener listener;
    public PlayLookAdapter(Activity mContext, List<Video> list) {
        this.mContext = mContext;
        this.videoList = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.play_look_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Video video = videoList.get(position);
        final String title = video.name;
        holder.item_name.setText(title);
        // The badge shows only when is_free is nonzero and is_pay is not 1; e.g. is_free 1 with
        // is_pay 0 shows it, while is_free 0 or is_pay 1 hides it. INVISIBLE keeps the badge's
        // space in the layout.
        if (video.is_free != 0 && video.is_pay!=1) {
            holder.isVip.setVisibility(View.VISIBLE);
        } else {
            holder.isVip.setVisibility(View.INVISIBLE);
        }
        holder.item_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Requests focus again whenever the title gains it; losing focus does nothing.
                if (b) {
                    view.requestFocus();
                }
            }
        });

        holder.item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is the one captured when this row was bound.
                    listener.OnClick(view, position);
                }
            }
        });

        // The selected video's title takes focus and a solid blue background; every other row
        // drops focus and gets the normal item background, so a recycled row does not keep an old
        // highlight.
        if (video.isSelected) {
            holder.item_name.requestFocus();
            holder.item_name.setBackgroundResource(R.color.color_blue_001);
        } else {
            holder.item_name.clearFocus();
            holder.item_name.setBackgroundResource(R.drawable.play_look_item);
        }
        // The row layout's tag holds the bound position.
        holder.item_layout.setTag(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return videoList == null ? 0 : videoList.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_name;
        public RelativeLayout item_layout;
        ImageView isVip;

        public ViewHolder(View itemView) {
            super(itemView);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_play_layout);
            item_name = (TextView) itemView.findViewById(R.id.play_item_name);
            isVip = (ImageView) itemView.findViewById(R.id.isVip);
        }
    }
}
