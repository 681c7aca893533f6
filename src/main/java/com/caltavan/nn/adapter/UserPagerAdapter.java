/*
 * Backs a pager with two fragments for one user: a publishing feed at index 0 and an album at
 * index 1. The Builder collects a context, a fragment manager and the user; build then creates
 * both fragments with a Bundle holding the user under "user" and passes them to the private
 * constructor. When the pager asks getItem for a page, it gets the prebuilt fragment at that
 * index.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.club.album.ClubAlbumFragment;
import com.caltavan.nn.ui.my.UserPublishingFragment;

public class UserPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragments;

    /**
     * Private, so instances come only from the Builder.
     */
    private UserPagerAdapter(FragmentManager fm,SparseArray fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Two pages, as createFragments fills indexes 0 and 1.
        return fragments.size();
    }

    public static class Builder{

        private Context context;
        private FragmentManager fragmentManager;
        private SparseArray<Fragment> fragments;
        private User user;

        public Builder setContext(Context c){
            this.context = c;
            return this;
        }

        public Builder setFragmentManager(FragmentManager fm){
            this.fragmentManager = fm;
            return this;
        }

        public Builder setUser(User user){
            this.user = user;
            return this;
        }

        private void createFragments() {
            fragments = new SparseArray<>();
            Bundle bundle = new Bundle();
            // Both fragments are created with this same Bundle object.
            bundle.putSerializable("user", user);
            // 动态
            String contentClass = UserPublishingFragment.class.getName();
            Fragment fragment = Fragment.instantiate(context, contentClass, bundle);
            fragments.put(0, fragment);
            // 相册 ClubAlbumFragment
            contentClass = ClubAlbumFragment.class.getName();
            Fragment fragment1 = Fragment.instantiate(context, contentClass, bundle);
            fragments.put(1, fragment1);
        }

        /**
         * Context and fragment manager must be set first; each call creates new fragment
         * instances.
         */
        public UserPagerAdapter build() {
            createFragments();
            return new UserPagerAdapter(fragmentManager,fragments);
        }
    }
}
