/*
 * Opens a screen based on a Post's type. Type 1 opens the club home page, using the post's id as
 * the club id. Type 2 opens the post detail page for a type-1 post with the same id. Any other
 * type does nothing.
 */
package com.caltavan.nn.utils;

import android.app.Activity;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;

public class PostNavigator {
    public static void navigateFromPost(Activity activity, Post post) {
        int id = post.getId();

        switch (post.getType()) {
            case 1:
                Club club = new Club();
                club.setId(id);
                UIClubHomePageActivity.launchFromContext(activity, club);
                break;
            case 2:
                Post p = new Post();
                p.setId(id);
                p.setType(1);
                com.caltavan.nn.ui.post.PostNavigator.openPostDetailFromContext(activity, p);
                break;
            default:
                return;
        }
    }
}
