/*
 * Opens CategoryInterestFragment for a single category through DelegateFragmentActivity. It is
 * started either from a fragment, for a result, or plainly from a context, and both paths pass the
 * same arguments.
 */
package com.caltavan.nn.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.ui.DelegateFragmentActivity;

import java.util.ArrayList;

/**
 * Opens the interests of one category (CategoryInterestFragment off the home tab, asking for that
 * category).
 */
public class CategoryNavigator {

    public static void openCategory(Fragment fragment, CategoryClub category) {
        DelegateFragmentActivity.startFragmentForResult(fragment, CategoryInterestFragment.class, args(category));
    }

    public static void openCategory(Context context, CategoryClub category) {
        DelegateFragmentActivity.startFragment(context, CategoryInterestFragment.class, args(category));
    }

    /**
     * Wraps the one category in a one-element ArrayList under "categorys", matching a screen that
     * takes a category list, and sets "home" to false.
     */
    private static Bundle args(CategoryClub category) {
        ArrayList<CategoryClub> categories = new ArrayList<>();
        categories.add(category);
        Bundle args = new Bundle();
        args.putSerializable("categorys", categories);
        args.putBoolean("home", false);
        return args;
    }
}
