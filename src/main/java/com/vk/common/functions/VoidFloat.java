/*
 * A callback taking a primitive float, avoiding a boxed Float.
 */
package com.vk.common.functions;

public interface VoidFloat {

    void acceptFloat(float value);
}
