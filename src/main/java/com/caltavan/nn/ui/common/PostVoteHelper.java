package com.caltavan.nn.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Option;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.VoteCommentRespone;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;

/**
 * The options of a vote post (type 7), one row each, in the view's R.id.vote_options
 * (a vertical LinearLayout; a layout without it shows none). Once the user has voted
 * (isVote 1) a row also tells its votes and share.
 */
public class PostVoteHelper {

    public static final String VOTE_URL = "http://club.example/post/top_v28/post_vote";

    /**
     * Rows of a list item: the first maxShown options, not tappable (the row opens the post).
     * showResult shows the counts even before the user has voted; listener, when given, gets a
     * tap on any option row.
     */
    public static void bindVoteView(View itemView, Post post, int maxShown, boolean showResult, View.OnClickListener listener) {
        LinearLayout container = findContainer(itemView, post);
        if (container == null) {
            return;
        }
        List<Option> options = post.getOptions();
        int count = Math.min(maxShown, options.size());
        for (int i = 0; i < count; i++) {
            TextView row = createRow(container.getContext(), options.get(i), showResult || post.getIsVote() == 1);
            if (listener != null) {
                row.setOnClickListener(listener);
            }
            container.addView(row);
        }
    }

    /**
     * Rows of the post detail: all optionCount options; until the user has voted, a tap on a row
     * votes for it (post_id, option_id) and the answer (VoteCommentRespone) goes to callback.
     */
    public static void bindVote(View headerView, final Post post, int optionCount, final ResultCallback<Response> callback) {
        LinearLayout container = findContainer(headerView, post);
        if (container == null) {
            return;
        }
        final Context context = container.getContext();
        List<Option> options = post.getOptions();
        int count = Math.min(optionCount, options.size());
        final boolean voted = post.getIsVote() == 1;
        for (int i = 0; i < count; i++) {
            final Option option = options.get(i);
            TextView row = createRow(context, option, voted);
            if (!voted) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserSession.isLoggedIn()) {
                            ToastUtils.show(context, R.string.code_tkn001_unlogin);
                            return;
                        }
                        RequestParams params = RequestParams.create();
                        params.put("post_id", post.getId());
                        params.put("option_id", option.getOption_id());
                        RequestBuilder.create(context)
                                .get(VOTE_URL)
                                .setParams(params)
                                .setResponseClass(VoteCommentRespone.class)
                                .send(callback);
                    }
                });
            }
            container.addView(row);
        }
    }

    private static LinearLayout findContainer(View view, Post post) {
        if (view == null) {
            return null;
        }
        View found = view.findViewById(R.id.vote_options);
        if (!(found instanceof LinearLayout)) {
            return null;
        }
        LinearLayout container = (LinearLayout) found;
        container.removeAllViews();
        boolean hasOptions = post != null && post.getOptions() != null && !post.getOptions().isEmpty();
        container.setVisibility(hasOptions ? View.VISIBLE : View.GONE);
        return hasOptions ? container : null;
    }

    private static TextView createRow(Context context, Option option, boolean showResult) {
        TextView row = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String text = option.getOption_name() == null ? "" : option.getOption_name();
        if (showResult) {
            text += "  " + option.getUser_num() + "票";
            if (!TextUtils.isEmpty(option.getPrecent())) {
                text += " " + option.getPrecent();
            }
        }
        if (option.getIs_check() == 1) {
            text = "✓ " + text;
        }
        row.setText(text);
        return row;
    }
}
