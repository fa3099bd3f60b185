/*
 * Builds course tiles for a TV list driven by OpenPresenter from a caller-owned list of Course
 * records. Each tile is inflated from one item layout; on bind it gets its icon loaded through
 * PicassoUtils and its title set from the course name. The presenter reads the list by position
 * and reports its size, and a null list counts as empty.
 */
package adapter;

import android.content.Context;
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

import utils.PicassoUtils;

public class CourseCollectionAdapter extends OpenPresenter {
    private Context mContext;
    private LayoutInflater inflater;// 视图容器
    private List<Course> courses;

    public CourseCollectionAdapter(Context context, List<Course> courses) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.courses = courses;
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_collection_item,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder, int position) {
        // Only holders made by this presenter are filled; a holder of any other type is left as it
        // is.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final Course course = courses.get(position);
            viewHolder.item_icon=PicassoUtils.updateImage(mContext, course.icon, viewHolder.item_icon
                    , 0, 105, R.drawable.loading2);
            if(course.name!=null){
                // The title keeps only the text after the first full-width colon, so "Unit
                // 1：Counting" shows "Counting". A name without that colon is shown whole, and a
                // null name leaves whatever title the view already shows.
                int index=course.name.indexOf("：");
                if(index!=-1){
                    viewHolder.item_title.setText(course.name.substring(index+1,course.name.length()));
                }else {
                    viewHolder.item_title.setText(course.name);
                }
             }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero tiles, so binding is never asked for a position in it.
        return courses == null ? 0 : courses.size();
    }

    class ViewHolder extends OpenPresenter.ViewHolder {
        public RelativeLayout item_layout;
        public TextView item_title;
        public ImageView item_icon;
        public ViewHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);

        }
    }


}
