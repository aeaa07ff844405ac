/*
 * Common base of the app's content providers. A subclass names its authority, table (or join
 * expression, for the read-only views), URI matcher and content URI; its matcher gives code 1 to
 * the whole table and code 2 to "path/#", a single row by _id. Queries, inserts, updates and
 * deletes run on the shared DatabaseHelper database, and observers of the URI are told after
 * every change.
 */
package com.telnovel.game.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public abstract class BaseProvider extends ContentProvider {

	/** 整张表 */
	private static final int MATCH_TABLE = 1;
	/** 按 _id 的单行 */
	private static final int MATCH_ROW = 2;

	protected SQLiteOpenHelper mOpenHelper;

	public abstract String getAuthority();

	public abstract String getTablePath();

	public abstract UriMatcher getUriMatcher();

	public abstract Uri getContentUri();

	@Override
	public boolean onCreate() {
		mOpenHelper = DatabaseHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTablePath());
		switch (getUriMatcher().match(uri)) {
		case MATCH_TABLE:
			break;
		case MATCH_ROW:
			qb.appendWhere(getIdColumn() + "=?");
			selectionArgs = rowArgs(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		// SQLiteQueryBuilder puts the selection in parentheses.
		Cursor cursor = qb.query(mOpenHelper.getReadableDatabase(), projection, selection,
				selectionArgs, null, null, sortOrder);
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (getUriMatcher().match(uri)) {
		case MATCH_TABLE:
			return "vnd.android.cursor.dir/vnd." + getAuthority() + "." + uri.getPathSegments().get(0);
		case MATCH_ROW:
			return "vnd.android.cursor.item/vnd." + getAuthority() + "." + uri.getPathSegments().get(0);
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	/**
	 * 返回新行的 URI（content URI 加新行 _id；插入失败时末尾为 -1）
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (getUriMatcher().match(uri) != MATCH_TABLE) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}
		ContentValues values = initialValues != null ? new ContentValues(initialValues)
				: new ContentValues();
		long rowId = mOpenHelper.getWritableDatabase().insert(getTablePath(), null, values);
		Uri newUri = ContentUris.withAppendedId(getContentUri(), rowId);
		if (rowId > 0) {
			notifyChange(uri);
		}
		return newUri;
	}

	/**
	 * 单行 URI 按 _id 且满足调用者的 where 更新
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (getUriMatcher().match(uri)) {
		case MATCH_TABLE:
			count = db.update(getTablePath(), values, where, whereArgs);
			break;
		case MATCH_ROW:
			count = db.update(getTablePath(), values, rowWhere(where), rowArgs(uri, whereArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot update URL: " + uri);
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	/**
	 * 单行 URI 按 _id 且满足调用者的 where 删除
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (getUriMatcher().match(uri)) {
		case MATCH_TABLE:
			count = db.delete(getTablePath(), where, whereArgs);
			break;
		case MATCH_ROW:
			count = db.delete(getTablePath(), rowWhere(where), rowArgs(uri, whereArgs));
			break;
		default:
			throw new IllegalArgumentException("Cannot delete URL: " + uri);
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	/** "path/#" 中的 # */
	private static long getRowId(Uri uri) {
		return Long.parseLong(uri.getPathSegments().get(1));
	}

	/** _id=?，调用者给了 where 时再与之同时成立 */
	private static String rowWhere(String where) {
		return BaseColumns._ID + "=?" + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")");
	}

	/** 行号在前，其后为调用者 where 的参数 */
	private static String[] rowArgs(Uri uri, String[] whereArgs) {
		int n = whereArgs == null ? 0 : whereArgs.length;
		String[] args = new String[n + 1];
		args[0] = String.valueOf(getRowId(uri));
		if (n > 0) {
			System.arraycopy(whereArgs, 0, args, 1, n);
		}
		return args;
	}

	/**
	 * 普通表为 _id；联合查询时取第一张表的 _id（如 "video._id"），避免列名不明确
	 */
	private String getIdColumn() {
		String tables = getTablePath().trim();
		int space = tables.indexOf(' ');
		return space < 0 ? BaseColumns._ID : tables.substring(0, space) + "." + BaseColumns._ID;
	}
}
