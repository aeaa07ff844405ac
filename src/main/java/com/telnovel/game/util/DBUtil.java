/*
 * Static helpers that read and write the app's local content providers for subscriptions, play
 * history, favorites, channel counters, cache entries and strategy bubbles. Every method takes a
 * ContentResolver, or a Context to get one, and builds its selections either by appending ids to
 * the SQL text or by binding them as arguments. No state is kept between calls. Video writes first
 * query by id and then update or insert, and favorite and history rows point at the video rows
 * written next to them. Batch methods collect ContentProviderOperations, apply them under one
 * authority and then notify observers of that provider's URI.
 */
package com.telnovel.game.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.Bubble;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.DetailNews;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.BubbleProvider;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.db.ChannelProvider;
import com.telnovel.game.db.ChannelVideoProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.db.StrategyProvider;
import com.telnovel.game.db.SubscribeChannelProvider;
import com.telnovel.game.db.SubscribeProvider;
import com.telnovel.game.db.VideoProvider;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.view.GeneralDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no fields and is never instantiated here; each call opens and closes its own cursors.
 */
public class DBUtil {
	/**
	 * 取消订阅老接口
	 *
	 * @param context
	 */
	public static void rmOldSubscribe (Context context) {
		ContentResolver cr = context.getContentResolver();
		// A null selection with null arguments matches every row, so all local subscriptions are
		// removed in one call.
		cr.delete(SubscribeProvider.CONTENT_URI, null, null);
	}

	/**
	 * 取消订阅
	 *
	 * @param context
	 * @param channel
	 */
	public static void rmSubscribe (final Context context, final Channel channel) {
		// Nothing is removed until sureButton runs in the dialog callback. The resolver is final
		// so the anonymous callback can capture it.
		final ContentResolver cr = context.getContentResolver();
		GeneralDialog dialog = new GeneralDialog(context, R.style.Transparent_Dialog, new GeneralDialog.GeneralDialogCallBack() {
			@Override
			public void sureButton () {
				String imageUrl = ImageUtils.getImageScaleUrl(channel.getImg(), "280", "157");
				MainApplication.fb.deleteImageFromDisk2 (imageUrl);
				Map<String, Object> delsubKv = new HashMap<>();
				delsubKv.put("栏目取消订阅", channel.getName());
				// 删除本地订阅表
				String swhere = "cid = " + channel.getId();
				// The local row is deleted before the server request is sent, so it is gone no
				// matter how that request ends.
				cr.delete(SubscribeProvider.CONTENT_URI, swhere, null);
				// 调接口删除服务器数据
				String reqStr = ParamParseUtil.paramsAddSub(String.valueOf(channel.getId()), "0").toString();
				// All three listener callbacks are empty, so the result of the server call is not
				// acted on here.
				DataManager.getInstance(context).requestAddSub(reqStr, new DataManager.DataLoadListener() {
					@Override
					public void onSuccess (int statusCode, String content) {
					}

					@Override
					public void onFailure (Throwable error, String content) {
					}

					@Override
					public void onCacheLoaded (String content) {
					}
				}, false);
			}
		});
		// The prompt text is set after construction and the dialog is shown last; the deletion
		// above runs later, inside the callback.
		dialog.setShowText(context.getString(R.string.dialog_msg_rmsub));
		dialog.show();
	}

	/***
	 * 更改订阅封面类型
	 *
	 * @param cr
	 * @param channel
	 * @param sType
	 */
	public static void updateSubscribe (ContentResolver cr, Channel channel, int sType) {
		// sType is always written. topTime is changed only for 100 (current millis) or 200 (zero);
		// any other value leaves topTime as stored.
		ContentValues values = new ContentValues();
		values.put("sType", sType);
		switch (sType) {
		case 100:
			values.put("topTime", System.currentTimeMillis());
			break;
		case 200:
			// Zero sorts last under topTime desc in getSubscribeChannels, among rows with the same
			// sType.
			values.put("topTime", 0.0f);
			break;
		default:
			break;
		}
		// If the channel isn't subscribed no row matches and the update changes nothing.
		String swhere = "cid = " + channel.getId();
		cr.update(SubscribeProvider.CONTENT_URI, values, swhere, null);
	}

