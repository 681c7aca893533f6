/*
 * Presenter behind FindView that turns view events into network requests, navigation and pop-up
 * windows. It holds the view and an optional OnUserSelectListener; release() nulls both, and each
 * asynchronous callback defined here re-checks the view (null, finishing host activity, isActive
 * or fragment attachment) before touching it. Many actions first check UserSession.isLoggedIn()
 * and show a toast instead when nobody is logged in. showInvitationWindow and showInputWindow cast
 * fragments to UiCommodityDetailFragmentV2 and reach into its pager, child fragments and header
 * views, so they need that fragment to be the one shown.
 */
package com.caltavan.nn.ui.find.findmvp;

import android.support.v4.app.Fragment;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.UserController;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.find.OnUserSelectListener;
import com.caltavan.nn.ui.message.UIChatFragment;
import com.caltavan.nn.ui.shop.ProductDetailFragment;
import com.caltavan.nn.ui.shop.ShopCommodityFragment;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.caltavan.nn.ui.window.CommidityInvitaionWindow;
import com.caltavan.nn.ui.window.FindScreenshotShearImageWindow;
import com.caltavan.nn.ui.window.LuckDrawWindow;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;

import org.ixrovio.widget.URecyclerView;

public class FindPresenterImpl implements FindPresenter {

    /**
     * Set by the constructor and cleared by release(); callbacks that may run afterwards check it
     * for null.
     */
    private FindView view;

    /**
     * Optional receiver of the user loaded by loadUserInfo; if unset, the loaded user is dropped.
     */
    private OnUserSelectListener userListener;

    public void setUserListener(OnUserSelectListener userListener) {
        this.userListener = userListener;
    }

