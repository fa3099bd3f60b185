/*
 * Shows VIP orders as RecyclerView rows with a name, an icon chosen from the name, and an expiry
 * line. Row clicks go to the listener set through setOnClickListener together with the row
 * position. When a VipOrder's name is null only the name text is set; icon, expiry text, click
 * handler and tag are left as they were.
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

import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;

import java.util.List;

import model.VipOrder;

import utils.PhoneUtils;

public class VipDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;

    private LayoutInflater inflater;

    private List<VipOrder> vips;

    private OnClickListener listener;

    public VipDataAdapter(Activity mContext, List<VipOrder> list) {
        this.mContext = mContext;
        vips = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return vips == null ? 0 : vips.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.vip_order_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Guards the cast; onCreateViewHolder creates only this holder type, so every bound holder
        // passes.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            VipOrder vip = vips.get(i);
            holder.item_name.setText(vip.name);
            if (vip.name != null) {
                // The name must equal one of five localized strings exactly to select a bundled
                // icon; e.g. the vip_all string selects ren_icon. A name matching none leaves the
                // icon view unchanged.
                if (vip.name.equals(mContext.getString(R.string.vip_all))) {
                    // The bitmap comes from PhoneUtils.readBitMap for the drawable resource.
                    holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.ren_icon));
                } else if (vip.name.equals(mContext.getString(R.string.primary_school_classroom))) {
                    holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.ico_xiaoxueketang));
                } else if (vip.name.equals(mContext.getString(R.string.middle_school_classroom))) {
                    holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.ico_zhongxueketang));
                } else if (vip.name.equals(mContext.getString(R.string.special_class))) {
                    holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.ico_zhuantiketang));
                } else if (vip.name.equals(mContext.getString(R.string.infant_intelligence))) {
                    holder.item_icon.setImageBitmap(PhoneUtils.readBitMap(mContext, R.drawable.ico_youjiao));
                }
                // The expiry line joins the localized term_of_validity label, a full-width colon
                // and vip.endtime as received.
                holder.item_content.setText(mContext.getString(R.string.term_of_validity) + "："+vip.endtime);
                holder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Passes the row position captured at bind time.
                            listener.OnClick(view, i);
                        }
                    }
                });
                // The tag is the position plus 10; e.g. the row at position 2 is tagged 12, unlike
                // the other adapters, which tag the plain position.
                holder.item_layout.setTag(i + 10);
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_name;
        public TextView item_content;
        public ImageView immediately;
        public ImageView item_icon;
        public RelativeLayout item_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            immediately = (ImageView) itemView.findViewById(R.id.immediately);
        }
    }
}
