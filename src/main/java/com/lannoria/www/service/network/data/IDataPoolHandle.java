/*
 * Declares a keyed store of network feed records: set up or clear it, add or remove by key, and
 * read the whole map, one feed or one trace.
 */
package com.lannoria.www.service.network.data;

import java.util.HashMap;

public interface IDataPoolHandle {

    void initDataPool();

    void clearDataPool();

    void addNetworkFeedData(String key, NetworkFeedBean bean);

    void removeNetworkFeedData(String key);

    HashMap<String, NetworkFeedBean> getNetworkFeedMap();

    NetworkFeedBean getNetworkFeedModel(String key);

    NetworkTraceBean getNetworkTraceModel(String key);
}
