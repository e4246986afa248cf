/*
 * Callback that receives the view id of a clicked dialog item.
 */
package com.evdazo.f3.android.corea.listener;

public interface DialogClickListener {
    void onClick(int id);
}
