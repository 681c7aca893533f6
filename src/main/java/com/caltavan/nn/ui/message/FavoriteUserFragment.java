/*
 * Shows the followed users or the fans of one user in a list screen opened through
 * DelegateFragmentActivity. Each static launch method builds a params map holding a type (1 for
 * followed, 2 for fans), the user's id and nickname, and stores it in a Bundle with the api
 * address and this class's name. onCreate reads the type and the newfans flag back. onCreateView
 * then wraps the list in a title-bar layout whose title depends on both, and createAdapter
 * switches to an event-message adapter in the new-fans case. Each load is deferred by posting it
 * as a runnable.
 */
package com.caltavan.nn.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.EventMessageAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.my.UserListFragment;

import java.util.HashMap;

public class FavoriteUserFragment extends UserListFragment {

    /**
     * Only launchNewFans puts the "newfans" argument. The other two entry points keep the default
     * false, so they get the plain user adapter and, for fans, the ordinary fans title.
     */
    private boolean newFans = false;
    /**
     * Holds 1 or 2 as put by the launch methods. It stays 0 when there are no arguments, and then
     * onCreateView sets no title.
     */
    private int listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            newFans = bundle.getBoolean("newfans", false);
            // Reads from the inherited params map rather than from the bundle. The launch methods
            // put an Integer 1 or 2 under "type" in the map they store as "params", so the cast
            // unboxes that value.
            listType = (int)params.get("type");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup wrapper = (ViewGroup) inflater.inflate(R.layout.ui_wrapper_titlebar, container, false);
        // Match-parent params make the list fill the space the wrapper gives it below the title
        // bar.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(v);

        // type 2: fans list, type 1: followed users list
        if(listType == 2){
            // For example, launchNewFans passes type 2 with newFans true, so the title becomes
            // user_fans_new. launchFans passes type 2 without the flag, so the title is user_fans.
            if(newFans){
                setTitleBarRes(wrapper,R.string.user_fans_new);
            }else{
                setTitleBarRes(wrapper,R.string.user_fans);
            }
        }else if (listType == 1){
            setTitleBarRes(wrapper,R.string.user_attention);
        }
        // Returns the wrapper rather than v, so the host shows the title bar together with the
        // list.
        return wrapper;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public BaseListAdapter createAdapter() {
        BaseListAdapter adapter;
        if(newFans){
            adapter = new EventMessageAdapter(this);
            ((EventMessageAdapter)adapter).setShowAction(false);
        }else{
            adapter = super.createAdapter();
        }
        return adapter;
    }


    @Override
    protected void onModeLoad(final int mode) {
        // Hands the base load to postRunnable instead of running it inside this call.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the base implementation from inside the
                // anonymous Runnable. A plain onModeLoad here would call this override again.
                FavoriteUserFragment.super.onModeLoad(mode);
            }
        });
    }

    /**
     * Does nothing when user is null. It uses the same api as launchFans, and only the type value
     * of 1 in params tells the two apart.
     */
    public static void launchAttention(Fragment parent, User user){
        if(user != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", 1);
            params.put("user_id", user.getId());
            params.put("nickname", user.getNickname());

            Bundle bundle = new Bundle();
            bundle.putString("api", "http://api.example/user/top/favorite_user");
            bundle.putSerializable("params", params);
            bundle.putString("fname", FavoriteUserFragment.class.getName());
            DelegateFragmentActivity.startFragmentActivityForResult(parent, bundle);
        }
    }

    /**
     * Same as launchAttention except that it sends type 2, and it sets no newfans flag.
     */
    public static void launchFans(Fragment parent, User user){
        if(user != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", 2);
            params.put("user_id", user.getId());
            params.put("nickname", user.getNickname());

            Bundle bundle = new Bundle();
            bundle.putString("api", "http://api.example/user/top/favorite_user");
            bundle.putSerializable("params", params);
            bundle.putString("fname", FavoriteUserFragment.class.getName());
            DelegateFragmentActivity.startFragmentActivityForResult(parent, bundle);
        }
    }

    /**
     * Accepts a caller bundle so extra arguments can pass through, and a null bundle is replaced
     * with a new one. The api, params, newfans and fname keys overwrite any same-named entries the
     * caller put in.
     */
    public static void launchNewFans(Fragment parent, User user, Bundle bundle){
        if(user != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", 2);
            params.put("user_id", user.getId());
            params.put("nickname", user.getNickname());

            if(bundle == null){
                bundle = new Bundle();
            }

            bundle.putString("api", "http://api.example/user/top/favorite_user");
            bundle.putSerializable("params", params);
            bundle.putBoolean("newfans", true);
            bundle.putString("fname", FavoriteUserFragment.class.getName());
            DelegateFragmentActivity.startFragmentActivityForResult(parent, bundle);
        }
    }
}
