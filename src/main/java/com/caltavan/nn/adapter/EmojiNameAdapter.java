/*
 * Lists every emoji in the emoji_name array in order, one cell per name, with the matching alias
 * from emoji_alias at the same position. Both arrays are read once in the constructor and must be
 * the same length, so any position valid for names is valid for aliases too.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.NiuHtmlUtils;

public class EmojiNameAdapter extends BaseListAdapter2 {
    private String[] aliases;
    private String[] names;

    public EmojiNameAdapter(Activity context) {
        super(context);
        Resources resources = context.getResources();
        names = resources.getStringArray(R.array.emoji_name);
        aliases = resources.getStringArray(R.array.emoji_alias);
        // Fails at construction when the arrays differ in length, since names and aliases are
        // paired by position.
        if(names.length != aliases.length) {
            throw new IndexOutOfBoundsException("Emoji of different length");
        }
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Items aren't exposed as objects; callers read strings through getEmojiName or
        // getEmojiAlias instead.
        throw new RuntimeException("Not support");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and its image is set again each time so it doesn't keep an
        // earlier emoji.
        if(convertView == null) {
            convertView = inflateView(R.layout.emoji, parent, false);
        }

        ImageView imageView = convertView.findViewById(R.id.image);
        imageView.setImageResource(NiuHtmlUtils.getResourceIdByName(names[position]));

        return convertView;
    }

    public String getEmojiName(int position) {
        // Null for a position at or past the end of the array.
        if(names != null && names.length > position) {
            return names[position];
        }
        return null;
    }

    public String getEmojiAlias(int position) {
        if(aliases != null && aliases.length > position) {
            return aliases[position];
        }
        return null;
    }
}
