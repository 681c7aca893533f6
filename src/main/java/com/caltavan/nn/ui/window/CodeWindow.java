/*
 * Shows a list of code strings in a full-screen popup grid, under a title that embeds the
 * participant count. The constructor inflates the layout, looks up its views and sizes the window
 * to match its parent. It then calls initContent, which wires dismissal and fills the grid; that
 * call needs the views, codes, count and context to be stored first. The static show overloads
 * build a window and center it over a fragment's root view or an activity's decor view. Tapping
 * the close button or the content layout dismisses the window.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.CodeTextAdapter;

import java.util.List;

public class CodeWindow extends PopupWindow {

    private LayoutInflater inflater;
    private View contentView;
    private TextView titleView;
    private GridView gridView;
    private ImageView closeButton;
    private LinearLayout contentLayout;

    private List<String> codes;
    private String participantCount;
    private Context context;

    public CodeWindow(Context context, List<String> codes, String participantCount) {
        this.codes = codes;
        this.participantCount = participantCount;
        this.context = context;

        inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's own layout params are not applied; the window
        // size comes from setWidth and setHeight below.
        contentView = inflater.inflate(R.layout.ui_code_window, null, false);

        setContentView(contentView);


        titleView = contentView.findViewById(R.id.title);
        gridView = contentView.findViewById(R.id.grid_view);
        closeButton = contentView.findViewById(R.id.close);
        contentLayout = contentView.findViewById(R.id.content);

        setWidth (ViewGroup.LayoutParams.MATCH_PARENT) ;
        setHeight (ViewGroup.LayoutParams.MATCH_PARENT) ;

        setBackgroundDrawable (new ColorDrawable()) ;

        setFocusable (true) ;
        setTouchable (true) ;

        // Must run after the view lookups above, since it dereferences each of them.
        initContent();
    }

    public void initContent() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // The count string is concatenated as given, so a null count shows as the text "null".
        titleView.setText("你参与了" + participantCount + "人次，幸运码为：");

        gridView.setStretchMode(GridView.STRETCH_SPACING);
        // With STRETCH_SPACING each column keeps the measured width and any leftover space goes
        // between columns.
        gridView.setColumnWidth(measureColumnWidth());
        gridView.setAdapter(new CodeTextAdapter(codes, context));
        gridView.setSelector(new ColorDrawable(Color.WHITE));
    }

    public static void show(Fragment fragment, List<String> codes, String participantCount) {
        CodeWindow codeWindow = new CodeWindow(fragment.getContext(), codes, participantCount);
        // fragment.getView() is the anchor, so this must be called while the fragment has a view;
        // the window is centered with no offset.
        codeWindow.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
    }

    public static void show(Activity activity, List<String> codes, String participantCount) {
        CodeWindow codeWindow = new CodeWindow(activity, codes, participantCount);
        codeWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Inflates a throwaway item view only to read its TextView's paint, so the measurement uses
     * that layout's text size and typeface.
     */
    public int measureColumnWidth() {
        View testView = View.inflate(context, R.layout.item_more_code_text, null);
        TextView textView = testView.findViewById(R.id.more_code);
        // Pixel width of an eight-character sample, truncated to int; the item view's padding is
        // not included.
        return (int) textView.getPaint().measureText("12345678");
    }
}
