/*
 * A callback that takes one value and returns nothing.
 */
package com.vk.common.functions;

public interface VoidF1<T> {

    void invoke(T value);
}
