/*
 * Builds menus from a menu resource in one of two ways: a standard PopupMenu on the anchor, or a
 * full-width PopupWindow along the bottom of the anchor's window. In the PopupWindow path, the
 * resource is inflated into a MenuBuilder, and a ListMenuPresenter attached to it supplies the
 * adapter for a custom ListView. A row click goes through MenuBuilder.performItemAction to the
 * builder's callback. That callback passes the item to the caller's listener and closes the
 * window.
 */
package com.caltavan.nn.ui.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.ListMenuPresenter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.caltavan.nn.R;

public class PopupMenuHelper {

    /**
     * The menu comes back unshown, so the caller must call show() on it.
     */
    public static PopupMenu createPopupMenu(View anchor, int menuRes, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(listener);
        return popupMenu;
    }


    /**
     * 使用 PopupWindow + ListView + ListMenuPresenter 在底部显示菜单。
     */
    public static PopupWindow showPopupWindow(View anchor, int menuRes, final PopupMenu.OnMenuItemClickListener listener) {
        Context context = anchor.getContext();
        SupportMenuInflater inflater = new SupportMenuInflater(context);
        // Each row is inflated from this item layout, and this presenter's adapter is what the
        // ListView displays.
        ListMenuPresenter presenter = new ListMenuPresenter(context, R.layout.abc_popup_menu_item_layout);
        MenuBuilder menuBuilder = new MenuBuilder(context);
        // 为menuBuilder设置presenter
        menuBuilder.addMenuPresenter(presenter);
        // 使用MenuInflater填充菜单数据
        inflater.inflate(menuRes, menuBuilder);
        // 我们自定一个ListView.
        View popupView =  LayoutInflater.from(anchor.getContext()).inflate(R.layout.pop_list_view, null);
        ListView listView = popupView.findViewById(R.id.listview);
        // 真正的数据源
        final ListAdapter adapter = presenter.getAdapter();
        listView.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Being focusable and outside-touchable lets the window take focus and be dismissed by a
        // touch outside it, and the input-method mode keeps the soft keyboard away.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xff545454));
        popupWindow.setAnimationStyle(R.style.NR_Animation_PopupAnimation);
        // Returning true consumes every key event delivered to the content view.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are the inflated MenuItems, so the clicked position maps
                // straight to its item.
                MenuItem menuItem = (MenuItem) adapter.getItem(position);
                menuBuilder.performItemAction(menuItem, 0 /* flag */);
            }
        });
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                if (listener != null) {
                    listener.onMenuItemClick(item);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Returning false tells the MenuBuilder the selection was not handled here, and
                // the listener's own return value is ignored.
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        popupWindow.setContentView(popupView);
        // The anchor only supplies the window token, so with Gravity.BOTTOM and zero offsets the
        // popup sits on the bottom edge of that window.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }
}
