package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.ec690056.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SnsTopicMoreTest extends SnsTopicTestBase {

    /** The list from the server, mids 1, 3, 2, and the more menu of the row at that position. */
    private Dialog more(int position) throws Exception {
        if (activity == null) {
            open(CID);
            waitUntil(() -> adapter().getCount() == 3);
        }
        row(position).findViewById(R.id.item_more_iv).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLikeAndItsUndo() throws Exception {
        server.tell(server.find(1), 8, "李明", "评论了");
        more(0).dismiss();
        row(1).findViewById(R.id.rl_like).performClick();
        waitUntil(() -> cached().get(1).getMsgthump().equals(List.of("王芳")));
        assertEquals("赞 1", ((TextView) row(1).findViewById(R.id.rl_like)).getText());
        assertEquals("1条与我相关的新消息", ((TextView) activity.findViewById(R.id.tv_about_new_message)).getText());
        row(1).findViewById(R.id.rl_like).performClick();
        waitUntil(() -> adapter().getCurItem(1).getMsgthump().isEmpty());
    }

    @Test
    public void copyReportAndTheOwnersDelete() throws Exception {
        Dialog menu = more(2);
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        menu.findViewById(R.id.tv_copy).performClick();
        assertEquals("周末一起爬山吗？", app.getSystemService(ClipboardManager.class).getText().toString());

        more(2).findViewById(R.id.tv_report).performClick();
        SnsReportActivity report = Robolectric.buildActivity(SnsReportActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        report.findViewById(android.R.id.button1).performClick();
        ((EditText) report.findViewById(android.R.id.edit)).setText("广告");
        report.findViewById(android.R.id.button1).performClick();
        waitUntil(report::isFinishing);
        assertEquals(List.of(2, "广告"), List.of(server.reports.get(0).get("mid").getAsInt(), server.reports.get(0).get("reason").getAsString()));
        assertEquals(1, server.reports.size());

        menu = more(2);
        server.topics.remove(server.find(2));
        pull();
        waitUntil(() -> adapter().getCount() == 2);
        menu.findViewById(R.id.tv_copy).performClick();
        assertEquals(activity.getString(R.string.sns_topic_not_exist), ShadowToast.getTextOfLatestToast());

        more(1).findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> shownMids().equals(List.of(1)));
        assertTrue(cached().stream().noneMatch(topic -> topic.getMid() == 3));
    }

    @Test
    public void anAdminSticksAndUnsticks() throws Exception {
        app.getSharedPreferences("sns_preferences", 0).edit().putInt("USER_AVATAR_PREFERENCE", 1).apply();
        TextView stick = (TextView) more(1).findViewById(R.id.tv_stick);
        assertEquals("置顶", stick.getText());
        stick.performClick();
        waitUntil(() -> shownMids().equals(List.of(3, 1, 2)));
        stick = (TextView) more(0).findViewById(R.id.tv_stick);
        assertEquals("取消置顶", stick.getText());
        stick.performClick();
        waitUntil(() -> shownMids().equals(List.of(1, 3, 2)));
        assertEquals(0, cached().get(1).getIstop());
    }
}
