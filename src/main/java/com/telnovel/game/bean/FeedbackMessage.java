/*
 * Models one message in the feedback conversation, either sent by the user or received as a reply,
 * and moves it between three forms: server JSON (createFromJSON), provider rows (createFromCursor,
 * buildContentValues) and live objects built by the create* factories. Stored rows are keyed by
 * the "fid" column, which always holds the id field, while _id is carried separately and never
 * written. insertOrUpdateDB, updateDB and removeFromDBIfExist all go through the ContentResolver
 * at FeedbackProvider.CONTENT_URI and match on that fid. Dates are stored as text, and the writer
 * and the cursor reader must keep using the same pattern string.
 */
package com.telnovel.game.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telnovel.game.R;
import com.telnovel.game.db.FeedbackProvider;
import com.telnovel.game.util.DateUtil;
import com.telnovel.game.util.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

/**
 * 意见反馈消息
 * 
 */
public class FeedbackMessage {

    // 默认消息id
    public static final int ID_DEFAULT_WELCOME_MSG = 101;
    /**
     * Together with ID_DEFAULT_WELCOME_MSG, these fixed ids mark the two messages built locally by
     * the factories below; isAvaliableForMakingPreId excludes both so neither is ever used as a
     * preId.
     */
    public static final int ID_DEFAULT_AUTO_REPLY_MSG = 102;

    /**
     * Only reached through its accessors; buildContentValues and createFromCursor never touch it,
     * so this class does not persist it.
     */
    private long _id;
    /**
     * Server id, stored as column fid. It stays -1 until set, so a message from createUserMessage
     * is looked up, updated or deleted with fid=-1.
     */
    private long id = -1;
    private String token;
    private String version; // client version
    private String channel;
    private String contact;
    private Date createDate;
    private String content;
    private Date replyDate;
    /**
     * Id of the message this one follows; -1 when none was given.
     */
    private long preId = -1;
    /**
     * Send state set through the helpers below: -3 sending, -1 failed, -2 succeeded. The factories
     * store 0 or 1 directly instead.
     */
    private int status;
    private int type;
    /**
     * 1 means deleted, any other value not.
     */
    private int deleted;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Only the flag changes; the stored row keeps its old value until updateDB is called. Removing
     * the row is removeFromDBIfExist's job.
     */
    public void setAsDeleted() {
        this.deleted = 1;
    }

