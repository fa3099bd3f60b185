/*
 * Renders an on-screen keyboard from a string array, one key per item. Keys that MyUtils.isNumeric
 * accepts get a dimmer text color and the rest are white. Clicks, and both gains and losses of
 * focus, go to registered listeners with the key's position. The position is also stored as the
 * item's tag. A null array yields no keys.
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

import utils.MyUtils;

public class MyBoardAdapter extends RecyclerView.Adapter<MyBoardAdapter.ViewHolder> {
    private Activity mContext;
    private LayoutInflater inflater;// 视图容器
    private OnClickListener listener;
    private MyFocusChangeListener myFocusChangeListener;
    private String[] myBoards;

    public MyBoardAdapter(Activity context, String[] myBoards) {
        this.mContext = context;
        this.myBoards = myBoards;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.key_board_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String myBoard = myBoards[position];
        holder.item_title.setText(myBoard);
        // Both branches set a color, so a recycled key never keeps the color of the key it showed
        // before.
        if (MyUtils.isNumeric(myBoard)) {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.text_color_80));
        } else {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.white));

        }
        // The tag holds the position, so code holding only the view can find its key.
        holder.item_layout.setTag(position);
        // The listener is read at click time, so it can be set after the keys are bound.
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
                // Fires on both gaining and losing focus, and passes which one it is.
                if (myFocusChangeListener != null) {
                    myFocusChangeListener.onFocusChange(v, position, hasFocus);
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
        // The count matches the array length, which keeps each bound position inside the array.
        return myBoards == null ? 0 : myBoards.length;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setMyFocusChangeListener(MyFocusChangeListener listener) {
        this.myFocusChangeListener = listener;
    }

    /**
     * Finds the key layout and its label once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout item_layout;
        public TextView item_title;

        public ViewHolder(View view) {
            super(view);
            item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
            item_title = (TextView) view.findViewById(R.id.item_title);
        }
    }


}
