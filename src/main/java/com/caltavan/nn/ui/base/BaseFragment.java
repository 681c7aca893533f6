/*
 * Gives fragments shared helpers on top of BaseSupportFragment: a main-looper Handler created in
 * onCreate and drained and dropped in onDestroy, and theme-colour methods that take or parse
 * colours and funnel into setFitsSystemWindows and setStatusBarColor, the fuller ones also
 * painting a background. Title bars found by R.id.title_bar route their close button to onClick,
 * which calls goBack. Toast and inflation helpers do nothing or return null once the activity is
 * gone. One loadingDialog field backs both the loading and the message dialog. Activity results
 * are forwarded to a child fragment picked by the upper 16 bits of the request code.
 */
package com.caltavan.nn.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collection;
import java.util.List;

/**
 * Fragment基类.
 */
public abstract class BaseFragment extends BaseSupportFragment implements View.OnClickListener {
	
	public static final boolean DEBUG = true;
	
	/**
	 * Shared by getLoadingDialog and getMessageDialog, and replaced whenever it is null or not
	 * showing, so dismissLoadingDialog closes whichever of the two was built last.
	 */
	private Dialog loadingDialog;
	
	/**
	 * Set in onCreate and nulled in onDestroy; the post helpers only post while getView() is
	 * non-null, which holds between onCreateView and onDestroyView, inside the span where this
	 * field is set.
	 */
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Returns null before onCreate and after onDestroy.
	 */
	public Handler getHandler() {
		return handler;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Placeholder entry so the saved state bundle is never empty
        outState.putString("FIX_BUG_KEY", "FIX_BUG_VALUE");
        super.onSaveInstanceState(outState);
    }

	/**
	 * Needs an attached activity, since getActivity() is dereferenced. On API 21+ the
	 * layout-fullscreen and layout-stable flags let content draw under the status bar before the
	 * colour is set.
	 */
	public void setStatusBarColor(@ColorInt int statusBarColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getActivity().getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getActivity().getWindow().setStatusBarColor(statusBarColor);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// On API 23+ the flags are replaced with light-status-bar plus layout-fullscreen,
				// which asks for dark status bar icons; LAYOUT_STABLE is not part of this second
				// set.
				getActivity().getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}

