/*
 * Fills a horizontal strip with up to ten tappable "#name" tags for a post's club labels, each on
 * a background color picked at random from a resource color list. bind reloads that list on every
 * call, and pickColor removes each color it hands out. Colors therefore don't repeat within one
 * post until the list runs out, after which a fixed fallback is used. Tapping a tag opens the
 * posts screen for that label.
 */
package com.caltavan.nn.adapter.holder;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.club.ClubLabelPostFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PostLabelViewHolder extends RecyclerView.ViewHolder {

    private Fragment fragment;
    private LinearLayout labelLine;
    private HorizontalScrollView scrollView;

    public PostLabelViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        labelLine = itemView.findViewById(R.id.label_line);
        scrollView = itemView.findViewById(R.id.scrollView);
    }

    /**
     * Copies the resource array into a new ArrayList because pickColor removes entries and needs a
     * mutable list; a fresh copy on each bind brings back the full palette.
     */
    private List<String> loadLabelColors() {
        String[] colorArray = fragment.getResources().getStringArray(R.array.label_color);
        List<String> colors = new ArrayList<>();

        Collections.addAll(colors, colorArray);

        return colors;
    }

    public void bind(Post post) {
        if (post == null) return;
        if (fragment == null) return;
        // Clears the tags left from the previous bind of this recycled holder.
        labelLine.removeAllViews();
        LayoutInflater inflater = fragment.getLayoutInflater();
        List<ClubLabel> labels = post.getClubLabels();
        List<String> colors = loadLabelColors();

        if (!isEmpty(labels)) {
            int size = labels.size();
            // Labels beyond the tenth are never shown.
            if (size > 10) {
                size = 10;
            }

            for (int i = 0; i < size; i++) {
                // The color is drawn before the null check, so a null label still uses one up.
                String color = pickColor(colors);

                final ClubLabel label = labels.get(i);
                if (label != null) {
                    String labelText = label.getName();
                    View labelItem = inflater.inflate(R.layout.item_dt_label, null, false);
                    TextView textView = labelItem.findViewById(R.id.label_text);

                    // Color.parseColor throws IllegalArgumentException for a string it can't
                    // parse, so every entry in the color array must be a valid color string.
                    textView.setBackgroundColor(Color.parseColor(color));
                    textView.setText("#" + labelText);

                    labelLine.addView(labelItem);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClubLabelPostFragment.startWithLabel(fragment, label);
                        }
                    });
                }
            }
        }

        // Scrolls back to the start so a recycled strip doesn't keep an old scroll offset.
        scrollView.scrollTo(0, 0);
    }

    private boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Takes a random color out of the list, falling back to a default when it is empty.
     */
    public String pickColor(List<String> colors) {
        if (isEmpty(colors)) {
            return "#794bc4";
        } else {
            // Math.random stays below 1, so the index is always in range: with 3 colors, 0.7 gives
            // (int) 2.1 = 2. The removal shrinks the caller's list, so later calls can't return
            // the same color.
            int random = (int) (Math.random() * colors.size());
            String color = colors.get(random);
            colors.remove(random);

            return color;
        }
    }
}
