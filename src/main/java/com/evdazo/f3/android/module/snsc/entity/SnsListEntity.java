/*
 * One page of topics with the smallest message id and a flag for more pages, parsed as a Response
 * whose payload is this same type.
 */
package com.evdazo.f3.android.module.snsc.entity;

import com.evdazo.f3.android.corea.entity.Response;

import java.util.List;

public class SnsListEntity extends Response<SnsListEntity> {
    private String minmsgid;
    private boolean hasMore;
    private List<SnsTopicDetailsEntity> snsList;

    public String getMinmsgid() { return minmsgid; }
    public boolean hasMore() { return hasMore; }
    public List<SnsTopicDetailsEntity> getSnsList() { return snsList; }
}