	public void setFitsSystemWindows(boolean fits) {
		// Does nothing below API 21 or before the view exists, so it has effect only from
		// onViewCreated onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getView() != null) {
			getView().setFitsSystemWindows(fits);
		}
	}

	public void enableFitsSystemWindows() {
		setFitsSystemWindows(true);
	}

	/**
	 * Apply both {@link #setFitsSystemWindows(boolean)} and {@link #setStatusBarColor(int)}.
	 *
	 * @param statusBarColor
	 * @param fits passed to {@link #setFitsSystemWindows(boolean)}
	 */
	public void applyStatusBarColor(@ColorInt int statusBarColor, boolean fits) {
		setFitsSystemWindows(fits);
		setStatusBarColor(statusBarColor);
	}

	/**
	 * Behaves as applyStatusBarColor(statusBarColor, true).
	 */
	@Deprecated
	public void applyStatusBarColorLegacy(@ColorInt int statusBarColor) {
		enableFitsSystemWindows();
		setStatusBarColor(statusBarColor);
	}

	/**
	 * Apply the provided colors to content area and status bar
	 *
	 * @param customView the root content view of this fragment
	 * @param primaryColor content background will have this color applied
	 * @param statusBarColor status bar is going to be colorize with this color
	 * @param fitsSystemWindows passed to {@link #setFitsSystemWindows(boolean)}
	 */
	public void applyThemeColors(View customView, @ColorInt int primaryColor, @ColorInt int statusBarColor, boolean fitsSystemWindows) {
		applyStatusBarColor(statusBarColor, fitsSystemWindows);
		// ViewCompat.setBackground picks the right background setter for the running API level.
		ViewCompat.setBackground(customView, new ColorDrawable(primaryColor));
	}

	/**
	 * Apply the provided colors to content area and status bar; a missing leading '#' is added.
	 *
	 * @param customView the root content view of this fragment
	 * @param primaryColor content background will have this color applied
	 * @param statusBarColor status bar is going to be colorize with this color
	 * @param fitsSystemWindows passed to {@link #setFitsSystemWindows(boolean)}
	 */
	public void applyThemeColorStrings(View customView, String primaryColor, String statusBarColor, boolean fitsSystemWindows) {
		// For example "ff0000" becomes "#ff0000" before parsing; the check is contains, so a '#'
		// anywhere leaves the string unchanged. Both strings must be non-null, and
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		if (!primaryColor.contains("#")) {
			primaryColor = "#" + primaryColor;
		}

		if (!statusBarColor.contains("#")) {
			statusBarColor = "#" + statusBarColor;
		}

		applyThemeColors(customView, Color.parseColor(primaryColor), Color.parseColor(statusBarColor), fitsSystemWindows);
	}

	/**
	 * Call {@link #applyThemeColorStrings(android.view.View, String, String, boolean)} with single color for both status bar and content area.
	 *
	 */
	public void applyThemeColor(View customView, String color, boolean fitsSystemWindows) {
		applyThemeColorStrings(customView, color, color, fitsSystemWindows);
	}

	/**
	 * {@link #applyThemeColor(android.view.View, String, boolean)} set by default that fits system windows.
	 *
	 */
	public void applyThemeColorDefault(View customView, String color) {
		applyThemeColor(customView, color, true);
	}

	/**
	 * Extract primary & status bar from club colors and apply
	 *
	 */
	public void applyClubColours(View customView, ClubColour clubColour, boolean fitsSystemWindows) {
		// The club's primary value colours the background and its status-bar value the status bar,
		// with the same '#' handling as applyThemeColorStrings.
		applyThemeColorStrings(customView, clubColour.getColorPrimary(), clubColour.getStatusBarColor(), fitsSystemWindows);
	}

	/**
	 * As {@link #applyClubColours(android.view.View, com.caltavan.nn.entity.ClubColour, boolean)} but set fit system windows
	 * to true by default.
	 *
	 */
	public void applyClubColoursDefault(View customView, ClubColour clubColour) {
		applyClubColours(customView, clubColour, true);
	}

	/**
	 * Combining {@link #applyClubColours(android.view.View, com.caltavan.nn.entity.ClubColour, boolean)} and special method
	 * for TemplateTitle {@link com.caltavan.nn.im.ui.TemplateTitle#setThemeColor(int)}
	 *
	 */
	public void applyClubColourToTitle(TemplateTitle templateTitle, ClubColour clubColour) {
		// The title view itself is used as the content view, so it receives the primary colour as
		// background and fits system windows.
		applyClubColours(templateTitle, clubColour, true);

		String textColor = clubColour.getTextColorPrimary();
		// For example "ffffff" becomes "#ffffff" before parsing, matching the handling of the
		// other two colours.
		if (!textColor.contains("#")) {
			textColor = "#" + textColor;
		}
		templateTitle.setThemeColor(Color.parseColor(textColor));
	}

	public int getScreenWidth() {
		return ScreenUtils.getScreenWidth(getActivity());
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pending posts are removed before the handler is dropped, so delayed runnables never run
		// after destroy.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	/**
	 * 设置标题
	 */
	public void setTitleBar(View v, String title) {
		// Does nothing when the view has no title_bar; the close button and the title text are
		// each optional inside it.
		View titleBar = v.findViewById(R.id.title_bar);
		if (titleBar != null) {
			View close = titleBar.findViewById(R.id.close);
			if (close != null) {
				close.setClickable(true);
				// Clicks reach onClick, which maps R.id.close to goBack.
				close.setOnClickListener(this);
			}
			TextView titleView = titleBar.findViewById(R.id.title);
			// A null title leaves the existing text, which is how setTitleBarWithoutText only
			// wires the close button.
			if (titleView != null && title != null)	 {
				titleView.setText(title);
			}
		}
	}
	
	/**
	 * 设置标题，但是没有标题文本
	 */
	public void setTitleBarWithoutText(View v){
		setTitleBar(v, null);
	}
	
	/**
	 * res 设置标题
	 */
	public void setTitleBarRes(View v, int res) {
		setTitleBar(v, getString(res));
	}
	
	public int getColorById(int color) {
		return getResources().getColor(color);
	}
	
	public boolean canFinishOnBack(){
		return false;
	}
	
	public boolean onTouchIntercepted(MotionEvent event) {
		return false;
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// Returning true consumes every touch that reaches the root view and that no child
		// handled, so it does not fall through to views behind this fragment.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}});
	}
	
	@Override
	public void goBack() {
		// Back is only delegated to a live activity; a detached fragment or finishing activity
		// does nothing.
		FragmentActivity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			try {
				activity.onBackPressed();
			} catch(IllegalStateException e) {
				// Report the failure to analytics instead of crashing
			    if (Niuren.getContext() != null) {
			        MobclickAgent.reportError(Niuren.getContext(), e);
			    }
			}
		}
	}
	
	public boolean isCollectionEmpty(Collection<?> data) {
		// Null counts as empty.
		return data == null || data.isEmpty();
	}
	
	public void showNetworkError(VolleyError error) {
		String message = null;
		// ServerError and ParseError share one message. NoConnectionError is checked before
		// NetworkError because in Volley it is a subclass, so swapping them would show the generic
		// network message when there is no connection.
		if (error instanceof ServerError || error instanceof ParseError) {
			message = "服务器繁忙!";
		} else if (error instanceof NoConnectionError) {
			message = "无网络连接!";
		} else if (error instanceof NetworkError) {
			message = "网络错误!";
		} else if (error instanceof TimeoutError) {
			message = "连接超时!";
		} else {
			// Any other error type shows no toast and is only logged, preferring the cause's
			// message over the error's own.
			NiuLogger.warn("error %s", error.getCause() != null ? error.getCause().getMessage() : error.getMessage());
		}
		// A toast is shown only while the fragment is visible.
		if (message != null && isVisible()) {
			showToast(message);
		}
	}
	
	/**
	 * Inflates R.layout.toast, puts the message in its content text and installs it as the Toast's
	 * view; a detached fragment or finishing activity shows nothing.
	 */
	public void showToast(CharSequence message) {
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			View view = inflateLayoutStandalone(R.layout.toast);
			TextView content = view.findViewById(R.id.content);
			content.setText(message);
			Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		}
	}

	public void showToastMessage(CharSequence message) {
		showToastInActivity(getActivity(), message);
	}

	public void showToastRes(int res) {
		showToastInActivity(getActivity(), getString(res));
	}

	/**
	 * Static so it works with any activity; a null or finishing activity shows nothing.
	 */
	public static void showToastInActivity(Activity activity, CharSequence message) {
		if (activity != null && !activity.isFinishing()) {
			View view = activity.getLayoutInflater().inflate(R.layout.toast, null);
			TextView content = view.findViewById(R.id.content);
			content.setText(message);
			Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		}
	}
	
	public int dpToPx(float dp) {
		return DensityUtils.dpToPx(getActivity(), dp);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only R.id.close is handled here; overrides call super to keep it.
		case R.id.close://关闭当前页面
			goBack();
			break;
		}
	}
	
	/**
	 * Returns null when detached and also swallows any inflation exception and returns null, so
	 * callers must null-check.
	 */
	public View inflateLayout(int resource, ViewGroup root, boolean attachToRoot) {
		try {
			Activity activity = getActivity();
			return activity == null ? null : activity.getLayoutInflater().inflate(resource, root, attachToRoot); 
		} catch(Exception e) {
		}
		
		return null;
	}

	/**
	 * Not attached to root, so root only supplies layout params for the inflated view.
	 */
	public View inflateLayoutDetached(int resource, ViewGroup root) {
		return inflateLayout(resource, root, false); 
	}

	/**
	 * With no root, the layout_ attributes of the layout's top element are not applied.
	 */
	public View inflateLayoutStandalone(int resource) {
		return inflateLayoutDetached(resource, null); 
	}
	
	public Dialog getLoadingDialog() {
		// A dialog still showing is reused; a dismissed or missing one is rebuilt for the current
		// activity.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = DialogUtils.createLoadingDialog(getActivity());
		}
		return loadingDialog;
	}
	
	public void showLoadingDialog() {
		getLoadingDialog().show();
	}
	
	public void dismissLoadingDialog() {
		// Dismisses only while the fragment is added; because getMessageDialog shares
		// loadingDialog, this also closes a message dialog.
		if (isAdded() && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
    public void showMessageDialog(String message){
    	getMessageDialog(message).show();
    }

    public Dialog getMessageDialog(String message) {
        // Same caching as getLoadingDialog: while the current dialog is showing it is returned and
        // message is ignored.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.createLoadingDialogWithText(getActivity(),message);
        }
        return loadingDialog;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentManager fm = getChildFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null && fragments.size() > 0) {
			// Upper 16 bits pick the child index and lower 16 bits are the child's own code, e.g.
			// 0x00010005 goes to child 1 with code 5; a plain code such as 5 gives index 0, so the
			// first child also receives it.
			int index = requestCode >> 16;
			// An out-of-range index or a null slot in the list is skipped.
			if (index < fragments.size()) {
				Fragment fragment = fragments.get(index);
				if (fragment != null) {
					fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
				}
			}
		}
	}
    
    public void postRunnable(Runnable runnable) {
    	// A null runnable or a missing view drops the post silently.
    	if (getView() != null && runnable != null) {
    		handler.post(runnable);
    	}
    }
    
    /**
     * Delay is in milliseconds, as Handler.postDelayed takes it.
     */
    public void postRunnableDelayed(Runnable runnable, long delay) {
    	if (getView() != null && runnable != null) {
    		handler.postDelayed(runnable, delay);
    	}
    }
    
    /**
     * Applies the same view and null checks as postRunnable.
     */
    public void postRunnableSafe(Runnable runnable) {
    	postRunnable(runnable);
    }
    
	public Drawable getTintedDrawable(@DrawableRes int imageId, @ColorInt int tintColor) {
		return DrawableUtils.tint(getResources().getDrawable(imageId), tintColor);
	}

	public Drawable tintDrawable(Drawable drawable, @ColorInt int tintColor) {
		return DrawableUtils.tint(drawable, tintColor);
	}

}
