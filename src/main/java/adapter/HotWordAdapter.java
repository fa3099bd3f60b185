/*
 * Shows an array of hot-word strings in a RecyclerView, one title per item. It reports clicks and
 * focus gains to registered listeners with the item's position, and recolors the title as focus
 * moves. A null array yields no items. Both listeners are read when the event fires, so setting
 * them after binding still works.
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

public class HotWordAdapter extends RecyclerView.Adapter<HotWordAdapter.ViewHolder> {
    private Activity mContext;
    private LayoutInflater inflater;// 视图容器
    private OnClickListener listener;
    private MyFocusChangeListener myFocusChangeListener;
    private String[] hotWords;

    public HotWordAdapter(Activity context, String[] hotWords) {
        this.mContext = context;
        this.hotWords = hotWords;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hot_word_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position stays within the array because getItemCount reports exactly its length.
        String hotWord = hotWords[position];
        holder.item_title.setText(hotWord);
        // A new handler on each bind keeps a recycled item reporting its current position.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(v, position);
                }
            }
        });

        holder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The title takes the search_total color on focus only when a focus listener is
                // registered. Losing focus always resets it to white, so without a listener the
                // color never changes.
                if (hasFocus) {
                    if (myFocusChangeListener != null) {
                        myFocusChangeListener.onFocusChange(v, position, true);
                        holder.item_title.setTextColor(mContext.getResources().getColor(R.color.search_total));
                    }
                } else {
                    holder.item_title.setTextColor(mContext.getResources().getColor(R.color.white));

                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return hotWords == null ? 0 : hotWords.length;
    }

    /**
     * Click listener, looked up at click time.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setMyFocusChangeListener(MyFocusChangeListener listener) {
        this.myFocusChangeListener = listener;
    }

    /**
     * Finds the title and the clickable layout once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_title;
        public RelativeLayout item_layout;

        public ViewHolder(View view) {
            super(view);
            item_title = (TextView) view.findViewById(R.id.hot_item_title);
            item_layout = (RelativeLayout) view.findViewById(R.id.hot_item_layout);
        }
    }


}
