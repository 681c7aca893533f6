package com.caltavan.nn.club;

import static org.junit.Assert.assertNull;

import android.Manifest;

import com.caltavan.nn.Device;
import com.caltavan.nn.Screens;
import com.caltavan.nn.post.Steps;
import com.caltavan.nn.TestApp;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.caltavan.nn.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The club's owner creates an album from the club page, uploads a photo into it and moves it to another album. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClubAlbumTest {

    @Before
    public void setUp() throws Exception {
        TestApp.backend();
    }

    @Test
    public void ownerCreatesAnAlbumUploadsAPhotoAndMovesIt() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        JsonObject other = new JsonObject(); // an album made before, on another device
        other.addProperty("name", "比赛照");
        other.add("club_id", TestApp.post("/club/top/create", club, token).getAsJsonObject("data").get("id"));
        TestApp.post("/club/album/set", other, token);
        Steps.openClub("13800000001", "secret1", "星河电竞");
        Screens.click("club_album");
        Screens.click("创建相册");
        Screens.type("editText", "训练照");
        Screens.click("确定");
        Screens.click("取消"); // not shared as a post: the new album opens
        TestApp.waitFor(() -> Screens.find("0张") != null);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click("上传照片");
        Device.pickPhoto();
        Screens.click("上传");
        TestApp.waitFor(() -> Screens.find("上传成功，要作为公开发帖分享给成员吗？") != null);
        Screens.click("取消");
        TestApp.waitFor(() -> Screens.find("1张") != null);

        Screens.click("选择");
        Screens.click("image"); // the photo
        Screens.click("移动");
        Screens.click("确定");
        Screens.click("比赛照"); // the target album
        Screens.click("完成");
        TestApp.waitFor(() -> Screens.find("0张") != null);
        Screens.click("close"); // the album list follows
        TestApp.waitFor(() -> Screens.find("比赛照") != null);
        Screens.click("比赛照");
        TestApp.waitFor(() -> Screens.find("1张") != null);
    }

    @Test
    public void aRecreatedAlbumPageUploadsItsPhotoOnce() throws Exception {
        openTheAlbumsOfANewClub();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click("album_image_1"); // the add tile of 所有相片
        uploadThePickedPhoto();
        Screens.click("确定");
        Screens.top().recreate(); // the device turns: the album page is made again
        Screens.settle();
        assertNull(Screens.find("图片上传成功"));
    }

    @Test
    public void aPhotoUploadsWhenCameraAndStorageAreAllowedAtThePrompt() throws Exception {
        openTheAlbumsOfANewClub();
        Screens.click("album_image_1"); // the add tile of 所有相片: the page asks for camera and storage
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(Screens.top()).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // each 0, PERMISSION_GRANTED
        Screens.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Screens.settle();
        uploadThePickedPhoto();
    }

    /** The owner's new club 星河电竞, its album page open. */
    private static void openTheAlbumsOfANewClub() throws Exception {
        String token = TestApp.account("13800000001", "secret1", "owner").get("token").getAsString();
        JsonObject club = new JsonObject();
        club.addProperty("name", "星河电竞");
        TestApp.post("/club/top/create", club, token);
        Steps.openClub("13800000001", "secret1", "星河电竞");
        Screens.click("club_album");
    }

    /** The device's photo picked and uploaded from the picker the page opened. */
    private static void uploadThePickedPhoto() throws Exception {
        Device.pickPhoto();
        Screens.click("上传");
        if (Screens.find("直接上传") != null) {
            Screens.click("直接上传");
        }
        TestApp.waitFor(() -> Screens.find("图片上传成功") != null);
    }
}
