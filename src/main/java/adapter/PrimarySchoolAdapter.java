/*
 * Supplies course tiles to an OpenPresenter grid, one per Course. Each tile shows the course icon
 * when one is set and otherwise falls back to the course name as text. The holder caches the
 * tile's three views so binding only changes their content.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.squareup.picasso.Picasso;
import com.velrevex.tv.greendao.bean.Course;

import java.util.List;

import utils.PicassoUtils;

import widget.FocusRelativeLayout;

public class PrimarySchoolAdapter extends OpenPresenter {

    private Activity mContext;

    private LayoutInflater inflater;

    private List<Course> courseList;

    public PrimarySchoolAdapter(Activity mContext, List<Course> list) {
        this.mContext = mContext;
        this.courseList = list;
        inflater = LayoutInflater.from(mContext);
    }

    /*
     * 控件的缓存
     */
    class ViewHolder extends OpenPresenter.ViewHolder {

        public FocusRelativeLayout item_layout;
        public ImageView item_icon;
        public TextView item_name;

        public ViewHolder(View view) {
            super(view);
            item_name = (TextView) view.findViewById(R.id.item_name);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_layout = (FocusRelativeLayout) view.findViewById(R.id.item_layout);
        }
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The tile's root layout is tagged with its position.
        holder.item_layout.setTag(i);
        Course course = courseList.get(i);
        // 有图标时显示图标，否则显示名称
        if (course.icon != null && !course.icon.equals("")) {
            // PicassoUtils.updateImage loads the icon and its return value replaces the cached
            // ImageView reference; the name is hidden because the image stands in for it.
            holder.item_icon = PicassoUtils.updateImage(mContext, course.icon, holder.item_icon, 0, 137,R.drawable.loading2);
            holder.item_name.setVisibility(View.GONE);
        } else {
            // A recycled tile drops the previous course's icon, its pending load and its URL tag.
            Picasso.with(mContext).cancelRequest(holder.item_icon);
            holder.item_icon.setImageDrawable(null);
            holder.item_icon.setTag(null);
            holder.item_name.setText(course.name);
            holder.item_name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PrimarySchoolAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so the grid adds the tile itself.
        View view = inflater.inflate(R.layout.primary_school_item, viewGroup, false);
        PrimarySchoolAdapter.ViewHolder viewHolder = new PrimarySchoolAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero tiles.
        return courseList == null ? 0 : courseList.size();
    }
}
