/*
 * Builds a two-row filter widget in code: a row of locations and a row of games, each made of a
 * fixed grey label followed by a horizontally scrolling strip of tappable text options, with a
 * thin grey line between the rows. The constructors lay out the empty rows once. setOptions stores
 * both lists and, when neither is null, rebuilds both strips, which also resets each row's
 * selection to its first entry. Each tap recolours its row and reports the current location and
 * game together to the listener, so both selections live in shared fields that subclasses also
 * read.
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
 * {@link OptionPicker#setListener(OnOptionSelectedListener)} 方法设置选中时回调
 * {@link OptionPicker#setOptions(List, List)} 设置数据
 */

public class OptionPicker extends LinearLayout {

    /**
     * Receives changes from both rows; while null, taps only update the selection and the colours.
     */
    protected OnOptionSelectedListener listener;

    protected List<Location> locations;
    /**
     * Set to the first list entry on each rebuild and replaced on every tap; if entry 0 is null,
     * the previous value stays.
     */
    protected Location selectedLocation;

    protected List<Game> games;
    /**
     * Follows the same rules as selectedLocation, for the game row.
     */
    protected Game selectedGame;

    /**
     * The row holds the label and the scroll view; the container inside the scroll view holds the
     * option views that refreshViews clears and refills.
     */
    private LinearLayout locationRow;
    private LinearLayout locationContainer;
    private HorizontalScrollView locationScroll;

    private LinearLayout gameRow;
    private LinearLayout gameContainer;
    private HorizontalScrollView gameScroll;

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The lists are stored before the null check, so a null argument still overwrites its field
     * while the previously built option views stay on screen. Each successful call rebuilds both
     * rows and selects their first entries again without notifying the listener.
     */
    public void setOptions(List<Location> locations, List<Game> games) {
        this.locations = locations;
        this.games = games;

        if (locations == null || games == null) {
            Log.e("OptionPicker", "picker option is null");
            return;
        }

        refreshViews();
    }

