/*
 * Binds hot-search course tiles for an OpenPresenter grid, each with an icon and a shortened
 * title. The title is cleaned by MyUtils.replaceStr and then cut to its last segment after
 * separators before display. A click listener can be stored through setOnClickListener.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.velrevex.tv.greendao.bean.CourseDetail;

import java.util.List;

import utils.MyUtils;
import utils.PicassoUtils;

/**
 * 热门搜索Adapter
 */
public class SearchHotAdapter extends OpenPresenter {

    private Activity mContext;

    private List<CourseDetail> courses;

    private LayoutInflater inflater;

    private OnClickListener listener;
    public SearchHotAdapter(Activity mContext, List<CourseDetail> list) {
        this.mContext = mContext;
        this.courses = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.search_hot_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;

        CourseDetail course = courses.get(i);
        // The null check below covers a null result from replaceStr.
        String course_name = MyUtils.replaceStr(course.name);
        // 只保留名称中"："和"-"之后的部分
        if (course_name != null) {
            // Cuts after the first full-width colon, then after the last hyphen in what remains;
            // e.g. "数学：第一课-加法" becomes "第一课-加法" and then "加法". Without a colon only the hyphen cut
            // applies, so "A-B-C" becomes "C"; names with neither stay whole.
            if (course_name.lastIndexOf("：") > -1) {
                course_name = course_name.substring(course_name.indexOf("：") + 1, course_name.length());
                if (course_name.lastIndexOf("-") > -1) {
                    course_name = course_name.substring(course_name.lastIndexOf("-") + 1, course_name.length());
                }
            } else if (course_name.lastIndexOf("-") > -1) {
                course_name = course_name.substring(course_name.lastIndexOf("-") + 1, course_name.length());
            }
        }
        holder.item_title.setText(course_name);
        // The returned ImageView replaces the holder's cached reference before the tile layout is
        // tagged with its position.
        holder.item_icon = PicassoUtils.updateImage(mContext, course.icon, holder.item_icon, 0, 0,R.drawable.loading2);
        holder.item_layout.setTag(i);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero tiles.
        return courses == null ? 0 : courses.size();
    }

    class ViewHolder extends OpenPresenter.ViewHolder {
        public ImageView item_icon;
        public TextView item_title;
        public RelativeLayout item_layout;

        public ViewHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

}
