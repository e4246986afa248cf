/*
 * List adapter for topic feeds that keeps topics in memory, unique by mid. Pages arrive through
 * addList and server refreshes through updateList. Local edits such as sticking, comments and send
 * status change entries in place and then redraw; sticky changes and new comments are also saved
 * through SnsTopicListManager. getView binds each row and tags its clickable children with
 * position and entity, so one shared click listener can tell which row and control was hit.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.snsc.entity.MessageInfoUpdateEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicListManager;
import com.evdazo.f3.ec690056.android.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SnsTopicAdapter extends BaseAdapter {
    private static final Gson GSON = new Gson();
    private final Context mContext;
    private final List<SnsTopicDetailsEntity> mList = new ArrayList<>();
    private View.OnClickListener mOnClickListener;

    public SnsTopicAdapter(Context context) {
        mContext = context;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * A first page replaces the contents; later pages append only topics whose mid is not already
     * present, so overlapping pages add no duplicate rows.
     */
    public void addList(boolean isFirstPage, List<SnsTopicDetailsEntity> list) {
        if (isFirstPage) {
            mList.clear();
        }
        for (SnsTopicDetailsEntity entity : list) {
            if (getItemByMid(entity.getMid()) == null) {
                mList.add(entity);
            }
        }
        notifyDataSetChanged();
    }

    public List<SnsTopicDetailsEntity> getList() {
        return mList;
    }

    /**
     * Bounds-checked form of getItem: it returns null for, e.g., -1 or size instead of throwing.
     */
    public SnsTopicDetailsEntity getCurItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public SnsTopicDetailsEntity getItemByMid(int mid) {
        for (SnsTopicDetailsEntity entity : mList) {
            if (entity.getMid() == mid) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Replaces each known topic whose server copy differs and returns the replacements. The update
     * is reserialized into a plain topic, which drops the extra state field, and the two JSON
     * forms are compared, which ignores the transient sendStatus. Unknown mids and entries with a
     * nonzero state are skipped.
     */
    public List<SnsTopicDetailsEntity> updateList(MessageInfoUpdateEntity.Data data) {
        List<SnsTopicDetailsEntity> modified = new ArrayList<>();
        if (data == null || data.getMInfo() == null) {
            return modified;
        }
        for (MessageInfoUpdateEntity.MInfoEntity info : data.getMInfo()) {
            SnsTopicDetailsEntity item = getItemByMid(info.getMid());
            if (item != null && info.getState() == 0) {
                SnsTopicDetailsEntity fresh = GSON.fromJson(GSON.toJson(info), SnsTopicDetailsEntity.class);
                if (!GSON.toJson(fresh).equals(GSON.toJson(item))) {
                    mList.set(mList.indexOf(item), fresh);
                    modified.add(fresh);
                }
            }
        }
        notifyDataSetChanged();
        return modified;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SnsTopicDetailsEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null-safe count, so a topic without likes or comments shows 0.
     */
    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    private static TextView setText(View view, int id, String text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; every label, tag and listener below is rebound,
        // so nothing from the previous row remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.module_snsc_topic_item, parent, false);
        SnsTopicDetailsEntity entity = mList.get(position);
        setText(view, R.id.tv_uname, entity.getUname());
        setText(view, R.id.tv_content, (entity.getIstop() == 1 ? "[置顶] " : "") + entity.getMcontent());
        setText(view, R.id.rl_like, "赞 " + size(entity.getMsgthump()));
        setText(view, R.id.rl_comment, "评论 " + size(entity.getMgscom()));
        setText(view, R.id.rl_share, "分享 " + entity.getSharecount());
        int status = entity.getSendStatus();
        // Statuses 1 and 3 show the label, and any other value, including the default 0, hides it;
        // only status 1 gets the in-progress text.
        setText(view, R.id.tv_sending_status, status == 1 ? "发送中..." : "发送失败，点击重发")
                .setVisibility(status == 1 || status == 3 ? View.VISIBLE : View.GONE);
        // The plain tag and the keyed position tag both carry the position, and the entity tag
        // lets the handler act without a lookup.
        for (int id : new int[]{R.id.topic_root_ll, R.id.rl_comment, R.id.d_logo_iv, R.id.rl_like, R.id.rl_share, R.id.item_more_iv, R.id.tv_sending_status}) {
            View child = view.findViewById(id);
            child.setTag(position);
            child.setTag(R.id.position, position);
            child.setTag(R.id.entity, entity);
            child.setOnClickListener(mOnClickListener);
        }
        return view;
    }

    /** Flips the sticky flag istop of the topic there. */
    public void stick(int istop, int position, int moduleType, int uid, int cid) {
        // Removing and then reinserting through addTopic moves the topic to its new place; e.g.
        // unsticking turns istop 1 into 0, and the topic drops below all sticky topics and any
        // newer ones.
        SnsTopicDetailsEntity entity = mList.remove(position);
        entity.setIstop(1 - istop);
        addTopic(entity);
        SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, entity);
    }

    /** Puts a sticky topic at the top, another below the sticky ones and those newer; returns its position. */
    public int addTopic(SnsTopicDetailsEntity entity) {
        // Scans from the top: a sticky topic stops at 0, and any other skips past sticky entries
        // and entries with a larger mid. E.g. for [sticky 9, 12, 7] and new mid 10 the scan stops
        // at 2, giving [sticky 9, 12, 10, 7].
        int position = 0;
        while (entity.getIstop() == 0 && position < mList.size() && (mList.get(position).getIstop() == 1 || mList.get(position).getMid() > entity.getMid())) {
            position++;
        }
        mList.add(position, entity);
        notifyDataSetChanged();
        return position;
    }

    /**
     * The mid must be in the list.
     */
    public void changedSendStatus(int mid, int status) {
        getItemByMid(mid).setSendStatus(status);
        notifyDataSetChanged();
    }

    /**
     * Changes a topic's key without redrawing, so later lookups use the new mid; the old mid must
     * be present.
     */
    public void resetMid(int oldMid, int newMid) {
        getItemByMid(oldMid).setMid(newMid);
    }

    /**
     * Appends to the topic's own comment list, so its mgscom must be non-null, and then saves the
     * topic.
     */
    public void addComment(int position, List<SnsTopicCommentInfoEntity> comments, int moduleType, int uid, int cid) {
        SnsTopicDetailsEntity entity = mList.get(position);
        entity.getMgscom().addAll(comments);
        notifyDataSetChanged();
        SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, entity);
    }

    public void resetShareCount(int mid, int count) {
        getItemByMid(mid).setSharecount(count);
        notifyDataSetChanged();
    }
}
