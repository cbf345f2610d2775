// Stand-in for React Native's Callback (host program): a JavaScript function that native code calls back.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
