/*
 * Shows three swipeable pages of posts under a row of tab labels with a sliding indicator, inside
 * an app bar that expandAppBar can open. onCreateView inflates and binds the layout, then either
 * builds the page adapter or rebinds the one it already has to the new ViewPager. It then links
 * page scrolls to the indicator, page selection to label colours, and label clicks to page
 * changes. refresh passes on to the visible page.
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

public class DTInterestPostFragment extends BaseFragment implements View.OnClickListener,MainActivity.Refreshable{


    @Bind(R.id.viewpage)
    public ViewPager viewPager;

    @Bind(R.id.tab_names)
    public LinearLayout tab_names;
    @Bind(R.id.tab_indicator)
    public SlideIndicator tab_indicator;
    @Bind(R.id.appbar_layout)
    AppBarLayout appbarLayout;

    /**
     * Kept across view recreation: built on the first onCreateView and reused later, so the pages
     * and their arguments are set up once per fragment instance.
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
        // Shadows the bound field with the same view; the adapter is built with or rebound to this
        // one.
        ViewPager viewPager = view.findViewById(R.id.viewpage);

        // Pages are added in order, so positions 0, 1 and 2 carry "type" 1, 7 and 9; each sets
        // "dt_tab_type" to 1, where DTUserPostFragment uses 2.
        if(pagerAdapter == null) {
            pagerAdapter = new RadioGroupPagerAdapter(this, null, viewPager);
            Map<String,Object> latest = new HashMap<>();
            latest.put("type", 1);
            latest.put("dt_tab_type",1);
            Bundle latestBundle = new Bundle();
            // The cast holds because HashMap is Serializable; the map travels under the key
            // "params".
            latestBundle.putSerializable("params", (Serializable) latest);
            pagerAdapter.addFragment(PostListFragment.class, latestBundle);

                Map<String, Object> friendMap = new HashMap<>();
                friendMap.put("type", 7);
                friendMap.put("dt_tab_type",1);
                Bundle friendBundle = new Bundle();
                friendBundle.putSerializable("params", (Serializable) friendMap);
                pagerAdapter.addFragment(PostListFragment.class, friendBundle);

            Map<String, Object> followMap = new HashMap<>();
            followMap.put("type", 9);
            followMap.put("dt_tab_type",1);
            Bundle followBundle = new Bundle();
            followBundle.putSerializable("params", (Serializable) followMap);
            pagerAdapter.addFragment(PostListFragment.class, followBundle);

        }else{
            pagerAdapter.bind(viewPager,null);
        }


        // Set on every onCreateView, since the views it updates belong to the newly inflated
        // layout.
        pagerAdapter.setPageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tab_indicator.updateOffset(position,positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Label i gets the selected colour when i equals the new page index and the other
                // colour otherwise; every child of tab_names is cast to TextView.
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
            // The index goes into the tag so the click handler can read back its page: the second
            // label carries 1 and smooth-scrolls to page 1.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; pagerAdapter stays for the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void expandAppBar() {
        appbarLayout.setExpanded(true, true);
    }


    @Override
    public void refresh() {
        // Nothing happens while the child fragment manager holds no fragments; otherwise the
        // current page alone is refreshed, and only if it implements Refreshable.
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
