/*
 * Extends the two-row filter with a third labelled row of plain string options. This row is
 * appended below the inherited rows, after a second separator line. setOptions hands locations and
 * games to the parent's rebuild and then rebuilds the third row, selecting its first entry.
 * setListener wraps the caller's three-argument listener so that taps in all three rows reach it
 * with the current location, game and option.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.utils.DensityUtils;

import java.util.List;

/**
 * 赛事筛选条件<br>
 * {@link OptionPicker2#setListener(OnOptionsSelectedListener)} 方法设置选中时回调
 * {@link OptionPicker2#setOptions(List, List, List)} 设置数据
 */

public class OptionPicker2 extends OptionPicker {
    private List<String> options;
    /**
     * Stays null until setOptions gets an options list with a non-null first entry; replaced on
     * every tap in the third row.
     */
    private String selectedOption;

    /**
     * Third-row counterparts of the parent's private scroll view, row and strip fields.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout row, container;


    /**
     * The parent call may return early on a null list, but this method still continues and
     * rebuilds the third row when options is non-null. Calling the inherited two-list setOptions
     * directly leaves the third row unchanged.
     */
    public void setOptions(List<Location> locations, List<Game> games, List<String> options) {
        super.setOptions(locations, games);
        this.options = options;

        if (options == null) {
            Log.e("OptionPicker", "picker option is null");
            return;
        }

        refreshViews();
    }

    /**
     * This method is private, so it does not replace the parent's refreshViews; each one runs from
     * its own setOptions. It uses the same margin and default-selection rules as the parent rows.
     */
    private void refreshViews() {
        container.removeAllViews();
        container.removeAllViews();

        // 统计个数
        int optionSize = this.options.size();
        for (int i = 0; i < optionSize; i++) {
            final String option = this.options.get(i);
            if (option != null) {
                TextView textView = null;
                if (i == 0) {
                    selectedOption = option;
                    textView = createOptionView(option, Color.parseColor("#4ed5c7"), DensityUtils.dpToPx(getContext(), 12), 0);
                } else {
                    if (i == optionSize - 1) {
                        textView = createOptionView(option, Color.parseColor("#333333"), DensityUtils.dpToPx(getContext(), 24), DensityUtils.dpToPx(getContext(), 12));
                    } else {
                        textView = createOptionView(option, Color.parseColor("#333333"), DensityUtils.dpToPx(getContext(), 24), 0);
                    }
                }

                final int position = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedOption = option;

                        int childCount = container.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            if (i == position) {
                                TextView val = (TextView) container.getChildAt(i);
                                val.setTextColor(Color.parseColor("#4ed5c7"));
                            } else {
                                TextView val = (TextView) container.getChildAt(i);
                                val.setTextColor(Color.parseColor("#333333"));
                            }
                        }

                        // Only three-argument listeners hear third-row taps. The wrapper installed
                        // by setListener always qualifies, while a plain listener passed to the
                        // inherited setListener is skipped here.
                        if (listener instanceof OnOptionsSelectedListener) {
                            ((OnOptionsSelectedListener) listener).onOptionsSelected(selectedLocation, selectedGame, selectedOption);
                        }

                    }
                });

                container.addView(textView);
            }
        }
    }

    /**
     * Overloads the parent setListener rather than overriding it. The stored wrapper forwards
     * third-row taps directly and turns parent-row callbacks into three-argument calls built from
     * the current fields, so the caller's own onOptionSelected is never invoked. A null listener
     * still installs the wrapper, which then drops every call.
     */
    public void setListener(final OnOptionsSelectedListener listener) {
        super.setListener(new OnOptionsSelectedListener() {
            @Override
            public void onOptionsSelected(Location location, Game game, String option) {
                if (listener != null) {
                    listener.onOptionsSelected(location, game, option);
                }
            }

            @Override
            public void onOptionSelected(Location location, Game game) {
                onOptionsSelected(selectedLocation, selectedGame, selectedOption);
            }
        });
    }

    public OptionPicker2(Context context) {
        this(context, null);
    }

    public OptionPicker2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionPicker2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the parent constructor has built its rows, so this separator and this row
        // land below the game row.
        init(context, attrs, defStyleAttr);
    }

    // 初始化控件
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 分割线
        View seperator = new View(context);
        seperator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        seperator.setBackgroundColor(Color.parseColor("#d0d0d0"));
        addView(seperator);

        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);

        row = new LinearLayout(context);

        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(row);

        container = new LinearLayout(context);
        // 方向是水平
        container.setOrientation(LinearLayout.HORIZONTAL);

        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 36)));

        // 将选项容器添加到滚动条中
        scrollView.addView(container);

        row.addView(createOptionView("\u8d5b\u4e8b\u72b6\u6001:", Color.parseColor("#999999"), DensityUtils.dpToPx(getContext(), 12), 0));

        // 将滚动条添加到行中
        row.addView(scrollView);
    }

    private TextView createOptionView(String hint, int color, int leftMargin, int rightMargin) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        TextView optionView = new TextView(getContext());
        optionView.setTextSize(14);
        optionView.setTextColor(color);
        optionView.setText(hint);
        optionView.setLayoutParams(params);

        return optionView;
    }

    /**
     * Gives the two-argument callback an empty body, so callers implement only onOptionsSelected.
     */
    public abstract static class OnOptionsSelectedListener implements OnOptionSelectedListener {
        @Override
        public void onOptionSelected(Location location, Game game) {
        }

        public abstract void onOptionsSelected(Location location, Game game, String option);
    }
}
