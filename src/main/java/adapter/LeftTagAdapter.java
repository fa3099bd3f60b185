/*
 * Presents a column of category tags and marks the last clicked one with bold text and a bitmap
 * background. A click clears the previous mark, records the new position and title view, applies
 * the mark, then notifies the listener. Binding compares each position with mPosition to reapply
 * or clear the mark, so recycled views stay in step. The background bitmap is decoded once in the
 * constructor, and one drawable is shared by whichever title is marked.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;

import java.util.List;

import model.Category;

import widget.FocusLayout;

public class LeftTagAdapter extends OpenPresenter {
    private Context mContext;
    private List<Category> categoryList;
    private LayoutInflater inflater;// 视图容器
    private OnClickListener listener;
    private TextView mTextView;
    /**
     * -1 means no tag has been clicked yet, so no position matches during the first binds.
     */
    private int mPosition = -1;
    private Bitmap mBackgroundBitmap;
    private Drawable backgroundDrawable;

    public LeftTagAdapter(Context context, List<Category> categoryList) {
        this.mContext = context;
        this.categoryList = categoryList;
        this.inflater = LayoutInflater.from(mContext);
        // Decoded once here rather than per bind; the single BitmapDrawable built from it is
        // reused for every highlight.
        mBackgroundBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.left_bnt);
        backgroundDrawable = new BitmapDrawable(mBackgroundBitmap);

    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.left_tag_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder viewHolder, final int position) {
        final Category category = categoryList.get(position);
        // Holders of any other type are skipped, although the category is still read for the
        // position.
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old mark is undone before it moves, so the previously clicked tag
                    // returns to plain, unbacked text.
                    if (mTextView != null) {
                        mTextView.setBackgroundResource(0);
                        TextPaint textPaint = mTextView.getPaint();
                        textPaint.setFakeBoldText(false);
                    }
                    // mTextView keeps the last clicked title view and mPosition its category, so that
                    // a recycled view takes the highlight only while it shows that category.
                    mPosition = position;
                    mTextView = holder.item_name;
                    mTextView.getPaint().setFakeBoldText(true);
                    mTextView.setBackgroundDrawable(backgroundDrawable);
                    if (listener != null) {
                        listener.OnClick(v, position);
                    }
                }
            });
            holder.item_name.setText(category.name);
            // Rebinding the marked position also points mTextView at this view, so the next click
            // clears the view that actually shows the mark.
            if (position == mPosition) {
                mTextView = holder.item_name;
                mTextView.getPaint().setFakeBoldText(true);
                mTextView.setBackgroundDrawable(backgroundDrawable);
            } else {
                // A recycled view may have carried the mark for another position, so both
                // background and bold are reset.
                holder.item_name.setBackgroundResource(0);
                holder.item_name.getPaint().setFakeBoldText(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends OpenPresenter.ViewHolder {
        public FocusLayout item_layout;
        public TextView item_name;

        public ViewHolder(View view) {
            super(view);
            item_layout = (FocusLayout) view.findViewById(R.id.item_school_layout);
            item_name = (TextView) view.findViewById(R.id.item_name);
        }
    }
}
