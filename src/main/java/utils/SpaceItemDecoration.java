package utils;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing,verticalSpacing;
    private  int orientation;
    private   int num;
    private   int count;
    public SpaceItemDecoration(int horizontalSpacing,int verticalSpacing,int num,int orientation){
        this.horizontalSpacing = horizontalSpacing;
        this. verticalSpacing = verticalSpacing;
        this.orientation =orientation;
        this.num =num;
    }

    public SpaceItemDecoration(int horizontalSpacing,int verticalSpacing,int num,int orientation,int count){
        this.horizontalSpacing = horizontalSpacing;
        this. verticalSpacing = verticalSpacing;
        this.orientation =orientation;
        this.count =count;
        this.num =num;
    }

    /**
     * num stays 0 here, so getItemOffsets uses the single-line mode below.
     */
    public SpaceItemDecoration(int verticalSpacing,int orientation){
        this.verticalSpacing = verticalSpacing;
        this.orientation =orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // With num above 0, items are laid out as a grid num wide. Otherwise each item only gets
        // spacing after it.
        if(num >0) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                if(parent.getChildPosition(view)==0){
                    outRect.top = verticalSpacing;
                    outRect.right = horizontalSpacing / 2;
                }else if(parent.getChildPosition(view)<=num-1){
                    outRect.top = verticalSpacing;
                    outRect.left = horizontalSpacing/2;
                    outRect.right = horizontalSpacing / 2;
                }else if(parent.getChildPosition(view)%num ==0){
                    outRect.top = verticalSpacing;
                    outRect.right = horizontalSpacing / 2;
                }else if(parent.getChildPosition(view)%num<=num-1){
                    outRect.top = verticalSpacing;
                    outRect.left = horizontalSpacing/2;
                    outRect.right = horizontalSpacing / 2;
                }else{
                    outRect.top = verticalSpacing;
                    outRect.left = horizontalSpacing/2;
                }
            } else {
                // With count 10 and num 3 this gives (10+3-1)/3 = 4. With count 9 it also gives 4.
                // Without count, count is 0 and the result is 1.
                int surplus = (count + num - count % num)/num;
                if(parent.getChildPosition(view)<=num-1){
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
