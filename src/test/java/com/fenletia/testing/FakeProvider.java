/*
 * Serves content URIs for the media and contacts authorities from three in-memory SQLite tables:
 * audio, contacts and phones. Every query, delete and update maps its Uri through target to a
 * table and an extra where clause, which is ANDed with the caller's selection before it reaches
 * SQLiteDatabase. Audio inserts take their volume from the Uri and their title_key from the title,
 * so tests need to give only a path, title, artist and kind flag. addAudio and addContact seed
 * rows, and rows reads them back ordered by _id. Each registered instance creates its own database
 * in onCreate, so the media and contacts providers share no data.
 */
package com.fenletia.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The phone's media and contacts providers for the tests: one in-memory SQLite table per
 * collection, audio (external and internal volumes), contacts and their phone numbers.
 */
public class FakeProvider extends ContentProvider {
    /**
     * This is set in onCreate, and every other method relies on it.
     */
    private SQLiteDatabase db;

    /**
     * Registers a provider for the media and one for the contacts authority.
     */
    public static FakeProvider[] install() {
        return new FakeProvider[]{
                Robolectric.setupContentProvider(FakeProvider.class, "media"),
                Robolectric.setupContentProvider(FakeProvider.class, "com.android.contacts")};
    }

    @Override
    public boolean onCreate() {
        // A null path gives a fresh in-memory database that lasts only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, _data TEXT, title TEXT, title_key TEXT, artist TEXT,"
                + " album TEXT, album_id INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, mime_type TEXT, is_ringtone INTEGER DEFAULT 0,"
                + " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0,"
                + " date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT, custom_ringtone TEXT,"
                + " lookup TEXT, times_contacted INTEGER DEFAULT 0, raw_contact_id INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        return true;
    }

    /**
     * The table, and a where clause for the volume or row id that the Uri names (row ids are
     * unique across the volumes here).
     */
    private String[] target(Uri uri) {
        List<String> path = uri.getPathSegments();
        String last = path.get(path.size() - 1);
        String idClause = TextUtils.isDigitsOnly(last) ? "_id = " + last : null;
        // Any first segment starting with external, such as external_primary, counts as the
        // external volume.
        if (path.get(0).startsWith("external") || path.get(0).equals("internal")) {
            return new String[]{"audio", idClause == null ? "volume = '" + volume(uri) + "'" : idClause};
        }
        // On the contacts authority, a first segment of data selects phones and anything else
        // selects contacts, with no clause unless the path ends in an id.
        return new String[]{path.get(0).equals("data") ? "phones" : "contacts", idClause};
    }

    /**
     * external_primary is the external volume's main part.
     */
    private static String volume(Uri uri) {
        return uri.getPathSegments().get(0).startsWith("external") ? "external" : "internal";
    }

    /**
     * Null means no condition, so the other side passes through alone; both sides are
     * parenthesised so that an OR in the caller's selection stays inside its own group.
     */
    private static String and(String a, String b) {
        if (a == null) return b;
        if (b == null) return a;
        return "(" + a + ") AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        return db.query(target[0], projection, and(target[1], selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] target = target(uri);
        // The values are copied so that the volume and title_key added here do not change the
        // caller's object.
        ContentValues row = new ContentValues(values);
        if (target[0].equals("audio")) {
            row.put("volume", volume(uri));
            // Audio rows must come with a title, since toLowerCase runs on it; the sort key is
            // just the lower-cased title.
            row.put("title_key", row.getAsString("title").toLowerCase());
        }
        // db.insert returns the new row id, or -1 on failure, and that number is appended to the
        // Uri as given.
        return ContentUris.withAppendedId(uri, db.insert(target[0], null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        return db.delete(target[0], and(target[1], selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        return db.update(target[0], values, and(target[1], selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Adds an audio file row to the external volume with the given kind flag set.
     */
    public Uri addAudio(String path, String title, String artist, String kindColumn) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        values.put("artist", artist);
        values.put(kindColumn, 1);
        // Going through insert sets the volume to external and fills title_key; kindColumn should
        // name one of the is_* flag columns.
        return insert(Uri.parse("content://media/external/audio/media"), values);
    }

    public void addContact(long id, String name, String phone, String customRingtone) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("display_name", name);
        values.put("has_phone_number", phone == null ? "0" : "1");
        values.put("custom_ringtone", customRingtone);
        // This writes straight to the tables, so the id is the caller's own and the lookup key is
        // key plus that id, such as key1 for id 1; a null phone stores has_phone_number as 0 and
        // adds no phones row.
        values.put("lookup", "key" + id);
        db.insert("contacts", null, values);
        if (phone != null) {
            values = new ContentValues();
            values.put("contact_id", id);
            values.put("data1", phone);
            db.insert("phones", null, values);
        }
    }

    public Cursor rows(String table, String selection) {
        // This reads a table directly for assertions; a null selection returns every row.
        return db.query(table, null, selection, null, null, null, "_id");
    }
}
