/*
 * Serializable topic record that Gson fills from server JSON and that screens pass to each other
 * in intents; mid identifies it in lists and istop 1 marks it sticky.
 */
package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;
import java.util.List;

public class SnsTopicDetailsEntity implements Serializable {
    /**
     * istop is expected to be 0 or 1; the ordering in addTopic and the 1 - istop flip in stick
     * rely on that.
     */
    private int mid, uid, istop, sharecount;
    private String uname, msisdn, headphoto, addtime, mcontent, topicUrl;
    private List<String> imgurl;
    /**
     * msgthump holds one entry per like and mgscom holds the comments; the row labels count both.
     */
    private List<String> msgthump;
    private List<SnsTopicCommentInfoEntity> mgscom;
    /** While this screen sends it: 1 sending, 2 sent, 3 failed. */
    private transient int sendStatus;

    public int getMid() { return mid; }
    public void setMid(int mid) { this.mid = mid; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public int getIstop() { return istop; }
    public void setIstop(int istop) { this.istop = istop; }
    public int getSharecount() { return sharecount; }
    public void setSharecount(int sharecount) { this.sharecount = sharecount; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getMsisdn() { return msisdn; }
    public void setMsisdn(String msisdn) { this.msisdn = msisdn; }
    public void setHeadphoto(String headphoto) { this.headphoto = headphoto; }
    public void setAddtime(String addtime) { this.addtime = addtime; }
    public String getMcontent() { return mcontent; }
    public void setMcontent(String mcontent) { this.mcontent = mcontent; }
    public String getTopicUrl() { return topicUrl; }
    public List<String> getImgurl() { return imgurl; }
    public void setImgurl(List<String> imgurl) { this.imgurl = imgurl; }
    public List<String> getMsgthump() { return msgthump; }
    public void setMsgthump(List<String> msgthump) { this.msgthump = msgthump; }
    public List<SnsTopicCommentInfoEntity> getMgscom() { return mgscom; }
    public void setMgscom(List<SnsTopicCommentInfoEntity> mgscom) { this.mgscom = mgscom; }
    /**
     * Because the field is transient, both Gson and Java serialization skip it, so it is 0 after
     * parsing or after passing through an intent.
     */
    public int getSendStatus() { return sendStatus; }
    public void setSendStatus(int sendStatus) { this.sendStatus = sendStatus; }
}
