/*
 * A single shared java.util.Observable that carries album events from AlbumRepository to every
 * registered AlbumPresenter. Repository callbacks build an EventMessage with newMessage or
 * newErrorMessage and hand it to post. post notifies all observers synchronously on the calling
 * thread. Observers register through getInstance and must remove themselves the same way.
 */
package com.caltavan.nn.ui.club.album.manage;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observable;

/**
 * all actions will be push here. don't forget to unregister.
 */
public class AlbumEventBus extends Observable {

    public ClubAlbum album;

    public ClubAlbumPhoto photo;

    public Club club;

    public int code;

    /**
     * set replaces all four public fields at once. clear resets them to null and 0, and 0 matches
     * no Action code.
     */
    public void clear() {
        this.club = null;
        this.album = null;
        this.photo = null;
        this.code = 0;
    }

    public void set(Club club, ClubAlbum album, ClubAlbumPhoto photo, int code) {
        this.club = club;
        this.album = album;
        this.photo = photo;
        this.code = code;
    }

    /**
     * Source-retained holder of int action codes. AlbumPresenter.update switches on these values,
     * so a new code needs a matching case there before it can reach the view.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        int ACTION_CREATE = 1;
        int ACTION_RENAME = 2;
        int ACTION_DELETE = 3;
        int ACTION_RESERVED = 4;
        int ACTION_ERROR = 404;
        int ACTION_MOVE = 5;
        int ACTION_DONE = 6;
        int ACTION_REMOVE = 7;
    }

    /**
     * Event payload: the affected album, an Action code, and a text. Only newErrorMessage sets the
     * text, so getText returns null for messages built by newMessage.
     */
    public static class EventMessage {
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getCode() {
            return code;
        }

        public ClubAlbum getAlbum() {
            return album;
        }

        public void setAlbum(ClubAlbum album) {
            this.album = album;
        }

        private ClubAlbum album;
        private int code;
        private String text;

        public void setCode(int code) {
            this.code = code;
        }
    }

    private AlbumEventBus() {

    }

    public static EventMessage newMessage(ClubAlbum album, int code) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setAlbum(album);
        eventMessage.setCode(code);
        return eventMessage;
    }

    public static EventMessage newErrorMessage(ClubAlbum album, String text) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setAlbum(album);
        eventMessage.setText(text);
        eventMessage.setCode(Action.ACTION_ERROR);
        return eventMessage;
    }

    public static AlbumEventBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * setChanged must come first, because java.util.Observable skips notification unless its
     * changed flag is set, and notifyObservers clears the flag again. Every observer's update has
     * run by the time post returns.
     */
    public static void post(EventMessage eventMessage) {
        getInstance().setChanged();
        getInstance().notifyObservers(eventMessage);
    }


    /**
     * The holder class loads on the first getInstance call. The singleton is therefore created
     * lazily, and JVM class initialization guarantees it is created only once.
     */
    private static class InstanceHolder {
        private static final AlbumEventBus INSTANCE = new AlbumEventBus();
    }

    @Override
    public void notifyObservers() {
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object arg) {
        super.notifyObservers(arg);
    }
}
