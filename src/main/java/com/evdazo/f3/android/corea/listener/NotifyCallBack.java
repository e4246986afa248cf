/*
 * No-argument hook that runs when listeners are told something changed.
 */
package com.evdazo.f3.android.corea.listener;

public interface NotifyCallBack {
    void doNotify();
}
