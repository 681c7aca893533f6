/*
 * Callback interface that receives one value of type T through onValue.
 */
package com.caltavan.nn.im.message;

public interface ValueListener<T> {
	void onValue(T data);
}
