/*
 * Wraps ClubRepository calls for clubs and club membership in RxJava Observables, and relays club
 * events from the ClubNotifier singleton to a ClubCallback view. Each returned Observable is cold:
 * the repository call runs again on every subscription, on the io scheduler, and its result goes
 * to the subscriber followed by completion. Registration with ClubNotifier happens in start and is
 * undone in stop. A started presenter must be stopped, or the notifier keeps a reference to it.
 */
package com.caltavan.nn.presenter.club;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.caltavan.nn.club.ClubRepository;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.club.callback.ClubCallback;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ClubPresenter implements Presenter, Observer {

    private ClubRepository service;

    private ClubCallback view;

    public ClubPresenter() {
        this(null);
    }

    /**
     * A non-null view starts the presenter at once, registering it with ClubNotifier. The
     * no-argument constructor passes null, so it stays unregistered until start is called.
     */
    public ClubPresenter(ClubCallback view) {
        service = ClubRepository.create();
        this.view = view;
        if(this.view != null) {
            this.start();
        }
    }

    /**
     * Only swaps the view; it neither starts nor stops notifier registration, and update ignores
     * events while the view is null.
     */
    public void setView(ClubCallback view) {
        this.view = view;
    }

    /**
     * A second start on the same instance adds nothing more, because java.util.Observable ignores
     * an observer it already holds.
     */
    @Override
    public void start() {
        ClubNotifier.getInstance().addObserver(this);
    }

    @Override
    public void stop() {
        ClubNotifier.getInstance().deleteObserver(this);
    }

    public io.reactivex.Observable<Club> getClub(final int clubId) {
        // The emitter gets the single fetched club followed by onComplete(); the methods
        // below follow the same pattern.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Club>() {
            @Override
            public void subscribe(final ObservableEmitter<Club> emitter) throws Exception {
                // A failure of the fetch reaches the subscriber through onError.
                service.fetchClub(clubId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Club>() {
                    @Override
                    public void accept(Club club) throws Exception {
                        handleClub(club);
                    }

                    public void handleClub(Club club) throws Exception {
                        emitter.onNext(club);
                        emitter.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                });
            }
        });

    }

    public io.reactivex.Observable<List<Club>> getClubs(final int userId) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<Club>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<List<Club>> emitter) throws Exception {
                // The whole favorite-clubs list from fetchFavoriteClubs is emitted as a single
                // item.
                service.fetchFavoriteClubs(userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<List<Club>>() {
                    @Override
                    public void accept(List<Club> clubs) throws Exception {
                        handleClubs(clubs);
                    }

                    public void handleClubs(List<Club> clubs) throws Exception {
                        emitter.onNext(clubs);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Events are dropped while no view is set or when the argument is not a ClubEvent. The
        // cast of event.data depends on the action: REFRESH must carry a List of Club and the
        // other actions a Club, or a ClassCastException follows.
        if(view != null && arg instanceof ClubNotifier.ClubEvent) {
            ClubNotifier.ClubEvent event = (ClubNotifier.ClubEvent)arg;
            switch (event.action) {
                case REFRESH:
                    List<Club> clubs = (List<Club>)event.data;
                    view.onClubsLoaded(clubs);
                    break;
                // DEL reaches the view as onClubFollow, and ADD as onClubClick.
                case DEL:
                    Club club = (Club)event.data;
                    view.onClubFollow(club);
                    break;
                case ADD:
                    club = (Club)event.data;
                    view.onClubClick(club);
                    break;
                case UPDATE:
                    club = (Club)event.data;
                    // An UPDATE event reaches the view as onClubUnfollow.
                    view.onClubUnfollow(club);
                    break;
            }
        }
    }



    /**
     * Emits the Boolean from updateFavorite(uid, cid) once and completes. Nothing is sent to the
     * repository until something subscribes.
     */
    public io.reactivex.Observable<Boolean> removeMember(final int uid, final int cid) {

        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                service.updateFavorite(uid,cid).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean yes) throws Exception {
                        handleResult(yes);
                    }

                    public void handleResult(Boolean yes) throws Exception {
                        emitter.onNext(yes);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Emits the Boolean from markNoticeRead(uid, cid) once and completes, with the request running
     * per subscription on the io scheduler.
     */
    public io.reactivex.Observable<Boolean> addMember(final int uid, final int cid) {

        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                service.markNoticeRead(uid, cid).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean yes) throws Exception {
                        handleResult(yes);
                    }

                    public void handleResult(Boolean yes) throws Exception {
                        emitter.onNext(yes);
                        emitter.onComplete();
                    }
                });
            }
        });

    }

    /**
     * Passes the whole members array and clubId to setFavoriteClubs in one call, then emits its
     * single Boolean result before completing.
     */
    public io.reactivex.Observable<Boolean> addMembers(final String[] members,final int clubId) {

        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                service.setFavoriteClubs(members, clubId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean yes) throws Exception {
                        handleResult(yes);
                    }

                    public void handleResult(Boolean yes) throws Exception {
                        emitter.onNext(yes);
                        emitter.onComplete();
                    }
                });
            }
        });

    }
}