	/**
	 * 栏目ID
	 *
	 * @param cr
	 * @return
	 */
	public static Set<Long> getSubscribeIds (ContentResolver cr) {
		// Returns null rather than an empty set when the query gives no cursor, so callers must
		// check for null. The set collapses duplicate cids.
		Set<Long> ids = new HashSet<Long>();
		Cursor cursor = cr.query(SubscribeProvider.CONTENT_URI, new String[] {
			"cid"
		}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long cid = cursor.getLong(cursor.getColumnIndex("cid"));
				ids.add(cid);
			}
			cursor.close();
			return ids;
		}
		return null;
	}

	/**
	 * 判断是否已经订阅
	 *
	 * @param cr
	 * @param cid
	 * @return
	 */
	public static boolean isSubed (ContentResolver cr, long cid) {
		boolean subed = false;
		Cursor cursor = cr.query(SubscribeProvider.CONTENT_URI, new String[] {
				"cid"
		},
				"cid = " + cid, null, null);
		// A null cursor counts as not subscribed. Any positive row count, duplicates included,
		// counts as subscribed.
		if (cursor == null) {
			return false;
		} else if (cursor.getCount() > 0) {
			subed = true;
			cursor.close();
		} else {
			cursor.close();
		}
		return subed;
	}

	/**
	 * 获取订阅栏目
	 *
	 * @param cr
	 */
	public static List<Channel> getSubscribeChannels (ContentResolver cr) {
		List<Channel> channels = new ArrayList<Channel>();
		// 设置排序
		String orderBy = "sType , topTime desc  , sTime asc ";

		String selection = null;
		// Sorts by sType ascending, then newest topTime first within each sType, then oldest sTime
		// first to break ties. Example: two rows with sType 100 and topTime 5 and 9 come out as 9
		// then 5. Returns null when there is no cursor.
		Cursor cursor = cr.query(SubscribeChannelProvider.CONTENT_URI, null, selection, null, orderBy);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Channel channel = Channel.createFromCursor(cursor);
				channels.add(channel);
			}
			cursor.close();
			return channels;
		}
		return null;
	}

	/**
	 * 获取视频浏览历史
	 *
	 * @param cr
	 * @return
	 */
	public static Set<Long> getHisttoryId (ContentResolver cr) {
		// Unlike getPlayedIds, this returns an empty set rather than null when the query gives no
		// cursor.
		Set<Long> ids = new HashSet<Long>();
		Cursor cursor = cr.query(HistoryProvider.CONTENT_URI, new String[] {
			"video_id"
		}, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			long videoId = cursor.getLong(cursor.getColumnIndex("video_id"));
			ids.add(videoId);
		}
		if (cursor != null)
			cursor.close();
		return ids;
	}

	/**
	 * Writes the video, channel and link rows first, then appends a history row with the position
	 * and the current time. It is called only from addHistory when no history row exists for the
	 * video, so it makes no duplicate check of its own.
	 */
	private static void addPlayHistoryInternal (ContentResolver cr, Video video, Channel channel, int position) {
		addVideoChannelToDB(cr, video, channel);
		ContentValues values = new ContentValues();
		values.put("video_id", video.getId());
		values.put("playedPosition", position);
		values.put("playedTime", System.currentTimeMillis());
		cr.insert(HistoryProvider.CONTENT_URI, values);
	}

	/**
	 * Upserts the video row by vid. It inserts the channel row only when its cid is absent, so an
	 * existing channel row is never refreshed here. It then upserts the single video-to-channel
	 * link, keyed by vid. Nothing happens when video is null.
	 */
	private static void addVideoChannelToDB (ContentResolver cr, Video video, Channel channel) {
		if (video != null) {
			String videoSelection = "vid=" + video.getId();
			Cursor videoCursor = cr.query(VideoProvider.CONTENT_URI, new String[] {
				"_id"
			}, videoSelection, null, null);
			if (videoCursor != null && videoCursor.moveToFirst()) {
				// Column 0 is _id, the only projected column. The update targets that row by
				// appending the id to the URI.
				long id = videoCursor.getLong(0);
				cr.update(ContentUris.withAppendedId(VideoProvider.CONTENT_URI, id), Video.buildContentValues(video),
						null, null);
			} else {
				cr.insert(VideoProvider.CONTENT_URI, Video.buildContentValues(video));
			}
			if (videoCursor != null)
				videoCursor.close();

			if (channel != null) {
				String channelSelection = "cid=" + channel.getId();
				Cursor channelCursor = cr.query(ChannelProvider.CONTENT_URI, new String[] {
					"_id"
				}, channelSelection, null, null);
				if (channelCursor == null || !channelCursor.moveToFirst()) {
					cr.insert(ChannelProvider.CONTENT_URI, Channel.buildContentValues(channel));
				}
				if (channelCursor != null)
					channelCursor.close();
			}
			ContentValues videoChannelValuse = new ContentValues();
			videoChannelValuse.put("vid", video.getId());
			// -1 stands for no channel. Each vid keeps one link row, so a later call with another
			// channel overwrites the earlier cid.
			videoChannelValuse.put("cid", channel == null ? -1L : channel.getId());

			String videoChannelSelection = "vid=" + video.getId();
			Cursor channelVideoCursor = cr.query(ChannelVideoProvider.CONTENT_URI, new String[] {
				"_id"
			},
					videoChannelSelection, null, null);
			// The lookup uses vid alone, and only the first matching link row is updated.
			if (channelVideoCursor != null && channelVideoCursor.moveToFirst()) {
				long id = channelVideoCursor.getLong(0);
				cr.update(ContentUris.withAppendedId(ChannelVideoProvider.CONTENT_URI, id), videoChannelValuse, null,
						null);
			} else {
				cr.insert(ChannelVideoProvider.CONTENT_URI, videoChannelValuse);
			}
			if (channelVideoCursor != null)
				channelVideoCursor.close();
		}
	}

	/**
	 * 根据ID删除历史
	 *
	 * @param cr
	 * @param vid
	 */
	public static void rmHistory (ContentResolver cr, long vid) {
		// Removes the video row as well as its history row. The video-to-channel link row is left
		// in place.
		String swhere = "vid = " + vid;
		cr.delete(VideoProvider.CONTENT_URI, swhere, null);
		String cwhere = "video_id = " + vid;
		cr.delete(HistoryProvider.CONTENT_URI, cwhere, null);
	}

	/**
	 * An existing history row gets the new position and time, and the stored video row is
	 * refreshed. Otherwise the full insert path runs. The channel is used only on the insert path,
	 * so a different channel on a replay is not recorded.
	 */
	public static void addHistory (ContentResolver cr, Video video, Channel channel, int position) {
		L.d("Update history, video id: " + video.getId() + ", position: " + position);
		String selection = "video_id = " + video.getId();
		Cursor cursor = cr.query(HistoryProvider.CONTENT_URI, new String[] {
			"video_id"
		}, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			ContentValues values = new ContentValues();
			values.put("playedPosition", position);
			values.put("playedTime", System.currentTimeMillis());

			cr.update(HistoryProvider.CONTENT_URI, values, selection, null);

			String videoSelection = "vid = " + video.getId();

			Cursor videoCursor = cr.query(VideoProvider.CONTENT_URI, new String[] {
				"vts"
			},
					videoSelection, null, null);
			if (videoCursor != null && videoCursor.moveToFirst()) {
				videoCursor.getLong(videoCursor.getColumnIndex("vts"));
				// The refresh happens only when a video row already exists. If that row is
				// missing, the history row is still updated but no video row is recreated.
				cr.update(VideoProvider.CONTENT_URI, Video.buildContentValues(video), videoSelection, null);
			}
			if (videoCursor != null)
				videoCursor.close();

		} else {
			addPlayHistoryInternal(cr, video, channel, position);
		}
		if (cursor != null)
			cursor.close();
	}

	/**
	 * 添加收藏
	 *
	 * @param cr
	 * @param news
	 * @param channel
	 * @param type
	 */
	public static void addFavoriteNews (ContentResolver cr, DetailNews news, Channel channel, int type) {
		// News ids go in the same video_id column as video ids, and the news details are stored in
		// the video table, with type passed to the values builder.
		ContentValues values = new ContentValues();
		values.put("video_id", news.getId());
		values.put("addTime", System.currentTimeMillis());
		// No existence check comes before this insert, so repeated calls for one id add repeated
		// favorite rows unless the provider itself rejects them.
		cr.insert(FavoriteProvider.CONTENT_URI, values);
		addNewsChannelToDB(cr, news, channel, type);
	}

	/**
	 * Upserts the news item into the video table with its id in vid. It is skipped when the item
	 * is null.
	 */
	private static void addNewsChannelToDB (ContentResolver cr, DetailNews video, Channel channel, int type) {
		if (video != null) {
			String videoSelection = "vid=" + video.getId();
			Cursor videoCursor = cr.query(VideoProvider.CONTENT_URI, new String[] {
				"_id"
			}, videoSelection, null, null);
			if (videoCursor != null && videoCursor.moveToFirst()) {
				long id = videoCursor.getLong(0);
				cr.update(ContentUris.withAppendedId(VideoProvider.CONTENT_URI, id), Video.buildContentValues(
						video, type), null, null);
			} else {
				cr.insert(VideoProvider.CONTENT_URI, Video.buildContentValues(video, type));
			}
			if (videoCursor != null)
				videoCursor.close();
		}
	}

	/**
	 * 添加图片组收藏
	 *
	 * @param cr
	 * @param picGroup
	 */
	public static void addFavoritePicGroup (ContentResolver cr, StrategyPicGroup picGroup) {
		// The picture group id is stored in video_id, and the group's details go into the video
		// table through addPicGroupToDB.
		ContentValues values = new ContentValues();
		values.put("video_id", picGroup.getPicGroupId());
		values.put("addTime", System.currentTimeMillis());
		cr.insert(FavoriteProvider.CONTENT_URI, values);
		addPicGroupToDB(cr, picGroup);
	}

	/**
	 * Same query-then-update-or-insert pattern as for news, keyed by the picture group id in vid.
	 * It is skipped when the group is null.
	 */
	private static void addPicGroupToDB (ContentResolver cr, StrategyPicGroup picGroup) {
		if (picGroup != null) {
			String videoSelection = "vid=" + picGroup.getPicGroupId();
			Cursor videoCursor = cr.query(VideoProvider.CONTENT_URI, new String[] {
				"_id"
			}, videoSelection, null, null);
			if (videoCursor != null && videoCursor.moveToFirst()) {
				long id = videoCursor.getLong(0);
				cr.update(ContentUris.withAppendedId(VideoProvider.CONTENT_URI, id), Video.buildContentValues(picGroup), null,
						null);
			} else {
				cr.insert(VideoProvider.CONTENT_URI, Video.buildContentValues(picGroup));
			}
			if (videoCursor != null)
				videoCursor.close();
		}
	}

	/**
	 * 根据ID删除我的收藏(新闻)
	 *
	 * @param cr
	 * @param videoID
	 */
	public static void rmFavoriteNews (ContentResolver cr, String videoID) {
		String where = "video_id = ?";
		// The id is bound as a selection argument, so the string is matched exactly as given
		// rather than spliced into the SQL text.
		cr.delete(FavoriteProvider.CONTENT_URI, where, new String[] {
			videoID
		});
	}

	/**
	 * 添加收藏
	 *
	 * @param cr
	 * @param video
	 * @param channel
	 */
	public static void addFavorite (ContentResolver cr, Video video, Channel channel) {
		// Order: favorite row first, then the video, channel and link rows through the shared
		// upsert, and finally the video's image URL is passed to MainApplication.fb.
		ContentValues values = new ContentValues();
		values.put("video_id", video.getId());
		values.put("addTime", System.currentTimeMillis());
		cr.insert(FavoriteProvider.CONTENT_URI, values);
		addVideoChannelToDB(cr, video, channel);
		MainApplication.fb.saveImageToDisk2(video.getImg());
	}

	/**
	 * 根据ID删除我的收藏
	 *
	 * @param cr
	 * @param videoID
	 */
	public static void rmFavorite (ContentResolver cr, long videoID) {
		// Deletes only the favorite row. The video row written by addFavorite stays, and history
		// rows may still refer to it.
		String where = "video_id = " + videoID;
		cr.delete(FavoriteProvider.CONTENT_URI, where, null);
	}

	/**
	 * 更新频道资讯数
	 *
	 * @param cr
	 * @param channel
	 */
	public static void updateChannelNews (ContentResolver cr, Channel channel) {
		ContentValues values = new ContentValues();
		// The fresh ContentValues is replaced at once by the builder's result. Only the columns
		// that builder produces are written to rows with this cid.
		values = Channel.buildContentNewsCountValues(channel);
		cr.update(ChannelProvider.CONTENT_URI, values, "cid = " + channel.getId(), null);
		// Observers of the channel URI are notified explicitly after the update.
		cr.notifyChange(ChannelProvider.CONTENT_URI, null);
	}

	/**
	 * 更新频道资讯数(批量)
	 *
	 * @param cr
	 * @param news
	 */
	public static void updateChannelNewsApplyBatch (ContentResolver cr, List<Channel> news) {

		// Builds one update per channel, keyed by cid, and applies them all in one applyBatch;
		// withYieldAllowed lets the provider yield between operations. An empty list still calls
		// applyBatch and notifies.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		for (Channel channel : news) {

			ContentValues values = new ContentValues();
			values = Channel.buildContentNewsCountValues(channel);
			ops.add(ContentProviderOperation.newUpdate(ChannelProvider.CONTENT_URI)
					.withSelection("cid = " + channel.getId(), null).withValues(values)
					.withYieldAllowed(true).build());
		}
		try {
			// On RemoteException or OperationApplicationException the stack trace is printed, no
			// notification is sent, and the caller is not told.
			cr.applyBatch(ChannelProvider.AUTHORITY, ops);
			cr.notifyChange(ChannelProvider.CONTENT_URI, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	public static void updateChannelInfos (ContentResolver cr, Channel channel) {
		ContentValues values = new ContentValues();
		// Same flow as updateChannelNews, but it writes the columns from
		// buildContentNewInfoValues.
		values = Channel.buildContentNewInfoValues(channel);
		cr.update(ChannelProvider.CONTENT_URI, values, "cid = " + channel.getId(), null);
		cr.notifyChange(ChannelProvider.CONTENT_URI, null);
	}

	/**
	 * Sets vts, resets unum to 0, and writes cid back with its own value. Example:
	 * updateChannelVts(cr, 7, 1234) leaves the row with cid 7 holding vts 1234 and unum 0.
	 */
	public static void updateChannelVts (ContentResolver cr, long cid, long vts) {
		ContentValues values = new ContentValues();
		values.put("cid", cid);
		values.put("vts", vts);
		values.put("unum", 0);
		cr.update(ChannelProvider.CONTENT_URI, values, "cid = " + cid, null);
		cr.notifyChange(ChannelProvider.CONTENT_URI, null);
	}

	/**
	 * 获取浏览视频列表
	 *
	 * @param cr
	 * @return
	 */
	public static Set<Long> getPlayedIds (ContentResolver cr) {
		// Reads the same column as getHisttoryId, but returns null instead of an empty set when
		// there is no cursor.
		Set<Long> ids = new HashSet<Long>();
		Cursor cursor = cr.query(HistoryProvider.CONTENT_URI, new String[] {
			"video_id"
		}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long cid = cursor.getLong(cursor.getColumnIndex("video_id"));
				ids.add(cid);
			}
			cursor.close();
			return ids;
		}
		return null;
	}

	/**
	 * 更新缓存存活
	 *
	 * @param cr
	 * @param reqType
	 */
	public static void updateCacheTimeByType (ContentResolver cr, int reqType) {
		// Every cache row of this request type gets time set to 0; the rows are kept, and rows of
		// other types are untouched.
		ContentValues values = new ContentValues();
		values.put("time", 0);
		cr.update(CacheProvider.CONTENT_URI, values, "requestType = " + reqType, null);
	}

	/**
	 * 获取攻略下二级父栏目气泡总数
	 *
	 * @param cr
	 * @param strategyId
	 * @param parentId
	 * @return
	 */
	public static int getStrategyBubbleCount (ContentResolver cr, String strategyId, String parentId) {
		// Returns 0 when the cursor is null or no row matches.
		int allcount = 0;
		String[] projection = {
			"sum(bCount) AS allcount"
		};
		// 借助括号在条件后拼接 GROUP BY
		String selection = "strategyId = ? and "
				+ "pMenuId = ?) GROUP BY ("
				+ "strategyId";
		// If the provider wraps the selection as WHERE (selection), the text becomes WHERE
		// (strategyId = ? and pMenuId = ?) GROUP BY (strategyId), with the two arguments bound in
		// that order. With one strategyId bound there is at most one group, so the loop keeps that
		// group's sum.
		Cursor cursor = cr.query(BubbleProvider.CONTENT_URI, projection, selection, new String[] {
				strategyId, parentId
		}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				allcount = cursor.getInt(cursor.getColumnIndex("allcount"));
			}
			cursor.close();
			return allcount;
		}
		return allcount;
	}

	/**
	 * 查询攻略下二级父栏目气泡列表
	 *
	 * @param cr
	 * @param strategyId
	 * @param parentId
	 * @return
	 */
	public static List<Bubble> getStrategyBubbles (ContentResolver cr, String strategyId, String parentId) {
		List<Bubble> bubbles = new ArrayList<Bubble>();
		// Returns every child bubble row under the parent menu, in provider order, or null when
		// there is no cursor.
		Cursor cursor = cr.query(BubbleProvider.CONTENT_URI, null, "strategyId = ? and "
				+ "pMenuId = ?", new String[] {
				strategyId, parentId
		}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Bubble strategy = Bubble.createFromCursor(cursor);
				bubbles.add(strategy);
			}
			cursor.close();
			return bubbles;
		}
		return null;
	}

	/**
	 * 消除全部子栏目气泡
	 *
	 * @param cr
	 * @param strategyId
	 * @param parentId
	 */
	public static void updateStrategyChildrenBubble (ContentResolver cr, String strategyId, String parentId) {

		// Reads the menuId of each child under the parent, then, for each child, writes an empty
		// string to the bubble column for that menuId within the strategy. Each child gets its own
		// update and notification. bCount is left unchanged, unlike in
		// updateStrategyMenuAndChildrenBubble.
		Cursor cursor = cr.query(BubbleProvider.CONTENT_URI, new String[] {
			"menuId"
		},
				"strategyId = ? and "
						+ "pMenuId = ?", new String[] {
						strategyId, parentId
				}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {

				ContentValues values = new ContentValues();
				values.put("bubble", "");
				// The column index is looked up on every pass but is the same for each row.
				int menu_id = cursor.getColumnIndex("menuId");
				cr.update(BubbleProvider.CONTENT_URI, values, "menuId = ? and "
						+ "strategyId = ?", new String[] {
						cursor.getString(menu_id), strategyId
				});

				cr.notifyChange(BubbleProvider.CONTENT_URI, null);
			}
			cursor.close();
		}
	}

	/**
	 * 消除二级或一级栏目气泡
	 *
	 * @param cr
	 * @param strategyId
	 * @param menuId
	 */
	public static void updateStrategyMenuAndChildrenBubble (ContentResolver cr, String strategyId, String menuId) {
		// A null or empty id returns early, before any update is built.
		if (TextUtils.isEmpty(strategyId) || TextUtils.isEmpty(menuId))
			return;
		// menuId is bound twice, so the update covers both the menu's children (pMenuId) and the
		// menu row itself. Example: strategyId s and menuId m zero bCount for m and for every
		// child of m, all within s.
		String swhere = "strategyId = ?"
				+ " and (" + "pMenuId = ?"
				+ " or " + "menuId = ?)";

		ContentValues values = new ContentValues();
		values.put("bCount", "0");
		cr.update(BubbleProvider.CONTENT_URI, values, swhere, new String[] {
				strategyId, menuId, menuId
		});
		cr.notifyChange(BubbleProvider.CONTENT_URI, null);

	}

	/**
	 * 删除攻略下所有气泡
	 *
	 * @param cr
	 * @param sid
	 */
	public static void rmStrategyBubble (ContentResolver cr, String sid) {
		String swhere;
		swhere = "strategyId = ?";
		// Deletes every bubble row for the strategy, at all menu levels, without notifying
		// observers.
		cr.delete(BubbleProvider.CONTENT_URI, swhere, new String[] {
			sid
		});
	}

	/**
	 * 添加攻略下所有气泡
	 *
	 * @param cr
	 * @param bubbles
	 */
	public static void addStrategyBubble (ContentResolver cr, List<Bubble> bubbles) {
		// One ContentValues is reused: each pass overwrites the same four keys before inserting,
		// so every insert carries only the current bubble's values. It sends no notification.
		ContentValues values = new ContentValues();
		for (Bubble bubble : bubbles) {
			values.put("strategyId", bubble.getStrategyId());
			values.put("menuId", bubble.getMenuId());
			values.put("pMenuId", bubble.getpMenuId());
			values.put("bCount", bubble.getbCount());
			cr.insert(BubbleProvider.CONTENT_URI, values);
		}
	}

	/**
	 * 添加气泡(批量)
	 *
	 * @param cr
	 * @param bubbles
	 */
	public static void addStrategyBubbleApplyBatch (ContentResolver cr, List<Bubble> bubbles) {

		// One insert per bubble, applied as a single batch and followed by one notification. On
		// failure the trace is printed and nothing is notified.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		for (Bubble bubble : bubbles) {

			ContentValues values = new ContentValues();
			values = Bubble.buildContentValues(bubble);

			ops.add(ContentProviderOperation.newInsert(BubbleProvider.CONTENT_URI).withValues(values)
					.withYieldAllowed(true).build());
		}
		try {
			cr.applyBatch(BubbleProvider.AUTHORITY, ops);
			cr.notifyChange(BubbleProvider.CONTENT_URI, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新气泡(批量)
	 *
	 * @param cr
	 * @param strategy
	 */
	public static void updateBubblesApplyBatch (ContentResolver cr, Strategy strategy) {

		// Replaces the strategy's bubbles in two batches: first delete every row for its sid, then
		// insert its bubble list, with a notification after each batch. Both steps run only when
		// getBubbleCount parses to a value above zero, so an empty or zero count leaves the old
		// rows in place. A non-numeric count makes parseInt throw NumberFormatException, which is
		// not among the exceptions caught below.
		try {
			ArrayList<ContentProviderOperation> del_ops = new ArrayList<ContentProviderOperation>();

			if (!TextUtils.isEmpty(strategy.getBubbleCount()) && Integer.parseInt(strategy.getBubbleCount()) > 0) {
				del_ops.add(ContentProviderOperation.newDelete(BubbleProvider.CONTENT_URI)
						.withSelection(
								"strategyId = ?", new String[] {
									String.valueOf(strategy.getSid())
								})
						.withYieldAllowed(false).build());
			}
			if (!del_ops.isEmpty()) {
				cr.applyBatch(BubbleProvider.AUTHORITY, del_ops);
				cr.notifyChange(BubbleProvider.CONTENT_URI, null);
			}

			// If the delete batch throws, control jumps to the catch and the inserts are skipped.
			ArrayList<ContentProviderOperation> add_ops = new ArrayList<ContentProviderOperation>();

			if (!TextUtils.isEmpty(strategy.getBubbleCount()) && Integer.parseInt(strategy.getBubbleCount()) > 0) {
				ArrayList<Bubble> bubbles = strategy.getBubbleList();
				for (Bubble bubble : bubbles) {

					ContentValues values = new ContentValues();
					values = Bubble.buildContentValues(bubble);

					add_ops.add(ContentProviderOperation.newInsert(BubbleProvider.CONTENT_URI).withValues(values)
							.withYieldAllowed(false).build());
				}
			}
			if (!add_ops.isEmpty()) {
				cr.applyBatch(BubbleProvider.AUTHORITY, add_ops);
				cr.notifyChange(BubbleProvider.CONTENT_URI, null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新攻略(批量)
	 *
	 * @param cr
	 * @param strategys
	 */
	public static void updateStrategysApplyBatch (ContentResolver cr, List<Strategy> strategys) {

		// One update per strategy, keyed by sid bound as an argument.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		for (Strategy strategy : strategys) {

			ContentValues values = new ContentValues();
			values = Strategy.buildContentValues(strategy);

			ops.add(ContentProviderOperation.newUpdate(StrategyProvider.CONTENT_URI)
					.withSelection("sid = ?", new String[] {
						String.valueOf(strategy.getSid())
					})
					.withValues(values).withYieldAllowed(true).build());
		}
		try {
			// An empty list returns here, before applyBatch, so no notification is sent.
			if (ops.isEmpty())
				return;
			cr.applyBatch(StrategyProvider.AUTHORITY, ops);
			cr.notifyChange(StrategyProvider.CONTENT_URI, null);

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}

}
