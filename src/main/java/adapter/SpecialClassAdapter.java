/*
 * Binds course tiles for an OpenPresenter grid, choosing the tile image by module id and
 * optionally showing a shortened title. moduleId is fixed at construction while isShow can be
 * changed through setShow, and both are read at every bind.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.Course;

import java.util.List;

import utils.MyUtils;
import utils.PicassoUtils;

public class SpecialClassAdapter extends OpenPresenter {

    Activity mContext;

    private List<Course> courses;

    /**
     * Starts false, so titles stay hidden until setShow(true) is called.
     */
    private boolean isShow = false;

    private LayoutInflater inflater;

    int moduleId;

    /*
     * 控件的缓存
     */
    class ViewHolder extends OpenPresenter.ViewHolder {

        public TextView item_title;

        public ImageView item_icon;

        public RelativeLayout item_layout;

        public ViewHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
        }
    }

    public SpecialClassAdapter(Activity mContext, List<Course> list, int moduleId) {
        this.mContext = mContext;
        this.courses = list;
        this.moduleId = moduleId;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Affects only tiles bound afterwards; tiles already on screen keep their title visibility
     * until rebound.
     */
    public void setShow(boolean show) {
        this.isShow = show;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.special_classes_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Course course = courses.get(i);
        if (isShow) {
            if (course.name.length() != -1) {
                // The title text is MyUtils.subString applied to the course name.
                holder.item_title.setText(MyUtils.subString(course.name));
            } else {
                holder.item_title.setText(course.name);
            }
            holder.item_title.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the title from the layout instead of only hiding it.
            holder.item_title.setVisibility(View.GONE);
        }
        // 模块4和5使用icon，其余模块使用icon3
        if (moduleId != 4 && moduleId != 5) {
            holder.item_icon = PicassoUtils.updateImage(mContext, course.icon3, holder.item_icon, 0, 0,R.drawable.loading2);
        } else {
            holder.item_icon = PicassoUtils.updateImage(mContext, course.icon, holder.item_icon, 0, 0,R.drawable.loading2);
        }
        // The tile layout is tagged with its position.
        holder.item_layout.setTag(i);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }


}
