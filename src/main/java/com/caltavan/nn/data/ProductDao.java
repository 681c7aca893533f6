/*
 * Stores three record kinds side by side: products, SP products and stakes, each with its own
 * save, bulk save, list and clear methods. Only products also offer lookup by id or FindData query
 * and per-query replacement, while getStake takes a single int.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.SPProduct;
import com.caltavan.nn.entity.Stake;

import java.util.List;

public interface ProductDao {
    Product getProduct(int id);
    List<Product> getProducts();
    List<Product> findProducts(FindData findData);
    void saveProduct(Product product);
    void saveSPProduct(SPProduct spProduct);
    void saveStake(Stake stake);
    void saveProducts(List<Product> products);
    void replaceProducts(List<Product> products, FindData findData);
    Stake getStake(int i);
    void clearStakes();
    void saveStakes(List<Stake> blueSpStakes);
    void clearProducts();
    void saveSPProducts(List<SPProduct> spProducts);
    List<Stake> getStakes();
    void clearSPProducts();
    List<SPProduct> getSPProducts();
    void release();
}
