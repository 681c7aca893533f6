// Stand-in for PhotoPicker (me.iwf.photopicker, the fork this app was built with): one picked image.
package me.iwf.photopicker.entity;

public class Photo {
    private final int id;
    private final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
