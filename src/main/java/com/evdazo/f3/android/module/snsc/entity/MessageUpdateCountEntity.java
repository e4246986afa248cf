package com.evdazo.f3.android.module.snsc.entity;

public class MessageUpdateCountEntity {
    public boolean isResult() {
        return false;
    }

    public Data getData() {
        return null;
    }

    public static class Data {
        public int getUpdateCount() {
            return 0;
        }

        public Integer getAboutMeCount() {
            return 0;
        }
    }
}
