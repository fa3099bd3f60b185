/*
 * Lists search results in a RecyclerView as one text row per Search entry. Each row forwards focus
 * changes and clicks to two optional listeners, set separately, with the row position captured at
 * bind time. An unset listener means the row ignores that event.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;

import java.util.List;

import model.Search;

import utils.MyUtils;

/**
 * @Des:搜索右边列表
 */
public class SearchRightAdapter extends RecyclerView.Adapter<SearchRightAdapter.ViewHolder> {

    Activity mContext;

    private LayoutInflater inflater;

    private List<Search> searches;

    private OnClickListener listener;

    private MyFocusChangeListener myFocusChangeListener;

    public SearchRightAdapter(Activity mContext, List<Search> list) {
        this.mContext = mContext;
        this.searches = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.search_right_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        Search search = searches.get(i);
        // The display title is the entry name passed through MyUtils.replaceStr.
        String title = MyUtils.replaceStr(search.name);
        holder.course_name.setText(title);
        // The row layout, not the text, carries the position tag and the focus and click handlers.
        holder.item_layout.setTag(i);
        holder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (myFocusChangeListener != null) {
                    // The listener receives the title view rather than the focused row, along with
                    // the position and whether focus was gained (true) or lost.
                    myFocusChangeListener.onFocusChange(holder.course_name, i, b);
                }
            }
        });

        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The clicked view passed on is the row layout.
                    listener.OnClick(view, i);
                }
            }
        });
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return searches == null ? 0 : searches.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setMyFocusChangeListener(MyFocusChangeListener listener) {
        this.myFocusChangeListener = listener;
    }

    /**
     * Caches the title text and the row layout that carries the listeners and tag.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView course_name;
        public RelativeLayout item_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            course_name = (TextView) itemView.findViewById(R.id.course_name);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_search_layout);
        }
    }
}
