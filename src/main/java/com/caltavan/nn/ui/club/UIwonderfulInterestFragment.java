/*
 * Shows recommended club categories as tabs over swipeable pages. onViewCreated styles the tab
 * strip and posts for the category list. On a successful reply, buildPages creates one
 * CategoryInterestFragment per category, passing its id in the arguments. showPages puts them in a
 * ViewPager whose titles come from the same list and links the tabs to it. The pages and titles
 * are read by the same index, so the two lists must keep the same order.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.CategorysInterest2;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CategorysResponse2;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐圈子列表
 */
public class UIwonderfulInterestFragment extends BaseFragment {

    @Bind(R.id.tabLayout)
    MTabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;


    /**
     * No arguments besides the class name; the categories are fetched once the view exists.
     */
    public static void launch(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", UIwonderfulInterestFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_wonderfull_interest, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout.setTabMode(0);
        tabLayout.setxTabDividerWidthWidthText(true);
        // Tab text colours are set before the request, so the tabs built later already use them.
        tabLayout.setTabTextColors(getColorById(R.color.color_desc), getColorById(R.color.color_primary));

        // The request starts only after the views are bound, because its callback fills viewPager
        // and tabLayout.
        loadCategories();
    }

    private void loadCategories() {
        RequestParams requestParams = new RequestParams();

        RequestBuilder.create(this)
                .setParams(requestParams)
                .post("http://api.example/club/top_v28/recommend")
                .setResponseClass(CategorysResponse2.class)
                .send(new ResultCallback<Response>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response result) {
                super.onFormSuccess(request, result);
                // A reply that arrives after detach would touch unbound views and the child
                // fragment manager, so it is ignored.
                if (!isAdded()) {
                    return;
                }

                // The type check comes before the cast of getData, so an unexpected response class
                // is skipped rather than cast.
                if (result.isSuccess() && result instanceof CategorysResponse2) {
                    CategorysInterest2 interest2 = (CategorysInterest2) result.getData();
                    if (interest2 != null) {
                        List<CategoryClub> categorys = interest2.getCategory();
                        List<Fragment> pages = buildPages(categorys);
                        showPages(pages, categorys);
                    }
                }
            }
        });
    }

    /**
     * Each page gets its category's id under "category_id" in its arguments. Page i matches
     * category i, which getPageTitle relies on.
     */
    private List<Fragment> buildPages(List<CategoryClub> categories) {
        List<Fragment> pages = new ArrayList<>();
        int length = categories.size();
        for (int i = 0; i < length; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("category_id", categories.get(i).getId());
            CategoryInterestFragment fragment =
                    (CategoryInterestFragment) Fragment.instantiate(getContext(),
                    CategoryInterestFragment.class.getName(), bundle);
            pages.add(fragment);
        }

        return pages;
    }

    private void showPages(final List<Fragment> pages, final List<CategoryClub> categories) {
        // Uses the child fragment manager because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt page for that index instead of creating a new one.
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles are the category names, read at the same index as the page.
                return categories.get(position).getName();
            }
        });

        // Called after the adapter is set, so the tabs are created from its page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears tabLayout and viewPager.
        ButterKnife.unbind(this);
    }
}
