/*
 * Implements Repository with only a protected constructor and a create() factory.
 */
package com.caltavan.nn.club;

public class TransferStubService implements Repository {

    protected TransferStubService() {

    }

    public static TransferStubService create() {

        return new TransferStubService();
    }
}
