/*
 * Stores articles in one SQLite table, "articles" in articles.db, and serves it through the
 * ContentProvider calls. Every call ignores the Uri's path and passes selection, arguments and
 * sort order straight to the table, so callers filter by column themselves, for example by
 * channel_id. onCreate only builds the open helper; the database file is opened or created on the
 * first query or write.
 */
package com.mivorio.dev128364.app320606;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the articles behind Article.CONTENT_URI in an SQLite table.
 */
public class ArticleProvider extends ContentProvider {
	private static final String TABLE = "articles";
	private SQLiteOpenHelper database;

	@Override
	public boolean onCreate() {
		// Version 1: the helper's onCreate runs only when articles.db does not exist yet, so a
		// change to the CREATE statement reaches only new installs.
		database = new SQLiteOpenHelper(getContext(), "articles.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER NOT NULL,"
						+ " title TEXT, link TEXT, description TEXT, date TEXT, media TEXT, last_update TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Grouping and having are always null, so callers can only filter and sort.
		return database.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row fails, so the returned Uri then ends in -1
		// rather than a real id.
		return ContentUris.withAppendedId(Article.CONTENT_URI, database.getWritableDatabase().insert(TABLE, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return database.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Every Uri reports the directory type, even one ending in a row id.
		return "vnd.android.cursor.dir/vnd." + Article.AUTHORITY;
	}
}
