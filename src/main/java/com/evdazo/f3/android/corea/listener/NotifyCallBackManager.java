/*
 * Keeps a process-wide static list of NotifyCallBack listeners; notifyListeners calls each one in
 * the order added, and a callback added twice runs twice until it is removed.
 */
package com.evdazo.f3.android.corea.listener;

import java.util.ArrayList;
import java.util.List;

public class NotifyCallBackManager {
    private static final List<NotifyCallBack> sListeners = new ArrayList<>();

    public static void addListener(NotifyCallBack callBack) {
        sListeners.add(callBack);
    }

    public static void removeListener(NotifyCallBack callBack) {
        sListeners.remove(callBack);
    }

    public static void notifyListeners() {
        for (NotifyCallBack callBack : sListeners) {
            callBack.doNotify();
        }
    }
}
