/*
 * Shows twelve preset colours as a four-row, three-column grid and reports the chosen one to the
 * fragment that started it. The grid is built in onViewCreated, and the default first colour is
 * marked and set as the result right away. A result therefore exists before any tap. Each tap
 * updates selectedColor, moves the check mark, and replaces the result with the tapped colour
 * written without its '#'.
 */
package com.caltavan.nn.ui.club.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;

/**
 * Grid of preset chat room background colours.
 */
public class ColorPickerFragment extends BaseFragment {
    /**
     * Twelve entries fill the three-column grid exactly, so populateColors can derive a row and
     * column from each index.
     */
    public static final String[] COLORS = {"#ffffff", "#d8e2ee", "#85a2c7", "#efd68d", "#f3c5b9", "#f8b5b5", "#5d8c99", "#6e7aa4", "#6a5d91", "#5a5c66", "#44555b", "#675a55"};
    GridLayout colorList;
    private String selectedColor = COLORS[0];

    /**
     * The request code travels in the bundle under "requestCode", and the screen is started for a
     * result from the given fragment.
     */
    public static void start(Fragment f, int requestCode) {
        Bundle data = new Bundle();
        data.putString("fname", ColorPickerFragment.class.getName());
        data.putInt("requestCode", requestCode);
        DelegateFragmentActivity.startFragmentActivityForResult(f, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the index of the first entry containing color as a substring, for example "d8e2ee"
     * gives 1. Because contains is used, an empty string matches index 0, and a colour matching
     * nothing returns COLORS.length.
     */
    public int indexOfColor(String color) {
        int c = 0;
        for (String color1 : COLORS) {
            if (color1.contains(color)) {
                break;
            }
            c++;
        }
        return c;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_chatroom_background_colors, container, false);
        colorList = view.findViewById(R.id.color_list);
        TemplateTitle titleBar = view.findViewById(R.id.titlebar);
        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateColors();
        // Runs after populateColors because selectColorAt walks the grid's children.
        selectColorAt(indexOfColor(selectedColor));
    }

    private void populateColors() {
        // A 2dp gap converted to pixels, used as the divider between cells.
        int gridDividerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = colorList.getLayoutParams();
        // Each row is given a third of the screen width, keeping cells roughly square. On a
        // 1080-pixel screen that is 360 * 4 = 1440 pixels in height.
        layoutParams.height = (width / 3) * 4;
        colorList.setLayoutParams(layoutParams);
        for (int i = 0; i < COLORS.length; i++) {
            View colorWrapper = getActivity().getLayoutInflater().inflate(R.layout.im_item_chatroom_colors, null);
            colorWrapper.setBackgroundColor(Color.parseColor(COLORS[i]));
            // Index i lands in row i / 3 and column i % 3, for example index 7 goes to row 2,
            // column 1. Weight 1f with zero width and height splits the grid evenly.
            GridLayout.Spec rowSpec = GridLayout.spec(i / 3, 1f);
            GridLayout.Spec colSpec = GridLayout.spec(i % 3, 1f);
            GridLayout.LayoutParams layoutParams1 = new GridLayout.LayoutParams(rowSpec, colSpec);
            layoutParams1.height = 0;
            layoutParams1.width = 0;
            layoutParams1.bottomMargin = gridDividerMargin;
            // Only the middle column gets side margins, which makes the two vertical dividers;
            // bottom margins make the horizontal ones.
            if (i % 3 == 1) {
                layoutParams1.leftMargin = gridDividerMargin;
                layoutParams1.rightMargin = gridDividerMargin;
            }
            colorList.addView(colorWrapper, layoutParams1);
            colorWrapper.setClickable(true);
            colorWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child index equals the COLORS index because the cells are added in
                    // COLORS order.
                    int i = colorList.indexOfChild(v);
                    selectedColor = COLORS[i];
                    selectColorAt(i);
                }
            });
        }
    }

    public void selectColorAt(int position) {
        for (int i = 0; i < colorList.getChildCount(); i++) {
            // Each cell's first child shows the check drawable when selected; all other cells have
            // their background cleared with 0.
            ViewGroup linearLayout = (ViewGroup) colorList.getChildAt(i);
            linearLayout.getChildAt(0).setBackgroundResource(i == position ? R.drawable.icon_checkbox_fv_select : 0);
        }
        // The '#' is dropped, so "#85a2c7" is returned as "85a2c7".
        String color = COLORS[position].replace("#", "");
        // The activity's own intent is reused as the result, so each call overwrites the "color"
        // extra and keeps only the latest choice.
        Intent data = getActivity().getIntent();
        data.putExtra("color", color);
        getActivity().setResult(Activity.RESULT_OK, data);
    }
}
