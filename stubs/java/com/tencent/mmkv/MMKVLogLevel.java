// Replacement for MMKV's MMKVLogLevel (com.tencent.mmkv): the level KVCacheUtils passes to MMKV.setLogLevel.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelError
}
