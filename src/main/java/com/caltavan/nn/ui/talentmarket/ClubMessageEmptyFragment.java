/*
 * Shows a fixed empty-state screen whose title back button returns through goBack.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;

/**
 * 空视图
 */
public class ClubMessageEmptyFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_club_message_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title lives in the inflated layout, so it can only be looked up once onCreateView
        // has returned the view.
        TemplateTitle templateTitle = view.findViewById(R.id.templateTitle);
        // Back is wired in code because the layout has no handler of its own for it.
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