    public FindPresenterImpl(FindView view){
        this.view = view;
    }
    @Override
    public void loadUserInfo(User user) {
        // A null user sends no request and gives no feedback.
        if (user != null) {
            RequestParams params = RequestParams.create();
            // The server is asked by id only; the rest of the passed User is not sent.
            params.put("user_id", user.getId());
            ApiRequester apiRequester = new ApiRequester(view.getContext());
            apiRequester.postMainUser(params, new ResultCallback<Response>(view.getContext()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs the base ResultCallback handling before the screen checks below.
                    super.onErrorResponse(error);
                    // Skips the toast once release() has cleared the view or the host activity is
                    // finishing.
                    if (view == null || view.getHostActivity().isFinishing())
                        return;
                    ToastUtils.show(view.getContext(), error.getMessage());
                }

                @Override
                public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                    super.onJsonSuccess(request, response);
                    if (view == null || view.getHostActivity().isFinishing())
                        return;
                    // A failed response is ignored silently; only a success passes its data on,
                    // cast to User.
                    if (response.isSuccess()) {
                        User user = (User) response.getData();
                        if(userListener!=null){
                            userListener.onUserSelected(user);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void openChat(final User user) {
        if (UserSession.isLoggedIn()) {
            Message message = new Message();
            // Fills a Message with sender, receiver and the receiver's nickname and hands it to
            // UIChatFragment.startForFragment from the current fragment.
            message.setSend_by_user_id(UserSession.getCurrentUserId());
            message.setReceive_by_user_id(user.getId());
            message.setName(user.getNickname());
            UIChatFragment.startForFragment(view.getCurrentFragment(), message, 0);
        } else {
            ToastUtils.show(view.getContext(), R.string.code_tkn001_unlogin);
        }
    }

    @Override
    public void promptLogin() {
        // Only prompts while a fragment is showing and nobody is logged in; otherwise does
        // nothing.
        if(view.getCurrentFragment() != null && !UserSession.isLoggedIn()){
            ToastUtils.show(view.getContext(), "请登录");
        }
    }


    @Override
    public void submitFavorite(int id, int user_id) {
        // Calls ClubPresenter.removeMember(id, user_id) and applies its emitted result to the
        // view's favorite state on the main thread.
        new ClubPresenter()
                .removeMember(id, user_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onFavoriteResult((Boolean) o);
                    }

                    public void onFavoriteResult(Boolean o) throws Exception {
                        // Updates the view only while it exists and its host activity is present
                        // and not finishing, since the result can arrive after release().
                        if (view != null && view.getHostActivity() != null && !view.getHostActivity().isFinishing()){
                            view.setFavorite(o);
                        }
                    }
                });
    }

    @Override
    public void showInvitationWindow() {
        if(UserSession.isLoggedIn()){
            if(view.getCurrentFragment() != null){
                // The pager's current page chooses which child fragment's list is passed to the
                // window.
                UiCommodityDetailFragmentV2 fragment = ((UiCommodityDetailFragmentV2)view.getCurrentFragment());
                int index = fragment.viewpage.getCurrentItem();
                Fragment chiFragment = fragment.fragments.get(index);
                URecyclerView recyclerView = null;

                // Page 0 holds a ShopCommodityFragment; every other index is treated as a
                // ProductDetailFragment, e.g. index 1 or 2 both take the else branch.
                if(index == 0){
                    recyclerView = ((ShopCommodityFragment)fragment.fragments.get(index)).getRecyclerView();
                }else {
                    recyclerView = ((ProductDetailFragment)fragment.fragments.get(index)).getRecyclerView();
                }

                // The window receives the progress view, the header and tab views and the selected
                // list, along with the page index.
                CommidityInvitaionWindow.showInFragmentExtra(view.getCurrentFragment(),
                                                   view.getProgressView(),
                                                    fragment.headerView,
                                                    fragment.tabView,
                                                    recyclerView,
                                                    index);
            }
        }else {
            ToastUtils.show(view.getContext(), "请登录");
        }
    }
    @Override
    public void onResume() {
    }

    @Override
    public void favoriteUser(User user) {
        // Checks run in order, login then network; each failure shows its own toast and returns
        // before any request is built.
        if(!UserSession.isLoggedIn()) {
            ToastUtils.show(view.getContext(), R.string.code_tkn001_unlogin);
            return;
        }

        if(!NetworkUtils.isNetworkAvailable(view.getContext())) {
            ToastUtils.show(view.getContext(), "请检查网络连接");
            return;
        }

        RequestParams requestParams = RequestParams.create();
        // The request carries a fixed type of 1 with the target user's id and nickname.
        requestParams.put("type", 1);
        requestParams.put("user_id", user.getId());
        requestParams.put("nickname", user.getNickname());

        // The controller, built from 0 and the user, goes to RequestTaskManager.newTask with the
        // URL and parameters, and the task is queued on Niuren.apimanager; this method does not
        // observe the result.
        UserController userController = new UserController(0, user);

        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://api.club.example/user/top/favorite", requestParams, userController));
    }

    @Override
    public void showInputWindow(final Fragment fragment) {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(view.getContext(), "请登录");
            return;
        }
        // The window is built from the fragment's product, so fragment must be a
        // UiCommodityDetailFragmentV2.
        final LuckDrawWindow window = new LuckDrawWindow(fragment, ((UiCommodityDetailFragmentV2)fragment).getProduct());
        window.showAtBottom();

        window.setListener11(new LuckDrawWindow.OnBeginLuckListener() {
            @Override
            public void onLuckStart(String point) {
                // The window closes only when raid(point) returns true and it is still showing, so
                // a false result leaves it open for another entry.
                boolean status = ((UiCommodityDetailFragmentV2) fragment).raid(point);
                if (window.isShowing() && status) {
                    window.dismiss();
                }
            }
        });
    }

    /**
     * 判断fragment是否attach
     */
    private boolean isFragmentAdded(){
        Fragment fragment = view.getCurrentFragment();
        // No current fragment counts as not added.
        if(fragment != null){
            return fragment.isAdded();
        }else {
            return false;
        }
    }

    @Override
    public void loadImages(String coverUrl, String avatarUrl, int size, float coverHeight, float avatarHeight) {
        // When the view is inactive neither image request starts.
        if(view.isActive()){
            Glide.with(view.getContext())
                    .load(coverUrl)
                    .fitCenter()
                    .override(size, (int)coverHeight)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            if(view != null && view.isActive()){
                                // The posted work runs later on the main thread, when release()
                                // may already have run, hence the checks inside the Runnable.
                                view.getRootView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The failure path also requires the current fragment to
                                        // be attached, which the success path does not check.
                                        if(view!= null && view.getProgressView() != null
                                                && isFragmentAdded()){
                                            view.getProgressView().setVisibility(View.VISIBLE);
                                            view.onImageLoaded();
                                        }

                                    }
                                }, 100);
                            }

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            if(view != null && view.isActive()){
                                // Exceptions thrown while posting are swallowed, so a missing root
                                // view only skips the progress and onImageLoaded() updates.
                                try {
                                    view.getRootView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(view != null){
                                                View progressView = view.getProgressView();
                                                if (progressView != null) {
                                                    progressView.setVisibility(View.VISIBLE);
                                                }
                                                view.onImageLoaded();
                                            }
                                        }
                                    }, 100);
                                }catch (Exception e1){

                                }
                            }
                            // Returning false keeps Glide's default handling of the target.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view.getCoverImage());
            // The avatar load has no listener, so only the cover's completion reaches
            // onImageLoaded().
            Glide.with(view.getContext())
                    .load(avatarUrl)
                    .fitCenter()
                    .override(size, (int)avatarHeight)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view.getAvatarImage());
        }

    }

    @Override
    public void release() {
        // Clearing both references is what the null checks in pending callbacks rely on.
        if(view != null){
            view = null;
        }
        if(userListener != null){
            userListener = null;
        }
    }
    @Override
    public void showScreenshotShare(){
        Fragment fragment = view.getCurrentFragment();
        // Only an ApiListFragment can be shared; any other current fragment makes this a no-op.
        if (fragment instanceof ApiListFragment) {
            URecyclerView recyclerView = ((ApiListFragment) fragment).getRecyclerView();
            // The window gets the host activity, the progress view as its bottom view, the
            // fragment's list and the club's id as task id.
            FindScreenshotShearImageWindow.Builder builder = FindScreenshotShearImageWindow.Builder.from(view.getHostActivity()).bottomView(view.getProgressView()).recyclerView(recyclerView).taskId(view.getClub().getId());
            builder.build().show();
        }
    }
}
