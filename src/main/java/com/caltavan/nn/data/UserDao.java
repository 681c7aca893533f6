/*
 * Stores users: get one by id, list all, cached or active ones, save, update, replace, remove,
 * clear, and also close and release.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.User;

import java.util.List;

public interface UserDao {
    User getUser(int id);
    void clearUsers();
    void saveUser(User user);
    void saveAll(List<User> users);
    User updateUser(User user);

    List<User> getUsers();

    void replaceUsers(List<User> user);
    void clearAll();
    void removeUsers(List<User> users);
    List<User> getCachedUsers();

    void close();
    List<User> getActiveUsers();

    void release();
}
