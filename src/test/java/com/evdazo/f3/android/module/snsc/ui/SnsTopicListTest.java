package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evdazo.f3.ec690056.android.R;

import org.junit.Test;

import java.util.List;

import sns.SnsServer;

public class SnsTopicListTest extends SnsTopicTestBase {

    private static SnsServer.Topic topic(int mid) {
        SnsServer.Topic topic = new SnsServer.Topic();
        topic.mid = mid;
        return topic;
    }

    private String footer() {
        return ((TextView) activity.findViewById(R.id.loading_tv)).getText().toString();
    }

    @Test
    public void cachedPageShowsAtOnceAndIsSynced() throws Exception {
        cache(topic(3), topic(99));
        open(CID);
        assertEquals(List.of(99, 3), shownMids());
        waitUntil(() -> adapter().getItemByMid(3).getSharecount() == 2);
        waitUntil(() -> cached().size() == 1 && cached().get(0).getSharecount() == 2);
    }

    @Test
    public void withoutCacheTheListComesFromTheServerAndIsCached() throws Exception {
        open(CID);
        waitUntil(() -> shownMids().equals(List.of(1, 3, 2)));
        assertEquals(3, cached().size());
        assertEquals("李明", ((TextView) row(2).findViewById(R.id.tv_uname)).getText());
    }

    @Test
    public void pullToRefreshReplacesTheList() throws Exception {
        cache(topic(99));
        open(CID);
        server.addTopic(CID, 8, "李明", "新话题");
        pull();
        waitUntil(() -> shownMids().equals(List.of(1, 4, 3, 2)));
    }

    @Test
    public void emptyCircleShowsNoTopics() throws Exception {
        open(2);
        waitUntil(() -> activity.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedLoadSaysSoAndATapOnTheFooterRetries() throws Exception {
        server.failing = true;
        open(CID);
        waitUntil(() -> footer().equals(activity.getString(R.string.load_fail)));
        server.failing = false;
        ((View) activity.findViewById(R.id.loading_tv).getParent()).performClick();
        waitUntil(() -> shownMids().equals(List.of(1, 3, 2)));
    }

    @Test
    public void backFinishesAndLeavingReleasesTheReceiver() throws Exception {
        open(CID);
        activity.findViewById(R.id.tv_title_bar_back).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    private void scrollToEnd() throws InterruptedException {
        list().setSelection(list().getCount() - 1);
        waitUntil(() -> list().getLastVisiblePosition() == list().getCount() - 1);
        shadowOf(list()).getOnScrollListener().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void loadMoreTakesTheLocalPagesThenTheServersUntilNoMore() throws Exception {
        for (int i = 0; i < 12; i++) {
            server.addTopic(CID, 8, "李明", "话题" + i);
        }
        cache(server.topics.subList(3, 15).toArray());
        open(CID);
        assertEquals(10, adapter().getCount());
        scrollToEnd();
        assertEquals(4, adapter().getCurItem(11).getMid());
        scrollToEnd();
        waitUntil(() -> adapter().getCount() == 15);
        assertEquals(List.of(1, 3, 2), shownMids().subList(12, 15));
        assertEquals(activity.getString(R.string.no_more), footer());
    }
}
