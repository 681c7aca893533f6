/*
 * Shows a club-choosing screen: a CategoryClubListFragment sits in the lower container, and a
 * search mode slides the title area away, grows the root and reveals hot and history keyword
 * chips. onCreateView inflates and binds the views, records layout sizes after the first pass and,
 * in onboarding mode, installs a listener that returns the chosen club as the activity result;
 * onViewCreated then adds the club list and loads keywords. Keywords are read from a local DAO on
 * a background thread, drawn on the UI thread and then refreshed from the server. A search saves
 * its keyword and places a SearchPostFragment in the results area. The searchOpened flag ties
 * together the open and close animations, the search box taps and back handling.
 */
package com.caltavan.nn.ui.club;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.StringListDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubKeywordResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.SimpleFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.post.SearchPostFragment;
import com.caltavan.nn.utils.DensityUtils;

import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import bolts.Continuation;
/**
 * Handles the IME search action itself; it is registered on the search input in onCreateView.
 */
public class MultipleInterestChoiceFragment extends BaseFragment implements TextView.OnEditorActionListener {
    /**
     * Stored in the arguments as the request code; onCreateView compares against it to enter
     * onboarding mode, which hides skip and close and shows close_text.
     */
    public static final int REQUEST_ONBOARDING = 2;
    public static final String REQUEST_CODE_KEY = "request_code";
    public static final String CLUB_KEY = "club";
    @Bind(R.id.search_box_layout)
    public View search_box_layout;
    @Bind(R.id.search_hit_layout)
    public View search_hit_layout;
    /**
     * Read from the arguments in onCreate; it stays 0 when there are none, which leaves onboarding
     * mode off.
     */
    private int requestCode;
    @Bind(R.id.content)
    public View content;
    @Bind(R.id.title_bar)
    public View title_bar;
    @Bind(R.id.container_right)
    public View container;
    /**
     * Result code set on the host activity together with the chosen club under CLUB_KEY.
     */
    public static final int RESULT_CLUB_SELECTED = 20;
    public static final int RESULT_DISMISSED = 21;


    /**
     * Receives club choices from search results and the skip button and is handed to the club
     * list; it may be null, so each call site here checks it.
     */
    private ChoiceListener listener;
    @Bind(R.id.cancel)
    public View cancel;
    @Bind(R.id.ui_multiple_interest_choice_search)
    public View ui_multiple_interest_choice_search;
    @Bind(R.id.search_hot_flex_box_layout)
    public FlexboxLayout search_hot_flex_box_layout;
    @Bind(R.id.search_history_flex_box_layout)
    public FlexboxLayout search_history_flex_box_layout;

    private SparseArray<CategoryClubListFragment> listenerCache = new SparseArray<>();
    private int pendingIndex = -1;
    /**
     * True between the open and the close animation; onClick, closeSearch and canFinishOnBack
     * branch on it so each animation runs only from the matching state.
     */
    private boolean searchOpened = false;
    @Bind(R.id.search_input_edit_text)
    public EditText search_input_edit_text;
    @Bind(R.id.search_hit_text)
    public TextView search_hit_text;
    @Bind(R.id.search_close)
    public ImageView search_close;
    /**
     * Search box width before the open animation narrows it, captured after the first layout pass.
     */
    private int searchBoxWidth = 0;
    @Bind(R.id.search_results)
    public View search_results;
    /**
     * contentHeight is the root height and containerHeight the club container height, both
     * measured after the first layout; until then they are 0.
     */
    private int contentHeight = 0;
    private int containerHeight = 0;
    /**
     * Set by animateSearchOpen and reused by animateSearchClose, so the hint slides back exactly
     * the distance it moved.
     */
    private int hitOffsetX = 0;
    /**
     * Non-null only while a results fragment has been created; hideSearchResults nulls it after
     * removing the fragment.
     */
    SearchPostFragment searchFragment;

