/*
 * Storage and transport helpers for the agent. Instance methods count, read, insert and delete
 * rows of the event table through the shared StatisticsDbHelper. Static helpers hash strings, test
 * connectivity, format the clock and post a payload over HTTP. Each instance method opens the
 * database, does its work and calls dbHelper.close, and that close takes effect only once every
 * open has been matched. The synchronized methods lock only their own instance, so separate
 * EventDao objects share the database through the helper's synchronized open count.
 */
package com.zenlanor.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class EventDao {

	private StatisticsDbHelper dbHelper;

	public EventDao(Context context) {
		// init DB
		dbHelper = StatisticsDbHelper.getInstance(context);
	}

	/**
	 * Returns the lowercase hex MD5 of the string's platform-default bytes, always 32 characters;
	 * any exception yields an empty string instead.
	 */
	static String md5(String source) {
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("md5");
			digest.update(source.getBytes());
			byte[] bytes = digest.digest();
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives the unsigned value 0 to 255, so each byte prints as exactly two
				// digits; for example, byte 0x0a appends "0a".
				builder.append(String.format("%02x", b & 0xff));
			}
			result = builder.toString();
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}

	/* package */static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reports CONNECTED; no service or no network info
		// returns false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sends the content as a form field named content that holds its Base64 text, with a 3 s
	 * connect timeout and a 5 s read timeout. Only HTTP 200 counts as success, and any exception,
	 * timeouts included, returns false.
	 */
	protected static boolean postContent(String serverUrl, String content) {
		boolean result = false;
		Logger.logDebug(content);
		HttpPost post = new HttpPost(serverUrl);
		HttpClient client = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			client = new DefaultHttpClient(httpParams);
			StringEntity entity = new StringEntity("content="
					+ Base64.encodeToString(content.getBytes(), Base64.DEFAULT), "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Seconds since the epoch as a decimal string; event times use this format, and the session
	 * checks read it back with Long.parseLong.
	 */
	static String currentTimeSeconds() {
		long time = System.currentTimeMillis() / 1000;
		return String.valueOf(time);
	}

	/**
	 * Builds the same request and applies the same success rule as postContent.
	 */
	protected static boolean postContentAlt(String serverUrl, String content) {
		boolean result = false;
		Logger.logDebug(content);
		HttpPost post = new HttpPost(serverUrl);
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpClient client = new DefaultHttpClient(httpParams);
			StringEntity entity = new StringEntity("content="
					+ Base64.encodeToString(content.getBytes(), Base64.DEFAULT), "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}

	/* package */final synchronized int countEvents() {
		// Counts rows by opening a full cursor over the table; a null cursor counts as 0.
		SQLiteDatabase database = dbHelper.openReadableDatabase();
		Cursor cursor = database.query("event", null, null, null, null, null,
				null);
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			dbHelper.close();
			return count;
		} else {
			dbHelper.close();
			return 0;
		}
	}

	/* package */final synchronized ArrayList<StatisticsEvent> queryEvents(
			int number) {
		SQLiteDatabase database = dbHelper.openReadableDatabase();
		// Returns at most number rows, oldest first by eventid, which is the batch order
		// uploadStoredEvents depends on.
		Cursor cursor = database.query("event", null, null, null, null, null,
				"eventid asc", String.valueOf(number));
		if (cursor != null) {
			ArrayList<StatisticsEvent> events = new ArrayList<StatisticsEvent>();
			while (cursor.moveToNext()) {
				StatisticsEvent event = new StatisticsEvent();
				// Column positions follow the create order in StatisticsDbHelper.onCreate, with
				// eventid first as the flag, so adding or reordering columns must keep these
				// indexes in step.
				event.setFlag(cursor.getInt(0));
				event.setEventType(cursor.getString(1));
				event.setIsFirst(cursor.getString(2));
				event.setEventTime(cursor.getString(3));
				event.setDuration(cursor.getString(4));
				event.setDefineId(cursor.getString(5));
				event.setPageId(cursor.getString(6));
				event.setSessionId(cursor.getString(7));
				event.setParams(cursor.getString(8));
				event.setPageDuration(cursor.getString(9));
				event.setPrePageId(cursor.getString(10));
				event.setModuleId(cursor.getString(11));
				event.setModuleCount(cursor.getString(12));
				events.add(event);
			}
			cursor.close();
			dbHelper.close();
			return events;
		} else {
			dbHelper.close();
			return null;
		}
	}

	/* package */final synchronized boolean insertEvents(
			ArrayList<StatisticsEvent> events) {
		SQLiteDatabase db = dbHelper.openWritableDatabase();
		// A null or empty list inserts nothing and counts as success. Otherwise the loop stops at
		// the first failed insert, and rows already inserted from the list stay in the table.
		if (events != null && events.size() > 0) {
			for (StatisticsEvent event : events) {
				ContentValues values = new ContentValues();
				values.put("currevent", event.getEventType());
				values.put("isfirst", event.getIsFirst());
				values.put("eventtime", event.getEventTime());
				values.put("duration", event.getDuration());
				values.put("defineid", event.getDefineId());
				values.put("activityid", event.getPageId());
				values.put("sessionid", event.getSessionId());
				values.put("params", event.getParams());
				values.put("pagedur", event.getPageDuration());
				values.put("prepageid", event.getPrePageId());
				values.put("moduleid", event.getModuleId());
				values.put("modulecnt", event.getModuleCount());
				long result = db.insert("event", null, values);
				if (result == -1) {
					// 添加到数据库中失败
					dbHelper.close();
					return false;
				}
			}

		} else {
			dbHelper.close();
			return true;
		}
		dbHelper.close();
		return true;
	}

	/* package */final synchronized boolean deleteEvents(
			ArrayList<StatisticsEvent> events) {
		SQLiteDatabase db = dbHelper.openWritableDatabase();
		int currentDeleteCount = 0;
		if (events != null && events.size() > 0) {
			for (StatisticsEvent event : events) {
				// Rows are matched by their column values, not by eventid, so identical rows are
				// removed together and the total can exceed the list size. moduleid and modulecnt
				// are not part of the match.
				int result = db
						.delete("event",
								"currevent = ? and isfirst = ? "
										+ "and eventtime = ? and duration = ? and defineid = ? "
										+ "and activityid = ? and sessionid = ? and params = ? "
										+ "and pagedur = ? and prepageid = ? ",
								new String[] { event.getEventType(),
										event.getIsFirst(), event.getEventTime(),
										event.getDuration(), event.getDefineId(),
										event.getPageId(), event.getSessionId(),
										event.getParams(), event.getPageDuration(),
										event.getPrePageId() });
				currentDeleteCount += result;
			}
		}
		// Success requires the number of removed rows to equal the list size exactly.
		if (currentDeleteCount == events.size()) {
			Logger.logDebug("clear data success");
			dbHelper.close();
			return true;
		} else {
			Logger.logDebug("clear data failed");
			dbHelper.close();
			return false;
		}
	}

}
