/*
 * A PostCommentFragment that, when embedded in a UiCommodityDetailFragmentV2 parent or hosted by
 * UIFind3ExpandActivity, hands its RecyclerView to that container and switches off its own
 * pull-to-refresh and load-more. Outside both containers it keeps the base behaviour. newInstance
 * builds it with the given arguments.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;

import com.caltavan.nn.ui.find.findmvp.UIFind3ExpandActivity;
import com.caltavan.nn.ui.post.PostCommentFragment;

public class ShopCommodityFragment extends PostCommentFragment {

    @Override
    public void initViews() {
        // The parent and activity checks are independent, so both can receive the list when both
        // apply.
        if (getParentFragment() != null && getParentFragment() instanceof UiCommodityDetailFragmentV2) {
            ((UiCommodityDetailFragmentV2) getParentFragment()).attachRecyclerView(getRecyclerView());
            setRefreshEnabled(false);
            setLoadMoreEnabled(false);
        }
        if(getActivity() != null && getActivity() instanceof UIFind3ExpandActivity){
            ((UIFind3ExpandActivity) getActivity()).setupRecyclerScroll(getRecyclerView());
            setRefreshEnabled(false);
            setLoadMoreEnabled(false);
        }

    }

    public static ShopCommodityFragment newInstance(Bundle arguments){
        ShopCommodityFragment shopCommodityFragment = new ShopCommodityFragment();
        shopCommodityFragment.setArguments(arguments);
        return shopCommodityFragment;
    }
}
