/*
 * Operations the find screen hands to its presenter: loading and favoriting users, opening chat,
 * login prompts, invitation, input and screenshot-share windows, image loading, and releasing
 * references.
 */
package com.caltavan.nn.ui.find.findmvp;

import android.support.v4.app.Fragment;

import com.caltavan.nn.entity.User;

public interface FindPresenter {
    void release();
    void loadUserInfo(User user);
    void openChat(User user);
    void promptLogin();
    void submitFavorite(int id, int user_id);
    void showInvitationWindow();
    void onResume();
    void favoriteUser(User user);
    void showInputWindow(Fragment fragment);
    void loadImages(String coverUrl, String avatarUrl, int size, float coverHeight, float avatarHeight);
    void showScreenshotShare();
}
