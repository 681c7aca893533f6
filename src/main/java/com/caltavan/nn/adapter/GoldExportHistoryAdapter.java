/*
 * Fills rows of a gold export history list with date, gold amount, money, export type and status.
 * The base adapter supplies the row view. Each field is then filled from the item at that
 * position, and the row's columns are resized to share the screen width. The status label depends
 * on both the status code and the type, so the same code reads differently for the two types.
 */
package com.caltavan.nn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.GoldExportHistory;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GoldExportHistoryAdapter extends ClickableViewAdapter {
    public GoldExportHistoryAdapter(BaseFragment fragment, int layoutId) {
        super(fragment, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row; only the field filling happens here.
        convertView = super.getView(position, convertView, parent);

        TextView date = convertView.findViewById(R.id.date);
        TextView mode = convertView.findViewById(R.id.mode);
        TextView amount = convertView.findViewById(R.id.money);
        TextView status = convertView.findViewById(R.id.state);

        GoldExportHistory history = (GoldExportHistory) getItem(position);
        date.setText(formatDate(history.getCreated_at()));
        amount.setText(history.getMoney());
        // Gold is shown in compact form via the shared formatter, while money is shown as the raw
        // string.
        bindGold(convertView, history);
        bindType(mode, history);
        bindStatus(status, history);

        layoutColumns(convertView);
        return convertView;
    }

    private void bindGold(View convertView, GoldExportHistory history) {
        TextView goldText = convertView.findViewById(R.id.gold);
        goldText.setText(CommonUtils2.formatCompactNumber(history.getGold()));
    }

    /**
     * Gives each child of the content layout an equal share of the full screen width. Four columns
     * on a 1080 px screen get 270 px each, and any integer remainder is dropped. It uses the
     * screen width, not the parent's width.
     */
    public static void layoutColumns(View view) {

        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;

        ViewGroup layout = view.findViewById(R.id.content);
        int size = layout.getChildCount();

        int width = screenWidth / size;

        for (int i = 0; i < size; i++) {
            // Reuses the parameter variable to walk the children.
            view = layout.getChildAt(i);
            view.setLayoutParams(new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void bindType(TextView text, GoldExportHistory history) {
        // Types other than 1 and 2 show a question mark and keep the text colour the view already
        // had.
        String type = "?";
        switch (history.getType()) {
            case 1:
                type = "稿费";
                text.setTextColor(0xff4ED5C7);
                break;
            case 2:
                type = "充值";
                text.setTextColor(0xff4ED5C7);
                break;
        }
        text.setText(type);
    }

    private void bindStatus(TextView text, GoldExportHistory history) {
        String status = "?";
        int type = history.getType();
        // Status 1 and 2 pick their label from the type: type 1 gets one wording and any other
        // type gets the other. Status 3 has one label for all types, and any other code shows a
        // question mark.
        switch (history.getStatus()) {
            case 1:
                status = type == 1 ? "失败" : "未付款";
                text.setTextColor(0xffE35F47);
                break;
            case 2:
                status = type == 1 ? "处理中" : "已付款";
                text.setTextColor(0xff6A9AD4);
                break;
            case 3:
                status = "成功";
                text.setTextColor(0xff35B87F);
                break;
        }
        text.setText(status);
    }

    private String formatDate(String dateStr) {

        Date date = UserHelper.parseDateTime(dateStr);
        // Missing or unparseable date text shows as an empty string.
        if (date == null) return "";

        // The output is the four-digit year, month and day separated by dots.
        DateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }
}
