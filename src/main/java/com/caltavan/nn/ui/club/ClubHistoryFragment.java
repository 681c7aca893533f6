/*
 * Shows a club's description and honours, or a colour preview in a second scroll view when both
 * texts are empty. The club comes from the "club" argument read in onCreate and shown in
 * onViewCreated, or later through setClub from the ClubPageView contract. Both paths go through
 * showClub, which switches between scrollView and scrollView2. Views are bound with ButterKnife in
 * onCreateView and unbound in onDestroyView, so showClub and playScrollHint need the view to
 * exist.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.ui.base.BaseFragment;

public class ClubHistoryFragment extends BaseFragment implements ClubPageView {


    @Bind(R.id.des)
    TextView des;
    @Bind(R.id.honors)
    TextView honors;
    @Bind(R.id.des_title)
    TextView desTitle;
    @Bind(R.id.honors_title)
    TextView honorsTitle;
    @Bind(R.id.scrollView)
    NestedScrollView scrollView;
    @Bind(R.id.preview)
    ImageView preview;
    @Bind(R.id.empty_view)
    LinearLayout emptyView;
    @Bind(R.id.message)
    LinearLayout message;
    @Bind(R.id.scrollView2)
    NestedScrollView scrollView2;

    private Club club;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The club arrives as a Serializable; a missing key leaves club null, and showClub
            // then changes nothing.
            club = (Club)arguments.getSerializable("club");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflateLayout(R.layout.ui_club_history_fragment, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showClub(club);
    }

    private void showClub(Club club) {
        if (club != null) {
            // An empty description leaves des's existing text in place rather than clearing it.
            if (!TextUtils.isEmpty(club.getDes())) {
                des.setText(club.getDes());
            }
            if (!TextUtils.isEmpty(club.getHonors())) {
                honorsTitle.setVisibility(View.VISIBLE);
                honors.setVisibility(View.VISIBLE);
                honors.setText(club.getHonors());
            } else {
                honorsTitle.setVisibility(View.GONE);
                honors.setVisibility(View.GONE);
            }
            // For example, a club with an empty description and empty honours hides scrollView,
            // shows scrollView2 and paints preview in the club's drawable colour; any non-empty
            // text shows scrollView instead.
            if (TextUtils.isEmpty(club.getDes()) && TextUtils.isEmpty(club.getHonors())) {
                scrollView.setVisibility(View.GONE);
                scrollView2.setVisibility(View.VISIBLE);
                ClubColour colour = club.getColour();
                if (colour != null) {
                    // The stored colour has no leading '#', so one is prepended; Color.parseColor
                    // throws IllegalArgumentException for a string it cannot parse.
                    int i = Color.parseColor("#" + colour.getDrawableColor());
                    preview.setBackgroundColor(i);
                }
            } else {
                scrollView.setVisibility(View.VISIBLE);
                scrollView2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setClub(Club club) {
        // Before the fragment is attached, the club is neither stored nor shown.
        if (isAdded()) {
            this.club = club;
            showClub(club);
        }
    }

    @Override
    public void reloadPage() {

    }

    /**
     * Returns the fragment's root view, which is null before onCreateView and after the view is
     * destroyed.
     */
    @Override
    public View getContentView() {
        return getView();
    }

    /**
     * Starts a non-touch nested scroll on scrollView2, asks it to smooth-scroll to y = -200, and
     * reports 200 px of unconsumed upward scroll to its nested-scrolling parents; scrollView2 must
     * be bound.
     */
    public void playScrollHint() {
        scrollView2.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        scrollView2.smoothScrollTo(0, -200);
        scrollView2.dispatchNestedScroll(0, 0, 0, -200, new int[]{0, -200}, ViewCompat.TYPE_NON_TOUCH);
        Log.e("ClubHistoryFragment", "200");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears all nine view fields, so later setClub calls must not reach
        // showClub without a new view.
        ButterKnife.unbind(this);
    }
}
