/*
 * Connects an AlbumView to album operations. Each public action method subscribes to the matching
 * AlbumRepository Observable, with the request running on the IO scheduler and results arriving on
 * the Android main thread. View callbacks come from update, which receives the EventMessages the
 * repository posts to the shared AlbumEventBus; they do not come from the subscriptions
 * themselves. Because the bus is a process-wide singleton, a registered presenter also sees events
 * caused by other presenters' requests. A presenter stays attached to the bus from construction
 * until unregister is called.
 */
package com.caltavan.nn.ui.club.album.manage;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * album presenter and subscribe to event bus.
 */
@SuppressWarnings("unused")
public class AlbumPresenter implements Observer {

    /**
     * May be null when the no-argument constructor is used; update then ignores every event.
     */
    private AlbumView view;
    private AlbumRepository repository;

    public AlbumPresenter(AlbumView view) {
        this.view = view;
        // From here on the bus holds a reference to this presenter. Until unregister runs, the
        // presenter and its view stay reachable and keep receiving events.
        AlbumEventBus.getInstance().addObserver(this);
        repository = new AlbumRepository();
    }

    public void unregister() {
        AlbumEventBus.getInstance().deleteObserver(this);
    }

    /**
     * Creates a presenter with no view. It still registers on the bus, but update returns at once
     * for every event.
     */
    public AlbumPresenter() {
        this(null);
    }

    public void renameAlbum(Club club, String name, ClubAlbum clubAlbum) {
        // The request is sent when subscribe is called here. On success the repository emits the
        // album after calling setName on it and posts ACTION_RENAME, which reaches the view
        // through update.
        repository.renameAlbum(name, club, clubAlbum).subscribeOn(ioScheduler()).observeOn(mainScheduler()).subscribe(new io.reactivex.Observer<ClubAlbum>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ClubAlbum clubAlbum) {
                onAlbum(clubAlbum);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void onAlbum(ClubAlbum clubAlbum) {

            }

        });
    }

    public void createAlbum(String albumName, Club currClub) {
        // On success the repository posts ACTION_CREATE with the album parsed from the server
        // response, before it emits that album here.
        repository.createAlbum(albumName, currClub).subscribeOn(ioScheduler()).observeOn(mainScheduler()).subscribe(new io.reactivex.Observer<ClubAlbum>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ClubAlbum clubAlbum) {
                onAlbum(clubAlbum);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void onAlbum(ClubAlbum clubAlbum) {

            }

        });
    }

    public void movePhotos(ClubAlbum targetAlbum, ClubAlbum mAlbum) {
        // Schedulers.io and AndroidSchedulers.mainThread are the same pair that ioScheduler and
        // mainScheduler return.
        repository.movePhotos(targetAlbum, mAlbum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<ClubAlbum>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ClubAlbum clubAlbum) {
                onAlbum(clubAlbum);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void onAlbum(ClubAlbum clubAlbum) {

            }
        });
    }

    /**
     * photoIds goes to the server unchanged as photo_ids. On success the source album is emitted
     * and ACTION_MOVE is posted.
     */
    public void movePhotosByIds(ClubAlbum targetAlbum, ClubAlbum fromAlbum, String photoIds) {
        repository.movePhotosByIds(targetAlbum, fromAlbum, photoIds).subscribeOn(ioScheduler()).observeOn(mainScheduler()).subscribe(new io.reactivex.Observer<ClubAlbum>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ClubAlbum clubAlbum) {
                onAlbum(clubAlbum);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void onAlbum(ClubAlbum clubAlbum) {

            }

        });
    }

    /**
     * The repository turns this list into comma-separated text before sending it; on success
     * ACTION_REMOVE is posted.
     */
    public void removePhotos(ClubAlbum album, ArrayList<Integer> photoIds) {
        repository.removePhotos(album, photoIds).subscribeOn(ioScheduler()).observeOn(mainScheduler()).subscribe(new io.reactivex.Observer<ClubAlbum>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ClubAlbum clubAlbum) {
                onAlbum(clubAlbum);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void onAlbum(ClubAlbum clubAlbum) {

            }
        });
    }

    /**
     * On success ACTION_DELETE is posted, carrying the same album object passed in here.
     */
    public void deleteAlbum(ClubAlbum targetAlbum) {
        repository.deleteAlbum(targetAlbum).subscribeOn(ioScheduler()).observeOn(mainScheduler()).subscribe(new io.reactivex.Observer<ClubAlbum>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ClubAlbum clubAlbum) {
                onAlbum(clubAlbum);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void onAlbum(ClubAlbum album) {

            }

        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // With no view, events are dropped, not queued.
        if (view == null) {
            return;
        }
        // Objects of other types are ignored, and so are codes with no case below, such as
        // ACTION_RESERVED or 0.
        if (data instanceof AlbumEventBus.EventMessage) {
            int code = ((AlbumEventBus.EventMessage) data).getCode();
            switch (code) {
                case AlbumEventBus.Action.ACTION_CREATE:
                    view.onAlbumCreated(((AlbumEventBus.EventMessage) data).getAlbum());
                    break;
                case AlbumEventBus.Action.ACTION_ERROR:
                    view.showError(((AlbumEventBus.EventMessage) data).getText());
                    break;
                case AlbumEventBus.Action.ACTION_MOVE:
                    view.onPhotosMoved();
                    break;
                case AlbumEventBus.Action.ACTION_DELETE:
                    view.onAlbumDeleted(((AlbumEventBus.EventMessage) data).getAlbum());
                    break;
                case AlbumEventBus.Action.ACTION_RENAME:
                    view.onAlbumRenamed(((AlbumEventBus.EventMessage) data).getAlbum());
                    break;
                case AlbumEventBus.Action.ACTION_REMOVE:
                    view.onPhotosRemoved();
                    break;
                // ACTION_DONE leads to the same view call as ACTION_MOVE.
                case AlbumEventBus.Action.ACTION_DONE:
                    view.onPhotosMoved();
                    break;
            }
        }
    }

    /**
     * The two schedulers that all six action methods use: background work on Schedulers.io,
     * results on the Android main thread.
     */
    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler mainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
