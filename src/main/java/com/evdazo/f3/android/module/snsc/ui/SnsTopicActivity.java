/*
 * Shows one circle's topic feed in a pull-to-refresh list and lets the user post, like, share,
 * stick, delete, report, copy and open topics. Rows come first from the local database, one page
 * of pageSize at a time, indexed by currPage, and then from the server through loadData, which
 * uses mCurMessageId as the paging cursor and caches every page it receives. Each local page is
 * also checked against the server by messageInfoUpdate, which rewrites changed rows and deletes
 * removed ones. While the activity is resumed, mHandler polls the server every DELAY_TIME
 * milliseconds for the number of newer topics. A new post appears at once as a placeholder row
 * with a temporary mid, which sendTopic replaces with the server's mid after upload.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.module.snsc.SNSPreferencesManager;
import com.evdazo.f3.android.module.snsc.SnscDatabase;
import com.evdazo.f3.android.module.snsc.YYCircle;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;
import com.evdazo.f3.android.module.snsc.entity.JsonEntity.SnsListJson;
import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;
import com.evdazo.f3.android.module.snsc.entity.MessageInfoUpdateEntity;
import com.evdazo.f3.android.module.snsc.entity.MessageUpdateCountEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsListEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.manager.SnsTopicManager;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.Base64Utils;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.ShareDialogNew;
import com.evdazo.f3.android.util.udview.ultraptr.PtrClassicFrameLayout;
import com.evdazo.f3.android.util.udview.ultraptr.PtrDefaultHandler;
import com.evdazo.f3.android.util.udview.ultraptr.PtrFrameLayout;
import com.evdazo.f3.android.util.udview.ultraptr.PtrHandler;
import com.evdazo.f3.ec690056.android.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsTopicActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener {
    private static final String TAG = "SnsTopicActivity";
    /**
     * Request code for SnsSendActivity; a RESULT_OK result carries the typed content, which
     * onActivityResult turns into a placeholder row and uploads.
     */
    private static final int CODE_SEND_TOPIC = 101;
    /**
     * Request code for the topic details screen; its RESULT_OK data carries the comments added
     * there, under the extra addComment.
     */
    private static final int CODE_NOTIFY_BOTTOM_BAR_DATA = 102;
    /**
     * Handler message code sent by a long click on the top-bar icon; mHandler handles it by
     * opening the send screen.
     */
    private static final int CODE_CHOOSE_IMAGE_DIALOG = 103;
    /**
     * Request code for the camera capture started from the action sheet.
     */
    private static final int SELECT_PIC_BY_TAKE_PHOTO = 103;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 104;
    /**
     * Handler message code for one round of the new-topic count poll; it is also the code removed
     * to cancel a pending round.
     */
    private static final int REQUEST_NEW_MESSAGE = 105;

    /**
     * Passed as the first argument of every HttpManager.postAsync call in this class, and used as
     * the Handler delay in milliseconds between two polls of the new-topic count.
     */
    private static final int DELAY_TIME = 30000;

    private ImageView ivTopBarRight;
    private ListView lv_List;
    private View mFooter;
    private ProgressBar loading_pb;
    private TextView loading_tv, tv_null;
    private SnsTopicAdapter mAdapter;
    private SnsTopicManager mSnsManager;
    private Intent mIntent;
    private LoadingDialog mLoadingDialog;
    /**
     * Mid of the topic whose share dialog was opened last; the share-success listener reports this
     * mid to the server.
     */
    private int mShareMid;
    private PreferencesManager manager;
    private ShareDialogNew mShareDialog;
    private DialogMore mMoreDialog;
    /**
     * Listener registered with NotifyCallBackManager while the album is open; it is removed again
     * in destroySnsManager.
     */
    private NotifyCallBack mCallBack;
    /**
     * Adapter position of the row last acted on, set by the more menu and by opening details; the
     * dialog listener and the details result both read it.
     */
    private int curPosition;

    /**
     * Server paging cursor: "0" asks for the first page; it is then set from the response's
     * minmsgid or recomputed from the list tail before a scroll-triggered load.
     */
    private String mCurMessageId = "0";
    private SnsListEntity mSnsEntity;
    /**
     * Copied from the last server response; the scroll listener loads more only while it is true.
     */
    private boolean hasMore = true;
    /**
     * Set just before the album opens, so the notify callback opens the send screen once per pick
     * and then clears it.
     */
    private boolean isChooseImage = false;
    private PtrClassicFrameLayout ptrFl;
    private View new_msg;
    private TextView new_msg_count;
    private ImageView new_msg_close;

    private Message message;
    /**
     * Cleared in onDestroy so a count-poll response that arrives later does not schedule another
     * round.
     */
    private boolean isActivityRunning = true;
    private SNSPreferencesManager mSnsPreferencesManager;
    private TextView tv_about;

    /**
     * Rows per local database page.
     */
    private int pageSize = 10;

    /**
     * Index of the next local database page to read; it starts at 0 and moves on after each local
     * page and after some server pages, as loadData decides.
     */
    private int currPage;
    /**
     * Set by loadLocalData when its last read found no rows; loadData then advances currPage for
     * each appended server page.
     */
    private boolean isNoLocalData = false;

    /**
     * Handler created as a field, so it is bound to the looper of the thread that constructs the
     * activity; it runs both message codes declared above.
     */
    private MyHandler mHandler = new MyHandler(SnsTopicActivity.this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // CODE_CHOOSE_IMAGE_DIALOG opens the send screen directly, and REQUEST_NEW_MESSAGE
            // runs one round of the count poll.
            switch (msg.what) {
                case CODE_CHOOSE_IMAGE_DIALOG:
                    jumpToSnsSendActivity();
                    break;
                case REQUEST_NEW_MESSAGE:
                    pollingRequestNewMessageCount();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Handles the buttons of the more dialog for the row at curPosition; a missing row shows a
     * toast and does nothing else.
     */
    private DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            // Copied into a final local so the stick callback works on the position from the
            // moment of the click, even if curPosition changes before the response arrives.
            final int position = curPosition;
            SnsTopicDetailsEntity entity = mAdapter.getCurItem(position);
            if (entity == null) {
                EasyToast.showShort(R.string.sns_topic_not_exist);
                return;
            }
            switch (id) {
                case R.id.tv_delete:
                    // Delete request and row removal are left to SnsTopicManager, which also gets
                    // the row position.
                    mSnsManager.postDelete(position, getCid(), entity.getMid(), String.valueOf(getUid()), moduleType);
                    break;
                case R.id.tv_stick:
                    // Sends whether the topic is stuck now (istop equal to 1); on success the
                    // adapter's stick() receives the row's current istop value along with its
                    // position.
                    SnsTopicManager.postStick(getCid(), entity.getMid(), (entity.getIstop() == 1), new HttpManager.ResultCallback<Response>() {

                        @Override
                        public void onBefore(Request request) {
                            mLoadingDialog.show(SnsTopicActivity.this);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            EasyToast.showShort(R.string.loading_server_failure);
                        }

                        @Override
                        public void onResponse(Response response) {
                            if (response != null && response.isSuccess()) {
                                SnsTopicDetailsEntity item = mAdapter.getCurItem(position);
                                mAdapter.stick(item.getIstop(), position, moduleType, getUid(), getCid());
                            }
                            // The server notice is shown on success and on failure alike, whenever
                            // a response object exists.
                            if (response != null) {
                                EasyToast.showShort(response.getNotice());
                            }
                        }

                        @Override
                        public void onAfter() {
                            mLoadingDialog.close();
                        }
                    });
                    break;
                case R.id.tv_report:
                    Intent reportIntent = new Intent(SnsTopicActivity.this, SnsReportActivity.class);
                    reportIntent.putExtra("cid", getCid());
                    reportIntent.putExtra("mid", entity.getMid());
                    reportIntent.putExtra("uid", getUid());
                    startActivity(reportIntent);
                    break;
                case R.id.tv_copy:
                    // Puts the topic's text on the system clipboard.
                    ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(entity.getMcontent());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * setTopBarAndAction runs before super.initUIResource, so the layout is set and the launch
     * Intent stored before any later step reads views or extras; initUIData runs last because it
     * needs the list, footer and new-topic banner views in place.
     */
    @Override
    public void initUIResource() {
        setTopBarAndAction();
        super.initUIResource();
        lv_List = findViewById(R.id.lv_sns_topic_list);
        tv_null = findViewById(R.id.tv_null);
        mLoadingDialog = new LoadingDialog();
        manager = ((App) getApplicationContext()).getPreferencesManager();
        // A successful share reports mShareMid to the server, which sends back the new share total
        // for that row.
        mShareDialog = new ShareDialogNew(this, new ShareDialogNew.OnShareListener() {
            @Override
            public void onShareSuccess(int type) {
                tellServerShareMessage(mShareMid);
            }
        });
        registerBroadcastReceiver();
        initViews();
        initUIData();
    }

    /**
     * Sets the layout, stores the launch Intent and wires the top-bar icon: a short click opens
     * the photo-source action sheet and a long click goes straight to the send screen.
     */
    public void setTopBarAndAction() {
        setContentView(R.layout.module_snsc_topics_view);
        mSnsPreferencesManager = new SNSPreferencesManager(this);
        initIntent();
        ivTopBarRight = findViewById(R.id.iv_title_bar_right);
        ivTopBarRight.setVisibility(View.VISIBLE);
        ivTopBarRight.setOnLongClickListener(mOnLongClickListener);
        ivTopBarRight.setOnClickListener(this);
        ivTopBarRight.setImageResource(R.drawable.ic_sns_send_topic);
    }

    private void initIntent() {
        mIntent = getIntent();
    }

    /**
     * Current user id from the launch extras, or -1 when the extra is missing.
     */
    private int getUid() {
        return mIntent.getIntExtra("uid", -1);
    }

    /**
     * Circle id from the launch extras, or -1 when the extra is missing.
     */
    private int getCid() {
        return mIntent.getIntExtra("cid", -1);
    }

    /**
     * Serialized YYCircle passed as cur_topic; null when the extra is absent.
     */
    private YYCircle getCurTopic() {
        return (YYCircle) mIntent.getSerializableExtra("cur_topic");
    }

    /**
     * Passed to loadData in the isNew slot of the list request.
     */
    private String getFlag() {
        return mIntent.getStringExtra("get_flag");
    }

    private String getSortType() {
        return mIntent.getStringExtra("sort_type");
    }


    /**
     * Makes sure the per-user message table exists, builds the adapter, then the manager that
     * needs it, then pull-to-refresh, and shows local page currPage when it has rows. An empty
     * local store instead starts an automatic refresh after 100 ms, which loads the first server
     * page.
     */
    public void initUIData() {
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        // Table is keyed by moduleType and user id; the helper is closed as soon as the table has
        // been created.
        SnscDatabase.createSNSMsgTable(moduleType, dbHelper.getWritableDatabase(), getUid());
        dbHelper.close();

        initAdapter();
        initSnsHttpManager();
        initPtr();

        List<SnsTopicDetailsEntity> topicDetailsEntityList = loadLocalData(currPage, pageSize);
        // For example, with pageSize 10, the first call reads page 0; if it returns 10 rows they
        // replace the list and currPage becomes 1.
        if (null != topicDetailsEntityList && topicDetailsEntityList.size() >= 1) {
            setListData(true, topicDetailsEntityList);
            currPage++;
        } else {
            reload(100);
        }
    }

    /**
     * Cancels any pending poll round before running one at once, so that resuming does not start a
     * second chain of rounds; each round schedules the next one in its onAfter.
     */
    private void startPollingTopicMsg() {
        message = mHandler.obtainMessage();
        message.what = REQUEST_NEW_MESSAGE;
        mHandler.removeMessages(REQUEST_NEW_MESSAGE);
        mHandler.sendMessage(message);
    }

    private void initViews() {
        initMoreDialog();
        initNewMSGPolling();
        tv_about = findViewById(R.id.tv_about_new_message);
        initFooter();
    }

    /**
     * The banner starts hidden and is shown only when a poll reports newer topics; a click on it
     * reloads the list, and a click on close hides it and stops polling.
     */
    private void initNewMSGPolling() {
        new_msg = findViewById(R.id.rl_new_msg);
        new_msg.setVisibility(View.GONE);
        new_msg_count = findViewById(R.id.tv_new_msg_count);
        new_msg_close = findViewById(R.id.tv_new_msg_close);
        new_msg.setOnClickListener(this);
        new_msg_close.setOnClickListener(this);

    }

    /**
     * Takes the larger mid of the first two rows and sends it as mid with the count request. For
     * example, 40 (a stuck topic) and 95 give 95. With an empty list it hides the banner and sends
     * nothing, so no next round is scheduled until startPollingTopicMsg runs again.
     */
    private void pollingRequestNewMessageCount() {
        List<SnsTopicDetailsEntity> list = mAdapter.getList();
        if (list != null && list.size() >0) {
            int max_mid = 0;
            if (list.size() == 1) {
                max_mid = list.get(0).getMid();
            } else {
                int mid1 = list.get(0).getMid();
                int mid2 = list.get(1).getMid();
                max_mid = mid1 > mid2 ? mid1 : mid2;
            }
            messageUpdateCount(String.valueOf(getCid()), String.valueOf(max_mid));
        } else {
            new_msg.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any pending round with one that runs after delayTime milliseconds.
     */
    private void updateCountPolling(int delayTime) {
        message = mHandler.obtainMessage();
        message.what = REQUEST_NEW_MESSAGE;
        mHandler.removeMessages(REQUEST_NEW_MESSAGE);
        mHandler.sendMessageDelayed(message, delayTime);
    }

    /**
     * The footer stays in the list with its progress bar and text invisible, not gone, so it keeps
     * its space until a load or an end-of-list message fills it.
     */
    private void initFooter() {

        mFooter = getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        mFooter.setVisibility(View.VISIBLE);
        loading_pb = mFooter.findViewById(R.id.loading_pb);
        loading_pb.setVisibility(View.INVISIBLE);
        loading_tv = mFooter.findViewById(R.id.loading_tv);
        loading_tv.setVisibility(View.INVISIBLE);
        lv_List.addFooterView(mFooter);

        lv_List.setOnScrollListener(mOnScrollListener);

        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the footer shows the load-fail text, which loadData's error
                // path sets; any other footer state ignores the click.
                if (loading_tv.getText().toString().equals(getString(R.string.load_fail))) {
                    loading_tv.setText(R.string.loadingui);
                    loading_tv.setVisibility(View.VISIBLE);
                    loading_pb.setVisibility(View.VISIBLE);
                    // Retry continues from the current cursor with a page size of 10 and appends
                    // the result.
                    loadData(false, String.valueOf(getCid()), mCurMessageId, "690056", getFlag(), getSortType(), getUid(), "10");
                }
            }
        });
    }

    private void initAdapter() {
        mAdapter = new SnsTopicAdapter(this);
        mAdapter.setOnClickListener(this);
        lv_List.setAdapter(mAdapter);
    }

    /**
     * The manager is handed the adapter so it can change rows itself; its callback receives the
     * count of new items about the user.
     */
    private void initSnsHttpManager() {
        mSnsManager = new SnsTopicManager(this, mAdapter);
        mSnsManager.setCallBack(mNewMsgCallBack);
    }

    private void initMoreDialog() {
        mMoreDialog = new DialogMore(this);
        mMoreDialog.setCallBack(mDialogClickListener);
    }

    /**
     * Dispatches by view id; row controls carry their adapter position in their tag. super.onClick
     * runs after the switch for every view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_right:
                showActionSheet();
                break;
            case R.id.rl_share:
                // The share button's tag holds the row position.
                showShareDialog((Integer) v.getTag());
                break;
            case R.id.rl_new_msg:                 //新消息提示
                new_msg.setVisibility(View.GONE);
                reload(100);
                break;
            case R.id.tv_new_msg_close:
                new_msg.setVisibility(View.GONE);
                // Closing the banner also cancels the pending poll round, so polling stays off
                // until the next onResume.
                mHandler.removeMessages(REQUEST_NEW_MESSAGE);
                break;
            case R.id.rl_comment:
            case R.id.topic_root_ll:                   //进入话题详情页面
                intoTopicDetails(v);
                break;
            case R.id.rl_like:                           //点赞
                // Likes only when the tag is an Integer position, sending the user's name and
                // phone from preferences with the request.
                if (v.getTag() instanceof Integer) {
                    int position = (int) v.getTag();
                    String currName = manager.getUserCentreName(manager.getUserNewId());
                    String phone = manager.getUserNewPhone();
                    mSnsManager.postLike(getCid(), mAdapter.getCurItem(position).getMid(), getUid(), phone, currName, moduleType);
                }
                break;
            case R.id.tv_sending_status:               //重新发布话题
                resendTopic(v);
                break;
            case R.id.d_logo_iv:                       //进入用户中心
                intoUserCentreOfSns(v);
                break;
            case R.id.item_more_iv:
                // Admin status is the int preference USER_AVATAR_PREFERENCE equal to 1. Admins get
                // the stick entry, labelled by the row's istop; other users see delete only on
                // their own topics. Copy is offered only when the topic has text.
                int position = (int) v.getTag();
                curPosition = position;
                int isAdmin = mSnsPreferencesManager.getInt("USER_AVATAR_PREFERENCE",0);
                SnsTopicDetailsEntity entity = mAdapter.getCurItem(position);
                if(isAdmin==1){
                    mMoreDialog.showAdmin(true);
                    mMoreDialog.changeStickStatus(mAdapter.getCurItem(position).getIstop() == 1 ? "取消置顶" : "置顶");
                }else{
                    mMoreDialog.showAdmin(false);
                    mMoreDialog.showDelete(entity.getUid() == getUid());
                }
                mMoreDialog.showCopy(!TextUtils.isEmpty(entity.getMcontent()));
                mMoreDialog.show();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Shares the topic's text and link, with its first image URL or null when it has no images,
     * and remembers its mid for the success report.
     */
    private void showShareDialog(int position) {
        SnsTopicDetailsEntity item = mAdapter.getItem(position);
        String imageUrl = null;
        if (item.getImgurl() != null && item.getImgurl().size() > 0) {
            imageUrl = item.getImgurl().get(0);
        }
        mShareMid = item.getMid();
        mShareDialog.setShareData(getString(R.string.Global_AppName), item.getMcontent(), item.getTopicUrl(), imageUrl);
        mShareDialog.show();
    }

    private void showActionSheet() {
        // The theme is set before the sheet is built so the sheet picks up that style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles(getString(R.string.personal_center_take_photo), getString(R.string.personal_center_pick_photo))
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * Resends the row's text under its current mid, together with the images still in
     * Bimp.tempSelectBitmap.
     */
    private void resendTopic(View v) {
        int position = (Integer) v.getTag();
        SnsTopicDetailsEntity entity = mAdapter.getCurItem(position);
        sendTopic(entity.getMcontent(), entity.getMid());
    }

    private void intoUserCentreOfSns(View v) {
        Integer position = (Integer) v.getTag();
        String phoneNum = mAdapter.getCurItem(position).getMsisdn();
        int curUserId = mAdapter.getCurItem(position).getUid();
        // view_type is 2 when the author is the current user and 3 for anyone else.
        int i = (curUserId == getUid()) ? 2 : 3;

        Intent snsUserCentreIntent = new Intent(this, SnsUserCentreActivity.class);
        snsUserCentreIntent.putExtra("view_type", i);
        snsUserCentreIntent.putExtra("uid", curUserId);
        snsUserCentreIntent.putExtra("msisdn", phoneNum);
        snsUserCentreIntent.putExtra("module_type",moduleType);
        startActivity(snsUserCentreIntent);
    }

    /**
     * 进入话题详情界面
     *
     * @param v 被点击的话题视图
     */
    private void intoTopicDetails(View v) {
        // The row view carries its position and entity under separate tag ids.
        curPosition = (int) v.getTag(R.id.position);
        SnsTopicDetailsEntity entity = (SnsTopicDetailsEntity) v.getTag(R.id.entity);
        Intent topicIntent = new Intent(this, SnsTopicDetailsActivityNew.class);
        topicIntent.putExtra("view_type", 0);
        topicIntent.putExtra("cid", String.valueOf(getCid()));
        topicIntent.putExtra("uid", String.valueOf(getUid()));
        topicIntent.putExtra("mid", String.valueOf(entity.getMid()));
        topicIntent.putExtra("sns_details", entity);
        topicIntent.putExtra("title", getIntent().getStringExtra("title"));
        topicIntent.putExtra("module_type", moduleType);
        // Started for a result so comments added on the details screen can be copied into this row
        // when it closes.
        startActivityForResult(topicIntent, CODE_NOTIFY_BOTTOM_BAR_DATA);
    }

    /**
     * Pull-down is allowed only when the content is scrolled to its top. A refresh hides the
     * new-topic banner and loads the first server page with cursor "0" and a page size of 50,
     * which replaces the list.
     */
    private void initPtr() {
        ptrFl = findViewById(R.id.ptr_frame);
        ptrFl.setLastUpdateTimeRelateObject(this);
        ptrFl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new_msg.setVisibility(View.GONE);
                loadData(true, String.valueOf(getCid()), "0", "690056", getFlag(), getSortType(), getUid(), "50");
            }
        });
    }

    /**
     * Starts the frame's refresh after delay milliseconds, which runs onRefreshBegin and so the
     * first-page load.
     */
    public void reload(int delay) {
        ptrFl.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFl.autoRefresh(false);
            }
        }, delay);
    }

    /**
     * isFirstPage replaces the adapter list and false appends to it. A good response moves the
     * cursor to minmsgid, updates hasMore and the footer, adds the rows and caches them in the
     * database.
     */
    private void loadData(final boolean isFirstPage, String cid, String msgId, String eCid, String isNew, String sortType, int uid, String pageSize) {
        String json = new SnsListJson(cid, msgId, eCid, isNew, sortType, uid, pageSize).convert2json();
        HttpManager.postAsync(DELAY_TIME, "http://sns.example/SNSC/api/MessagesInfo", json, new HttpManager.ResultCallback<SnsListEntity>() {
            @Override
            public void onBefore(Request request) {
                // A first-page load clears the footer so no stale loading or failure text stays
                // below the new list.
                if (isFirstPage) {
                    loading_tv.setVisibility(View.GONE);
                    loading_pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Sets the same load-fail text that the footer click checks before it retries.
                loading_tv.setText(R.string.load_fail);
                loading_pb.setVisibility(View.GONE);
                e.printStackTrace();
                showNoContentView();
            }

            @Override
            public void onResponse(SnsListEntity entity) {
                if (entity.isSuccess() && entity.getData() != null) {
                    mSnsEntity = entity.getData();
                    mCurMessageId = mSnsEntity.getMinmsgid();
                    loading_pb.setVisibility(View.GONE);
                    hasMore = mSnsEntity.hasMore();
                    changeFooter(hasMore);
                    if (mSnsEntity.getSnsList() != null && mSnsEntity.getSnsList().size() > 0) {
                        tv_null.setVisibility(View.GONE);
                        mAdapter.addList(isFirstPage, mSnsEntity.getSnsList());
                        cache(mSnsEntity.getSnsList());
                        if (isFirstPage) {
                            // Local paging resumes after the rows now shown, using integer
                            // division: for example, 50 rows with pageSize 10 give currPage 5, and
                            // 47 rows give 4.
                            currPage = mAdapter.getCount() / SnsTopicActivity.this.pageSize;
                        } else if(isNoLocalData){
                            currPage ++;
                        }
                        Log.d(TAG, mSnsEntity.getSnsList().toString());
                    } else {
                        showNoContentView();
                    }
                } else {
                    loading_tv.setText(R.string.load_fail);
                    loading_pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAfter() {
                // Runs after every result, so the pull-to-refresh indicator is always closed.
                ptrFl.refreshComplete();
            }
        });
    }

    /**
     * Shows the rows, or the empty-state view when there are none.
     */
    private void setListData(boolean isFirstPage, List<SnsTopicDetailsEntity> entityList) {
        if (entityList != null && entityList.size() > 0) {
            tv_null.setVisibility(View.GONE);
            mAdapter.addList(isFirstPage, entityList);
        } else {
            showNoContentView();
        }
    }

    /**
     * While more pages exist the footer text is hidden; at the end it shows no_more.
     */
    public void changeFooter(boolean hasMore) {
        loading_pb.setVisibility(View.GONE);
        if (hasMore) {
            loading_tv.setVisibility(View.INVISIBLE);
        } else {
            loading_tv.setVisibility(View.VISIBLE);
            loading_tv.setText(R.string.no_more);
        }
    }

    /**
     * mid names the placeholder row whose send status changes. Status 1 is set before the request,
     * 2 on success and 3 on any failure, including a failed image read before any request is made.
     */
    private void sendTopic(String content, final int mid) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", String.valueOf(getCid()));
        map.put("uid", String.valueOf(getUid()));
        map.put("ecid", "690056");
        map.put("content", content);
        //只有一张图片时同时上传其宽高
        if (Bimp.tempSelectBitmap.size() == 1) {
            LocalImageEntity imageEntity = Bimp.tempSelectBitmap.get(0);
            Bitmap bitmap = imageEntity.getBitmap();
            Log.d(TAG, "oneImgWidth :" + bitmap.getWidth() + " oneImgHeight: " + bitmap.getHeight());
            map.put("oneImgWidth", String.valueOf(bitmap.getWidth()));
            map.put("oneImgHeight", String.valueOf(bitmap.getHeight()));

        }
        // Stops before any request if an image file could not be read and encoded.
        if (!getFile(map)) {
            mAdapter.changedSendStatus(mid, 3);
            return;
        }
        String json = new Gson().toJson(map);
        HttpManager.postAsync(DELAY_TIME, "http://sns.example/SNSC/api/UpLoadNineImg", json, new HttpManager.ResultCallback<Response<Map<String, String>>>() {
            @Override
            public void onBefore(Request request) {
                mAdapter.changedSendStatus(mid, 1);
                mLoadingDialog.show(SnsTopicActivity.this);
            }

            @Override
            public void onError(Request request, Exception e) {
                mAdapter.changedSendStatus(mid, 3);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response<Map<String, String>> response) {
                if (response.isSuccess() && response.getData() != null) {
                    EasyToast.showShort(response.getNotice());
                    mAdapter.changedSendStatus(mid, 2);
                    // Images are cleared only after success; after a failure they stay in
                    // Bimp.tempSelectBitmap, so a resend sends them again.
                    Bimp.tempSelectBitmap.clear();
                    String newMid = response.getData().get("mid");
                    // The temporary mid is replaced by the server's id, and the row is written to
                    // the database only now, under that id.
                    mAdapter.resetMid(mid, Integer.valueOf(newMid));
                    SnsTopicListManager.insertTopicToDB(SnsTopicActivity.this, mAdapter.getItemByMid(Integer.valueOf(newMid)), moduleType, getUid(), getCid());
                } else {
                    mAdapter.changedSendStatus(mid, 3);
                    EasyToast.showShort("发送失败，请稍后再试");
                }
            }

            @Override
            public void onAfter() {
                mLoadingDialog.close();
            }
        });
    }

    /**
     * 封装上传的图片文件
     *
     * @param map 要封装文件的Map
     */
    private boolean getFile(Map<String, String> map) {
        try {
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                map.put("image" + i, Base64Utils.encode(FileUtils.getBytesFromFile(new File(Bimp.tempSelectBitmap.get(i).getThumbnailPath()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes the rows to the local database for this module, user and circle; null is ignored.
     */
    private void cache(List<SnsTopicDetailsEntity> entity) {
        if (entity != null) {
            SnsTopicListManager.saveTopicListToDB(SnsTopicActivity.this, entity, moduleType, getUid(), getCid());
        }
    }

    /**
     * Reads local page currPage of pageSize rows and asks the server to refresh those rows in the
     * background. It also records whether the read was empty, which loadData uses to decide
     * whether an appended server page advances currPage.
     */
    private List<SnsTopicDetailsEntity> loadLocalData(int currPage, int pageSize) {
        List<SnsTopicDetailsEntity> topicList = SnsTopicListManager.getTopicPageListFromDB(SnsTopicActivity.this, moduleType, getUid(), getCid(), currPage, pageSize);
        messageInfoUpdate(topicList);
        if(topicList != null && topicList.size() >=1){
            isNoLocalData = false;
        }else{
            isNoLocalData = true;
        }
        return topicList;
    }

    /**
     * Acts only when scrolling stops. It first offers the next local page and falls back to the
     * server when the local store has no more rows.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    int viewCount = view.getCount();
                    // getCount includes the footer, so this is true once the footer row is the
                    // last visible one.
                    if (view.getLastVisiblePosition() == viewCount - 1 && hasMore) {
                        // With 10 or more rows, the loading footer is shown and the list jumps to
                        // its end before any data is read.
                        if (viewCount >= 10) {
                            if (mFooter != null) {
                                mFooter.setVisibility(View.VISIBLE);
                                loading_tv.setText(R.string.loadingui);
                                loading_tv.setVisibility(View.VISIBLE);
                                loading_pb.setVisibility(View.VISIBLE);
                                lv_List.setSelection(view.getCount());
                            }
                        }
                        List<SnsTopicDetailsEntity> topicList = loadLocalData(currPage, pageSize);
                        if (null != topicList && topicList.size() > 0) {
                            setListData(false, topicList);
                            currPage++;
                            // The footer is hidden again once a local page has been added.
                            mFooter.setVisibility(View.INVISIBLE);
                        } else {
                            //本地没有更多数据时从服务器拉取
                                if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                                    SnsTopicDetailsEntity lastEntity = mAdapter.getList().get(mAdapter.getList().size() - 1);
                                    // A stuck first row with a smaller mid than the last row
                                    // becomes the cursor. For example, a stuck head with mid 12
                                    // and a last row with mid 30 give cursor 12; otherwise the
                                    // last row's mid is used.
                                    if(mAdapter.getList().get(0).getIstop()==1){
                                        if(mAdapter.getList().get(0).getMid()< lastEntity.getMid()){
                                            mCurMessageId = String.valueOf(mAdapter.getList().get(0).getMid());
                                        }else{
                                            mCurMessageId = String.valueOf(lastEntity.getMid());
                                        }
                                    }else{
                                        mCurMessageId = String.valueOf(lastEntity.getMid());
                                    }
                                }
                                // Appends the next server page of 10 rows after the cursor.
                                loadData(false, String.valueOf(getCid()), mCurMessageId, "690056", getFlag(), getSortType(), getUid(), "10");

                        }
                    } else {
                        // Runs whenever the list is not at its end or hasMore is false.
                        loading_tv.setText(R.string.no_more);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Slides out and hides the about-me label, then opens SnsNewMsgActivity 300 ms later, so the
     * animation starts before the new screen covers it.
     */
    private View.OnClickListener mNewAboutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Animation anim = AnimationUtils.loadAnimation(SnsTopicActivity.this, R.anim.slide_right_out);
            tv_about.startAnimation(anim);
            tv_about.setVisibility(View.GONE);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SnsTopicActivity.this, SnsNewMsgActivity.class);
                    intent.putExtra("module_type", moduleType);
                    intent.putExtra("cid", getCid());
                    intent.putExtra("uid", getUid());
                    startActivity(intent);
                }
            }, 300);
        }
    };


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Sheet index 0 opens the camera and index 1 opens the album.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                takePhoto(SELECT_PIC_BY_TAKE_PHOTO);
                break;
            case 1:
                pickPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the previous callback before creating and registering a new one, so only one
     * listener from this screen is registered; the flag is set before the album starts.
     */
    private void pickPhoto() {
        NotifyCallBackManager.removeListener(mCallBack);
        chooseLocalImageCallBack();
        NotifyCallBackManager.addListener(mCallBack);
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);

        isChooseImage = true;
        startActivity(intent);
    }


    /**
     * The camera intent gets no output location, so its result comes back as a bitmap in the data
     * extra.
     */
    private void takePhoto(int requestCode) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, requestCode);
    }

    /**
     * Creates a new listener each time; it reacts only while isChooseImage is set and clears it,
     * so each pick opens the send screen once.
     */
    private void chooseLocalImageCallBack() {
        mCallBack = new NotifyCallBack() {
            @Override
            public void doNotify() {
                if (isChooseImage) {
                    jumpToSnsSendActivity();
                    isChooseImage = false;
                }
            }
        };
    }


    /**
     * Passes user and circle ids; the picked images are not sent in the Intent but stay in
     * Bimp.tempSelectBitmap.
     */
    private void jumpToSnsSendActivity() {
        Intent intent = new Intent(SnsTopicActivity.this, SnsSendActivity.class);
        intent.putExtra("uid", getUid());
        intent.putExtra("cid", getCid());
        startActivityForResult(intent, CODE_SEND_TOPIC);
    }

    /**
     * The empty-state text shows only when the adapter has no rows, so a failed load leaves an
     * existing list visible.
     */
    private void showNoContentView() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            tv_null.setVisibility(View.GONE);
        } else {
            tv_null.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The share dialog sees every result first, before the request codes are checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShareDialog.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SEND_TOPIC) {
            if (resultCode == RESULT_OK) {
                SnsTopicDetailsEntity entity = new SnsTopicDetailsEntity();
                entity.setUname(manager.getUserCentreName(manager.getUserNewId()));
                entity.setUid(getUid());
                entity.setMsisdn(manager.getUserNewPhone());
                // addtime and the temporary mid both come from the current epoch seconds;
                // sendTopic later replaces the mid with the server's id through resetMid.
                entity.setAddtime(String.valueOf(System.currentTimeMillis() / 1000));
                entity.setImgurl(Bimp.getUrlList());
                entity.setMcontent(data.getStringExtra("content"));
                entity.setHeadphoto(manager.getUserHeadPhotourl(manager.getUserNewId()));
                entity.setMsgthump(new ArrayList<>());
                entity.setMgscom(new ArrayList<>());
                entity.setMid((int) (System.currentTimeMillis() / 1000));
                tv_null.setVisibility(View.GONE);
                // The adapter returns the position where it placed the new row; the scroll waits
                // 300 ms before moving there.
                final int modifyPosition = mAdapter.addTopic(entity);
                //滚动到新添加的话题
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_List.smoothScrollToPosition(modifyPosition);
                    }
                }, 300);
                sendTopic(data.getStringExtra("content"), entity.getMid());
            }
        } else if (requestCode == CODE_NOTIFY_BOTTOM_BAR_DATA) {
            if (resultCode == RESULT_OK) {
                List<SnsTopicCommentInfoEntity> commentList = (List<SnsTopicCommentInfoEntity>) data.getSerializableExtra("addComment");
                if (commentList != null && commentList.size() > 0) {
                    mAdapter.addComment(curPosition, commentList, moduleType, getUid(), getCid());
                }
            }
        } else if (requestCode == SELECT_PIC_BY_TAKE_PHOTO && Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
            String fileName = String.valueOf(System.currentTimeMillis());
            Bitmap bm = (Bitmap) data.getExtras().get("data");
            FileUtils.saveBitmap(bm, fileName);

            LocalImageEntity takePhoto = new LocalImageEntity();
            // The photo is saved under a name made of the current milliseconds, and that single
            // .jpg path under FileUtils.SDPATH is used as both thumbnail and full image.
            takePhoto.setThumbnailPath(FileUtils.SDPATH + fileName + ".jpg");
            takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".jpg");
            Bimp.tempSelectBitmap.add(takePhoto);
            jumpToSnsSendActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a poll round at once each time the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startPollingTopicMsg();
    }

    /**
     * Stops polling while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeMessages(REQUEST_NEW_MESSAGE);
    }

    /**
     * Unregisters the share receiver, releases the share dialog, cancels the manager's requests
     * and the album callback, and clears isActivityRunning so a late poll response schedules no
     * further round.
     */
    @Override
    protected void onDestroy() {
        if (weiXinShareReceiver != null) {
            unregisterReceiver(weiXinShareReceiver);
        }
        mShareDialog.release();
        destroySnsManager();
        destroyDialog();
        isActivityRunning = false;
        super.onDestroy();
    }

    /**
     * Dismisses and drops the more dialog only when it is showing.
     */
    private void destroyDialog() {
        if (mMoreDialog != null && mMoreDialog.isShowing()) {
            mMoreDialog.dismiss();
            mMoreDialog = null;
        }
    }

    private void destroySnsManager() {
        if (mSnsManager != null) {
            mSnsManager.cancelAllTag();
            mSnsManager = null;
        }
        if (mCallBack != null) {
            NotifyCallBackManager.removeListener(mCallBack);
        }
    }

    /**
     * A long press on the top-bar icon posts CODE_CHOOSE_IMAGE_DIALOG, which opens the send screen
     * without the action sheet.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_bar_right:
                    Message msg = new Message();
                    msg.what = CODE_CHOOSE_IMAGE_DIALOG;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Action this screen's share receiver listens for.
     */
    private String ACTION_NAME = "weixin_share";
    /**
     * Removes the sticky broadcast, then checks two share flags in preferences. Each flag that is
     * set triggers shareGetPoint with its own code, 6 or 7, and is cleared, so each share is
     * counted once.
     */
    private BroadcastReceiver weiXinShareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogManager.d("UI---->weiXinShareReceiver action: " + action);
            if (action.equals(ACTION_NAME)) {
                removeStickyBroadcast(intent);

                if (manager != null) {
                    if (manager.getWeiXinShareStatus()) {
                        mShareDialog.shareGetPoint(6);
                        manager.setWeiXinShareStatus(false);
                    }
                    if (manager.getWeiXinCircleShareStatus()) {
                        mShareDialog.shareGetPoint(7);
                        manager.setWeiXinCircleShareStatus(false);
                    }
                }
            }
        }

    };

    /**
     * Registered during initUIResource and unregistered in onDestroy.
     */
    public void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);
        registerReceiver(weiXinShareReceiver, intentFilter);
    }

    /**
     * Keeps only a weak reference to the activity.
     */
    private static class MyHandler extends Handler {
        WeakReference<SnsTopicActivity> weakReference;

        public MyHandler(SnsTopicActivity activity) {
            weakReference = new WeakReference<>(activity);
        }
    }

    /**
     * Reports a share of topic mid with the user's name and photo, then sets the row's share count
     * from allShareCount; a missing or non-numeric value is caught and changes nothing.
     */
    private void tellServerShareMessage(final int mid) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", String.valueOf(getCid()));
        map.put("uid", String.valueOf(getUid()));
        map.put("mid", String.valueOf(mid));
        map.put("username", manager.getUserCentreName(manager.getUserNewId()));
        map.put("userphoto", manager.getUserHeadPhotourl(manager.getUserNewId()));
        String json = new Gson().toJson(map);
        HttpManager.postAsync(DELAY_TIME, "http://sns.example/SNSC/api/MessageShare", json, new HttpManager.ResultCallback<Response<Map<String, String>>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response<Map<String, String>> response) {
                try {
                    if (response.isSuccess() && response.getData() != null) {
                        int allShareCount = Integer.valueOf(response.getData().get("allShareCount"));
                        mAdapter.resetShareCount(mid, allShareCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
            }
        });
    }

    /**
     * Sends the circle id from getCid, the given max_mid and the user id. The response shows or
     * hides the new-topic banner by updateCount, and shows the about-me label when aboutMeCount is
     * above 0 and the label is not already on screen.
     */
    private void messageUpdateCount(String cid, String max_mid) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", String.valueOf(getCid()));
        map.put("mid", max_mid);
        map.put("uid", String.valueOf(getUid()));
        String json = new Gson().toJson(map);
        HttpManager.postAsync(DELAY_TIME, "http://sns.example/SNSC/api/MessageUpdateCountInfo", json, new HttpManager.ResultCallback<MessageUpdateCountEntity>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MessageUpdateCountEntity response) {
                if (response != null && response.isResult() && response.getData() != null) {
                    if (response.getData().getUpdateCount() > 0) {
                        new_msg.setVisibility(View.VISIBLE);
                        new_msg_count.setText("有" + response.getData().getUpdateCount() + "条新话题等待更新...");
                    } else {
                        new_msg.setVisibility(View.GONE);
                    }
                    Integer count = response.getData().getAboutMeCount();
                    if (count > 0 && !tv_about.isShown()) {
                        tv_about.setText(String.format(getString(R.string.sns_about_me_new_message), count));
                        Animation animation = AnimationUtils.loadAnimation(SnsTopicActivity.this, R.anim.slide_right_in);
                        tv_about.startAnimation(animation);
                        tv_about.setVisibility(View.VISIBLE);
                        tv_about.setOnClickListener(mNewAboutOnClickListener);
                    }
                } else {
                    new_msg.setVisibility(View.GONE);
                }
            }

            // Every round ends here whatever its outcome, so the next round is scheduled
            // DELAY_TIME ms later while the activity is alive.
            @Override
            public void onAfter() {
                ptrFl.refreshComplete();
                if (isActivityRunning) {
                    updateCountPolling(DELAY_TIME);
                }
            }
        });
    }

    /**
     * Receives the about-me count from SnsTopicManager and shows the sliding label when it is
     * above 0.
     */
    private CallBack mNewMsgCallBack = new CallBack() {
        @Override
        public void doCallBack(Object obj) {
            Integer count = (Integer) obj;
            if (count > 0) {
                tv_about.setText(String.format(getString(R.string.sns_about_me_new_message), count));
                Animation animation = AnimationUtils.loadAnimation(SnsTopicActivity.this, R.anim.slide_right_in);
                tv_about.startAnimation(animation);
                tv_about.setVisibility(View.VISIBLE);
                tv_about.setOnClickListener(mNewAboutOnClickListener);
            }
        }
    };

    /**
     * Sends the mids of the given rows as {"ecid", "moduleType", "info":[{"mid":...}]} and skips
     * null or empty lists. The adapter applies the reply, and the rows it reports as changed are
     * written back to the database.
     */
    private void messageInfoUpdate(List<SnsTopicDetailsEntity> topicDetails) {
        if (topicDetails == null || topicDetails.isEmpty()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ecid", "690056");
            json.put("moduleType", String.valueOf(moduleType));
            JSONArray mids = new JSONArray();
            for (SnsTopicDetailsEntity entity : topicDetails) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mid", entity.getMid());
                mids.put(jsonObject);
            }
            json.put("info", mids);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        HttpManager.postAsync(DELAY_TIME, "http://sns.example/SNSC/api/MessageInfoUpdate", json.toString(), new HttpManager.ResultCallback<MessageInfoUpdateEntity>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MessageInfoUpdateEntity response) {
                if (response.isResult()) {
                    List<SnsTopicDetailsEntity> dataModified = mAdapter.updateList(response.getData());
                    if (dataModified != null && !dataModified.isEmpty()) {
                        for (SnsTopicDetailsEntity entity : dataModified) {
                            SnsTopicListManager.updateTopic(SnsTopicActivity.this, moduleType, getUid(), getCid(), entity);
                        }
                    }
                    if (response.getData() != null && response.getData().getMInfo() != null && !response.getData().getMInfo().isEmpty()) {
                        for (MessageInfoUpdateEntity.MInfoEntity mInfoEntity : response.getData().getMInfo()) {
                            // A reply entry whose state is not 0 has its topic deleted from the
                            // local database.
                            if (mInfoEntity.getState() != 0) {                                //话题被删除
                                SnsTopicListManager.deleteTopic(SnsTopicActivity.this, moduleType, String.valueOf(getUid()), getCid(), Integer.valueOf(mInfoEntity.getMid()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onAfter() {
            }
        });
    }
}
