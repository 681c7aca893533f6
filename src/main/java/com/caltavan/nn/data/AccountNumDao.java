/*
 * Storage contract for AccountNum records, implemented by the post.AccountNumDao from
 * DatabaseHelper.getAccountNumDao.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.AccountNum;

import java.util.List;

public interface AccountNumDao {
    public List<AccountNum> getAll();

    public void deleteById(int id);

    public void save(AccountNum account);

    public void clear();
}
