/*
 * Presents Video watch records through an OpenPresenter. Each row shows the title, the week and
 * time, a cover image found from the video's file name, and a frame bitmap. A click on a row goes
 * to the VipOnClickListener, which gets the row position as both section and position. The first
 * row asks for focus whenever it is bound.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.VipOnClickListener;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.Video;

import config.ConfigInfo;

import java.util.List;

import utils.PhoneUtils;
import utils.PicassoUtils;

public class WatchRecordAdapter extends OpenPresenter {

    Activity mContext;
    private LayoutInflater inflater;
    private List<Video> videos;
    private VipOnClickListener listener;

    public WatchRecordAdapter(Activity context, List<Video> videos) {
        mContext = context;
        this.videos = videos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hotel_desc_item, parent, false);
        WatchRecordAdapter.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OpenPresenter.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Video video = videos.get(position);
        // String concatenation turns a null name into the text "null" instead of throwing.
        viewHolder.item_title.setText("" + video.name);
        viewHolder.item_source.setText(video.week + " " + video.time);

        // This takes the base file name between the last "/" and the last ".", e.g.
        // "a/b/clip7.mp4" gives "clip7". fileurl must be non-null and have a "." after its last
        // "/", or this line throws.
        String name = video.fileurl.substring(video.fileurl.lastIndexOf("/") + 1, video.fileurl.lastIndexOf("."));

        // The cover URL is built by ConfigInfo.getVideoCover from that base name.
        PicassoUtils.updateImage(mContext, ConfigInfo.getVideoCover(name), viewHolder.item_icon, 168, 140, R.drawable.image);
        viewHolder.item_bg.setImageBitmap(PhoneUtils.readBitMap(mContext, R.mipmap.kuang_bg));
        viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The same position goes into both the section and position arguments.
                    listener.OnClick(v, position, position);
                }
            }
        });
        // This runs on every bind of position 0, so rebinding that row pulls focus back to it.
        if (position == 0) {
            viewHolder.item_layout.requestFocus();
        }
        // The tag is the position offset by 20, e.g. position 3 is tagged 23.
        viewHolder.item_layout.setTag(position + 20);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return videos == null ? 0 : videos.size();
    }

    class ViewHolder extends OpenPresenter.ViewHolder {
        public RelativeLayout item_layout;
        public ImageView item_icon;
        public TextView item_title;
        ImageView item_bg;
        TextView item_source;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_bg = (ImageView) itemView.findViewById(R.id.item_bg);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_source = (TextView) itemView.findViewById(R.id.item_source);
        }
    }

    public void setOnClickListener(VipOnClickListener listener) {
        this.listener = listener;
    }
}
