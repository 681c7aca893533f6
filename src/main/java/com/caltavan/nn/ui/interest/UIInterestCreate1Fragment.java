/*
 * First step of creating an interest: the user picks public or private, sees each option's price,
 * and continues to UIInterestCreate2Fragment. args starts as a copy of the fragment arguments,
 * gathers "type" and "gold" as the user chooses, and is what goToCreate2 passes on. Cached prices
 * from UserConfig are shown in onViewCreated and replaced by showPrices when the cost request
 * succeeds. The next button stays disabled until that request yields a cost map. publicSelected
 * and costs are shared by the selection handlers, showPrices and the network callback.
 */
package com.caltavan.nn.ui.interest;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.PreferenceUtils;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.UserConfig;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.MapResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.DialogHelper;

import java.util.HashMap;

public class UIInterestCreate1Fragment extends BaseFragment {


    @Bind(R.id.interest_open)
    public View vOpen;

    @Bind(R.id.interest_open_desc)
    public TextView txtOpenDesc;

    @Bind(R.id.interest_private)
    public View vPrivate;

    @Bind(R.id.interest_private_desc)
    public TextView txtPrivateDesc;

    @Bind(R.id.interest_select_open_icon)
    public ImageView ivOpenIcon;

    @Bind(R.id.interest_select_private_icon)
    public ImageView ivPrivateIcon;

    @Bind(R.id.btn_next)
    public TextView btn_next;


    /**
     * Entries are copied in with putAll rather than using getArguments directly, so keys added
     * here leave the original arguments untouched.
     */
    private Bundle args = new Bundle();

    /**
     * Starts true, so until a row is tapped showPrices stores the public price as gold.
     */
    private boolean publicSelected = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            args.putAll(bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_create_interest1, container, false);
        ButterKnife.bind(this, view);
        // Disabled before the request so the user cannot continue without a cost; only a
        // successful response with a non-null map enables it.
        setButtonEnabled(btn_next, false);
        loadInterestCost();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserConfig config = PreferenceUtils.getUserConfig();
        if (config != null) {
            showPrices(config.getPay_public_interest(), config.getPay_private_interest());
        }
    }

    private void showPrices(String pubPrice, String privPrice) {

        pubPrice = ColorUtils.formatAmount(pubPrice);
        privPrice = ColorUtils.formatAmount(privPrice);

        String pubStr = String.format("兴趣内容完全公开<br/>新牛人可以自由加入<br/>建立公开兴趣<font color='#4ed5c7'>%s</font>牛币", pubPrice);
        String priStr = String.format("兴趣内容完全私密<br/>新牛人可以申请加入<br/>建立私密兴趣<font color=\"#4ed5c7\">%s</font>牛币", privPrice);

        txtOpenDesc.setText(Html.fromHtml(pubStr));
        txtPrivateDesc.setText(Html.fromHtml(priStr));

        // gold takes the formatted price of the selected type; with publicSelected false, for
        // example, it is the formatted private price.
        args.putString("gold", !publicSelected ? privPrice : pubPrice);
    }


    @OnClick({R.id.btn_next, R.id.close, R.id.interest_select_open, R.id.interest_select_private})
    @Override
    public void onClick(View v) {
        // super.onClick runs first for every id; close has no case here, so only super.onClick
        // receives it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                goToCreate2();
                break;
            case R.id.interest_select_open:
                selectOpen();
                break;
            case R.id.interest_select_private:
                selectPrivate();
                break;
        }
    }

    private void goToCreate2() {
        UIInterestCreate2Fragment.open(this, args);
    }


    private void selectOpen() {
        publicSelected = true;
        vOpen.setVisibility(View.VISIBLE);
        ivOpenIcon.setImageResource(R.drawable.icon_interest_check);
        vPrivate.setVisibility(View.GONE);
        ivPrivateIcon.setImageDrawable(null);

        // type is 0 for public and 2 for private. gold is refreshed only once costs has loaded;
        // before that it keeps the value showPrices last stored.
        args.putInt("type", 0);
        if (costs != null)
            args.putString("gold", costs.get("pay_public_interest"));
    }


    private void selectPrivate() {
        publicSelected = false;
        vOpen.setVisibility(View.GONE);
        ivOpenIcon.setImageDrawable(null);
        vPrivate.setVisibility(View.VISIBLE);
        ivPrivateIcon.setImageResource(R.drawable.icon_interest_check);
        args.putInt("type", 2);
        if (costs != null)
            args.putString("gold", costs.get("pay_private_interest"));
    }


    /**
     * Cost map from the request, read with the keys pay_public_interest and pay_private_interest;
     * it stays null until a successful response carries data.
     */
    HashMap<String, String> costs;

    private void loadInterestCost() {
        final Dialog dialog = DialogHelper.createLoadingDialog(getActivity());
        dialog.show();
        String url = "https://api.service.example/interest/top/cost";
        RequestBuilder.with(this)
                .setUrl(url)
                .setResponseClass(MapResponse.class)
                .execute(new ApiCallback<Response>(getActivity()) {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // The response can arrive after the fragment has left its activity, so
                        // isAdded guards the dialog and view work.
                        if (isAdded() && dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResult<Response> result, Response content) {
                        super.onSuccess(result, content);
                        if (isAdded()) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (content.isSuccess()) {
                                // The cast relies on MapResponse having been passed to
                                // setResponseClass above.
                                costs = ((MapResponse) content).getData();
                                if (costs != null) {
                                    setButtonEnabled(btn_next, true);
                                    showPrices(costs.get("pay_public_interest"), costs.get("pay_private_interest"));
                                }
                            } else {
                                // On a non-success reply the button stays disabled, and Code.parse
                                // turns the reply into the toast message.
                                showToast(Code.parse(getActivity(), content));
                            }
                        }
                    }
                });
    }

    private void setButtonEnabled(TextView btn, boolean enabled) {
        btn.setEnabled(enabled);
        // Both colour ints are ARGB with alpha ff, so the button text is fully opaque whether
        // enabled or not.
        btn.setTextColor(enabled ? 0xff4ed5c7 : 0xffe0ddd9);
    }
}
