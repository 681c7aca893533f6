/*
 * Compound view that shows two number strings. When inflated from XML, the two-argument
 * constructor adds the task_num layout to itself and reads the two strings from the TaskNnm
 * attributes. onFinishInflate then finds the two text views and shows those values, and setNums
 * replaces them later.
 */
package com.caltavan.nn.ui.task;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;

public class taskNumview extends LinearLayout {
    private View view;
    private TextView firstNumView;
    private TextView secondNumView;
    private String firstNum;
    private String secondNum;


    public taskNumview(Context context) {
        // Inflates no layout and reads no attributes, so the child view fields are set only if
        // onFinishInflate runs.
        super(context);
    }

    public taskNumview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.task_num, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaskNnm);
        // Indexes 0 and 1 follow the attribute order in the TaskNnm styleable. An absent attribute
        // yields null, which shows as empty text.
        firstNum = typedArray.getString(0);
        secondNum = typedArray.getString(1);

        // The TypedArray is returned to the pool once both values are read.
        typedArray.recycle();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstNumView = findViewById(R.id.task_num_1);
        secondNumView = findViewById(R.id.task_num_2);
        // onFinishInflate runs after the constructor has stored the attribute values, so they are
        // ready here.
        firstNumView.setText(firstNum);
        secondNumView.setText(secondNum);
    }

    public void setNums(String firstNum,String secondNum) {
        this.secondNumView.setText(secondNum);
        this.firstNumView.setText(firstNum);

    }
}
