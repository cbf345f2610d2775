// Stand-in for React Native's PromiseImpl (host program): hands resolve(value) and reject(code, message) to the
// caller's callbacks, as the bridge hands them to JavaScript. A promise settles once: later calls are ignored.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {

    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) mResolve.invoke(value);
        mResolve = mReject = null;
    }

    @Override
    public void reject(String code, String message) {
        if (mReject != null) mReject.invoke(code, message);
        mResolve = mReject = null;
    }
}
