/*
 * Accepts friend requests through FriendApplyRepository and forwards FriendStore events to a
 * ClubLoadCallback view. Unlike ClubPresenter, construction never registers with FriendStore. The
 * caller must call start to receive events and stop to be removed from the store's observers.
 */
package com.caltavan.nn.presenter.club;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.caltavan.nn.club.FriendApplyRepository;
import com.caltavan.nn.event.FriendStore;
import com.caltavan.nn.club.callback.ClubLoadCallback;

import java.util.Observable;
import java.util.Observer;

public class NotificationPresenter implements Presenter,Observer{

    private FriendApplyRepository service;

    private ClubLoadCallback view;

    public NotificationPresenter() {
        this(null);
    }

    public NotificationPresenter(ClubLoadCallback view) {
        this.view = view;
        this.service = FriendApplyRepository.create();
    }

    public void setView(ClubLoadCallback view) {
        this.view = view;
    }

    @Override
    public void start() {
        FriendStore.getInstance().addObserver(this);
    }

    @Override
    public void stop() {
        FriendStore.getInstance().deleteObserver(this);
    }

    public io.reactivex.Observable<Boolean> acceptRequest(final int requestId) {

        // The Observable is cold, so each subscription calls handleFriendApply again for the same
        // requestId. No subscribeOn is applied here, so the repository call is subscribed on the
        // caller's thread.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // The emitter receives the Boolean result for this request and then
                // onComplete().
                service.handleFriendApply(requestId).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean yes) throws Exception {
                        handleResult(yes);
                    }

                    public void handleResult(Boolean yes) throws Exception {
                        emitter.onNext(yes);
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

    @Override
    public void update(Observable o, Object arg) {
        // Nothing reaches the view while it is null or when the argument is not a FriendEvent, and
        // actions other than the two handled are ignored.
        if(view != null && arg instanceof FriendStore.FriendEvent) {
            FriendStore.FriendEvent event = (FriendStore.FriendEvent)arg;
            switch (event.action) {
                case READ_MSG://设置已读
                    view.onRefresh();
                    break;
                case ACCEPT_REQ://同意了好友申请
                    // event.data is cast to int through Integer unboxing, so an ACCEPT_REQ event
                    // must carry a non-null Integer or the cast throws.
                    view.onLoadPage((int)event.data);
                    break;
            }
        }
    }
}
