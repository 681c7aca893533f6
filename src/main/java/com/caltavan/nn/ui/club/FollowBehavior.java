/*
 * Positions a CoordinatorLayout child directly beneath a sibling chosen in XML. The constructor
 * reads the sibling's id from the Follow styleable, layoutDependsOn matches dependencies by that
 * id, and onDependentViewChanged then moves the child's top edge to the sibling's bottom edge
 * whenever the sibling changes.
 */
package com.caltavan.nn.ui.club;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.caltavan.nn.R;

public class FollowBehavior extends CoordinatorLayout.Behavior{

    /**
     * Stays 0 when the attribute is absent, and becomes -1 when it is present but not a resource
     * reference.
     */
    private int dependencyId;

    public FollowBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.Follow);
        int count = typedArray.getIndexCount();
        for(int i = 0 ; i < count; i++){
            int attr = typedArray.getIndex(i);
            // index 0 holds the id of the view to follow
            if(typedArray.getIndex(i) == 0){
                dependencyId = typedArray.getResourceId(attr,-1);
            }
        }
        typedArray.recycle();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Top of the followed view plus its height: y 120 with height 80 puts the child at 200.
        // Returning true reports that the child moved.
        float delta = ViewCompat.getY(dependency) + dependency.getHeight();
        ViewCompat.setY(child, delta);
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == dependencyId;
    }
}
