/*
 * Shows a screen whose input view text can be copied to the clipboard. show stacks it over the
 * content area with a back-stack entry. The back button pops it, and the copy button puts the text
 * on the clipboard, confirms with a toast and pops it too, returning to the screen underneath.
 */
package com.caltavan.nn.ui.talentmarket;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ToastUtils;

public class TransferRecruitClubProfileTemplateFragment extends BaseFragment {

    /**
     * Set in onViewCreated and read by the copy handler, which can only fire after it is set.
     */
    protected TextView inputView;

    public static TransferRecruitClubProfileTemplateFragment show(Fragment fragment) {
        TransferRecruitClubProfileTemplateFragment fm = new TransferRecruitClubProfileTemplateFragment();
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.add(android.R.id.content, fm);
        ft.addToBackStack("UITransfersOptionClubProfileTemplateFragment");
        ft.commitAllowingStateLoss();
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_transfer_recruit_club_profile_template, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputView = view.findViewById(R.id.input);
        TemplateTitle title = view.findViewById(R.id.templateTitle);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        view.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE; the clip carries whatever
                // the input view shows at click time, labelled "simple text".
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService("clipboard");
                ClipData clip = ClipData.newPlainText("simple text", inputView.getText());
                clipboard.setPrimaryClip(clip);
                ToastUtils.show("复制成功");
                goBack();
            }
        });
    }
}