    /**
     * The arguments always carry REQUEST_ONBOARDING whatever requestCode is passed, while
     * requestCode itself is handed to startFragmentForResult.
     */
    public static void start(Fragment source, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putInt(REQUEST_CODE_KEY, REQUEST_ONBOARDING);
        SimpleFragmentActivity.startFragmentForResult(source, requestCode, MultipleInterestChoiceFragment.class.getName(), arguments);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            requestCode = bundle.getInt(REQUEST_CODE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_multiple_interest_choice, container, false);
        ButterKnife.bind(this, root);
        // The listener removes itself on its first call, so the sizes come from the first complete
        // layout, before any animation changes the root height or the search box width.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                contentHeight = root.getMeasuredHeight();
                containerHeight = MultipleInterestChoiceFragment.this.container.getMeasuredHeight();
                searchBoxWidth = search_box_layout.getMeasuredWidth();
            }
        });
        // The search panel starts transparent and gone; animateHotKeywords makes it visible and
        // fades it in when search opens.
        ui_multiple_interest_choice_search.setAlpha(0);
        ui_multiple_interest_choice_search.setVisibility(View.GONE);
        search_close.setVisibility(View.GONE);
        //监听搜索框文字
        search_input_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows the hint and hides the clear button; any text swaps the
                // two.
                if (TextUtils.isEmpty(s)) {
                    search_hit_text.setVisibility(View.VISIBLE);
                    search_close.setVisibility(View.GONE);
                } else {
                    search_hit_text.setVisibility(View.INVISIBLE);
                    search_close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_input_edit_text.setOnEditorActionListener(this);
        // In onboarding mode the listener returns the selected club through the activity result
        // and leaves. Setting it here, before onViewCreated, lets showClubList hand this same
        // listener to the club list.
        if(requestCode == REQUEST_ONBOARDING){
            root.findViewById(R.id.skip).setVisibility(View.GONE);
            setListener(new ChoiceListener() {
                @Override
                public void onClubSelected(BaseFragment sender, Club club) {
                    Intent intent = new Intent();
                    intent.putExtra(CLUB_KEY, club);
                    getActivity().setResult(RESULT_CLUB_SELECTED, intent);
                    goBack();
                }

                @Override
                public void onCancel(BaseFragment sender) {
                }
            });
            root.findViewById(R.id.close).setVisibility(View.GONE);
            root.findViewById(R.id.close_text).setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    @OnClick({R.id.cancel, R.id.search_box_layout, R.id.search_close, R.id.skip, R.id.close, R.id.close_text})
    public void onClick(final View v) {
        // The base handler runs first; the switch then covers the six ids bound in the binder,
        // with close and close_text falling to the default branch that leaves the screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.cancel:
                closeSearch();
                break;
            case R.id.search_box_layout:
                // The first tap runs the open animation, which shows the input when it ends; taps
                // while search is open only re-enable and focus the input.
                if (!searchOpened){
                    animateSearchOpen();
                    searchOpened = true;
                }else{
                    setSearchInputState(true);
                }
                break;
            case R.id.search_close:
                search_input_edit_text.setText("");
                search_close.setVisibility(View.GONE);
                hideSearchResults();
                break;
            case R.id.skip:
                if (listener != null){
                    // A null club signals that the user skipped choosing.
                    listener.onClubSelected(this, null);
                }
                break;
            default:
                // Reached by close and close_text.
                goBack();
                break;
        }
    }

    /**
     * Does nothing when search is already closed, so a cancel tap or a back press cannot run the
     * close animation twice.
     */
    private void closeSearch() {
        if (searchOpened) {
            hideSearchResults();
            animateSearchClose();
            searchOpened = false;
        }
    }

    private void hideSearchResults() {
        // Skips the fade when no results fragment is attached. Otherwise the results fade out over
        // 300 ms, and only then is the fragment removed and the area hidden, so the fade stays
        // visible.
        if (searchFragment != null && searchFragment.isAdded()){
            //隐藏搜索结果
            ObjectAnimator results_alpha = ObjectAnimator.ofFloat(search_results, "alpha", 1f, 0f);
            results_alpha.setDuration(300);
            results_alpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(searchFragment);
                    // commitAllowingStateLoss lets the removal go through even if the animation
                    // ends after the activity has saved its state.
                    transaction.commitAllowingStateLoss();
                    search_results.setVisibility(View.GONE);
                    searchFragment = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            results_alpha.start();
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action is always consumed, even when the input is empty and nothing is
        // searched; other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(search_input_edit_text.getText())) {
                search(search_input_edit_text.getText().toString());
            }
            return true;
        }
        return false;
    }

    private void search(final String keyword) {
        // Saving the keyword runs in the background and ends by reloading history, while the
        // results area is shown at once on the calling thread.
        Task.callInBackground(saveKeyword(keyword));
        //打开搜索结果页面
        search_results.setVisibility(View.VISIBLE);
        search_results.setAlpha(1f);
        // The results area is measured at screen width and the club container height so it has a
        // size before the fragment is attached; containerHeight comes from the first layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY);
        search_results.measure(widthSpec, heightSpec);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The keyword reaches SearchPostFragment under the key defaultkey; replace swaps out any
        // earlier results fragment in the same area, so back-to-back searches keep only one.
        args.putSerializable("defaultkey", keyword);
        searchFragment = (SearchPostFragment) Fragment.instantiate(getActivity(), SearchPostFragment.class.getName(), args);
        // Clubs picked in the results go to the same listener as the club list, so in onboarding
        // mode a pick ends the screen.
        searchFragment.setSearchListener(new ClubChoiceFragment.SelectListener() {
            @Override
            public void onSelected(BaseFragment sender, Club club) {
                if (listener != null){
                    listener.onClubSelected(MultipleInterestChoiceFragment.this, club);
                }
            }

            @Override
            public void onCancel(BaseFragment sender) {

            }
        });
        transaction.replace(R.id.search_results, searchFragment, "search_results");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 保存关键词，并重新加载搜索历史
     */
    private Callable<Void> saveKeyword(final String keyword) {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Runs on a background thread; loadHistory starts its own background read and
                // posts the chips to the UI thread, so no view is touched here.
                StringListDao dao = DatabaseHelper.getTopicDao();
                dao.add(keyword);
                loadHistory();
                return null;
            }
        };
    }

    @Override
    public boolean canFinishOnBack() {
        if (searchOpened){
            closeSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the listener set in onCreateView is already present when the club list is
        // created here.
        showClubList();
        loadKeywords();
    }

    private void showClubList() {
        CategoryClubListFragment fragment = (CategoryClubListFragment) Fragment.instantiate(getActivity(), CategoryClubListFragment.class.getName());
        fragment.setListener(listener);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container_right, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields; loadKeywords checks one of them to detect a destroyed
        // view.
        ButterKnife.unbind(this);
    }

    public void setListener(final ChoiceListener listener) {
        this.listener = listener;
    }


    /**
     * onClubSelected gets a null club when skip is pressed; onCancel is not called from this
     * class.
     */
    public interface ChoiceListener {
        void onClubSelected(BaseFragment sender, Club club);

        void onCancel(BaseFragment sender);
    }

    /**
     * 加载搜索历史
     */
    private void loadHistory(){
        // Reads up to ten history strings, leaving the first slot of the pair null, then shows
        // them on the UI thread.
        Task.callInBackground(new Callable<Pair<List<String>, List<String>>>(){

            @Override
            public Pair<List<String>, List<String>> call() throws Exception {
                StringListDao dao = DatabaseHelper.getTopicDao();
                List<String> history = dao.getStrings(10);
                return new Pair<List<String>, List<String>>(null, history);
            }
        }).continueWith(new Continuation<Pair<List<String>, List<String>>, Void>() {
            @Override
            public Void then(final Task<Pair<List<String>, List<String>>> task) throws Exception {
                Pair<List<String>, List<String>> result = task.getResult();
                List<String> history = result.second;
                showHistoryKeywords(history);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 读取关键词列表
     */
    private void loadKeywords() {
        // One background read gets up to 50 hot strings and up to 10 history strings; the
        // continuation then runs on the UI thread.
        Task.callInBackground(new Callable<Pair<List<String>, List<String>>>(){

            @Override
            public Pair<List<String>, List<String>> call() throws Exception {
                StringListDao dao = DatabaseHelper.getTopicDao();
                List<String> hot = dao.getTopStrings(50);
                List<String> history = dao.getStrings(10);
                return new Pair<List<String>, List<String>>(hot, history);
            }
        }).continueWith(new Continuation<Pair<List<String>, List<String>>, Void>() {
            @Override
            public Void then(final Task<Pair<List<String>, List<String>>> task) throws Exception {
                // If the view was destroyed while the read ran, the fields are null after unbind
                // and nothing is drawn.
                if (search_hot_flex_box_layout == null) {
                    return null;
                }
                Pair<List<String>, List<String>> result = task.getResult();
                List<String> hot = result.first;
                // Local hot keywords appear first; the remote fetch may then replace them.
                showHotKeywords(hot);
                fetchSearchKeywords();
                List<String> history = result.second;
                showHistoryKeywords(history);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 远程读取搜索关键词
     */
    private void fetchSearchKeywords(){

        // On a successful, non-empty server list, the DAO is emptied with clearHistory and
        // refilled with saveAll in the background, and the list is then drawn as hot keywords on
        // the UI thread. An error or an empty list keeps the local keywords.
        RequestBuilder.create(this)
                .get("http://api.example/common/search/keyword")
                .setParams(PagingParams.createDefault())
                .setResponseClass(ClubKeywordResponse.class)
                .send(new ResultCallback<Response>(this){


                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }

                    @Override
                    public void onJsonSuccess(final GsonRequest<Response> request, final Response result) {
                        super.onJsonSuccess(request, result);
                        // isAdded guards against a response that arrives after the fragment has
                        // left its activity.
                        if (isAdded() && result.isSuccess()) {
                            ClubKeywordResponse response = (ClubKeywordResponse) result;
                            if (!isCollectionEmpty(response.getData())){
                                final List<String> keywords = response.getData();
                                //远程搜索成功，更新本地数据库
                                Task.callInBackground(new Callable<List<String>>(){

                                    @Override
                                    public List<String> call() throws Exception {
                                        StringListDao dao = DatabaseHelper.getTopicDao();
                                        //清空数据库
                                        dao.clearHistory();
                                        //保存搜索关键词
                                        dao.saveAll(keywords);
                                        return keywords;
                                    }
                                }).continueWith(new Continuation<List<String>, Void>() {
                                    @Override
                                    public Void then(final Task<List<String>> task) throws Exception {
                                        showHotKeywords(task.getResult());
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                            }
                        }
                    }
                });
    }

    /**
     * 显示热搜关键词
     */
    private void showHotKeywords(List<String> keywords){
        // Old chips are removed first, so each call shows exactly the given list; a null or empty
        // list leaves the box empty.
        if (search_hot_flex_box_layout.getChildCount() > 0){
            search_hot_flex_box_layout.removeAllViews();;
        }
        if (!isCollectionEmpty(keywords)){
            for (String item : keywords) {
                TextView name = (TextView) inflateLayout(R.layout.item_interest_keyword_hot, search_hot_flex_box_layout, false);
                name.setText(item);
                name.setClickable(true);
                // A tap copies the chip text into the input, moves the cursor to its end and runs
                // the search, which also saves the keyword again.
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        TextView nameView = (TextView) v;
                        if (!TextUtils.isEmpty(nameView.getText())) {
                            search_input_edit_text.setText(nameView.getText());
                            search_input_edit_text.setSelection(nameView.getText().length());
                            search(nameView.getText().toString());
                        }
                    }
                });
                search_hot_flex_box_layout.addView(name);
            }
        }
    }

    private void showHistoryKeywords(List<String> keywords){
        if (search_history_flex_box_layout.getChildCount() > 0){
            search_history_flex_box_layout.removeAllViews();;
        }
        if (!isCollectionEmpty(keywords)){
            for (String item : keywords) {
                View view = inflateLayout(R.layout.item_interest_keyword_history, search_history_flex_box_layout, false);
                // Each history item is a layout with a name TextView; the click goes on the whole
                // item but reads its text from that child.
                final TextView nameView = view.findViewById(R.id.name);
                nameView.setText(item);
                view.setClickable(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!TextUtils.isEmpty(nameView.getText())) {
                            search_input_edit_text.setText(nameView.getText());
                            search_input_edit_text.setSelection(nameView.getText().length());
                            search(nameView.getText().toString());
                        }
                    }
                });
                search_history_flex_box_layout.addView(view);
            }
        }
    }

    private void animateSearchOpen(){
        final View root = getView();
        // The root moves up 48 dp while its height grows by the same 48 dp, so its bottom edge
        // stays put and the top part slides out. If contentHeight is 1800 px and 48 dp is 144 px,
        // the height ends at 1944 px with translationY at -144 px.
        ObjectAnimator content_translation = ObjectAnimator.ofFloat(root, "translationY", 0, -DensityUtils.dpToPx(getActivity(), 48));
        content_translation.setDuration(300);
        // Puts the hint's left edge 16 dp from the parent's left: a hint at left 300 px, with 16
        // dp equal to 48 px, gets an offset of -252 px.
        hitOffsetX = -search_hit_layout.getLeft() + DensityUtils.dpToPx(getActivity(), 16);
        ObjectAnimator hit_layout_translation = ObjectAnimator.ofFloat(search_hit_layout, "translationX", 0, hitOffsetX);
        hit_layout_translation.setDuration(300);
        cancel.setVisibility(View.VISIBLE);
        cancel.setAlpha(0F);
        ObjectAnimator cancelObjectAnimator = ObjectAnimator.ofFloat(cancel, "alpha", 0f, 1f);
        cancelObjectAnimator.setDuration(300);
        // The search box narrows by 32 dp to leave room for the cancel button that fades in; the
        // width is applied through the layout params on every frame.
        ValueAnimator search_box_animator = ValueAnimator.ofInt(searchBoxWidth, searchBoxWidth - DensityUtils.dpToPx(getActivity(), 32));
        hit_layout_translation.setDuration(300);
        search_box_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) search_box_layout.getLayoutParams();
                params.width = width;
                search_box_layout.setLayoutParams(params);
                search_box_layout.requestLayout();
            }
        });
        search_box_animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                cancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        // contentHeight is copied into a final local for the listener, so every frame sets the
        // height to the first-layout value plus the current offset.
        final int finalContainerHeight = contentHeight;
        ValueAnimator content_height_animator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(getActivity(), 48));
        hit_layout_translation.setDuration(300);
        content_height_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                params.height = finalContainerHeight + offset;
                root.setLayoutParams(params);
                root.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();

        // These four animators start together; the cancel fade waits 100 ms.
        animatorSet.play(content_translation).with(hit_layout_translation).with(content_height_animator).with(search_box_animator);
        animatorSet.play(cancelObjectAnimator).after(100);

        // The hot keyword animators and the input reveal are added to the same set, so they start
        // with it.
        animateHotKeywords(animatorSet);
        animateInputFocus(animatorSet, true);
        animatorSet.start();
    }

    private void animateSearchClose() {
        final View root = getView();
        // Reverses the open animation with the same 48 dp, hitOffsetX and 32 dp values, so the
        // views return to where they started.
        ObjectAnimator content_translation = ObjectAnimator.ofFloat(root, "translationY", -DensityUtils.dpToPx(getActivity(), 48), 0);
        content_translation.setDuration(300);
        ObjectAnimator hit_layout_translation = ObjectAnimator.ofFloat(search_hit_layout, "translationX", hitOffsetX, 0);
        hit_layout_translation.setDuration(300);
        ObjectAnimator cancelObjectAnimator = ObjectAnimator.ofFloat(cancel, "alpha", 1f, 0f);
        cancelObjectAnimator.setDuration(100);
        cancelObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                cancel.setAlpha(0f);
                cancel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        ValueAnimator search_box_animator = ValueAnimator.ofInt(searchBoxWidth - DensityUtils.dpToPx(getActivity(), 32), searchBoxWidth);
        hit_layout_translation.setDuration(300);
        search_box_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) search_box_layout.getLayoutParams();
                params.width = width;
                search_box_layout.setLayoutParams(params);
                search_box_layout.requestLayout();
            }
        });
        final int finalContainerHeight = contentHeight;
        ValueAnimator content_height_animator = ValueAnimator.ofInt(DensityUtils.dpToPx(getActivity(), 48), 0);
        hit_layout_translation.setDuration(300);
        content_height_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                params.height = finalContainerHeight + offset;
                root.setLayoutParams(params);
                root.requestLayout();
            }
        });
        // At the end the height is set to contentHeight exactly, so the root ends at its measured
        // height.
        content_height_animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                int height = contentHeight;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                params.height = height;
                root.setLayoutParams(params);
                root.requestLayout();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });

        // The search panel fades out and is then set gone, matching the state onCreateView starts
        // with.
        ObjectAnimator ui_animator = ObjectAnimator.ofFloat(ui_multiple_interest_choice_search, "alpha", 1f, 0f);
        ui_animator.setDuration(300);
        ui_animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                ui_multiple_interest_choice_search.setAlpha(0);
                ui_multiple_interest_choice_search.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(content_translation).with(hit_layout_translation).with(content_height_animator)
                .with(search_box_animator).with(cancelObjectAnimator);
        // Played with neither with nor after, the fade starts together with the other animators.
        animatorSet.play(ui_animator);

        // Closing hides the input and the keyboard at once, before the set starts.
        animateInputFocus(animatorSet, false);
        animatorSet.start();
    }

    private void animateHotKeywords(AnimatorSet animatorSet) {
        ui_multiple_interest_choice_search.setVisibility(View.VISIBLE);
        // When the hot box has no flex lines yet, the search panel is measured at screen width and
        // containerHeight so the flexbox computes its lines and the chips can be animated.
        if (isCollectionEmpty(search_hot_flex_box_layout.getFlexLines())){
            int widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY);
            ui_multiple_interest_choice_search.measure(widthSpec, heightSpec);
        }

        ui_multiple_interest_choice_search.setAlpha(0f);
        ObjectAnimator search_ui_animator = ObjectAnimator.ofFloat(ui_multiple_interest_choice_search, "alpha", 0f, 1f);
        search_ui_animator.setDuration(300);
        animatorSet.play(search_ui_animator).after(100);
        List<FlexLine> flexLines = search_hot_flex_box_layout.getFlexLines();
        if (!isCollectionEmpty(flexLines)){
            long delay = 100;
            // Every chip starts one full box height below its place and slides up over 300 ms.
            int height = search_hot_flex_box_layout.getMeasuredHeight();
            int j = 0;
            //初始化偏移坐标
            for (int i = 0; i < flexLines.size(); i++){
                FlexLine flexLine = flexLines.get(i);
                for (int k = 0; k < flexLine.getItemCount(); k++){
                    // j adds up flexLine.getItemCount() per line, so getChildAt(j + k) walks the children in
                    // line order.
                    View child = search_hot_flex_box_layout.getChildAt(j + k);
                    child.setTranslationY(height);
                }
                j+= flexLine.getItemCount();
            }
            j = 0;
            // Each chip's animator starts 10 ms after the one before, beginning at 100 ms: three
            // chips start at 100, 110 and 120 ms.
            for (int i = 0; i < flexLines.size(); i++){
                FlexLine flexLine = flexLines.get(i);
                for (int k = 0; k < flexLine.getItemCount(); k++){
                    View child = search_hot_flex_box_layout.getChildAt(j + k);
                    child.setTranslationY(height);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", height, 0f);
                    animator.setDuration(300);
                    animatorSet.play(animator).after(delay);
                    delay += 10;
                }
                j += flexLine.getItemCount();
            }
        }
    }

    private void setSearchInputState(boolean show){
        // Hiding also clears and disables the input, and closes the keyboard if the input method
        // manager is active.
        if (!show) {
            search_input_edit_text.setVisibility(View.GONE);
            search_input_edit_text.setText("");
            search_input_edit_text.setEnabled(false);
            search_input_edit_text.setFocusable(false);
            search_input_edit_text.setFocusableInTouchMode(false);
            search_input_edit_text.clearFocus();
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        } else {
            search_input_edit_text.setVisibility(View.VISIBLE);
            search_input_edit_text.setEnabled(true);
            search_input_edit_text.setFocusable(true);
            search_input_edit_text.setFocusableInTouchMode(true);
            search_input_edit_text.requestFocus();
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                // toggleSoftInput flips the keyboard state, which shows the keyboard when it was
                // hidden.
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void animateInputFocus(AnimatorSet animatorSet, boolean show) {
        if (!show) {
            setSearchInputState(false);
        } else {
            //空动画结束后再打开输入框
            ValueAnimator animator = ValueAnimator.ofInt(0, 1);
            animator.setDuration(400);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    setSearchInputState(true);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            animatorSet.play(animator);
        }
    }
}
