/*
 * Request body for fetching a topic list; Gson serializes the seven fields by name, so renaming a
 * field changes the JSON key the server receives.
 */
package com.evdazo.f3.android.module.snsc.entity;

import com.google.gson.Gson;

public class JsonEntity {

    public static class SnsListJson {
        private final String cid, msgid, ecid, isnew, sorttype, pagesize;
        private final int uid;

        public SnsListJson(String cid, String msgid, String ecid, String isnew, String sorttype, int uid, String pagesize) {
            this.cid = cid;
            this.msgid = msgid;
            this.ecid = ecid;
            this.isnew = isnew;
            this.sorttype = sorttype;
            this.uid = uid;
            this.pagesize = pagesize;
        }

        public String convert2json() {
            return new Gson().toJson(this);
        }
    }
}
