/*
 * Saves a list of photos to a public storage folder one at a time, showing a progress bar and an
 * n/total counter, and closes when the last one finishes or the stop button is pressed. Each step
 * loads the photo on a background task and writes it as a JPEG. Back on the main thread it then
 * queues a message that advances currentIndex and starts the next step. The stopped flag and the
 * removal of queued messages end the chain.
 */
package com.caltavan.nn.ui.window;

import bolts.Continuation;
import bolts.Task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.ui.club.album.AlbumListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SavePhotosWindow extends PopupWindow implements View.OnClickListener, AlbumListener {


    private Fragment fragment;

    private List<String> photoPaths;

    /**
     * Index of the photo being saved; only the main-thread handler advances it, after each save
     * finishes.
     */
    private int currentIndex;

    /**
     * Set by onRefresh and checked in the continuation, so a save already running in the
     * background cannot restart the chain after stopping.
     */
    private boolean stopped;

    /**
     * Message 200 advances to the next photo or, past the last one, dismisses; e.g. with 3 paths,
     * the third completion moves the index to 3 and closes the window.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    currentIndex++;
                    if (currentIndex < photoPaths.size()) {
                        onPageSelected(currentIndex);
                    } else {
                        dismiss();
                    }
                    break;
            }
        }
    };

    private TextView numText;
    private ProgressBar progressBar;
    private ImageView stopButton;

    public SavePhotosWindow(Fragment fragment, List<String> photoPaths) {
        this.fragment = fragment;
        this.photoPaths = photoPaths;
        currentIndex = 0;

        View v = LayoutInflater.from(fragment.getContext())
                .inflate(R.layout.sava_photos_windwo, (ViewGroup) fragment.getView(), false);

        setContentView(v);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A null list becomes empty, so the bar maximum and the counter read 0 and no save starts;
        // the window then stays open until stopped.
        if (photoPaths == null) {
            photoPaths = this.photoPaths = new ArrayList<>();
        }
        initViews(v, photoPaths.size());
        // The first save starts here in the constructor, before the window is shown.
        onPageSelected(currentIndex);
    }

    public View getHostView() {
        return fragment.getView();
    }

    public static void show(Fragment fragment, List<String> photoPaths) {
        new SavePhotosWindow(fragment, photoPaths).showWindow();
    }

    private void initViews(View v, int count) {

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setMax(count);
        progressBar.setProgress(0);
        stopButton = v.findViewById(R.id.stop);
        numText = v.findViewById(R.id.num);
        numText.setText("0/" + String.valueOf(count));

        stopButton.setOnClickListener(this);
    }

    @Override
    public void onPageSelected(int positon) {
        // An index past the end does nothing.
        if (positon < photoPaths.size()) {
            String file = photoPaths.get(positon);
            onUrlAdded(file);
        }
    }

    /**
     * Stops the chain: later continuations return early, pending advance messages are dropped and
     * the window closes. A save already running in the background is not interrupted.
     */
    @Override
    public void onRefresh() {
        stopped = true;
        progressHandler.removeCallbacksAndMessages(null);
        dismiss();
    }

    private boolean isFragmentAdded() {
        return fragment.isAdded();
    }

    @Override
    public void onUrlAdded(final String url) {
        // The save runs on a background thread because it blocks on the Glide load; the
        // continuation runs on the UI thread so it can touch views.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return hasUrl(url);
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                if (stopped) {
                    return null;
                }
                Boolean b = task.getResult();
                if (b) {
                    progressHandler.sendEmptyMessage(200);
                } else {
                    // a failed save still moves on to the next photo
                    progressHandler.sendEmptyMessage(200);
                }
                // Runs before the queued message is handled, so currentIndex still holds the
                // finished photo; e.g. finishing photo 0 of 4 shows 1/4.
                onSizeChanged(currentIndex, photoPaths.size());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public boolean hasUrl(String url) {
        File folder = Niuren.getDuangNiuExternalStoragePublicDirectory();
        String fileName = System.currentTimeMillis() + "niu.jpg";
        File file = new File(folder.getAbsolutePath(), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            Bitmap b = com.bumptech.glide.Glide.with(fragment).load(url).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (b != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void onSizeChanged(int current, int total) {
        // Shows the number of finished photos, one more than the zero-based index passed in.
        progressBar.setProgress(current + 1);
        numText.setText(current + 1 + "/" + total);
    }

    private void showWindow() {
        if (fragment != null) {
            showAtLocation(getHostView(), Gravity.CENTER,
                    0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        onRefresh();
    }
}
