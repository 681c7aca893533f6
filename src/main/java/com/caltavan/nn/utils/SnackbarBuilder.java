/*
 * Shows a short message as a temporary header row at the top of a URecyclerView: show inflates the
 * snackbars layout, inserts it at header position 0, scrolls to the top, and after DELAY_MS
 * removes it again. A static shown flag, guarded by a static lock, is shared by all builders, so
 * while one message is on screen every other show call from any builder returns without effect.
 */
package com.caltavan.nn.utils;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;

import org.ixrovio.widget.URecyclerView;

public class SnackbarBuilder {

    /**
     * Time in milliseconds that the row stays before it is removed.
     */
    public static final int DELAY_MS = 1000;

    private static Object lock = new Object();

    private static boolean shown = false;

    private String message;
    private URecyclerView recyclerView;

    private View snackbarView;

    private SnackbarBuilder(RecyclerView recyclerView) {
        // The cast requires a URecyclerView; any other RecyclerView passed to of throws
        // ClassCastException here.
        this.recyclerView = (URecyclerView) recyclerView;
    }

    public SnackbarBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public SnackbarBuilder setMessageFormat(@StringRes int format, Object... args) {
        // Formats with the list's resources, so it relies on the list given to of.
        this.message = this.recyclerView.getResources().getString(format, args);
        return this;
    }

    private void setShown(boolean shown) {
        synchronized (lock) {
            this.shown = shown;
        }
    }

    private boolean isShown() {
        synchronized (lock) {
            return this.shown;
        }
    }

    /**
     * Returns early when the fragment is detached or another message is showing; the flag is set
     * before the view is added and cleared by the delayed removal.
     */
    public void show(Fragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }

        if (isShown()) {
            return;
        }
        setShown(true);
        // Inflated once per builder and reused on later show calls.
        if (snackbarView == null) {
            snackbarView = fragment.getActivity().getLayoutInflater()
                    .inflate(R.layout.snackbars, (ViewGroup) fragment.getView(), false);
        }
        ((TextView) snackbarView.findViewById(R.id.text)).setText(this.message);
        recyclerView.addHeaderView(0, snackbarView);
        // Scrolling to position 0 brings the new header into view.
        recyclerView.scrollToPosition(0);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after DELAY_MS; clearing the flag here is what lets the next show call
                // through.
                recyclerView.removeHeaderView(snackbarView);
                setShown(false);
            }
        }, DELAY_MS);
    }

    public static SnackbarBuilder of(RecyclerView recyclerView) {
        return new SnackbarBuilder(recyclerView);
    }

}
