/*
 * Shows the saved login accounts in a two-column grid and lets the user switch to, delete or add
 * an account. Accounts are read from the local database off the main thread and handed to
 * AccountAdapter, whose AccountViewHolder cells report taps back through AccountListener to this
 * fragment. The more_text button toggles an edit mode shared by fragment and adapter, which
 * reveals delete icons and drops the add cell. Switching posts the account's stored credentials to
 * the login endpoint and, on success, replaces the session, saved user and login prefs before
 * refreshing the grid.
 */
package com.caltavan.nn.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.AccountNum;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.ui.event.FinishEvent;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.transform.CropCircleTransformation;

public class UICheckoutAccountFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.title)
    TextView title;
    private AccountAdapter adapter;
    @Bind(R.id.more_text)
    TextView moreText;
    /**
     * Receives every cell action from AccountViewHolder; position is the holder's adapter position
     * at the moment of the tap.
     */
    private AccountListener listener = new AccountListener() {
        @Override
        public void onAccountClicked(final AccountNum account, final int position) {
            Log.e("onLogin", "po");
            // An account with neither a token nor a password has nothing to post to the login
            // endpoint, so the user is asked to sign in again instead.
            if (account.getToken() == null && account.getPassword() == null) {
                ToastUtils.show(getContext(), "帐号信息不全,请重新登录");
            } else if (UserSession.getCurrentUserId() != account.getId()) {
                RequestParams params = new RequestParams();
                // A positive type is replayed as a third-party login with the stored app key, open
                // id, token and profile fields; otherwise type 0 sends the plain account and
                // password.
                if (account.getType() > 0) {
                    params.put("type", account.getType());
                    params.put("app_key", account.getAppkey());
                    params.put("open_id", account.getOpen_id());
                    params.put("token", account.getToken());
                    params.put("nickname", account.getNickname());
                    params.put("icon", account.getIcon());
                } else {
                    params.put("type", 0);
                    params.put("account", account.getAccount());
                    params.put("password", account.getPassword());
                }
                switchAccount(params);

            }
        }

        @Override
        public void onDeleteClicked(final AccountNum account, final int position) {
            // Deletion is confirmed first; the neutral button has no listener, so it only closes
            // the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("确认删除此帐号吗？");
            builder.setNeutralButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAccount(position, account.getId());
                }
            });
            builder.show();
        }

        @Override
        public void onAddClicked() {

            UIAddAccountNumFragment.launch(UICheckoutAccountFragment.this);
        }
    };

    /**
     * Passes this class's name under the "fname" key to DelegateFragmentActivity, which is started
     * for a result from the given fragment.
     */
    public static void start(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("fname", UICheckoutAccountFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflateLayout(R.layout.ui_checkout_account, container, false);
        ButterKnife.bind(this, layout);
        // Paired with the unregister in onDestroyView, so FinishEvent is only received while this
        // view exists.
        EventBus.getDefault().register(this);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("切换帐号");
        moreText.setText("编辑");
        // The adapter is built here but attached to recyclerView only once loadAccounts delivers
        // its list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new AccountAdapter(getActivity());
        adapter.setListener(listener);
        loadAccounts();
    }


    /**
     * Reads saved accounts on a new thread; if none exist, it seeds the table with the signed-in
     * user so the grid shows at least that cell. With no saved accounts and no current user the
     * source returns without emitting, so the adapter is never attached.
     */
    private void loadAccounts() {
        Observable.create(new ObservableOnSubscribe<List<AccountNum>>() {

            @Override
            public void subscribe(ObservableEmitter<List<AccountNum>> emitter) throws Exception {
                List<AccountNum> list = DatabaseHelper.getAccountNumDao().getAll();
                if (list == null) {
                    list = new ArrayList<AccountNum>();
                }
                if (list.size() == 0) {
                    User user = UserSession.getCurrentUser();
                    if (user == null) {
                        return;
                    }
                    AccountNum num = new AccountNum();
                    num.setId(user.getId());
                    num.setIcon(user.getIcon());
                    num.setNickname(user.getNickname());
                    // The date is stored as a millisecond timestamp string.
                    num.setDate(System.currentTimeMillis() + "");
                    list.add(num);
                    DatabaseHelper.getAccountNumDao().save(num);
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        updateList((List<AccountNum>) o);
                    }

                    public void updateList(List<AccountNum> data) throws Exception {
                        // The load can finish after the fragment is detached; isAdded keeps it
                        // from touching views then.
                        if (UICheckoutAccountFragment.this.isAdded() && data != null) {
                            // With a single account the edit toggle is hidden; if that account is
                            // the signed-in one, bind would show no delete icon for it anyway.
                            if (data.size() == 1) {
                                moreText.setVisibility(View.GONE);
                            }
                            adapter.addItems(data);
                            recyclerView.setAdapter(adapter);
                        }
                    }

                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields the ViewBinder set.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The cell is removed from the adapter at once and edit mode is left, then the database row is
     * deleted on a new thread; the UI does not wait for that delete.
     */
    private void deleteAccount(int position, final int id) {
        adapter.removeAt(position);
        updateEditState("编辑", false);
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> observable) throws Exception {
                DatabaseHelper.getAccountNumDao().deleteById(id);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe();
    }

    /**
     * A full refresh is used because edit mode changes the item count (the add cell comes or goes)
     * as well as every cell's delete icon visibility.
     */
    public void updateEditState(String text, boolean isEdit) {
        moreText.setText(text);
        adapter.setEditMode(isEdit);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.close, R.id.more_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.more_text: {
                // The button's label stands for the mode: "编辑" means not editing, so a tap enters
                // edit mode and relabels to "完成"; any other label exits edit mode.
                if (moreText.getText().equals("编辑")) {
                    updateEditState("完成", true);
                } else {
                    updateEditState("编辑", false);
                }
                break;
            }
        }
    }

    private void switchAccount(RequestParams params) {
        showMessageDialog("正在切换...");
        // Each callback branch below dismisses the loading dialog shown above, as long as the
        // fragment is still added.
        ApiRequester.create(getActivity()).postUser("https://club.example/user/account/login", params, new ResultCallback<Response>(getActivity()) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (isAdded()) {
                    dismissLoadingDialog();
                    // Only a NetworkError gets a toast here; other Volley errors just close the
                    // dialog.
                    if (error instanceof NetworkError) {
                        showToast("网络错误!");
                    }
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> req, final Response response) {
                super.onJsonSuccess(req, response);
                if (isAdded()) {
                    if (response.isSuccess()) {
                        // The session swap runs on an IO thread in a fixed order: remember the old
                        // user, log out, announce the old user leaving, persist the new user and
                        // its tokens, auto-login, then announce the new user. The response is cast
                        // to UserResponse, so a successful reply from this endpoint must be that
                        // subtype.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {

                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                User cur = UserSession.getCurrentUser();
                                UserSession.logout();
                                EventBus.getDefault().post(UserAction.ofTypeTwo(cur));
                                User user = ((UserResponse) response).getUser();
                                DatabaseHelper.getUserDao().saveUser(user);
                                AppPrefs.saveLogin(response.getIm_user_sign(), response.getToken(), user.getId());
                                Niuren.autoLogin();
                                EventBus.getDefault().post(UserAction.ofTypeOne(user));
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onSwitchSuccess((Boolean) o);
                                    }

                                    public void onSwitchSuccess(Boolean success) throws Exception {
                                        dismissLoadingDialog();
                                        ToastUtils.show(getContext(), "切换成功");
                                        // Rebinding the cells moves the current-user marker, since
                                        // bind compares each account with the new session id.
                                        adapter.notifyDataSetChanged();
                                    }

                                });
                    } else if ("ANT001".equalsIgnoreCase(response.getCode())) {
                        showToast(getString(R.string.user_login_error_ant001));
                        dismissLoadingDialog();
                    } else {
                        showToast(response.getMessage());
                        dismissLoadingDialog();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        // Closes the host activity, but only while this fragment is attached and the activity is
        // not already finishing.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Holds the accounts in the inherited items list plus the edit flag that both the item count
     * and each cell's delete icon depend on.
     */
    private static class AccountAdapter extends BaseListAdapter<AccountNum> {
        private boolean editMode;
        private UICheckoutAccountFragment.AccountListener listener;
        public void setEditMode(boolean editMode){
            this.editMode = editMode;
        }
        public AccountAdapter(Activity res) {
            super(res);
        }

        public void setListener(UICheckoutAccountFragment.AccountListener listener) {
            this.listener = listener;
        }
         public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflateItem(R.layout.item_user_account, parent, false);
            return new UICheckoutAccountFragment.AccountViewHolder(view, getContext(), listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof UICheckoutAccountFragment.AccountViewHolder) {
                if (getItemViewType(position) == 1) {
                    ((UICheckoutAccountFragment.AccountViewHolder) holder).bind(getItem(position), editMode);
                } else {
                    ((UICheckoutAccountFragment.AccountViewHolder) holder).bind(null, editMode);
                }
            }
        }

        /**
         * Positions outside the list are ignored; notifyItemRemoved lets the grid animate just
         * that cell out.
         */
        public void removeAt(int position) {
            if (position < items.size()) {
                items.remove(position);
                notifyItemRemoved(position);
            }

        }

        @Override
        public int getItemCount() {
            // In edit mode the add cell is dropped, so only real accounts are listed.
            if (editMode) {
                return items.size();
            } else {
                // one extra cell for "add account" while fewer than 4 accounts exist
                return items.size() < 4 ? items.size() + 1 : items.size();

            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position > items.size()) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * Caches one account cell's views and forwards its taps to the fragment's listener.
     */
    private static class AccountViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private ImageView deleteView;
        private ImageView currentUserView;
        private Context context;
        private UICheckoutAccountFragment.AccountListener listener;

        public AccountViewHolder(View itemView, Context context, final UICheckoutAccountFragment.AccountListener listener) {
            super(itemView);
            this.context = context;
            nameView = itemView.findViewById(R.id.user_name);
            iconView = itemView.findViewById(R.id.user_icon);
            deleteView = itemView.findViewById(R.id.delete_account);
            currentUserView = itemView.findViewById(R.id.this_user);
            this.listener = listener;
        }

        /**
         * A null account draws the add cell. For a real account, the signed-in one shows the
         * current marker and never a delete icon, so the active account cannot be deleted here;
         * other accounts show delete only in edit mode.
         */
        public void bind(final AccountNum account, final boolean editMode) {
            if (account != null) {
                if (!TextUtils.isEmpty(account.getNickname())) {
                    nameView.setTextColor(0xff333333);
                    nameView.setText(account.getNickname());
                }
                Glide.with(context).load(account.getIcon()).asBitmap().transform(new Transformation[]{new CropCircleTransformation(context)}).into(iconView);
                if (UserSession.getCurrentUserId() == account.getId()) {
                    currentUserView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.GONE);
                } else {
                    currentUserView.setVisibility(View.GONE);
                    deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
                }
            } else {
                Glide.with(context).load(R.drawable.icon_add_account).asBitmap().transform(new Transformation[]{new CropCircleTransformation(context)}).into(iconView);

                currentUserView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                nameView.setTextColor(0xff999999);
                nameView.setText("添加帐号");
            }
            // Listeners are set again on every bind so they capture this cell's account and
            // editMode. The position is read at tap time with getAdapterPosition, so earlier
            // removals are taken into account.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (account != null) {
                        listener.onDeleteClicked(account, getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (account == null) {
                        listener.onAddClicked();
                    } else if (!editMode) {
                        listener.onAccountClicked(account, getAdapterPosition());
                    }

                }
            });
        }


    }

    /**
     * Callbacks from a cell to the fragment: switch to, delete or add an account.
     */
    public interface AccountListener {
        public void onAccountClicked(AccountNum account, int position);

        public void onDeleteClicked(AccountNum account, int position);

        public void onAddClicked();
    }

}
