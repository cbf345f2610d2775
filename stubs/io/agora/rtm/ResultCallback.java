// Stand-in for the Agora RTM SDK's ResultCallback (signalling service): the outcome of one asynchronous call,
// delivered on the service's dispatcher thread.
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
