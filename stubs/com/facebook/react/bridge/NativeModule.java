// Stand-in for React Native's NativeModule (host program).
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
