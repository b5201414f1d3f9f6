/*
 * Receives a native load result: the loaded list, or a code with a message.
 */
package com.sylelix.polymerize.base;

import java.util.List;

public interface INativeLoaderListener<T> {
    void onLoaded(List<T> nativeList);
    void onError(PolyLoadCode code,String msg);
}
