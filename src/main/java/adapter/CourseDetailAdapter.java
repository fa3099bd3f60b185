/*
 * Presents course-detail tiles, loading each tile's icon and showing one of two overlay images.
 * The isZhT flag, fixed at construction, picks which overlay view is used; the other is set to
 * GONE so it takes no room. Clicks reach a caller's OnClickListener only if it was set through
 * setOnClickListener before a tile is bound, because the handler is attached at bind time.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.CourseDetail;

import java.util.List;

import utils.PicassoUtils;

public class CourseDetailAdapter extends OpenPresenter {
    private Activity mContext;
    private LayoutInflater inflater;
    private List<CourseDetail> courses;
    private OnClickListener listener;
    /**
     * Chosen once in the constructor: true uses the item_projection_ZhT overlay, false uses the
     * projection overlay.
     */
    private boolean isZhT;

    public CourseDetailAdapter(Activity context, List<CourseDetail> courses, boolean isZhT) {

        mContext = context;
        this.courses = courses;
        this.isZhT = isZhT;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_detail_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CourseDetail course = courses.get(position);
        viewHolder.item_icon = PicassoUtils.updateImage(mContext, course.icon, viewHolder.item_icon, 0, 97, R.drawable.loading2);
        // The overlay is shown only when the icon is non-null, non-empty and not equal to the
        // fixed address string. Otherwise it becomes INVISIBLE, so it still holds its space in the
        // tile.
        if (!isZhT) {
            if (course.icon != null && !course.icon.equals("") && !course.icon.equals("http://media.example/")) {
                viewHolder.projection.setVisibility(View.VISIBLE);
            } else {
                viewHolder.projection.setVisibility(View.INVISIBLE);
            }
            // The other mode's overlay is removed from the layout with GONE, so both are never
            // shown together.
            viewHolder.item_projection_ZhT.setVisibility(View.GONE);
        } else {
            if (course.icon != null && !course.icon.equals("") && !course.icon.equals("http://media.example/")) {
                viewHolder.item_projection_ZhT.setVisibility(View.VISIBLE);
            } else {
                viewHolder.item_projection_ZhT.setVisibility(View.INVISIBLE);
            }
            viewHolder.projection.setVisibility(View.GONE);
        }
        // A registered listener is told of the clicked tile; without one, the list's own item click handles it.
        if (listener != null) {
            // The handler captures the position from this bind and reports it on each click. A
            // listener set later reaches only tiles bound after it was set.
            viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }


    /**
     * Call before the list binds its tiles; tiles already bound without a listener get no click
     * handler from this presenter.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the layout, icon and both overlay views once per inflated tile, so binding does no
     * view searches.
     */
    class ViewHolder extends OpenPresenter.ViewHolder {
        public RelativeLayout item_layout;
        public ImageView item_icon;
        public ImageView projection;
        public ImageView item_projection_ZhT;

        public ViewHolder(View view) {
            super(view);
            item_layout = (RelativeLayout) view.findViewById(R.id.item_detail_layout);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            projection = (ImageView) view.findViewById(R.id.item_projection);
            item_projection_ZhT = (ImageView) view.findViewById(R.id.item_projection_ZhT);
        }
    }
}
