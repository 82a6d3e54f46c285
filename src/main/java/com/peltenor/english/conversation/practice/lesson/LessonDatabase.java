package com.peltenor.english.conversation.practice.lesson;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The lesson database: the prebuilt asset "lessons" (built from src/main/sql/lessons.sql), copied
 * to the app's database folder on first use. Lists come newest first (id descending).
 */
public class LessonDatabase {
    public static final String NAME = "lessons";
    private final Context context;
    private SQLiteDatabase database;

    public LessonDatabase(Context context) {
        this.context = context;
    }

    /** Copies the asset database unless the copy is already there. */
    public void createDatabase() throws IOException {
        File target = context.getDatabasePath(NAME);
        if (target.exists()) return;
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(NAME); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    public void openDatabase() throws SQLException {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void close() {
        database.close();
    }

    /** Every lesson of the type, published or not. */
    public ArrayList<LessonItem> getItemsByType(String type) {
        return query("type = ?", type);
    }

    public ArrayList<LessonItem> getItemsById(String id) {
        return query("id = ?", id);
    }

    /** The published lessons (flag '1') of the type: the ones that are listed. */
    public ArrayList<LessonItem> getLessonsByType(String type) {
        return query("type = ? AND flag = '1'", type);
    }

    /** Stores the last score of the lesson, as "points/questions". */
    public void saveScore(int id, String score) {
        ContentValues values = new ContentValues();
        values.put("score", score);
        database.update("lessons", values, "id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<LessonItem> query(String where, String arg) {
        ArrayList<LessonItem> items = new ArrayList<LessonItem>();
        try (Cursor c = database.query("lessons", null, where, new String[]{arg}, null, null, "id DESC")) {
            while (c.moveToNext()) {
                items.add(new LessonItem(c.getString(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("type")),
                        c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("subtitle")), c.getString(c.getColumnIndexOrThrow("flag")),
                        c.getString(c.getColumnIndexOrThrow("quiz")), c.getString(c.getColumnIndexOrThrow("answer_key")),
                        c.getString(c.getColumnIndexOrThrow("script")), c.getString(c.getColumnIndexOrThrow("hint")),
                        c.getString(c.getColumnIndexOrThrow("audio_url"))));
            }
        }
        return items;
    }
}
