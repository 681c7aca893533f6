/*
 * Shows a club's tax income and lets its owner claim rate levels and choose how the claimed rate
 * is split between tax and rebate. The club comes in as a serialized argument set by start(). When
 * the view exists, loadTaxRate posts the club id and copies the reply into the shared fields
 * totalTax, yestodayTax, taxRate, taxBackRate and taxes. refreshViews then redraws every bound
 * view from those fields. Clicks go through onClick: receiveRate claims one level and redraws,
 * changeTaxRate steps the split locally, and saveTaxRate sends the split and closes the screen.
 * Every network callback checks isAdded first, so a reply that arrives after the fragment is
 * detached changes nothing.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.InterestTaxes;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubTaxesResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;

public class InterestTaxesFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate; while it is null no request is sent and the club name
     * stays hidden.
     */
    private Club club;


    @Bind(R.id.title_bar)
    RelativeLayout titleBar;

    @Bind(R.id.commit)
    Button commit;

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.close_icon)
    ImageView closeIcon;

    @Bind(R.id.interest_name)
    public TextView interest_name;

    @Bind(R.id.tax_total)
    public TextView tax_total_tv;

    @Bind(R.id.tax_total_prefix)
    public TextView tax_total_prefix_tv;

    @Bind(R.id.tax_yestoday)
    public TextView tax_yestoday_tv;

    @Bind(R.id.tax_yestoday_prefix)
    public TextView tax_yestoday_prefix_tv;

    @Bind(R.id.tax_rate_text_view)
    public TextView tax_rate_tv;

    @Bind(R.id.tax_back_rate_text_view)
    public TextView tax_back_rate_tv;

    /**
     * Children alternate: even indexes are level icons and odd indexes are the connector lines
     * between neighbouring levels.
     */
    @Bind(R.id.tax_rate_progress)
    public LinearLayout tax_rate_progress;

    /**
     * Child i is the card for taxes.get(i); each card holds the icon, checkmark, claim button and
     * progress text looked up in refreshViews.
     */
    @Bind(R.id.tax_rate_type_list)
    public LinearLayout tax_rate_type_list;

    // 总收益
    public String totalTax;

    // 昨日收益
    public String yestodayTax;

    // 抽成
    public int taxRate;

    // 返利
    public int taxBackRate;

    /**
     * Null until the first successful load. Each entry's status drives its card: 0 not reached, 1
     * ready to claim, 2 claimed.
     */
    public List<InterestTaxes> taxes;

    public InterestTaxesFragment() {
    }

    /**
     * Needs the bound views, so it may only run after onCreateView; the callers are the success
     * callbacks of loadTaxRate and receiveRate.
     */
    public void refreshViews() {

        // An empty or "0" total shows "0" and hides the prefix. Any other value is shown as-is
        // with the prefix, for example "12.5" appears with its prefix visible.
        if (TextUtils.isEmpty(this.totalTax) || "0".equals(this.totalTax)) {
            tax_total_tv.setText("0");
            tax_total_prefix_tv.setVisibility(View.GONE);
        } else {
            tax_total_tv.setText(this.totalTax);
            tax_total_prefix_tv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(this.yestodayTax) || "0".equals(this.yestodayTax)) {
            tax_yestoday_tv.setText("0");
            tax_yestoday_prefix_tv.setVisibility(View.GONE);
        } else {
            tax_yestoday_tv.setText(this.yestodayTax);
            tax_yestoday_prefix_tv.setVisibility(View.VISIBLE);
        }

        tax_rate_tv.setText(String.valueOf(taxRate));
        tax_back_rate_tv.setText(String.valueOf(taxBackRate));

        // The number of claimed levels sets how far the progress strip is filled.
        int receiveCount = countReceivedLevels();
        // Even children are the level icons, odd children the lines between them
        for (int i = 0; i < tax_rate_progress.getChildCount(); i++) {
            View v = tax_rate_progress.getChildAt(i);
            // Even child i is the icon of level i/2. With 2 claimed levels, icons at children 0
            // and 2 show the received image and child 4 shows the default one.
            if (i % 2 == 0) {
                if (i / 2 < receiveCount) {
                    ((ImageView) v).setImageResource(R.drawable.icon_tax_rate_receive);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.icon_tax_rate_1);
                }
            } else {
                // Odd child i joins level (i-1)/2 to level (i+1)/2 and is lit only when both ends
                // are claimed. With 2 claimed levels, i=1 gives 1<2 and is lit; i=3 gives 2<2 and
                // is not.
                if ((i + 1) / 2 < receiveCount) {
                    v.setBackgroundResource(R.drawable.icon_tax_rate_line_selected);
                } else {
                    v.setBackgroundResource(R.drawable.icon_tax_rate_line_unselected);
                }
            }
        }

        if (taxes != null) {
            for (int i = 0; i < tax_rate_progress.getChildCount(); i++) {
                // Indexes past the end of the list are skipped, so a list shorter than the strip
                // leaves the extra cards untouched.
                if (i >= taxes.size()) {
                    continue;
                }
                View view = tax_rate_type_list.getChildAt(i);
                ImageView icon = view.findViewById(R.id.tax_rate_type_iamge_view);
                ImageView selected = view.findViewById(R.id.tax_rate_type_selected);
                TextView receive = view.findViewById(R.id.tax_rate_type_receive);
                TextView progress = view.findViewById(R.id.tax_rate_type_progress);
                // The position is stored on the button so onClick can find which level was tapped;
                // the click is routed to this fragment below.
                receive.setTag(R.id.position, i);
                receive.setOnClickListener(this);
                InterestTaxes tax = taxes.get(i);
                // Status 0 shows progress as num/target_num, 1 shows the claim button, and 2 shows
                // the checkmark. Any other status leaves the card as it was.
                switch (tax.status) {
                    case 0:
                        icon.setImageResource(R.drawable.icon_tax_rate_state_unselected);
                        selected.setVisibility(View.GONE);
                        receive.setVisibility(View.GONE);
                        progress.setText(tax.num + "/" + tax.target_num);
                        break;
                    case 1:
                        icon.setImageResource(R.drawable.icon_tax_rate_state_selected);
                        selected.setVisibility(View.GONE);
                        receive.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        break;
                    case 2:
                        icon.setImageResource(R.drawable.icon_tax_rate_state_selected);
                        selected.setVisibility(View.VISIBLE);
                        receive.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Counts entries whose status is 2; returns 0 when nothing has loaded yet.
     */
    private int countReceivedLevels() {
        int receiveCount = 0;

        if (this.taxes != null) {
            for (InterestTaxes tax : taxes) {
                if (tax.status == 2) {
                    receiveCount++;
                }
            }
        }
        return receiveCount;
    }

    /**
     * Opens this screen for a result in the delegate activity, passing the club under the "club"
     * key that onCreate reads back.
     */
    public static void start(Fragment fragment, Club club) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        DelegateFragmentActivity.startFragmentForResult(fragment, InterestTaxesFragment.class, args);
    }

    /**
     * Runs before the view exists, so club is set before onCreateView and onViewCreated use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }

    /**
     * Both prefixes start hidden so that nothing besides the plain values shows before the first
     * load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_setting_taxes, container, false);
        ButterKnife.bind(this, view);
        if (club != null) {
            interest_name.setVisibility(View.VISIBLE);
            interest_name.setText(club.getName());
        } else {
            interest_name.setVisibility(View.GONE);
        }
        tax_total_prefix_tv.setVisibility(View.GONE);
        tax_yestoday_prefix_tv.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * The colour is applied before the load starts; a null club or colour leaves the layout's own
     * styling.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyColour(club != null ? club.getColour() : null);

        loadTaxRate();
    }

    /**
     * Commit saves the split, the total row opens the monthly history, the yesterday row opens the
     * detail view, and the change control steps the split. The claim buttons that refreshViews
     * wires also arrive here.
     */
    @OnClick({R.id.commit, R.id.close, R.id.tax_total_linear_layout, R.id.tax_yestoday_linear_layout, R.id.tax_rate_change})
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.commit:
                saveTaxRate();
                break;
            case R.id.tax_total_linear_layout:
                InterestTaxesMonthFragment.start(this, club);
                break;
            case R.id.tax_yestoday_linear_layout:
                InterestTaxDetailFragment.startDetail(this, club);
                break;
            case R.id.tax_rate_change:
                changeTaxRate();
                break;
            case R.id.tax_rate_type_receive:
                if (taxes == null) {
                } else {
                    // A missing tag becomes -1, which the range check below rejects, as it does an
                    // index beyond the current list.
                    int position = Integer.parseInt(v.getTag(R.id.position) == null ? "-1" : String.valueOf(v.getTag(R.id.position)));
                    if (position < 0 || position >= taxes.size()) {
                    } else {
                        receiveRate(taxes.get(position));
                    }
                }
                break;
        }
    }

    /**
     * Changes only local state and the two labels; nothing is sent until commit. With 3 claimed
     * levels, the pair (1,2) becomes (2,1). At (3,0) the rate equals the count, so it wraps to
     * (0,3). Both values are clamped to the range 0..receiveCount.
     */
    private void changeTaxRate() {

        int receiveCount = countReceivedLevels();
        if (taxRate == receiveCount) {
            taxRate = 0;
            taxBackRate = receiveCount;
        } else {
            taxRate++;
            taxBackRate--;

            if (taxRate > receiveCount) {
                taxRate = receiveCount;
            }

            if (taxBackRate < 0) {
                taxBackRate = 0;
            }
        }
        tax_rate_tv.setText(String.valueOf(taxRate));
        tax_back_rate_tv.setText(String.valueOf(taxBackRate));
    }

    /**
     * Without a club nothing is requested and every field keeps its default.
     */
    private void loadTaxRate() {
        if (club != null) {
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            RequestBuilder.create(this).post("http://club.app.example/club/tax/rate_info").
                    setParams(params).setResponseClass(ClubTaxesResponse.class).send(new ResultCallback<Response>(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    CommonUtils.showError(getActivity(), error);
                }

                @Override
                public void onFormSuccess(FormRequest<Response> formRequest, Response response) {
                    super.onFormSuccess(formRequest, response);
                    // The reply can arrive after the fragment is detached; the check keeps it from
                    // touching views or the activity then.
                    if (isAdded()) {
                        if (response.isSuccess()) {
                            ClubTaxesResponse taxesResponse = (ClubTaxesResponse) response;
                            totalTax = taxesResponse.total_tax;
                            yestodayTax = taxesResponse.yestoday_tax;
                            taxRate = taxesResponse.tax_rate;
                            taxBackRate = taxesResponse.tax_back_rate;
                            taxes = taxesResponse.getData();
                            refreshViews();
                        } else {
                            CommonUtils.showResponseError(getActivity(), response);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the club id and the level's type. On success the level is marked claimed locally
     * instead of reloading everything.
     */
    private void receiveRate(final InterestTaxes tax) {
        if (tax == null || club == null) {
        } else {
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            params.put("type", tax.type);
            RequestBuilder.create(this).post("http://club.app.example/club/tax/receive_rate").
                    setParams(params).setResponseClass(ClubTaxesResponse.class).send(new ResultCallback<Response>(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    CommonUtils.showError(getActivity(), error);
                }

                @Override
                public void onFormSuccess(FormRequest<Response> formRequest, Response response) {
                    super.onFormSuccess(formRequest, response);
                    if (!isAdded()) {
                    } else if (response.isSuccess()) {
                        // Claiming a level also raises the tax share by one, and the status change
                        // raises countReceivedLevels by one, so the strip and cards advance
                        // together.
                        taxRate++;
                        tax.status = 2;
                        refreshViews();
                    } else {
                        CommonUtils.showResponseError(getActivity(), response);
                    }
                }
            });
        }
    }

    /**
     * Sending is skipped until taxes has loaded and a club exists. Both values are whole
     * percentages turned into fractions: for example, a taxRate of 3 is sent as 0.03.
     */
    private void saveTaxRate() {
        if (taxes == null || club == null) {
        } else {
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            params.put("tax_rate", (float) taxRate / 100.0F);
            params.put("tax_back_rate", (float) taxBackRate / 100.0F);
            RequestBuilder.create(this).post("http://club.app.example/club/tax/set_rate").
                    setParams(params).setResponseClass(ClubTaxesResponse.class).send(new ResultCallback<Response>(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    CommonUtils.showError(getActivity(), error);
                }

                @Override
                public void onFormSuccess(FormRequest<Response> formRequest, Response response) {
                    super.onFormSuccess(formRequest, response);
                    if (!isAdded()) {
                    } else if (response.isSuccess()) {
                        ToastUtils.show(getActivity(), "保存成功");
                        // A successful save closes the screen; a failure keeps it open with the
                        // error shown.
                        goBack();
                    } else {
                        CommonUtils.showResponseError(getActivity(), response);
                    }
                }
            });
        }
    }

    /**
     * A white title background, in either letter case, gets the plain back icon and any other
     * colour gets the shadowed one. The colour values are hex strings without the leading '#',
     * which is added before parsing.
     */
    private void applyColour(ClubColour colour) {
        if (colour != null) {
            String bgColor = colour.getTitle_bg_color();
            if (bgColor.equals("FFFFFF") || bgColor.equals("ffffff")) {
                closeIcon.setImageResource(R.drawable.nav_icon_back);
            } else {
                closeIcon.setImageResource(R.drawable.nav_icon_back_shadow);
            }

            String titleTextColor = colour.getTitle_text_color();
            title.setTextColor(Color.parseColor("#" + titleTextColor));
            commit.setTextColor(Color.parseColor("#" + titleTextColor));
            interest_name.setTextColor(Color.parseColor("#" + titleTextColor));
            applyThemeColorStrings(titleBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
