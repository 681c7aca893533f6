/*
 * Declares the calls a post store must answer, with no behaviour of its own; an implementation
 * decides how posts are kept and what its position, range, page and size arguments count from.
 * Saving and deleting come in single, list and ranged forms, and each kept collection pairs a
 * clear call with a get call.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * The post cache of post.PostDao (posts by club, pages, hot posts, drafts, favourites, history,
 * likes, pending and read posts).
 */
public interface PostDao2 {
    /**
     * Posts are found by club id and post id together.
     */
    Post getPost(int clubId, int postId);
    List<Post> getPostsByClub(Club club);
    void clearPosts();
    void savePost(Post post);
    void savePostAt(Post post, int position);
    void savePosts(List<Post> posts);
    void savePostsRange(List<Post> posts, int start, int end);
    void savePostsOf(List<Post> posts, Club club);
    ArrayList<Post> getPostsPage(int page, int size);
    void refreshPosts();
    void deletePost(Post post);
    void deletePosts(List<Post> posts);
    void deletePostsRange(List<Post> posts, int start, int end);
    ArrayList<Post> getHotPosts(int page, int size);
    void clearHotPosts();
    void clearHotPostList();
    void updatePost(Post post);
    void updatePosts(List<Post> posts);
    /**
     * addPost and replacePost return a Post, unlike savePost and updatePost.
     */
    Post addPost(Post post);
    List<Post> getAllPosts();
    void addPosts(List<Post> posts);
    Post replacePost(Post post);
    void clearDrafts();
    void replacePosts(List<Post> posts);
    void clearFavorites();
    void addFavorites(List<Post> posts);
    List<Post> getFavorites();
    void removeFavorites(List<Post> posts);
    void clearHistory();
    List<Post> getHistory();
    List<Post> getDrafts();
    void clearLikes();
    List<Post> getLikes();
    void clearPending();
    List<Post> getPending();
    void clearRead();
    List<Post> getRead();
    void release();
    void sync();
    void reset();
}
