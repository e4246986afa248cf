/*
 * Robolectric tests that drive SnsTopicActivity end to end against an SnsServer created before
 * each test. They check the list, its local database cache and the screens it opens. Each test
 * starts with user 7 signed in through f3_preferences, then opens the activity with open or
 * openFromServer. waitUntil advances the paused main looper and also sleeps in real time, so
 * replies from the server can arrive. Helpers reach into the list adapter for rows and items, seed
 * or read the cache through SnsTopicListManager, simulate a pull on the frame, and follow started
 * activities and their results back to the topic screen.
 */
package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.module.snsc.SnscDatabase;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.ec690056.android.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import sns.SnsServer;

@RunWith(RobolectricTestRunner.class)
public class SnsTopicActivityTest {
    /**
     * These must match the extras given to the activity, so the cache helpers use the same table
     * and circle as the screen.
     */
    static final int UID = 7, CID = 1, MODULE_TYPE = 3;
    final Application app = RuntimeEnvironment.getApplication();
    SnsServer server;
    ActivityController<SnsTopicActivity> controller;
    SnsTopicActivity activity;
    /**
     * Remembers the last start-for-result, so resultOf can return a result for that same request.
     */
    private IntentForResult forResult;

    @Before
    public void signInAndStartServer() throws Exception {
        server = new SnsServer();
        // Bimp.tempSelectBitmap is static, so photos picked in one test would otherwise carry over
        // into the next.
        Bimp.tempSelectBitmap.clear();
        // The name key ends with the user id, matching PreferencesManager.getUserCentreName. The
        // phone and name come back in assertions on the like list, the comment line and the
        // user-centre heading.
        app.getSharedPreferences("f3_preferences", 0).edit().putString("user_new_id", "7")
                .putString("user_new_phone", "13800000007").putString("user_centre_name_7", "王芳").apply();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void open(int cid) {
        Intent intent = new Intent(app, SnsTopicActivity.class).putExtra("uid", UID).putExtra("cid", cid)
                .putExtra("module_type", MODULE_TYPE).putExtra("title", "圈子");
        // setup runs the activity through create, start, resume and visible, so its first load has
        // already begun when open returns.
        controller = Robolectric.buildActivity(SnsTopicActivity.class, intent).setup();
        activity = controller.get();
    }

    void openFromServer() throws InterruptedException {
        open(CID);
        // With nothing added to the server, circle CID loads three topics; later tests rely on
        // these as mids 1, 3 and 2.
        waitUntil(() -> adapter().getCount() == 3);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms looper time plus 20 ms of real sleep: about 10 s of
        // looper time and 4 s of real time. The real sleep lets server threads reply. The final
        // assert fails the test if the condition never becomes true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    ListView list() {
        return activity.findViewById(R.id.lv_sns_topic_list);
    }

    SnsTopicAdapter adapter() {
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter and the
        // topic adapter must be unwrapped from it.
        return (SnsTopicAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    List<Integer> shownMids() {
        return adapter().getList().stream().map(SnsTopicDetailsEntity::getMid).toList();
    }

    View row(int position) {
        // Builds a new row without a recycled view, so each call reflects the adapter's current
        // data.
        return adapter().getView(position, null, list());
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    <T extends Activity> T started(Class<T> type) {
        // Robolectric only records the started intent, so the test builds and sets up that
        // activity itself.
        return Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    <T extends Activity> T startedForResult(Class<T> type) {
        forResult = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, forResult.intent).setup().get();
    }

    void resultOf(Activity screen) {
        // Passes the child screen's recorded result code and data back to the topic screen for the
        // remembered request.
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    List<SnsTopicDetailsEntity> cached() {
        // Reads up to 100 cached rows for the circle in display order: pinned first, then by mid
        // descending.
        return SnsTopicListManager.getTopicPageListFromDB(app, MODULE_TYPE, UID, CID, 0, 100);
    }

    void cache(Object json) {
        // The table is created first because DataBaseHelper.onCreate creates nothing.
        SnscDatabase.createSNSMsgTable(MODULE_TYPE, new DataBaseHelper(app).getWritableDatabase(), UID);
        // Accepts either a JSON string or any object Gson can serialize, such as the server's
        // topic list, and converts it into entities.
        String topics = json instanceof String ? (String) json : new Gson().toJson(json);
        SnsTopicListManager.saveTopicListToDB(app, List.of(new Gson().fromJson(topics, SnsTopicDetailsEntity[].class)), MODULE_TYPE, UID, CID);
    }

    void pull() throws InterruptedException {
        // Scrolls to the top first, because a pull starts only when the list cannot scroll up.
        list().setSelection(0);
        waitUntil(() -> !list().canScrollVertically(-1));
        // Down at y 10, then moves to 60 and 400, then up at 400. The frame intercepts once the
        // move passes the touch slop. The up is 390 past the down point, over the 100 threshold,
        // so a refresh starts.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            activity.findViewById(R.id.ptr_frame).dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 100, move[1], 0));
        }
    }

    @Test
    public void cachedPageShowsAtOnceAndIsSynced() throws Exception {
        // Mids 3 and 99 are shown straight from the cache, ordered 99 then 3, before the server
        // replies. The sync must then set mid 3's share count to 2 on screen and in the cache, and
        // leave one cached row, so 99 is dropped.
        cache("[{mid: 3}, {mid: 99}]");
        open(CID);
        assertEquals(List.of(99, 3), shownMids());
        waitUntil(() -> adapter().getItemByMid(3).getSharecount() == 2);
        waitUntil(() -> cached().size() == 1 && cached().get(0).getSharecount() == 2);
    }

    @Test
    public void aRefreshFindingNoTopicsSaysSo() throws Exception {
        // Circle 2 returns no topics, so the empty-state view must become visible.
        open(2);
        waitUntil(() -> activity.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
    }

    private void scrollToEnd() throws InterruptedException {
        list().setSelection(list().getCount() - 1);
        waitUntil(() -> list().getLastVisiblePosition() == list().getCount() - 1);
        shadowOf(list()).getOnScrollListener().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void loadMoreTakesTheLocalPagesThenTheServersUntilNoMoreAndAgainAfterARefresh() throws Exception {
        // Twelve topics, positions 3 to 14 of the server list, are cached before opening. The
        // first local page shows 10 of them, and scrolling to the end loads the rest from the
        // cache.
        for (int i = 0; i < 50; i++) {
            server.addTopic(CID, 8, "话题" + i);
        }
        cache(server.topics.subList(3, 15));
        open(CID);
        assertEquals(10, adapter().getCount());
        scrollToEnd();
        assertEquals(4, adapter().getCurItem(11).getMid());
        server.failing = true;
        // No local rows are left, so the next page comes from the server; while it fails, the
        // footer shows the load-failed text.
        scrollToEnd();
        waitUntil(() -> text(activity, R.id.loading_tv).equals(activity.getString(R.string.load_fail)));
        server.failing = false;
        ((View) activity.findViewById(R.id.loading_tv).getParent()).performClick();
        waitUntil(() -> adapter().getCount() == 15);
        assertEquals(List.of(1, 3, 2), shownMids().subList(12, 15));
        assertEquals(activity.getString(R.string.no_more), text(activity, R.id.loading_tv));
        // A pull refresh reloads from the server and makes loading more possible again: the list
        // reaches 50 rows and scrolling to the end adds more.
        pull();
        waitUntil(() -> adapter().getCount() == 50);
        scrollToEnd();
        assertEquals(List.of(4, 3, 2), shownMids().subList(50, 53));
    }

    @Test
    public void backFinishesAndLeavingReleasesTheReceiver() throws Exception {
        open(CID);
        activity.findViewById(R.id.tv_title_bar_back).performClick();
        assertTrue(activity.isFinishing());
        // The activity is taken through its remaining lifecycle, so any receiver it registered
        // must be gone by destroy.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void aNewTopicOnTheServerBringsTheBannerWhoseTapReloads() throws Exception {
        cache(server.topics);
        open(CID);
        server.addTopic(CID, 8, "新话题");
        // The banner needs more looper time than waitUntil gives (200 × 50 ms), so this polls up
        // to 140 rounds of 500 ms, which is 70 s of looper time.
        for (int i = 0; i < 140 && !activity.findViewById(R.id.rl_new_msg).isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals("有1条新话题等待更新...", text(activity, R.id.tv_new_msg_count));
        activity.findViewById(R.id.rl_new_msg).performClick();
        // After the tap the list must include mid 4, the new topic, together with the three
        // already cached.
        waitUntil(() -> shownMids().equals(List.of(1, 4, 3, 2)));
    }

    @Test
    public void aMessageAboutMeSlidesInAndOpensTheList() throws Exception {
        cache(server.topics);
        // User 8 acts on topic 3, so the screen should show one about-me message whose tap opens
        // SnsNewMsgActivity listing it.
        server.tell(server.find(3), 8, "李明", "赞了");
        open(CID);
        waitUntil(() -> text(activity, R.id.tv_about_new_message).equals("1条与我相关的新消息"));
        activity.findViewById(R.id.tv_about_new_message).performClick();
        // The list screen starts only after the looper has run, so the test waits for the recorded
        // intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        SnsNewMsgActivity messages = started(SnsNewMsgActivity.class);
        waitUntil(() -> messages.getListAdapter() != null);
        assertEquals("李明赞了：新店开张，八折优惠", messages.getListAdapter().getItem(0));
    }

    @Test
    public void aLikeAndItsUndo() throws Exception {
        // A notice on topic 1 is queued before opening, so the about-me line already counts one
        // message when the like is checked.
        server.tell(server.find(1), 8, "李明", "评论了");
        openFromServer();
        tap(row(1), R.id.rl_like);
        // Row 1 is mid 3 in the order 1, 3, 2. A like adds the signed-in name to its like list in
        // the cache, and a second tap removes it again.
        waitUntil(() -> cached().get(1).getMsgthump().equals(List.of("王芳")));
        assertEquals("赞 1", text(row(1), R.id.rl_like));
        assertEquals("1条与我相关的新消息", text(activity, R.id.tv_about_new_message));
        tap(row(1), R.id.rl_like);
        waitUntil(() -> adapter().getCurItem(1).getMsgthump().isEmpty());
    }

    private Dialog more(int position) {
        tap(row(position), R.id.item_more_iv);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theMoreMenuCopiesReportsSticksAndDeletes() throws Exception {
        openFromServer();
        Dialog menu = more(2);
        // Row 2 is user 8's topic, so its menu hides delete for signed-in user 7.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        menu.findViewById(R.id.tv_copy).performClick();
        assertEquals("周末一起爬山吗？", app.getSystemService(ClipboardManager.class).getText().toString());

        more(2).findViewById(R.id.tv_report).performClick();
        SnsReportActivity report = started(SnsReportActivity.class);
        // The first submit has an empty reason. The size check below shows it was not sent to the
        // server.
        report.findViewById(android.R.id.button1).performClick();
        ((EditText) report.findViewById(android.R.id.edit)).setText("广告");
        report.findViewById(android.R.id.button1).performClick();
        waitUntil(report::isFinishing);
        assertEquals("广告", server.reports.get(0).get("reason").getAsString());
        assertEquals(1, server.reports.size());

        // Sets this preference to 1 before opening the menu that is checked for the stick entry.
        app.getSharedPreferences("sns_preferences", 0).edit().putInt("USER_AVATAR_PREFERENCE", 1).apply();
        TextView stick = (TextView) more(1).findViewById(R.id.tv_stick);
        assertEquals("置顶", stick.getText());
        stick.performClick();
        // Sticking mid 3 moves it ahead of 1. Unsticking restores the order 1, 3, 2 and clears
        // istop on mid 3's cached row.
        waitUntil(() -> shownMids().equals(List.of(3, 1, 2)));
        stick = (TextView) more(0).findViewById(R.id.tv_stick);
        assertEquals("取消置顶", stick.getText());
        stick.performClick();
        waitUntil(() -> shownMids().equals(List.of(1, 3, 2)));
        assertEquals(0, cached().get(1).getIstop());

        // The menu is opened on mid 2, then 2 is removed from the server and the list refreshed.
        // Copying from that menu must then show the not-exist toast instead of copying.
        menu = more(2);
        server.topics.remove(server.find(2));
        pull();
        waitUntil(() -> adapter().getCount() == 2);
        menu.findViewById(R.id.tv_copy).performClick();
        assertEquals(activity.getString(R.string.sns_topic_not_exist), ShadowToast.getTextOfLatestToast());

        // Row 1 is now mid 3, the user's own topic. Deleting it removes it from both the screen
        // and the cache.
        more(1).findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> shownMids().equals(List.of(1)));
        assertTrue(cached().stream().noneMatch(topic -> topic.getMid() == 3));
    }

    private void send(String content) {
        // The long press opens SnsSendActivity for a result. The helper fills in the text,
        // submits, and returns the result to the topic screen.
        SnsSendActivity send = startedForResult(SnsSendActivity.class);
        ((EditText) send.findViewById(android.R.id.edit)).setText(content);
        send.findViewById(android.R.id.button1).performClick();
        resultOf(send);
    }

    private void assertSent(int mid) throws InterruptedException {
        // A new topic takes position 1. Send status 2 marks success in these tests and 3 marks
        // failure, and the same mid must be cached at position 1.
        waitUntil(() -> adapter().getCurItem(1).getMid() == mid && adapter().getCurItem(1).getSendStatus() == 2);
        assertEquals(mid, cached().get(1).getMid());
    }

    private void longPressSend() {
        activity.findViewById(R.id.iv_title_bar_right).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressSendsATopicAndAFailedOneResendsOnATap() throws Exception {
        openFromServer();
        longPressSend();
        // Empty text with no photos sends nothing, so the list keeps three rows.
        send("");
        assertEquals(3, adapter().getCount());
        longPressSend();
        send("你好");
        assertSent(4);

        server.failing = true;
        longPressSend();
        send("再来");
        // While the server fails, the new row ends at status 3 with a resend hint. Tapping the
        // hint after recovery sends it, and it gets mid 5.
        waitUntil(() -> adapter().getCurItem(1).getSendStatus() == 3);
        assertEquals("发送失败，点击重发", text(row(1), R.id.tv_sending_status));
        server.failing = false;
        tap(row(1), R.id.tv_sending_status);
        assertSent(5);
    }

    private void choose(View button, int index) {
        button.performClick();
        // Idling lets the dialog appear before its item at index is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }

    @Test
    public void photosFromTheCameraAndTheAlbumGoWithTheTopic() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "a.png"))) {
            // A 20×10 PNG in the public pictures folder gives the album screen one image to list.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        openFromServer();
        choose(activity.findViewById(R.id.iv_title_bar_right), 0);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Returns a 40×30 bitmap as the camera's data extra; the upload request must then report a
        // width of 40.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        send("拍照");
        assertSent(4);
        assertEquals("40", server.requests.get("UpLoadNineImg").get("oneImgWidth").getAsString());

        choose(activity.findViewById(R.id.iv_title_bar_right), 1);
        AlbumActivity album = started(AlbumActivity.class);
        album.getListView().performItemClick(null, 0, 0);
        album.findViewById(android.R.id.button1).performClick();
        send("");
        assertSent(5);
        // The album image goes with topic 5, and the server must store one image URL for it.
        assertEquals(List.of("http://sns.example/SNSC/img/5_0.jpg"), server.find(5).imgurl);
    }

    @Test
    public void sharesToWeChatFriendsAndMomentsCountOnTheRow() throws Exception {
        openFromServer();
        for (int type = 0; type < 2; type++) {
            choose(row(1).findViewById(R.id.rl_share), type);
            IntentForResult weixin = shadowOf(activity).getNextStartedActivityForResult();
            // Each share text must end with the link for topic 3, the topic in row 1.
            assertTrue(weixin.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://sns.example/SNSC/topic/3"));
            shadowOf(activity).receiveResult(weixin.intent, Activity.RESULT_OK, null);
            // Topic 3 starts with 2 shares, so the returned friends share gives 3 and the moments
            // share gives 4.
            int shares = 3 + type;
            waitUntil(() -> adapter().getCurItem(1).getSharecount() == shares);
        }
    }

    @Test
    public void aCommentWrittenInTheDetailsComesBackToTheRow() throws Exception {
        openFromServer();
        tap(row(1), R.id.rl_comment);
        SnsTopicDetailsActivityNew details = startedForResult(SnsTopicDetailsActivityNew.class);
        // The details screen shows the signed-in user's name and topic 3's text.
        assertEquals("王芳：新店开张，八折优惠", text(details, android.R.id.text1));
        // The first submit has an empty comment. The server later holds exactly one comment, so
        // this submit posted nothing.
        details.findViewById(android.R.id.button1).performClick();
        ((EditText) details.findViewById(android.R.id.edit)).setText("真不错");
        details.findViewById(android.R.id.button1).performClick();
        waitUntil(() -> details.getListAdapter().getCount() == 1);
        assertEquals(1, server.find(3).mgscom.size());
        details.finish();
        resultOf(details);
        // After the result comes back, both the row and the cached entity show the new comment.
        assertEquals("评论 1", text(row(1), R.id.rl_comment));
        assertEquals("王芳：真不错", cached().get(1).getMgscom().get(0).toString());
    }

    @Test
    public void theAvatarOpensTheUserCentreOfOneselfOrAnother() throws Exception {
        openFromServer();
        // Row 1 is the signed-in user's topic and opens the own-page heading. Row 2 is user 8's
        // topic and shows that user's phone.
        tap(row(1), R.id.d_logo_iv);
        assertEquals("我的主页\n13800000007", text(started(SnsUserCentreActivity.class), android.R.id.text1));
        tap(row(2), R.id.d_logo_iv);
        assertEquals("TA的主页\n13800000008", text(started(SnsUserCentreActivity.class), android.R.id.text1));
    }
}
