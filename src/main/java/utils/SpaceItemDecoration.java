package utils;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing,verticalSpacing;
    private  int orientation;
    private   int columns;
    private   int count;
    public SpaceItemDecoration(int horizontalSpacing,int verticalSpacing,int columns,int orientation){
        this.horizontalSpacing = horizontalSpacing;
        this. verticalSpacing = verticalSpacing;
        this.orientation =orientation;
        this.columns =columns;
    }

    public SpaceItemDecoration(int horizontalSpacing,int verticalSpacing,int columns,int orientation,int count){
        this.horizontalSpacing = horizontalSpacing;
        this. verticalSpacing = verticalSpacing;
        this.orientation =orientation;
        this.count =count;
        this.columns =columns;
    }

    /**
     * columns stays 0 here, so getItemOffsets uses the single-line mode below.
     */
    public SpaceItemDecoration(int verticalSpacing,int orientation){
        this.verticalSpacing = verticalSpacing;
        this.orientation =orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // With columns above 0, items are laid out as a grid that many columns wide. Otherwise each
        // item only gets spacing after it.
        if(columns >0) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                if(parent.getChildPosition(view)==0){
                    outRect.top = verticalSpacing;
                    outRect.right = horizontalSpacing / 2;
                }else if(parent.getChildPosition(view)<=columns-1){
                    outRect.top = verticalSpacing;
                    outRect.left = horizontalSpacing/2;
                    outRect.right = horizontalSpacing / 2;
                }else if(parent.getChildPosition(view)%columns ==0){
                    outRect.top = verticalSpacing;
                    outRect.right = horizontalSpacing / 2;
                }else if(parent.getChildPosition(view)%columns<=columns-1){
                    outRect.top = verticalSpacing;
                    outRect.left = horizontalSpacing/2;
                    outRect.right = horizontalSpacing / 2;
                }else{
                    outRect.top = verticalSpacing;
                    outRect.left = horizontalSpacing/2;
                }
            } else {
                // With count 10 and columns 3 this gives (10+3-1)/3 = 4. With count 9 it also gives 4.
                // Without count, count is 0 and the result is 1.
                int surplus = (count + columns - count % columns)/columns;
                if(parent.getChildPosition(view)<=columns-1){
                    outRect.right = horizontalSpacing ;
                }else if(parent.getChildPosition(view)%surplus<=surplus){
                    outRect.left = horizontalSpacing/2;
                    outRect.right = horizontalSpacing / 2;
                }else{
                    outRect.left=horizontalSpacing;
                }
            }
        }else{
                // A VERTICAL orientation puts verticalSpacing below each item. Any other value
                // puts it to the right.
                if (orientation == LinearLayoutManager.VERTICAL) {
                    outRect.bottom=verticalSpacing;
                } else {
                    outRect.right=verticalSpacing;
                }
            }
        }
    }
