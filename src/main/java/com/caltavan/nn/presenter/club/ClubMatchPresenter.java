/*
 * Fetches one club match through ClubMatchRepository and hands it to a MatchCallback view. The
 * view can be given at construction or later through setView, and start and stop do nothing here.
 */
package com.caltavan.nn.presenter.club;

import io.reactivex.functions.Consumer;

import com.caltavan.nn.club.ClubMatchRepository;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.club.callback.MatchCallback;

public class ClubMatchPresenter implements Presenter{

    private MatchCallback view;
    private ClubMatchRepository service;

    public ClubMatchPresenter() {
        this(null);
    }

    public ClubMatchPresenter(MatchCallback view) {
        service = ClubMatchRepository.create();
        this.view = view;
    }

    public void setView(MatchCallback view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public void loadMatch(int matchId) {
        // No observeOn is applied, so onMatch runs on the thread the fetch emits on. The view is
        // read when the result arrives, so a view cleared with setView(null) before then receives
        // nothing.
        service.fetchMatch(matchId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<ClubMatch>() {
            @Override
            public void accept(ClubMatch clubMatch) throws Exception {
                handleMatch(clubMatch);
            }

            public void handleMatch(ClubMatch match) throws Exception {
                if(view != null) {
                    view.onMatch(match);
                }
            }
        });
    }
}
