package com.peltenor.english.conversation.practice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltenor.english.conversation.practice.helper.AdHelper;

import com.peltenor.english.conversation.practice.lesson.LessonDatabase;
import com.peltenor.english.conversation.practice.lesson.LessonItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The lesson list, the start of the app: the published lessons of each type of the lesson
 * database; a tap opens the lesson in QuestionActivity. Loads the Audience Network interstitial
 * and schedules the Reminder for a day later.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_list);
        LessonDatabase db = new LessonDatabase(this);
        try {
            db.createDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        db.openDatabase();
        final ArrayList<LessonItem> lessons = new ArrayList<LessonItem>();
        ArrayList<String> names = new ArrayList<String>();
        for (String type : getResources().getStringArray(R.array.lesson_types)) {
            for (LessonItem lesson : db.getLessonsByType(type)) {
                lessons.add(lesson);
                names.add(lesson.getTitle() + ": " + lesson.getName());
            }
        }
        db.close();
        ListView list = findViewById(R.id.lessons);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, QuestionActivity.class)
                .putExtra("id", lessons.get(position).getId()).putExtra("type", lessons.get(position).getType())));

        // the only screen before the lessons: it loads the interstitial that a tapped word shows
        ((MyApp) getApplication()).loadFbInterstitial(new AdHelper(this));
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                PendingIntent.getService(this, 0, new Intent(this, Reminder.class), PendingIntent.FLAG_IMMUTABLE));
    }
}
