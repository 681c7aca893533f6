/*
 * Hosts any Fragment named by class name in an intent extra, so a fragment can be opened as its
 * own screen. The startFragment overloads put the class name under "fname" in a Bundle. They then
 * launch through startFragmentActivity or startFragmentActivityForResult, which read "requestCode"
 * from the same Bundle. onCreate applies optional theme and background extras, creates the
 * fragment with the intent extras as its arguments and sets a result in advance. refresh and
 * onActivityResult pass calls on to the hosted fragments.
 */
package com.caltavan.nn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.caltavan.nn.R;

import java.util.List;

public class DelegateFragmentActivity extends BaseActivity implements MainActivity.Refreshable {
    public static final String FRAGMENT_NAME_EXTRA = "fname";
    public static final String REQUEST_CODE_EXTRA = "requestCode";
    public static final String BACKGROUND_EXTRA = "background";
    public static final String THEME_EXTRA = "theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before any view is made; zero or
        // below keeps the default theme.
        int themeResource = getIntent().getIntExtra(THEME_EXTRA, 0);
        if (themeResource > 0) {
            setTheme(themeResource);
        }
        super.onCreate(savedInstanceState);
        Fragment fragment;
        Intent intent = getIntent();

        String stringExtra = null;
        Bundle extras = null;
        // With a null argument this check is always true, so the fragment name and the whole
        // extras Bundle are always read from the intent.
        if (TextUtils.isEmpty(null)) {
            stringExtra = intent.getStringExtra(FRAGMENT_NAME_EXTRA);
            extras = intent.getExtras();
        }
        View view = getLayoutInflater().inflate(R.layout.main, null);
        int backgroundResource = intent.getIntExtra(BACKGROUND_EXTRA, 0);
        if (backgroundResource > 0) {
            view.setBackgroundResource(backgroundResource);
        }
        setContentView(view);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        try{
            // The extras become the fragment's arguments, so it also sees fname, requestCode,
            // background and theme. A NullPointerException here is logged and leaves the container
            // empty.
            fragment = Fragment.instantiate(this, stringExtra, extras);
            ft.replace(R.id.fragment_container,fragment);
            ft.commitAllowingStateLoss();}
        catch(NullPointerException e){
            Log.e("onCreate",e.getMessage());
        }

        // The result code is set to the launch request code, 0 if absent, with the launch intent
        // as data, so the caller gets these back even when the fragment sets no result.
        int requestCode = extras != null ? extras.getInt(REQUEST_CODE_EXTRA) : 0;
        setResult(requestCode, getIntent());
    }

    /**
     * From an Activity this starts for result with the Bundle's requestCode; from any other
     * Context it is a plain start and no result comes back.
     */
    public static void startFragmentActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DelegateFragmentActivity.class);
        int requestCode = 0;
        if (bundle != null) {
            intent.putExtras(bundle);
            requestCode = bundle.getInt(REQUEST_CODE_EXTRA);
        }

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start it; any requestCode in the
     * Bundle is not used to launch.
     */
    public static void startFragmentActivityNewTask(Context context,Bundle bundle){
        Intent intent = new Intent(context, DelegateFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);

    }

    /**
     * Does nothing when the fragment or its host activity is null; the result goes back to that
     * fragment's own onActivityResult.
     */
    public static void startFragmentActivityForResult(Fragment fragment, Bundle bundle) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), DelegateFragmentActivity.class);
            int requestCode = 0;
            if (bundle != null) {
                intent.putExtras(bundle);
                requestCode = bundle.getInt(REQUEST_CODE_EXTRA);
            }
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Creates a Bundle when none is given; a Bundle passed in is changed in place by adding fname.
     */
    public static void startFragment(Context context, String className, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(FRAGMENT_NAME_EXTRA, className);
        DelegateFragmentActivity.startFragmentActivity(context, bundle);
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

    public static void startFragmentForResult(Fragment fragment, Class clz, Bundle bundle) {
        startFragmentForResult(fragment, clz.getName(), bundle);
    }

    public static void startFragmentForResult(Fragment fragment, String className, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(FRAGMENT_NAME_EXTRA, className);
        startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only hosted fragments that are visible and implement Refreshable are refreshed.
     */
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
        if(requestCode >> 16==0){
            List<Fragment> allFragment =
                    getSupportFragmentManager().getFragments();
            if (allFragment != null && allFragment.size() > 0) {
                Fragment fragment = allFragment.get(requestCode >> 16);
                if (fragment != null) {
                    // A null result is replaced by the launch intent; otherwise the launch extras
                    // are merged into the result when the launch intent has any.
                    if (data == null) {
                        data = getIntent();
                    } else if (getIntent().getExtras() != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            data.putExtras(getIntent().getExtras());
                            // The result's own values win over launch extras of the same key.
                            data.putExtras(extras);
                        } else {
                            data.putExtras(getIntent().getExtras());
                        }
                    }

                    fragment.onActivityResult(requestCode & 0xFFFF,
                            resultCode, data);
                }
            }
        }

    }


}
