/*
 * LinearLayout that applies top and left offsets through a RefreshHelper created at its first
 * layout. Offsets requested before then are kept as pending values and applied right after that
 * layout, and each later layout informs the helper again.
 */
package com.caltavan.nn.wdget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caltavan.nn.wdget.design.RefreshHelper;

public class ViewOffset  extends LinearLayout{
    private RefreshHelper offsetHelper;

    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    public ViewOffset(Context context) {
        super(context);
    }

    public ViewOffset(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewOffset(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The helper is created at the first layout, so offsets read before then come back as 0.
        if(offsetHelper == null){
            offsetHelper = new RefreshHelper(this);
        }
        offsetHelper.onViewLayout();
        // A pending value of 0 is not replayed, which matches the default of no offset.
        if(pendingTopOffset != 0){
            offsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if(pendingLeftOffset != 0){
            offsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }

    }

    public boolean setTopAndBottomOffset(int offset){
        if(offsetHelper != null){
            return offsetHelper.setTopAndBottomOffset(offset);
        }else{
            // Before the first layout the value is saved and false is returned.
            pendingTopOffset = offset;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset){
        if(offsetHelper != null){
            return offsetHelper.setLeftAndRightOffset(offset);
        }else{
            pendingLeftOffset = offset;
        }
        return false;
    }

    public int getTopAndBottomOffset(){
        return offsetHelper != null ? offsetHelper.getTopAndBottomOffset():0;
    }

    public int getLeftAndRightOffset(){
        return offsetHelper != null ? offsetHelper.getLeftAndRightOffset():0;
    }

}
