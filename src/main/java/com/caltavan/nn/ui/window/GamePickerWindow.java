/*
 * Shows a full-screen popup listing games fetched from the server, sliding its panel up over a
 * fading backdrop and reporting taps to an OnGameSelectListener. Each static show helper builds
 * the window, whose constructor starts the entry animation. It then applies any header game and
 * type, requests the list, shows the window centered over the fragment's view and finally attaches
 * the listener. The reply gets either the header game at the top or an extra trailing entry, the
 * entry matching the preselected game's id is flagged, and the adapter is refreshed. Tapping the
 * backdrop plays the exit animation and then dismisses.
 */
package com.caltavan.nn.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.GameAdapter;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.GamesResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;

import java.util.List;

public class GamePickerWindow extends PopupWindow {

    public static int SPAN_COUNT = 4;
    private View background;
    private RecyclerView gameList;
    private Fragment fragment;

    private GameAdapter adapter;
    private OnGameSelectListener selectListener;
    private Game selectedGame;
    private View rootView;

    public static int DEFAULT_TYPE = 3;
    /**
     * The type sent with the list request; it is read when loadGames builds its parameters, so a
     * change after that call has no effect on the current request.
     */
    private int gameType = DEFAULT_TYPE;
    /**
     * When set, this is placed first in the loaded list instead of the extra trailing entry; it is
     * read in the response callback, so it only has to be set before the reply arrives.
     */
    private Game headerGame;

    public GamePickerWindow(Fragment fragment, Game selectedGame) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.selectedGame = selectedGame;

        View v = fragment.getLayoutInflater().inflate(R.layout.ui_picker_game_win, null);
        setContentView(v);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Being focusable with a background drawable set lets the back key dismiss the window at
        // once, skipping animateOut.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        background = v.findViewById(R.id.background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateOut();
            }
        });

        gameList = v.findViewById(R.id.recyclerView);
        rootView = v.findViewById(R.id.root);

        adapter = new GameAdapter(fragment);
        // The window does not close itself on a tap; the listener receives the window so it can
        // call animateOut or dismiss. A null item, or a listener not yet attached, makes the tap
        // do nothing.
        adapter.setItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int i, long l) {
                Game game = adapter.getItem(i);
                if (game != null) {
                    if (selectListener != null) selectListener.onGameSelected(GamePickerWindow.this, game);
                }
            }
        });

        gameList.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        gameList.setAdapter(adapter);

        // The slide-in starts from the constructor; the show helpers load the games once their
        // setters have run, so the request carries the type they set.
        animateIn();
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    /**
     * Uses the default type and no header game, so the loaded list gets the extra trailing entry.
     * The listener is attached only after showing, so taps before that point are ignored.
     */
    public static GamePickerWindow show(Fragment fragment, Game selectedGame,
                                        OnGameSelectListener listener) {
        GamePickerWindow window = new GamePickerWindow(fragment, selectedGame);
        window.loadGames();
        window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
        window.setSelectListener(listener);
        return window;
    }

    /**
     * Header and type are set before loadGames because the request reads gameType immediately.
     */
    public static GamePickerWindow showWithType(int gameType, Fragment fragment, Game headerGame, Game selectedGame,
                                                OnGameSelectListener listener) {
        GamePickerWindow window = new GamePickerWindow(fragment, selectedGame);
        window.setHeaderGame(headerGame);
        window.setGameType(gameType);
        window.loadGames();
        window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
        window.setSelectListener(listener);
        return window;
    }

    public void setHeaderGame(Game headerGame) {
        this.headerGame = headerGame;
    }

    public void setSelectListener(OnGameSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Runs the backdrop fade from 0 to 1 and the panel slide from one screen height below to its
     * resting place together over 300 ms; e.g. on a display 1920 pixels high the panel starts at
     * translationY 1920.
     */
    private void animateIn() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(background, "alpha", 0, 1);
        alphaAnimator.setDuration(300);

        int height = fragment.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rootView, "translationY", height,
                0);
        translationAnimator.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.play(alphaAnimator).with(translationAnimator);
        set.start();
    }

    /**
     * Mirrors animateIn: slides the panel down by the screen height while fading the backdrop out,
     * and dismisses only after the 300 ms set ends so the motion stays visible. The isShowing
     * check skips dismiss when the window was already closed another way.
     */
    public void animateOut(){
        int height = fragment.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator tranAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, height);
        tranAnimator.setDuration(300);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(background, "alpha", 1, 0);
        alphaAnimator.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.play(tranAnimator).with(alphaAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShowing()) dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.start();
    }


    /**
     * Posts the type as a form parameter and, on a successful response, decorates the list and
     * marks the selection before handing it to the adapter. An error response never touches the
     * adapter, so the list stays as it was.
     */
    private void loadGames() {
        RequestParams params = RequestParams.create();
        params.put("type", gameType);
        RequestBuilder.create(fragment.getContext())
                .post("http://club.example/club/game/lst")
                .setResponseClass(GamesResponse.class)
                .setParams(params)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // When the reply is not a success, nothing is added.
                        if (response.isSuccess()) {
                            List<Game> games = ((GamesResponse) response).getData();
                            if (games != null) {
                                // With a header game it becomes index 0; otherwise a new Game with
                                // only its name set is appended. Either way, e.g. 5 server games
                                // become 6 rows.
                                if (headerGame != null) {
                                    games.add(0, headerGame);
                                } else {
                                    Game other = new Game();
                                    other.setName("其他");
                                    games.add(other);
                                }
                            }

                            // Compares ids and flags only the first match, then stops scanning;
                            // since the header is already inserted, it can be the flagged entry.
                            if (selectedGame != null && games != null) {
                                int count = games.size();
                                for (int i = 0; i < count; i++){
                                    if (games.get(i).getId() == selectedGame.getId()) {
                                        games.get(i).setSelect(true);
                                        break;
                                    }
                                }
                            }
                            adapter.addItems(games);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Callback for a tapped game; it receives the window so the caller can close it.
     */
    public interface OnGameSelectListener {
        void onGameSelected(GamePickerWindow window, Game game);
    }
}
