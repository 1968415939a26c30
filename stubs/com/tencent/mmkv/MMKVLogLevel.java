/*
 * Stand-in for Tencent MMKV (a key-value store served only with Android native code): the log levels given to
 * MMKV.initialize. This store writes no log, so the level is only kept.
 */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelInfo,
    LevelNone
}
