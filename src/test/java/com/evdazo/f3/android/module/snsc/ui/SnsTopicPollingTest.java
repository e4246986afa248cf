package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.ec690056.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class SnsTopicPollingTest extends SnsTopicTestBase {

    private View banner() {
        return activity.findViewById(R.id.rl_new_msg);
    }

    /** Lets the screen's time run on, with real time for its requests. */
    private static void idleSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    /** The cached list, so that polling starts as the screen shows, and a topic new on the server after it. */
    private void openThenAddATopic() throws Exception {
        cache(server.topics.toArray());
        open(CID);
        server.addTopic(CID, 8, "李明", "新话题");
        idleSeconds(31);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void aNewTopicOnTheServerBringsTheBannerWhoseTapReloads() throws Exception {
        openThenAddATopic();
        assertEquals("有1条新话题等待更新...", ((TextView) activity.findViewById(R.id.tv_new_msg_count)).getText());
        banner().performClick();
        waitUntil(() -> shownMids().equals(List.of(1, 4, 3, 2)));
    }

    @Test
    public void closeHidesTheBannerAndStopsPolling() throws Exception {
        openThenAddATopic();
        activity.findViewById(R.id.tv_new_msg_close).performClick();
        server.addTopic(CID, 8, "李明", "又一个");
        idleSeconds(40);
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void aMessageAboutMeSlidesInAndOpensTheList() throws Exception {
        cache(server.topics.toArray());
        server.tell(server.find(3), 8, "李明", "赞了");
        open(CID);
        TextView about = (TextView) activity.findViewById(R.id.tv_about_new_message);
        waitUntil(() -> about.getVisibility() == View.VISIBLE);
        assertEquals("1条与我相关的新消息", about.getText());
        about.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CID, intent.getIntExtra("cid", 0));
        SnsNewMsgActivity messages = Robolectric.buildActivity(SnsNewMsgActivity.class, intent).setup().get();
        waitUntil(() -> messages.getListAdapter() != null);
        assertEquals("李明赞了：新店开张，八折优惠", messages.getListAdapter().getItem(0));
    }
}
