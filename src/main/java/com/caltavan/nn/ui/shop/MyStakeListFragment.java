/*
 * A UIStakeListFragment variant that lists the current user's own stakes by pointing at the
 * "my_list" lottery endpoint. It adds an 8dp blank spacer as the list header and sets its own
 * title with the "more" link cleared. launch opens it inside DelegateFragmentActivity, passing the
 * class name and awaiting a result.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.utils.DensityUtils;

public class MyStakeListFragment extends UIStakeListFragment {

    public static void launch(Fragment fragment) {
        Bundle args = new Bundle();
        // DelegateFragmentActivity receives this class name under the "fname" key.
        args.putString("fname",
                MyStakeListFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this path replaces any path the parent set there.
        setApiPath("http://app.example/lottery/top/my_list");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        View view = new View(getContext());
        // The header is an empty view used only as an 8dp gap, converted to pixels for the device
        // density.
        int height = DensityUtils.dpToPx(getContext(), 8.0F);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Override
    protected void setupTitle(TemplateTitle title) {
        title.setTitleText("我的种种");
        // An empty label and a null action remove the parent's "more" link from the title bar.
        title.setMoreText("");
        title.setMoreTextAction(null);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
    }
}
