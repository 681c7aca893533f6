/*
 * Shows recommended interest categories as tabs over a view pager, one page per category. Once the
 * view exists, the tab strip is styled and the category list is requested. A successful response
 * builds an InterestCategoryFragment for each category, gives each its category_id, and installs
 * them with the category names as tab titles. launch opens this screen through
 * DelegateFragmentActivity, passing this class's name under the fname key.
 */
package com.caltavan.nn.ui.interest;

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
import com.caltavan.nn.entity.CategoryInterest;
import com.caltavan.nn.entity.CategorysInterest2;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.CategorysResponse2;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.HttpRequest;
import com.caltavan.nn.net.JsonResponseCallback;
import com.caltavan.nn.net.ApiRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩兴趣
 */
public class UIwonderfulInterestFragment extends BaseFragment {

    @Bind(R.id.tabLayout)
    MTabLayout tabLayout;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    public static void launch(Fragment context) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", UIwonderfulInterestFragment.class.getName());
        DelegateFragmentActivity.start(context, bundle);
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
        tabLayout.setTabColors(getResColor(R.color.color_desc), getResColor(R.color.color_primary));
        // Loading starts here rather than in onCreate because the response writes straight into
        // viewPager and tabLayout, which exist only after binding.
        loadCategories();
    }

    private void loadCategories() {
        HttpRequest.withFragment(this).params(new RequestParams())
                .url("https://api.app.example/interest/top_v28/recommend").responseClass(CategorysResponse2.class)
                .execute(new JsonResponseCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);

                    }
                    @Override
                    public void onResponse(ApiRequest<Response> request, Response response) {
                        super.onResponse(request, response);
                        // isAdded skips a response that arrives after the fragment has been
                        // detached, when its child fragment manager can no longer be used. The
                        // instanceof check confirms the response has the requested class before
                        // its data is cast.
                        if (isAdded() && response.isSuccess() && response instanceof CategorysResponse2) {
                            CategorysInterest2 data = (CategorysInterest2) response.getData();
                            if (data != null) {
                                List<CategoryInterest> categories = data.getCategory();
                                List<Fragment> pages = buildPages(categories);
                                setupPager(pages, categories);
                            }

                        }
                    }
                });

    }

    /**
     * Creates one page per category, in category order, each carrying its id as the category_id
     * argument. Index i of the result matches index i of the categories, which getPageTitle relies
     * on.
     */
    private List<Fragment> buildPages(List<CategoryInterest> categorys) {
        List<Fragment> fragments = new ArrayList<>();
        int size = categorys.size();
        for (int i = 0; i < size; i++) {
            CategoryInterest category = categorys.get(i);
            Bundle bundle = new Bundle();
            bundle.putInt("category_id", category.getId());
            Fragment fragment = Fragment.instantiate(getContext(), InterestCategoryFragment.class.getName(), bundle);
            fragments.add((InterestCategoryFragment)fragment);
        }
        return fragments;
    }

    private void setupPager(final List<Fragment> pages, final List<CategoryInterest> categories) {
        // The pages are nested inside this fragment, so the adapter uses the child fragment
        // manager. Both lists are captured, and their shared indexing gives each page its title.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                CategoryInterest category = categories.get(position);
                return category.getName();
            }
        };
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
