/*
 * Comment author and text; toString joins them with a full-width colon for list rows.
 */
package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

public class SnsTopicCommentInfoEntity implements Serializable {
    private String uname, content;

    @Override
    public String toString() {
        return uname + "：" + content;
    }
}
