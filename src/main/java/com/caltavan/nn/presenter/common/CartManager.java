/*
 * Keeps a process-wide cart of products, each with an optional delivery address, and announces
 * each change to java.util.Observable observers. The CartEvent it sends names the action and the
 * item affected. The item list is static and reached through the getInstance singleton. Cart items
 * are identified by product alone, and add, remove, find and updateAddress all rely on that.
 */
package com.caltavan.nn.presenter.common;

import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.SPAddress;
import com.caltavan.nn.entity.SPProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class CartManager extends Observable {

    private static CartManager instance;

    private static final List<CartItem> items = new ArrayList<>();

    public static final CartManager getInstance() {
        if (instance == null) {
            synchronized (CartManager.class) {
                if (instance == null) {
                    instance = new CartManager();
                }
            }
        }
        return instance;
    }

    public enum CartAction {
        CLEAR,//清空
        GENERATE, //生成订单
        DEL, //删除订单
        UPDATE_ADDRESS //更新地址
    }

    public static class CartEvent {
        public final CartAction action;
        public final Object item;

        public CartEvent(CartAction action) {
            this(action, null);
        }

        public CartEvent(CartAction action, Object item) {
            this.action = action;
            this.item = item;
        }
    }

    public static class CartItem {
        SPProduct product;
        SPAddress address;

        public SPProduct getProduct() {
            return product;
        }

        public SPAddress getAddress() {
            return address;
        }

        public CartItem(SPProduct product) {
            this(product, null);
        }

        public CartItem(SPProduct product, SPAddress address) {
            this.product = product;
            this.address = address;
        }


        /**
         * Equality and hashCode use only product, so two items for the same product with different
         * addresses are equal. That lets find look items up with a probe that has no address.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CartItem)) {
                return false;
            }

            CartItem cartItem = (CartItem) o;

            return product != null ? product.equals(cartItem.product) : cartItem.product == null;

        }

        @Override
        public int hashCode() {
            return product != null ? product.hashCode() : 0;
        }
    }


    /**
     * Observers are notified with CLEAR even when the cart was already empty.
     */
    public void clear() {
        items.clear();
        setChanged();
        notifyObservers(new CartEvent(CartAction.CLEAR));
    }

    /**
     * The address defaults to the signed-in user's order address, or null when nobody is signed
     * in. A product already in the cart is left unchanged, keeping its old address, and no event
     * fires.
     */
    public void add(SPProduct spProduct) {
        SPAddress address = null;
        if (UserSession.getCurrentUser() != null) {
            address = UserSession.getCurrentUser().getOrderAddress();
        }
        CartItem item = new CartItem(spProduct, address);
        int i = items.indexOf(item);
        if (i < 0) {
            items.add(item);
            setChanged();
            notifyObservers(new CartEvent(CartAction.GENERATE, item));
        }
    }

    /**
     * A null product, or one whose id is not found, is ignored without notifying observers.
     */
    public void remove(SPProduct spProduct) {
        if (spProduct == null) {
            return;
        }
        CartItem item = find(spProduct.getId());
        if (item != null) {
            items.remove(item);
            setChanged();
            notifyObservers(new CartEvent(CartAction.DEL, item));
        }

    }

    /**
     * Builds a probe item holding a fresh SPProduct with only the id set, so a match depends on
     * SPProduct.equals comparing ids. It returns the stored item, not the probe, or null when
     * there is no match.
     */
    public CartItem find(String muid) {
        SPProduct product = new SPProduct();
        product.setId(muid);
        CartItem item = new CartItem(product);
        int i = items.indexOf(item);
        if (i >= 0) {
            return items.get(i);
        }

        return null;
    }

    /**
     * The stored item is changed in place, which leaves its equality intact because equality rests
     * on product only. An unknown id leaves the cart unchanged and sends no event.
     */
    public void updateAddress(String muid, SPAddress address) {
        CartItem item = find(muid);
        if (item != null) {
            item.address = address;
            setChanged();
            notifyObservers(new CartEvent(CartAction.UPDATE_ADDRESS, item));
        }
    }
}