    public boolean isDeleted() {
        return this.deleted == 1;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(Date replyDate) {
        this.replyDate = replyDate;
    }

    public long getPreId() {
        return preId;
    }

    public void setPreId(long preId) {
        this.preId = preId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * These setters and the isSendFail/isSending checks must use the same codes; there is no
     * matching check for the success code -2.
     */
    public void setStatusAsSendFail() {
        this.status = -1;
    }

    public void setStatusAsSending() {
        this.status = -3;
    }

    public void setStatusAsSendSucc() {
        this.status = -2;
    }

    public boolean isSendFail() {
        return this.status == -1;
    }

    public boolean isSending() {
        return this.status == -3;
    }

    /**
     * 0:表示feedback，1:表示reply
     * 
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * Only type 0 counts as from the user; every other value, including the 1 given to the
     * built-in messages, is treated as a reply.
     */
    public boolean isFromUser() {
        return type == 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True for any message except the two built-in ones and a failed send; an unsent message still
     * holding id -1 also returns true.
     */
    public boolean isAvaliableForMakingPreId() {
        boolean result = false;
        if (id != ID_DEFAULT_AUTO_REPLY_MSG && id != ID_DEFAULT_WELCOME_MSG && !isSendFail()) {
            result = true;
        }
        return result;
    }

    /**
     * Build default welcome message;
     * 
     * @param context
     * @return
     */
    public static FeedbackMessage createDefaultWelcomeMessage(Context context) {
        FeedbackMessage fmsg = new FeedbackMessage();
        fmsg.content = context.getString(R.string.feedbackWelcomeText);
        // The creation time is the device clock at the moment of the call.
        fmsg.createDate = new Date();
        fmsg.id = ID_DEFAULT_WELCOME_MSG;
        fmsg.status = 1;
        fmsg.type = 1;
        fmsg.deleted = 0;
        return fmsg;
    }

    /**
     * Builds an outgoing user message: id stays -1 until a server id is set, status 0, type 0 so
     * isFromUser is true, and preId links it to the message it follows.
     */
    public static FeedbackMessage createUserMessage(String content, long preId) {
        FeedbackMessage fmsg = new FeedbackMessage();
        fmsg.content = content;
        fmsg.createDate = new Date();
        fmsg.status = 0;
        fmsg.type = 0;
        fmsg.deleted = 0;
        fmsg.preId = preId;
        return fmsg;
    }

    /**
     * Same shape as the welcome message but with the auto-reply text and id
     * ID_DEFAULT_AUTO_REPLY_MSG; being type 1, insertOrUpdateDB always inserts it without a
     * lookup.
     */
    public static FeedbackMessage createKefuAutoReplyMessage(Context context) {
        FeedbackMessage fmsg = new FeedbackMessage();
        fmsg.content = context.getString(R.string.feedbackAutoReplyText);
        fmsg.createDate = new Date();
        fmsg.id = ID_DEFAULT_AUTO_REPLY_MSG;
        fmsg.status = 1;
        fmsg.type = 1;
        fmsg.deleted = 0;
        return fmsg;
    }

    /**
     * User messages are upserted by fid: an existing row with the same fid is updated, otherwise
     * one is inserted. Any other type is inserted without a lookup, so each call adds a new row.
     */
    public void insertOrUpdateDB(Context context) {
        ContentResolver cr = context.getContentResolver();
        if (isFromUser()) {
            // 用户反馈信息 查询是否存在
            Cursor cursor = cr.query(FeedbackProvider.CONTENT_URI,
                    null,
                    "fid=?",
                    new String[] {
                        String.valueOf(id)
                    },
                    null);
            // moveToFirst succeeding means at least one stored row already has this fid.
            if (cursor != null && cursor.moveToFirst()) {
                // 数据库存在，更新数据
                cursor.close();
                updateDB(context);
            } else {
                // 如果数据库没有此条记录 插入
                if (cursor != null) {
                    cursor.close();
                }
                insertIntoDB(context);

            }
        } else {
            // 推送信息直接插入到数据库
            insertIntoDB(context);
        }

    }

    /**
     * 插入数据库
     * 
     * @param context
     */
    private void insertIntoDB(Context context) {
        ContentValues values = buildContentValues();
        context.getContentResolver().insert(FeedbackProvider.CONTENT_URI, values);
    }

    /**
     * Deletes every row whose fid equals id; no matching row is not an error.
     */
    public void removeFromDBIfExist(Context context) {
        context.getContentResolver().delete(FeedbackProvider.CONTENT_URI,
                "fid=?",
                new String[] {
                    String.valueOf(id)
                });
    }

    /**
     * Rewrites every column of each row with this fid from buildContentValues, so a field that is
     * null on this object replaces the stored value with null.
     */
    public void updateDB(Context context) {
        ContentValues values = buildContentValues();
        context.getContentResolver().update(FeedbackProvider.CONTENT_URI,
                values,
                "fid=?",
                new String[] {
                    String.valueOf(id)
                });
    }

    /**
     * 解析内容 转换为feedbackmessage对象
     * 
     * @param json
     * @return
     */
    public static FeedbackMessage createFromJSON(JSONObject json) {
        // Returns null for a null json. Missing keys become 0 or empty strings through the opt*
        // lookups, so an absent id gives 0, not -1.
        FeedbackMessage msg = null;
        if (json == null) {
            msg = null;
        } else {
            msg = new FeedbackMessage();
            msg.setId(json.optLong("id"));
            msg.setChannel(json.optString("channel"));
            msg.setContact(json.optString("contact"));

            msg.setContent(json.optString("content"));

            try {
                // Server dates are parsed with the default locale's date-time format. On failure
                // createDate falls back to now, while replyDate below falls back to null, the same
                // split createFromCursor uses for empty stored dates.
                msg.setCreateDate(DateFormat.getDateTimeInstance().parse(json.optString("createDate")));
            } catch (ParseException e) {
                L.e("FeedbackMessageParseFromJSONError", "parse createDate time error! [" + json.optString("createDate")
                        + "]," + e.getMessage());
                msg.setCreateDate(new Date());
            }
            msg.setPreId(json.optInt("preId"));

            try {
                msg.setReplyDate(DateFormat.getDateTimeInstance().parse(json.optString("replyDate")));
            } catch (ParseException e) {
                L.e("FeedbackMessageParseFromJSONError", "parse replyDate time error! [" + json.optString("replyDate")
                        + "]," + e.getMessage());
                msg.setReplyDate(null);
            }
            msg.setStatus(json.optInt("status"));
            msg.setToken(json.optString("token"));
            msg.setType(json.optInt("type"));
            msg.setVersion(json.optString("version"));
            // The deleted flag is not read from JSON; parsed messages always start as not deleted.
            msg.deleted = 0;

        }

        return msg;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor first;
     * column names must match those written by buildContentValues.
     */
    public static FeedbackMessage createFromCursor(Cursor cursor) {
        FeedbackMessage msg = null;
        if (cursor != null) {
            msg = new FeedbackMessage();

            msg.setId(cursor.getLong(cursor.getColumnIndex("fid")));
            msg.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
            msg.setContact(cursor.getString(cursor.getColumnIndex("contact")));
            msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
            String createTime = cursor.getString(cursor.getColumnIndex("create_date"));
            // An empty stored create_date gives the current time, the counterpart of
            // buildContentValues storing "" for a null createDate; an empty reply_date comes back
            // as null the same way.
            Date createDate = TextUtils.isEmpty(createTime) ? new Date() : DateUtil.stringtoDate(createTime,
                    "yyyy-MM-dd    HH:mm:ss");
            msg.setCreateDate(createDate);

            msg.setPreId(cursor.getLong(cursor.getColumnIndex("pre_id")));

            String strReplyDate = cursor.getString(cursor.getColumnIndex("reply_date"));
            Date replyDate = TextUtils.isEmpty(strReplyDate) ? null : DateUtil.stringtoDate(strReplyDate,
                    "yyyy-MM-dd    HH:mm:ss");
            msg.setReplyDate(replyDate);

            msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            msg.setToken(cursor.getString(cursor.getColumnIndex("token")));
            msg.setType(cursor.getInt(cursor.getColumnIndex("type")));
            msg.setVersion(cursor.getString(cursor.getColumnIndex("version")));
            msg.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
        }

        return msg;
    }

    /**
     * Supplies the full column set for both insert and update; its date pattern must stay
     * identical to the one createFromCursor parses with.
     */
    public ContentValues buildContentValues() {
        ContentValues values = new ContentValues();
        values.put("fid", id);
        values.put("channel", channel);
        values.put("contact", contact);
        values.put("content", content);
        // createDate为空时存空串
        values.put("create_date",
                createDate == null ? "" : DateUtil.dateToString(createDate, "yyyy-MM-dd    HH:mm:ss"));
        values.put("pre_id", preId);
        values.put("reply_date",
                replyDate == null ? "" : DateUtil.dateToString(replyDate, "yyyy-MM-dd    HH:mm:ss"));
        values.put("status", status);
        values.put("token", token);
        values.put("type", type);
        values.put("version", version);
        values.put("deleted", deleted);
        return values;
    }

    @Override
    public String toString() {
        return "FeedbackMessage [id=" + id + ", token=" + token + ", version=" + version + ", channel=" + channel + ", contact="
                + contact + ", createDate=" + createDate + ", content=" + content + ", replyDate=" + replyDate + ", preId="
                + preId + ", status=" + status + ", type=" + type + ", deleted=" + deleted + "]";
    }

}
