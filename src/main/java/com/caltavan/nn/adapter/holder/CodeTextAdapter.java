/*
 * Feeds a list of strings to an AdapterView, one text row per string, using the
 * convertView-and-tag holder pattern. getItem and getItemText both read the same backing list, and
 * each item's id is its row position.
 */
package com.caltavan.nn.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltavan.nn.R;

import java.util.List;

/**
 * 码文本列表的适配器
 */

public class CodeTextAdapter extends  BaseAdapter{
    private List<String> items ;
    private Context context ;
    private LayoutInflater inflater ;
    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    /**
     * The list is stored as passed, not copied, so getCount and getView see any later edits made
     * through the caller's reference.
     */
    public CodeTextAdapter(List<String> items , Context context){
        this.items = items ;
        this.context = context ;
        this.inflater = LayoutInflater.from(context) ;
    }
    @Override
    public int getCount() {
        return items.size() ;
    }
    public String getItemText(int position){
        return items.get(position) ;
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay the same for an item when rows are inserted or
        // removed.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CodeTextHolder codeValueHolder ;
        if (convertView == null){
            // A new row view gets a holder stored as its tag, and recycled views take that holder
            // back from the tag. This way findViewById runs only once for each row view.
            convertView = inflater.inflate(R.layout.item_more_code_text, null , false) ;
            codeValueHolder = new CodeTextHolder(convertView) ;
            convertView.setTag(codeValueHolder);
        }else {
            codeValueHolder = (CodeTextHolder)convertView.getTag() ;
        }
        codeValueHolder.codeTextView.setText(items.get(position));
        return convertView;
    }

    class CodeTextHolder {
        TextView codeTextView ;

        public CodeTextHolder(View parent){
            this.codeTextView = parent.findViewById(R.id.more_code) ;
        }
    }
}
