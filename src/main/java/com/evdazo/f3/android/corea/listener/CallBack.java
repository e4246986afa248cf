/*
 * Single-method hook that hands an untyped result to its caller.
 */
package com.evdazo.f3.android.corea.listener;

public interface CallBack {
    void doCallBack(Object obj);
}
