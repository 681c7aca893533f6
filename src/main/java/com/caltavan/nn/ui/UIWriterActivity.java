/*
 * Host screen for writing a new post or editing an existing one, showing one fragment at a time in
 * R.id.container. The static start methods put a request code, a writer post type, an optional
 * club and, for edits, the post into the intent. onCreate copies these into fields and picks the
 * first fragment. Edits open UIWriterFragment directly. New posts without a club first show a club
 * chooser, and audio posts record before writing. The fields, plus audioPath set by the recorder
 * callback, are rebuilt into fresh arguments each time showWriterFragment runs.
 */
package com.caltavan.nn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.MultipleInterestChoiceFragment;
import com.caltavan.nn.ui.post.RecordAudioFragment;
import com.caltavan.nn.utils.KeyboardUtils;

public class UIWriterActivity extends BaseActivity {

    /**
     * Values stored under REQUEST_CODE_KEY; REQUEST_EDIT makes onCreate skip both the chooser and
     * the recorder.
     */
    public static final int REQUEST_NEW = 1;
    public static final int REQUEST_EDIT = 2;

    /**
     * The same keys name both the intent extras and the fragment arguments built from them.
     */
    public static final String REQUEST_CODE_KEY = "request_code";
    public static final String CLUB_KEY = "club";
    public static final String POST_KEY = "post";
    public static final String POST_TYPE_KEY = "post_type";
    public static final String AUDIO_PATH_KEY = "audio_path";

    private Post post;
    private Club club;
    private String audioPath;
    private int requestCode;
    private int postType;

    /**
     * Writer post types stored under POST_TYPE_KEY. Only TYPE_AUDIO changes this activity's own
     * flow, by showing the recorder first.
     */
    public final static int TYPE_TEXT = 1;
    public final static int TYPE_AUDIO = 2;
    public final static int TYPE_ALBUM = 3;


    public static void startPost(Activity activity) {
        startPostInClub(activity,null);
    }

