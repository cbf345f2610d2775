// Stand-in for React Native's WritableArray (host program).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {

    void pushString(String value);
}
