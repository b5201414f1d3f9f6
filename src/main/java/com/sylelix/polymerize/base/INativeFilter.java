/*
 * Decides per loaded native item whether NativeAdManager keeps it; true keeps.
 */
package com.sylelix.polymerize.base;

public interface INativeFilter<T> {
    boolean filter(T nativeItem);
}
