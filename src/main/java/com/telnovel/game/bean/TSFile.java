/*
 * Represents one downloaded segment file, tied to a parent by pid, together with its row in the
 * table behind SubDownloadProvider. A new segment is built with the four-argument constructor and
 * saved with insertIntoDB, which learns its row id from the returned URI. Later it can be rebuilt
 * from a cursor row with createFromCursor, and removed, row and file together, with delete.
 * buildContentValues and createFromCursor use the same column names and must stay in step.
 */
package com.telnovel.game.bean;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telnovel.game.db.SubDownloadProvider;
import com.telnovel.game.util.L;

import java.io.File;

public class TSFile {

	/**
	 * -1 marks a segment with no database row yet. buildContentValues leaves _id out while it is
	 * negative, and insertIntoDB replaces it with the assigned id.
	 */
	public long id = -1;
	public long pid;
	public int status;
	public String downloadUrl;
	public String localPath;
	public long totalSize;
	public long downloadedSize;
	public String simpleName;// eg:/0005.ts
	public int duration;

	public TSFile() {
	}

	public TSFile(long pid, int duration, String downloadUrl, String localPath) {
		this.pid = pid;
		this.duration = duration;
		this.downloadUrl = downloadUrl;
		this.localPath = localPath;
		// Keeps the last path part with its leading slash: "/sdcard/v/0005.ts" gives "/0005.ts". A
		// path with no slash makes lastIndexOf return -1 and substring throw.
		this.simpleName = localPath.substring(localPath.lastIndexOf("/"));
	}

	public Uri getMyDownloadUri() {
		return ContentUris.withAppendedId(SubDownloadProvider.CONTENT_URI, id);
	}

	/** 删除下载记录和文件 */
	public boolean delete(Context context) {
		// The result of the row delete is ignored. The return value reports only the file: true if
		// it was already absent or was deleted.
		context.getContentResolver().delete(getMyDownloadUri(), null, null);
		File file = new File(localPath);
		return file.exists() ? file.delete() : true;

	}

	@Override
	public String toString() {
		return "TSFile [id=" + id + ", pid=" + pid + ", status=" + status
				+ ", downloadUrl=" + downloadUrl + ", localPath=" + localPath
				+ ", totalSize=" + totalSize + ", downloadedSize="
				+ downloadedSize + ", simpleName=" + simpleName + ", duration="
				+ duration + "]";
	}

	/**
	 * Reads the row the cursor is already on, without moving it. simpleName is not filled here and
	 * stays null.
	 */
	public static TSFile createFromCursor(Cursor cursor) {

		if (cursor == null)
			return null;

		TSFile bean = new TSFile();

		bean.id = cursor.getLong(cursor.getColumnIndex("_id"));
		bean.pid = cursor
				.getLong(cursor.getColumnIndex("pid"));
		bean.status = cursor.getInt(cursor
				.getColumnIndex("status"));
		bean.downloadUrl = cursor.getString(cursor
				.getColumnIndex("download_url"));
		bean.localPath = cursor.getString(cursor
				.getColumnIndex("local_path"));
		bean.duration = cursor.getInt(cursor
				.getColumnIndex("duration"));
		bean.totalSize = cursor.getLong(cursor
				.getColumnIndex("total_size"));
		bean.downloadedSize = cursor.getLong(cursor
				.getColumnIndex("downloaded_size"));

		return bean;
	}

	public void insertIntoDB(Context context) {
		ContentValues cv = buildContentValues(this);
		Uri uri = context.getContentResolver().insert(
				SubDownloadProvider.CONTENT_URI, cv);
		// parseId reads the trailing number of the returned URI, so getMyDownloadUri and delete
		// then address this row.
		id = ContentUris.parseId(uri);
		L.d("TSFile", "插入记录到数据库中::::" + SubDownloadProvider.CONTENT_URI
				+ ";uri=" + uri);
	}

	public static ContentValues buildContentValues(TSFile bean) {

		ContentValues cv = new ContentValues();
		if (bean.id >= 0)
			cv.put("_id", bean.id);
		cv.put("pid", bean.pid);
		cv.put("status", bean.status);
		cv.put("download_url", bean.downloadUrl);
		cv.put("local_path", bean.localPath);
		cv.put("duration", bean.duration);
		cv.put("total_size", bean.totalSize);
		cv.put("downloaded_size", bean.downloadedSize);

		return cv;
	}
}