    /**
     * Needs both lists non-null and the containers from init, which setOptions and the
     * constructors ensure. Null list entries get no view.
     */
    private void refreshViews() {
        locationContainer.removeAllViews();
        gameContainer.removeAllViews();

        // 统计个数
        int locationSize = locations.size();
        for (int i = 0; i < locationSize; i++) {
            final Location location = locations.get(i);
            if (location != null) {
                TextView textView = null;
                // Entry 0 becomes the default selection, drawn in the accent colour with a left
                // margin of 12. Later entries get 24 on the left, and only the last also gets 12
                // on the right. With three cities the margins are 12/0, 24/0 and 24/12. A
                // one-entry list takes this first branch, so it gets no right margin.
                if (i == 0) {
                    selectedLocation = location;

                    textView = createOptionView(location.getCity(), Color.parseColor("#4ed5c7"), DensityUtils.dpToPx(getContext(), 12), 0);
                } else {
                    if (i == locationSize - 1) {
                        textView = createOptionView(location.getCity(), Color.parseColor("#333333"), DensityUtils.dpToPx(getContext(), 24), DensityUtils.dpToPx(getContext(), 12));
                    } else {
                        textView = createOptionView(location.getCity(), Color.parseColor("#333333"), DensityUtils.dpToPx(getContext(), 24), 0);
                    }
                }

                // Stores the loop index in a final local so that the click handler can use it.
                final int position = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every child in the strip is recoloured: the child at the captured
                        // position gets the accent colour and all others get dark grey. Then both
                        // current selections are reported, so a location tap also carries the
                        // unchanged game.
                        selectedLocation = location;

                        int childCount = locationContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            if (i == position) {
                                TextView val = (TextView) locationContainer.getChildAt(i);
                                val.setTextColor(Color.parseColor("#4ed5c7"));
                            } else {
                                TextView val = (TextView) locationContainer.getChildAt(i);
                                val.setTextColor(Color.parseColor("#333333"));
                            }
                        }

                        if (listener != null) {
                            listener.onOptionSelected(selectedLocation, selectedGame);
                        }
                    }
                });

                locationContainer.addView(textView);
            }
        }

        // 统计个数
        int gameSize = games.size();
        // The game row repeats the location logic on gameContainer and selectedGame; a game tap
        // reports the current location along with the new game.
        for (int i = 0; i < gameSize; i++) {
            final Game game = games.get(i);

            if (game != null) {
                TextView textView = null;
                if (i == 0) {
                    selectedGame = game;

                    textView = createOptionView(game.getName(), Color.parseColor("#4ed5c7"), DensityUtils.dpToPx(getContext(), 12), 0);
                } else {
                    if (i == gameSize - 1) {
                        textView = createOptionView(game.getName(), Color.parseColor("#333333"), DensityUtils.dpToPx(getContext(), 24), DensityUtils.dpToPx(getContext(), 12));
                    } else {
                        textView = createOptionView(game.getName(), Color.parseColor("#333333"), DensityUtils.dpToPx(getContext(), 24), 0);
                    }
                }

                final int position = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedGame = game;

                        int childCount = gameContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            if (i == position) {
                                TextView val = (TextView) gameContainer.getChildAt(i);
                                val.setTextColor(Color.parseColor("#4ed5c7"));
                            } else {
                                TextView val = (TextView) gameContainer.getChildAt(i);
                                val.setTextColor(Color.parseColor("#333333"));
                            }
                        }

                        if (listener != null) {
                            listener.onOptionSelected(selectedLocation, selectedGame);
                        }
                    }
                });
                gameContainer.addView(textView);
            }

        }
    }

    public OptionPicker(Context context) {
        this(context, null);
    }

    public OptionPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so init runs once per instance. The picker's own attrs and
     * style apply to the picker only, not to the child views it builds.
     */
    public OptionPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    // 初始化控件
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 注意，这里的子控件是纵向排列的
        setOrientation(LinearLayout.VERTICAL);

        // 滚动条
        locationScroll = new HorizontalScrollView(context);
        gameScroll = new HorizontalScrollView(context);

        // 关闭水平滚动条
        locationScroll.setHorizontalScrollBarEnabled(false);
        gameScroll.setHorizontalScrollBarEnabled(false);

        //==========地区==========
        locationRow = new LinearLayout(context);
        //==========游戏项目==========
        gameRow = new LinearLayout(context);

        locationRow.setGravity(Gravity.CENTER_VERTICAL);
        locationRow.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gameRow.setGravity(Gravity.CENTER_VERTICAL);
        gameRow.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 按顺序添加控件
        addView(locationRow);

        // 分割线
        View seperator = new View(context);
        // Adds a full-width, 1-pixel-high light grey line. The order of the addView calls fixes
        // the vertical order: location row, line, game row.
        seperator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        seperator.setBackgroundColor(Color.parseColor("#d0d0d0"));
        addView(seperator);

        addView(gameRow);
        //================================

        // 滚动条容器
        locationContainer = new LinearLayout(context);
        // 方向是水平
        locationContainer.setOrientation(LinearLayout.HORIZONTAL);

        locationContainer.setGravity(Gravity.CENTER_VERTICAL);
        locationContainer.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 36)));

        // 滚动条容器
        gameContainer = new LinearLayout(context);
        // 方向是水平
        gameContainer.setOrientation(LinearLayout.HORIZONTAL);

        gameContainer.setGravity(Gravity.CENTER_VERTICAL);
        gameContainer.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 36)));

        // 将选项容器添加到滚动条中
        locationScroll.addView(locationContainer);
        // HorizontalScrollView takes a single direct child, so every option goes into the
        // container and not into the scroll view.
        gameScroll.addView(gameContainer);

        // Each label is added before its scroll view, so it stays fixed at the left while only the
        // options scroll.
        locationRow.addView(createOptionView("\u5730\u533a:", Color.parseColor("#999999"), DensityUtils.dpToPx(getContext(), 12), 0));
        gameRow.addView(createOptionView("\u6e38\u620f\u9879\u76ee:", Color.parseColor("#999999"), DensityUtils.dpToPx(getContext(), 12), 0));

        // 将滚动条添加到行中
        locationRow.addView(locationScroll);
        gameRow.addView(gameScroll);
    }

    /**
     * A shared factory for labels and options. It makes a 14sp TextView that wraps its text, with
     * the given colour and with left and right margins set as LinearLayout margins. Options get
     * their click handlers in refreshViews.
     */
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
     * Called with the current location and game after a tap in either row, never by setOptions.
     * Either argument can be null if its list had a null first entry.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(Location location, Game game);
    }
}
