package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (the SDK isn't served): how a sign-in ends.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
