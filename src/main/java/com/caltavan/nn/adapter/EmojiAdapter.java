/*
 * Feeds one page of an emoji grid in which indexes chooses which entries of the emoji_name and
 * emoji_alias string arrays appear. getView shows an emoji for each index, a delete icon in the
 * slot right after the last index, and a translucent blank for the remaining slots up to the fixed
 * count of 30. getEmojiName and getEmojiAlias map a slot back to the strings at that same index,
 * returning null for the delete and blank slots.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.NiuHtmlUtils;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    /**
     * Positions into the emoji_name and emoji_alias arrays, one per grid slot, in display order.
     */
    private List<Integer> indexes;
    private String[] emojiNames;
    private String[] emojiAliases;
    LayoutInflater inflater;
    @Override
    public int getCount() {
        // Fixed number of grid cells, whatever the number of indexes.
        return 30;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below indexes.size() have an item behind them.
        return indexes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public EmojiAdapter(List<Integer> indexes, Context context) {
        this.indexes = indexes;
        Resources resources = context.getResources();
        inflater = LayoutInflater.from(context);
        emojiNames = resources.getStringArray(R.array.emoji_name);
        emojiAliases = resources.getStringArray(R.array.emoji_alias);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder = null;
        // The holder is made once per inflated view and stored as its tag, so a recycled view
        // reuses its looked-up ImageView.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.emoji, null, false);
            holder = new EmojiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder)convertView.getTag();
        }

        // Example with 20 indexes: positions 0–19 show emojis, 20 shows the delete icon, and 21–29
        // are blank.
        if(position < indexes.size()) {
            holder.imageView.setImageResource(NiuHtmlUtils.getResourceIdByName(emojiNames[indexes.get(position)]));
        } else if(position == indexes.size()) {
            holder.imageView.setImageResource(R.drawable.emoji_delete);
        } else {
            holder.imageView.setImageResource(R.color.translucent);
        }

        return convertView;
    }

    public String getEmojiName(int position) {
        // Null when the position is past the last index (the delete or blank cells) or when the
        // stored index falls outside the name array.
        if(indexes.size() > position) {
            if(emojiNames != null && emojiNames.length > indexes.get(position)) {
                return emojiNames[indexes.get(position)];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same two-step lookup as getEmojiName, against the alias array.
     */
    public String getEmojiAlias(int position) {
        if(indexes.size() > position) {
            if(emojiAliases != null && emojiAliases.length > indexes.get(position)) {
                return emojiAliases[indexes.get(position)];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Number of real emojis on the page, which leaves out the delete and blank cells.
     */
    public int getSize() {
        return indexes.size();
    }

    private class EmojiViewHolder {
        private ImageView imageView;
        public EmojiViewHolder(View itemView) {
            imageView = itemView.findViewById(R.id.image);
        }
    }

}
