/*
 * Hosts a single Fragment like DelegateFragmentActivity, but can also pick it from an ACTION_VIEW
 * URI. It looks up the URI host in the static fragmentRoutes map that registerRoute fills. When no
 * route matches, it falls back to the class name in the "fname" extra. It sets no theme,
 * background or preset result. Results are passed on to the first hosted fragment for one request
 * code only.
 */
package com.caltavan.nn.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.caltavan.nn.R;

import java.util.HashMap;
import java.util.List;

public class DelegateSearchActivity extends BaseActivity implements MainActivity.Refreshable {
    public static final String FRAGMENT_NAME_EXTRA = "fname";
    public static final String REQUEST_CODE_EXTRA = "requestCode";

    /**
     * Static map from URI host to fragment class, shared by the whole process; registering the
     * same host again replaces the earlier class.
     */
    public static HashMap<String, Class<? extends Fragment>> fragmentRoutes = new HashMap<>();

    public static void registerRoute(String routeName, Class<? extends Fragment> className) {
        fragmentRoutes.put(routeName, className);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentName = null;
        Fragment fragment;
        Intent intent = getIntent();
        Bundle extras = null;
        // When a route matches, extras stay null, so the routed fragment gets no arguments.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                Class<? extends Fragment> fragmentClz = fragmentRoutes.get(host);
                if (fragmentClz != null) {
                    fragmentName = fragmentClz.getName();
                }
            }
        }
        // With no matching route, the class name comes from the fname extra and all intent extras
        // become the arguments.
        if (TextUtils.isEmpty(fragmentName)) {
            fragmentName = intent.getStringExtra(FRAGMENT_NAME_EXTRA);
            extras = intent.getExtras();
        }

        setContentView(R.layout.main);

        try {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // A NullPointerException while creating or adding the fragment is caught and ignored,
            // and the screen keeps an empty container.
            fragment = Fragment.instantiate(this, fragmentName, extras);
            ft.replace(R.id.fragment_container,fragment);
            ft.commitAllowingStateLoss();

        } catch (NullPointerException e) {
        }
    }

    /**
     * Always a plain start, so no result comes back even when the context is an Activity.
     */
    public static void startFragmentActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DelegateSearchActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * The request code comes from the Bundle's requestCode, 0 when absent or when no Bundle is
     * given.
     */
    public static void startFragmentActivityForResult(Fragment fragment, Bundle bundle) {
        int requestCode = 0;
        Intent intent = new Intent(fragment.getActivity(), DelegateSearchActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
            requestCode = bundle.getInt(REQUEST_CODE_EXTRA);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public static void startFragment(Context context, String className, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(FRAGMENT_NAME_EXTRA, className);
        DelegateSearchActivity.startFragmentActivity(context, bundle);
    }

    public static void startFragment(Context context, Class<? extends Fragment> clz, Bundle bundle) {
        startFragment(context, clz.getName(), bundle);
    }

    public static void startFragment(Context context, String className) {
        startFragment(context, className, null);
    }

    public static void startFragment(Context context, Class clz) {
        startFragment(context, clz.getName());
    }

    public static void startFragmentForResult(Fragment fragment, Class clz) {
        startFragmentForResult(fragment, clz, null);
    }

    /**
     * Creates a Bundle when none is given and stores the class name under fname before launching
     * for result.
     */
    public static void startFragmentForResult(Fragment fragment, Class clz, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(FRAGMENT_NAME_EXTRA, clz.getName());
        startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void refresh() {
        List<Fragment> allFragment = getSupportFragmentManager().getFragments();
        if (!isCollectionEmpty(allFragment)) {
            for (Fragment fragment : allFragment) {
                if (fragment instanceof MainActivity.Refreshable && fragment.isVisible()) {
                    ((MainActivity.Refreshable) fragment).refresh();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // dispatch the results
        if (requestCode == 32973) {
            List<Fragment> allFragment =
                    getSupportFragmentManager().getFragments();
            if (allFragment != null && allFragment.size() > 0) {
                Fragment fragment = allFragment.get(requestCode >> 16);
                if (fragment != null) {

                    fragment.onActivityResult(requestCode & 0xFFFF,
                            resultCode, data);
                }
            }
        }

    }
}
