package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

public class SnsTopicCommentInfoEntity implements Serializable {
}
