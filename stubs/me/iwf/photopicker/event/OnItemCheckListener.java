// Stand-in for PhotoPicker (me.iwf.photopicker, the fork this app was built with): asked before a photo is checked or unchecked.
package me.iwf.photopicker.event;

import me.iwf.photopicker.entity.Photo;

public interface OnItemCheckListener {
    /**
     * @param isCheck whether the photo is checked now (so the tap unchecks it)
     * @param selectedItemCount how many photos are checked now
     * @return true to let the tap change the photo's state
     */
    boolean onItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
