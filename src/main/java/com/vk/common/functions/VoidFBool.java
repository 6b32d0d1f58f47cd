/*
 * A callback taking a primitive boolean, so no boxing is needed.
 */
package com.vk.common.functions;

public interface VoidFBool {

    void acceptBoolean(boolean value);
}
