/*
 * Holds one row of the lesson table as LessonDatabase.query read it, every column kept as a
 * string. There are no setters, so a list built from these items keeps the values it had at query
 * time. MainActivity shows the title and name, and puts the id and type into the intent that opens
 * a lesson.
 */
package com.peltenor.english.conversation.practice.lesson;

/**
 * One lesson of the lesson database: a row of the table "lessons".
 */
public class LessonItem {
    /**
     * quizJson and answerKeyJson hold the quiz and answer_key columns unparsed. flag is the text
     * '1' for published lessons, which getLessonsByType filters on.
     */
    private final String id, type, name, title, subtitle, flag, quizJson, answerKeyJson, script, hint, audioUrl;

    /**
     * The arguments follow the column order that LessonDatabase.query passes. Since all of them
     * are strings, swapping two of them would still compile and would mislabel the fields.
     */
    public LessonItem(String id, String type, String name, String title, String subtitle, String flag,
                      String quizJson, String answerKeyJson, String script, String hint, String audioUrl) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        this.flag = flag;
        this.quizJson = quizJson;
        this.answerKeyJson = answerKeyJson;
        this.script = script;
        this.hint = hint;
        this.audioUrl = audioUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFlag() {
        return flag;
    }

    public String getQuizJson() {
        return quizJson;
    }

    public String getAnswerKeyJson() {
        return answerKeyJson;
    }

    public String getScript() {
        return script;
    }

    public String getHint() {
        return hint;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
