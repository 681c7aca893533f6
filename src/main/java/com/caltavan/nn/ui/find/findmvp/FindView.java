/*
 * Contract the find screen implements for its presenter: commands that change what is shown
 * (header, menu, favorite state, user, alpha) and accessors for the context, host activity,
 * current fragment and widgets the presenter loads into. The presenter checks isActive() before
 * loading images and calls onImageLoaded() once the cover load finishes.
 */
package com.caltavan.nn.ui.find.findmvp;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;

public interface FindView {
    void refresh();
    void updateMenu();
    void showShareButton();
    void hideHeader();
    void showHeader();
    void setUser(User user);
    void setFavorite(boolean status);
    void attachFragment(Fragment fragment);
    void setHeaderAlpha(float alpha);
    void resetView();
    void setTextState(TextView txt_favorite, boolean status);
    Context getContext();
    Fragment getCurrentFragment();
    View getProgressView();
    Activity getHostActivity();
    ImageView getCoverImage();
    ImageView getAvatarImage();
    View getRootView();
    View getContentView();
    Club getClub();
    boolean isActive();
    void onImageLoaded();
}
