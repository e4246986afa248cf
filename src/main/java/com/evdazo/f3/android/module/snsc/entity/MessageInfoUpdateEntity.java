package com.evdazo.f3.android.module.snsc.entity;

import java.util.List;

public class MessageInfoUpdateEntity {
    private boolean result;
    private Data data;

    public boolean isResult() { return result; }
    public Data getData() { return data; }

    public static class Data {
        private List<MInfoEntity> mInfo;

        public List<MInfoEntity> getMInfo() { return mInfo; }
    }

    /** A topic as the server holds it now; a state other than 0 means it is deleted. */
    public static class MInfoEntity extends SnsTopicDetailsEntity {
        private int state;

        public int getState() { return state; }
    }
}
