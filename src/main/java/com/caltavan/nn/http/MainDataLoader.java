/*
 * When a task arrives and a user is logged in, this calls UserController.loadMain and then queues
 * follow-up requests on the shared API manager. The followed-club list is requested only when the
 * local club DAO holds none for the user. The main top news and the sticker packets are always
 * requested. Each request gets its own callback object, which handles that request's URL path.
 */
package com.caltavan.nn.http;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;

import java.io.Serializable;
import java.util.Collection;

/**
 * Web接口: 主页面加载所需的数据
 */
public class MainDataLoader implements RequestTaskManager.TaskCallback, Serializable {

    @Override
    public void onTask(RequestTaskManager.Task task) {
        User user = UserSession.getCurrentUser();
        // Without a current user nothing is loaded, and none of the requests below are queued.
        if (user == null) {
            return;
        }

        UserController.loadMain();

        //拉取我关注的俱乐部列表
        if (isEmptyCollection(DatabaseHelper.getClubDao().getClubsByCategory(user.getId()))) {
            PagingParams page = PagingParams.createDefault();
            // A page size of Integer.MAX_VALUE asks for the whole followed-club list in a single
            // page.
            page.setShowNum(Integer.MAX_VALUE);
            page.put("user_id", user.getId());
            Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://community.example/club/top/favorite_list", page, new ClubRequest()));
        }

        PagingParams page = PagingParams.createDefault();
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://community.example/news/top/main", page, new ConversationTopsRequest()));

        //同步贴纸
        PagingParams pagingParams = PagingParams.createDefault();
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://community.example/emoji/top/packet", pagingParams, new StickerRepository()));
    }

    /**
     * Null counts as empty, so a DAO that returns null also triggers the fetch.
     */
    public boolean isEmptyCollection(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
