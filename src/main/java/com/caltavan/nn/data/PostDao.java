package com.caltavan.nn.data;

import com.caltavan.nn.entity.Post;

import java.util.List;

/**
 * Post storage. DatabaseHelper.getPostDao() returns a BannerDao for this interface.
 */
public interface PostDao {
    public List<Post> getAll();
    public void saveAll(List<Post> posts);
    public void clear();
}
