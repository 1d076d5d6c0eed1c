/*
 * Generic outcome callback: missing node, data of type V, or an error message.
 */
package com.yalantis.myday.interfaces;

public interface FirebaseDataListener<V> {

    void onNodeNotExists();

    void onDataRetrieved(V data);

    void onLoadingError(String error);
}
