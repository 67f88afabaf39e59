// Stand-in for Tencent downloader's NetworkChangeObserver: told when connectivity changes.
package com.tencent.tmassistantbase.network;

public interface NetworkChangeObserver {
    void onNetworkChanged();
}
