package com.evdazo.f3.android.module.snsc.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evdazo.f3.android.module.snsc.SnscDatabase;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.ec690056.android.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sns.SnsServer;

/** SnsTopicActivity under Robolectric against the stand-in server, signed in as user 7, module type 3. */
@RunWith(RobolectricTestRunner.class)
public abstract class SnsTopicTestBase {
    static final int UID = 7, CID = 1, MODULE_TYPE = 3;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected SnsServer server;
    protected ActivityController<SnsTopicActivity> controller;
    protected SnsTopicActivity activity;

    @Before
    public void signInAndStartServer() throws Exception {
        server = new SnsServer();
        app.getSharedPreferences("f3_preferences", 0).edit().putString("user_new_id", "7")
                .putString("user_new_phone", "13800000007").putString("user_centre_name_7", "王芳").apply();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void open(int cid) {
        Intent intent = new Intent(app, SnsTopicActivity.class).putExtra("uid", UID).putExtra("cid", cid)
                .putExtra("module_type", MODULE_TYPE).putExtra("title", "圈子");
        controller = Robolectric.buildActivity(SnsTopicActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Runs the main looper, a little time at a time, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected ListView list() {
        return (ListView) activity.findViewById(R.id.lv_sns_topic_list);
    }

    protected SnsTopicAdapter adapter() {
        return (SnsTopicAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    protected List<Integer> shownMids() {
        List<Integer> mids = new ArrayList<>();
        adapter().getList().forEach(topic -> mids.add(topic.getMid()));
        return mids;
    }

    protected View row(int position) {
        return adapter().getView(position, null, list());
    }

    protected List<SnsTopicDetailsEntity> cached() {
        return SnsTopicListManager.getTopicPageListFromDB(app, MODULE_TYPE, UID, CID, 0, 100);
    }

    protected void cache(Object... topics) {
        DataBaseHelper helper = new DataBaseHelper(app);
        SnscDatabase.createSNSMsgTable(MODULE_TYPE, helper.getWritableDatabase(), UID);
        List<SnsTopicDetailsEntity> list = new ArrayList<>();
        for (Object topic : topics) {
            list.add(new Gson().fromJson(new Gson().toJson(topic), SnsTopicDetailsEntity.class));
        }
        SnsTopicListManager.saveTopicListToDB(app, list, MODULE_TYPE, UID, CID);
    }

    /** A finger drawn down over the list at its top. */
    protected void pull() throws InterruptedException {
        list().setSelection(0);
        waitUntil(() -> !list().canScrollVertically(-1));
        View frame = activity.findViewById(R.id.ptr_frame);
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] move : moves) {
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 100, move[1], 0));
        }
    }
}
