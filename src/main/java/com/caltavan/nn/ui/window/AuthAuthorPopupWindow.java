/*
 * Bottom-anchored popup that lets the user pick one of two identity-document rows inside the vlist
 * container and reports the pick to an OnSelectListener. The constructor inflates the layout and
 * binds vlist. It then makes every non-separator child clickable, marks the preselected row and
 * starts the entry animation. onClick turns the clicked row's id into its position in itemIds,
 * moves the marker, starts the exit animation and passes the position and the row's label text to
 * the listener. onDismiss unbinds the views.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;

/**
 * 认证基本信息选择框
 */
public class AuthAuthorPopupWindow extends BasePopupWin implements View.OnClickListener {

    public interface OnSelectListener {
        void onSelect(int position, String entry);
    }



    @Bind(R.id.list)
    public ViewGroup vlist;
    private Activity activity;
    private BaseFragment fragment;
    private int selectedIndex = 0;
    private OnSelectListener listener;

    /**
     * Creates the window with the given row preselected and shows it at once; index must be 0 or 1
     * because it indexes itemIds.
     */
    public static void showFor(BaseFragment fragment, int index) {
        new AuthAuthorPopupWindow(fragment, index).display();
    }

    public AuthAuthorPopupWindow(BaseFragment fragment,int selectedIndex) {
        super(fragment.getActivity().getLayoutInflater().inflate(R.layout.ui_win_auth_author, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, contentView);
        this.fragment = fragment;
        // Runs after ButterKnife.bind because vlist is null before it. Separator children with id
        // line are skipped so they never receive clicks.
        for (int i = 0; i < vlist.getChildCount(); i++) {
            View item = vlist.getChildAt(i);
            if (item.getId() != R.id.line) {

                item.setClickable(true);
                item.setOnClickListener(this);
            }
        }

        highlightItem(selectedIndex);
        animateIn();
    }

    /**
     * Anchors to the fragment's root view, or to the activity's decor view when there is no
     * fragment. If the fragment has no view yet, nothing is shown.
     */
    public void display() {
        View refView = null;
        if (fragment != null) {
            refView = fragment.getView();
        } else {
            Activity act = getActivity();
            refView = act.getWindow().getDecorView();
        }
        if (refView != null) {
            showAtLocation(refView, Gravity.BOTTOM, 0, 0);
        }
    }

    public Activity getActivity() {
        if (fragment != null) {
            return fragment.getActivity();
        } else {
            return activity;
        }
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        ButterKnife.unbind(contentView);
    }

    @Override
    public void onClick(View v) {
        // Reports the position in itemIds, not the child index in vlist, so separators don't shift
        // the numbers: tapping item_student_id_card reports 1 even if a line view sits before it.
        for (int i = 0; i < itemIds.length; i++) {
            if (v.getId() == itemIds[i]) {
                highlightItem(i);
                animateOut();
                // The entry string is the text of the row's own R.id.text child, so every row in
                // itemIds needs one.
                TextView title = vlist.findViewById(itemIds[i]).findViewById(R.id.text);
                notifySelected(i, title.getText().toString());
                break;
            }
        }
    }

    private int[] itemIds = new int[]{
            R.id.item_id_card, R.id.item_student_id_card
    };

    /**
     * Shows the selected marker only on the row whose id is itemIds[selectedIndex] and hides it on
     * every other non-separator child. Each such child needs an R.id.selected descendant. An index
     * outside 0..1 throws ArrayIndexOutOfBoundsException.
     */
    private void highlightItem(int selectedIndex) {
        final int childCount = vlist.getChildCount();
        final int selectedId = itemIds[selectedIndex];
        for (int i = 0; i < childCount; i++) {
            View child = vlist.getChildAt(i);

            if (child.getId() == selectedId) {
                child.findViewById(R.id.selected).setVisibility(View.VISIBLE);
            } else if (child.getId() != R.id.line) {
                child.findViewById(R.id.selected).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener is optional; without one, a selection only changes the highlight and starts the
     * exit animation.
     */
    private void notifySelected(int index, String id) {
        if (listener != null) {
            listener.onSelect(index, id);
        }
    }

    public void setOnSelectListener(OnSelectListener l) {
        listener = l;
    }
}
