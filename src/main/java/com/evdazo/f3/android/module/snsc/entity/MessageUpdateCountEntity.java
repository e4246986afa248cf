/*
 * Server reply with counts of new topics and of items about the user; aboutMeCount is an Integer,
 * so it stays null when the field is absent.
 */
package com.evdazo.f3.android.module.snsc.entity;

public class MessageUpdateCountEntity {
    private boolean result;
    private Data data;

    public boolean isResult() { return result; }
    public Data getData() { return data; }

    public static class Data {
        private int updateCount;
        private Integer aboutMeCount;

        public int getUpdateCount() { return updateCount; }
        public Integer getAboutMeCount() { return aboutMeCount; }
    }
}
