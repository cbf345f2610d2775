// Stand-in for React Native's PromiseImpl (host program): hands resolve(value) and reject(code, message) to the
// caller's callbacks, as the bridge hands them to JavaScript.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {

    private final Callback mResolve;
    private final Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        mResolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        mReject.invoke(code, message);
    }
}
