/*
 * Lists categories in a RecyclerView, each with a name-based icon and a title, and highlights the
 * row at the selected index. selected starts at 0 and moves through setSelected, which redraws the
 * old and new rows. Gaining focus and clicking both call the same MyOnClickListener with the title
 * view, the row layout and the position, so moving D-pad focus onto a row acts like clicking it.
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

import c_interface.MyOnClickListener;

import com.welsanor.view.gelingtv.R;

import java.util.List;

import model.Category;

import utils.PhoneUtils;

public class InfantIntelligenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;
    private LayoutInflater inflater;// 视图容器
    private List<Category> categoryList;
    private MyOnClickListener listener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
     * call to setSelected.
     */
    private int selected = 0;

    public InfantIntelligenceAdapter(Activity context, List<Category> categoryList) {
        this.mContext = context;
        this.categoryList = categoryList;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * notifyItemChanged only schedules rebinds, so assigning selected afterward still takes effect
     * when the rows redraw. Moving from 0 to 3 rebinds rows 3 and 0: row 3 gets nav_bg and row 0
     * loses it. Passing the current index just rebinds that one row.
     */
    public void setSelected(int position) {
        notifyItemChanged(position);
        notifyItemChanged(selected);
        selected = position;
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chidren_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        Category category = categoryList.get(position);
        // The icon is picked by the first string resource the name contains, checked in this fixed
        // order. A name matching none leaves the icon the view already has.
        if (category.name.indexOf(mContext.getString(R.string.spiritual_recommendation)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico1));
        } else if (category.name.indexOf(mContext.getString(R.string.simultaneous_transcription)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico2));
        } else if (category.name.indexOf(mContext.getString(R.string.micro_class)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico3));
        } else if (category.name.indexOf(mContext.getString(R.string.special_class)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico4));
        } else if (category.name.indexOf(mContext.getString(R.string.comprehensive_development)) > -1) {
            holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.nav_ico5));
        }
        holder.item_name.setText(category.name);
        // The tag joins position and name with a colon, for example position 2 gives "2:" followed
        // by the name.
        holder.item_layout.setTag(position + ":" + category.name);
        // Only gaining focus triggers the listener, and with the same arguments as a click, so the
        // host cannot tell the two apart.
        holder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    listener.OnClick(holder.item_name, holder.item_layout, position);
                }
            }
        });
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.OnClick(holder.item_name, holder.item_layout, position);
            }
        });
        // The background is cleared explicitly for rows that are not selected, because a recycled
        // view may still carry nav_bg.
        if (position == selected) {
            holder.item_layout.setBackgroundResource(R.drawable.nav_bg);
        } else {
            holder.item_layout.setBackgroundResource(0);

        }

    }

    @Override
    public int getItemCount() {
        return categoryList == null ? 0 : categoryList.size();
    }


    public void setOnClickListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_name;
        public ImageView item_icon;
        private View view;
        public RelativeLayout item_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            view = itemView.findViewById(R.id.view);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_children_layout);
        }
    }


}
