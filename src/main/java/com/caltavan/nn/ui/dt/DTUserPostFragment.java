/*
 * Same screen as DTInterestPostFragment, built from the same ui_dt_interest_post layout, but its
 * three post pages are created with "dt_tab_type" 2. onCreateView binds the views and creates the
 * pager adapter on first use or reattaches the retained one. It then ties indicator offset to
 * scrolling, label colours to the selected page and label clicks to page switches. refresh reaches
 * only the page on screen.
 */
package com.caltavan.nn.ui.dt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.RadioGroupPagerAdapter;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.wdget.SlideIndicator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTUserPostFragment extends BaseFragment implements View.OnClickListener,MainActivity.Refreshable{


    @Bind(R.id.viewpage)
    public ViewPager viewPager;

    @Bind(R.id.tab_names)
    public LinearLayout tab_names;
    @Bind(R.id.tab_indicator)
    public SlideIndicator tab_indicator;
    @Bind(R.id.appbar_layout)
    AppBarLayout appbarLayout;

    /**
     * Lives as long as the fragment, not its view; later onCreateView calls rebind it instead of
     * adding pages again.
     */
    private RadioGroupPagerAdapter pagerAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_dt_interest_post,container,false);
        ButterKnife.bind(this,view);
        // Same view as the bound viewPager field; this local is what the adapter uses.
        ViewPager viewPager = view.findViewById(R.id.viewpage);

        // The order of addFragment calls fixes the page positions: 0, 1 and 2 get "type" 1, 7 and
        // 9, all with "dt_tab_type" 2.
        if(pagerAdapter == null) {
            pagerAdapter = new RadioGroupPagerAdapter(this, null, viewPager);
            Map<String,Object> latest = new HashMap<>();
            latest.put("type", 1);
            latest.put("dt_tab_type",2);
            Bundle latestBundle = new Bundle();
            // HashMap implements Serializable, so the cast succeeds; the map is stored as
            // "params".
            latestBundle.putSerializable("params", (Serializable) latest);
            pagerAdapter.addFragment(PostListFragment.class, latestBundle);

            Map<String, Object> friendMap = new HashMap<>();
            friendMap.put("type", 7);
            friendMap.put("dt_tab_type",2);
            Bundle friendBundle = new Bundle();
            friendBundle.putSerializable("params", (Serializable) friendMap);
            pagerAdapter.addFragment(PostListFragment.class, friendBundle);

            Map<String, Object> followMap = new HashMap<>();
            followMap.put("type", 9);
            followMap.put("dt_tab_type",2);
            Bundle followBundle = new Bundle();
            followBundle.putSerializable("params", (Serializable) followMap);
            pagerAdapter.addFragment(PostListFragment.class, followBundle);

        }else{
            // A retained adapter keeps its pages and only switches to the new ViewPager.
            pagerAdapter.bind(viewPager,null);
        }


        pagerAdapter.setPageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator by the page index plus the fractional scroll offset.
                tab_indicator.updateOffset(position,positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Assumes tab_names holds TextViews in page order; the one at the selected index
                // gets the highlight colour.
                for(int i=0;i<tab_names.getChildCount(); i++){
                    TextView textView = (TextView)tab_names.getChildAt(i);
                    if(position == i){
                        textView.setTextColor(0xFF4ED5C7);
                    }else{
                        textView.setTextColor(0xFF333333);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        for(int i=0;i<tab_names.getChildCount(); i++){
            TextView textView = (TextView)tab_names.getChildAt(i);
            // Each label keeps its own index in the tag; a tap on label 2 smooth-scrolls to page
            // 2.
            textView.setTag(R.id.position, i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag(R.id.position).toString());
                    pagerAdapter.selectPageSmooth(position,true);
                }
            });
        }
        return view;
    }


    public void expandAppBar() {
        appbarLayout.setExpanded(true, true);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed view's widgets; the adapter is retained.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void refresh() {
        // Skips the call while no child fragments exist yet; afterwards forwards to the current
        // page when it is Refreshable.
        List<Fragment> fragmentList = this.getChildFragmentManager().getFragments();
        if(isCollectionEmpty(fragmentList))
            return;
        if (pagerAdapter != null) {
            int position = pagerAdapter.getCurrentPosition();
            Fragment fragment = pagerAdapter.getItem(position);
            if (fragment instanceof MainActivity.Refreshable) {
                ((MainActivity.Refreshable) fragment).refresh();
            }
        }
    }
}
