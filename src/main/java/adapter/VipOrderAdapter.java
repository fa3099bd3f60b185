/*
 * Binds a list of VipList entries into rows that each show the entry's name, with one row marked
 * as selected by a background drawable. The starting selection comes from moduleId, and
 * setSelected moves it later. When a row's layout gains focus, as on a TV remote, the adapter
 * reports that row to the registered MyOnClickListener. It reports focus, not clicks.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyOnClickListener;

import com.welsanor.view.gelingtv.R;

import java.util.List;

import model.VipList;

public class VipOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MyOnClickListener listener;
    private Activity mContext;
    private LayoutInflater inflater;
    private List<VipList> vipOrders;
    private int selected;// 选中的 pos
    private int moduleId = 0;

    public VipOrderAdapter(Activity context, List<VipList> vipOrders, int moduleId) {
        selected = 0;
        mContext = context;
        this.vipOrders = vipOrders;
        this.moduleId = moduleId;
        // moduleId is counted from 1, so moduleId 3 selects position 2. A negative moduleId leaves
        // the selection at 0.
        if (moduleId > 0) {
            selected = (moduleId - 1);
        } else if (moduleId == 0) {
            selected = 0;
        }
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Both the new and the old rows are marked changed. Their rebind happens on a later layout
     * pass, after selected has been updated, so the old row loses its highlight and the new row
     * gains it.
     */
    public void setSelected(int pos) {
        notifyItemChanged(pos);
        notifyItemChanged(selected);
        selected = pos;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vip_order_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final VipList vip = vipOrders.get(position);
        viewHolder.item_name.setText(vip.name);
        // The tag joins the position and the name, e.g. "2:Gold".
        viewHolder.item_layout.setTag(position + ":" + vip.name);

        // The listener field is read when focus arrives, so a listener set after binding still
        // gets events. The layout argument is always passed as null.
        viewHolder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (listener != null) {
                        listener.OnClick(viewHolder.item_name, null, position);
                    }
                }
            }
        });
        // The background is cleared in the else branch because a recycled holder may still carry
        // the highlight from an earlier position.
        if (position == selected) {
            viewHolder.item_name.setBackgroundResource(R.drawable.left_bnt);
        } else {
            viewHolder.item_name.setBackgroundResource(0);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        if (vipOrders == null) {
            return 0;
        }
        return vipOrders.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout item_layout;
        public TextView item_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_children_layout);

        }
    }

    public void setOnClickListener(MyOnClickListener listener) {
        this.listener = listener;
    }
}
