/*
 * Static helpers for the club album screens. Ownership and new-album checks compare entity user
 * ids with the session user. The launchers pack club, album, mode and optional photo ids into a
 * Bundle and start UISelectAlbumFragment through DelegateFragmentActivity. The key strings match
 * what UISelectAlbumFragment.onCreate reads, so renaming a key on one side means renaming it on
 * the other. The last method picks the dialog or toast shown after an upload.
 */
package com.caltavan.nn.ui.club.album;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.utils.ToastUtils;

public class AlbumHelper {

    /**
     * Request codes, distinct from each other so a caller's onActivityResult can tell the three
     * flows apart.
     */
    public static final int REQUEST_SELECT_ALBUM = 0x1011;
    public static final int REQUEST_UPLOAD_PHOTO = 0x1012;
    public static final int REQUEST_CREATE_ALBUM = 0x1013;

    /**
     * 判断当前相册是否属于当前登陆用户
     *
     * @param album 相册实体
     */
    public static boolean isAlbumOwner(ClubAlbum album) {
        // False when the album, the session user or the album's user is null; true only when both
        // user ids are equal.
        boolean isOwner = false;
        if (album != null) {
            User currentUser = UserSession.getCurrentUser();
            User albumUser = album.getUser();
            if (currentUser != null && albumUser != null) {
                if (currentUser.getId() == albumUser.getId()) {
                    isOwner = true;
                }
            }
        }
        return isOwner;
    }

    /**
     * 判断当前相册是否处于创建状态
     *
     * @param album 相册实体
     */
    public static boolean isNewAlbum(ClubAlbum album) {
        // A null album counts as new, and so does any album whose id is still 0.
        boolean isNew = false;
        if (album == null || album.getId() == 0) {
            isNew = true;
        }
        return isNew;
    }

    public static boolean isPhotoOwner(ClubAlbumPhoto photo) {
        // The photo must not be null, because its user is read before any check; a missing photo
        // user or session user gives false.
        User user = photo.getUser();
        User currentUser = UserSession.getCurrentUser();
        return user != null && currentUser != null && user.getId() == currentUser.getId();
    }

    public static void openSelectAlbum(Fragment fragment, ClubAlbum album, Club interest, int type) {
        // No "path" or "ids" is sent, so the fragment's paths and albumIds stay null and moving
        // photos relies on this album being set. Note the parameter order: album comes before club
        // here.
        Bundle args = new Bundle();
        args.putSerializable("club", interest);
        args.putInt("type", type);
        args.putSerializable("album", album);
        args.putString("fname", UISelectAlbumFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    /**
     * Takes club before album, the reverse of openSelectAlbum. The ids string is handed unchanged
     * to the presenter's movePhotosByIds when the user commits.
     */
    public static void openSelectAlbumByIds(Fragment fragment, Club interest, ClubAlbum album, String ids, int type) {
        Bundle args = new Bundle();
        args.putSerializable("club", interest);
        args.putSerializable("album", album);
        args.putString("ids", ids);
        args.putInt("type", type);
        args.putString("fname", UISelectAlbumFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    public static void showUploadResultDialog(final Context context, int total, boolean isLimit, int failNumber, int finishNumber, DialogInterface.OnClickListener yesListener) {

        // With nothing finished, only a plain notice is shown and yesListener is never offered.
        // Example: total 5, isLimit true, failNumber 2, finishNumber 3 gives the partial-success
        // prompt, whose confirm button runs yesListener. With failNumber 5 only the failure toast
        // appears. With isLimit false the full-success prompt always appears.
        if (finishNumber == 0) {
            showUploadMessage(context, total, isLimit, failNumber);
        } else {

            if (isLimit) {
                if (failNumber == total) {
                    ToastUtils.show(context, "相片上传失败");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("部分图片上传成功，要作为公开发帖分享给成员吗？");
                    builder.setPositiveButton("确定", yesListener);
                    builder.setNeutralButton("取消", null);
                    builder.create();
                    builder.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("上传成功，要作为公开发帖分享给成员吗？");
                builder.setPositiveButton("确定", yesListener);
                builder.setNeutralButton("取消", null);
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * Follows the same branching as the finished case, but the dialogs have a confirm button only.
     * With isLimit false the success notice appears whatever failNumber is.
     */
    private static void showUploadMessage(Context context, int total, boolean isLimit, int failNumber) {
        if (isLimit) {
            if (failNumber == total) {
                ToastUtils.show(context, "相片上传失败");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("部分图片上传成功");
                builder.setPositiveButton("确定", null);
                builder.create();
                builder.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("图片上传成功");
            builder.setPositiveButton("确定", null);
            builder.create();
            builder.show();
        }
    }
}