    /**
     * club may be null, in which case onCreate shows the chooser first. Among the starters, only
     * this one applies the slide-in transition.
     */
    public static void startPostInClub(Activity activity,Club club){
        Intent intent = new Intent(activity, UIWriterActivity.class);
        intent.putExtra(CLUB_KEY, club);
        intent.putExtra(REQUEST_CODE_KEY, REQUEST_NEW);
        intent.putExtra(POST_TYPE_KEY, TYPE_TEXT);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_bottom);
    }

    public static void startAudioPost(Activity activity) {
        startAudioPostInClub(activity,null);
    }

    /**
     * Same extras as a text post but with TYPE_AUDIO, so the recorder appears before the writer.
     */
    public static void startAudioPostInClub(Activity activity,Club club) {
        Intent intent = new Intent(activity, UIWriterActivity.class);
        intent.putExtra(REQUEST_CODE_KEY, REQUEST_NEW);
        intent.putExtra(POST_TYPE_KEY, TYPE_AUDIO);
        intent.putExtra(CLUB_KEY, club);
        activity.startActivity(intent);
    }

    public static void startAlbumPost(Activity activity) {
        startAlbumPostInClub(activity,null);
    }

    public static void startAlbumPostInClub(Activity activity,Club club){
        Intent intent = new Intent(activity, UIWriterActivity.class);
        intent.putExtra(REQUEST_CODE_KEY, REQUEST_NEW);
        intent.putExtra(POST_TYPE_KEY, TYPE_ALBUM);
        intent.putExtra(CLUB_KEY,club);
        activity.startActivity(intent);
    }

    public static void startPostShortcut(Activity activity){
        startPost(activity);
    }

    /**
     * post must not be null, since its type is read to pick TYPE_ALBUM, TYPE_AUDIO or, for any
     * other type value, TYPE_TEXT.
     */
    public static void startEditPost(Activity activity, Post post, Club club) {
        Intent intent = new Intent(activity, UIWriterActivity.class);
        intent.putExtra(REQUEST_CODE_KEY, REQUEST_EDIT);
        // map the post's own type to the writer's post type
        switch (post.getType()) {
            case 7:
                intent.putExtra(POST_TYPE_KEY, TYPE_ALBUM);
                break;
            case 9:
                intent.putExtra(POST_TYPE_KEY, TYPE_AUDIO);
                break;
            default:
                intent.putExtra(POST_TYPE_KEY, TYPE_TEXT);
                break;
        }
        intent.putExtra(CLUB_KEY, club);
        intent.putExtra(POST_KEY, post);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        // The screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // Missing extras default to a new text post; post and club are null when absent.
        requestCode = intent.getIntExtra(REQUEST_CODE_KEY, REQUEST_NEW);
        postType = intent.getIntExtra(POST_TYPE_KEY, TYPE_TEXT);
        post = (Post) intent.getSerializableExtra(POST_KEY);
        club = (Club) intent.getSerializableExtra(CLUB_KEY);

        // Edits go straight to the writer even for audio posts. audioPath is not passed here, and
        // the fragment is tagged "edit" instead of "writer".
        if (requestCode == REQUEST_EDIT) {

            Bundle args = new Bundle();
            args.putInt(REQUEST_CODE_KEY, requestCode);
            args.putSerializable(POST_KEY, post);
            args.putSerializable(POST_TYPE_KEY, postType);
            args.putSerializable(CLUB_KEY, club);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment writer = Fragment.instantiate(this, UIWriterFragment.class.getName(), args);
            transaction.replace(R.id.container, writer, "edit");
            transaction.commitAllowingStateLoss();

        } else {

            // With no club yet, the chooser runs first, and its callbacks decide what comes next.
            if(club==null){
                Bundle args = new Bundle();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                MultipleInterestChoiceFragment fragment = (MultipleInterestChoiceFragment)Fragment.instantiate(this, MultipleInterestChoiceFragment.class.getName(), args);
                fragment.setListener(new MultipleInterestChoiceFragment.ChoiceListener() {
                    @Override
                    public void onClubSelected(BaseFragment fragment, Club club1) {
                        // A null selection keeps club as it is, which here is still null.
                        if(club1!=null){
                            club = club1;
                        }
                        if(postType==TYPE_AUDIO){
                            showAudioFragment();
                        }else{
                            showWriterFragment();
                        }
                    }

                    @Override
                    public void onCancel(BaseFragment fragment) {
                        // Cancel calls the chooser's goBack and then opens the writer, never the
                        // recorder, with club unchanged.
                        fragment.goBack();
                        showWriterFragment();
                    }
                });
                transaction.replace(R.id.container,fragment,"writer_interest_choice");
                transaction.commitAllowingStateLoss();
            }else{
                if (postType == TYPE_AUDIO) {
                    showAudioFragment();
                } else {
                    showWriterFragment();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean finish = true;
        MultipleInterestChoiceFragment fragment = (MultipleInterestChoiceFragment)getSupportFragmentManager().findFragmentByTag("writer_interest_choice");
        // Back is consumed only when the chooser is attached and its canFinishOnBack() returns
        // true. In every other case BaseActivity's handling runs, which offers the press to
        // BaseFragments again, and then the slide transition is applied.
        if(fragment!=null && fragment.isAdded()){
            finish = fragment.canFinishOnBack()?false:true;
        }
        if(finish){
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_bottom);
        }
    }

    @Override
    public void finish() {
        // Applies the slide transition to every finish, including one triggered from a fragment.
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_bottom);
    }

    public void showWriterFragment() {
        // The arguments are built fresh from the fields on each call, so a club picked in the
        // chooser or a path from the recorder reaches the writer. audioPath is null unless a
        // recording finished first.
        Bundle args = new Bundle();
        args.putInt(POST_TYPE_KEY, postType);
        args.putInt(REQUEST_CODE_KEY, requestCode);
        args.putSerializable(POST_KEY, post);
        args.putSerializable(CLUB_KEY,club);
        args.putString(AUDIO_PATH_KEY, audioPath);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment writer = Fragment.instantiate(this, UIWriterFragment.class.getName(), args);
        transaction.replace(R.id.container, writer, "writer");
        transaction.commitAllowingStateLoss();
    }

    public void showAudioFragment() {
        Bundle args = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RecordAudioFragment audioFragment = (RecordAudioFragment) Fragment.instantiate(this, RecordAudioFragment.class.getName(), args);
        audioFragment.setRecordListener(new RecordAudioFragment.OnRecordListener() {
            @Override
            public void onRecordFinished(BaseFragment baseFragment, String path) {
                // The recorder's callback stores the file path and then replaces itself with the
                // writer.
                audioPath = path;
                showWriterFragment();
            }
        });
        transaction.replace(R.id.container, audioFragment, "audio");
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard from the decor view whenever the activity stops.
        KeyboardUtils.hideKeyboard(getWindow().getDecorView());
    }
}
