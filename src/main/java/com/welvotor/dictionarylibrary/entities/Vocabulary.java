/*
 * Plain data holder for one saved word, with a getter and a setter for every field. The empty
 * constructor makes a blank object that the setters fill. The full constructor takes every field
 * in declaration order. VocabularyAdapter reads the word and the two pronunciation strings to draw
 * its rows.
 */
package com.welvotor.dictionarylibrary.entities;

/** Entity mapped to table "VOCABULARY" (see VocabularyDao): a looked-up word as it was saved. */
public class Vocabulary {

    /**
     * A boxed Long, so the id can be null until one is set.
     */
    private Long id;
    private String word;
    /**
     * The en_us_* and en_uk_* fields form one pair per accent, a pronunciation text and an mp3
     * value. Any of them may be null, and VocabularyAdapter falls back from the US text to the UK
     * text.
     */
    private String en_us_pron;
    private String en_us_mp3;
    private String en_uk_pron;
    private String en_uk_mp3;
    /**
     * mean and examples are each held as a single string, with no structure imposed here.
     */
    private String mean;
    private String examples;
    private String img;
    /**
     * stars is a primitive int and starts at 0 in a blank object; favorite likewise starts as
     * false.
     */
    private int stars;
    private String note;
    private boolean favorite;

    public Vocabulary() {
    }

    /**
     * The parameters are in the same order as the fields. All the strings sit next to each other,
     * so swapped arguments still compile.
     */
    public Vocabulary(Long id, String word, String en_us_pron, String en_us_mp3, String en_uk_pron, String en_uk_mp3,
            String mean, String examples, String img, int stars, String note, boolean favorite) {
        this.id = id;
        this.word = word;
        this.en_us_pron = en_us_pron;
        this.en_us_mp3 = en_us_mp3;
        this.en_uk_pron = en_uk_pron;
        this.en_uk_mp3 = en_uk_mp3;
        this.mean = mean;
        this.examples = examples;
        this.img = img;
        this.stars = stars;
        this.note = note;
        this.favorite = favorite;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getEnUsPron() {
        return en_us_pron;
    }

    public void setEnUsPron(String en_us_pron) {
        this.en_us_pron = en_us_pron;
    }

    public String getEnUsMp3() {
        return en_us_mp3;
    }

    public void setEnUsMp3(String en_us_mp3) {
        this.en_us_mp3 = en_us_mp3;
    }

    public String getEnUkPron() {
        return en_uk_pron;
    }

    public void setEnUkPron(String en_uk_pron) {
        this.en_uk_pron = en_uk_pron;
    }

    public String getEnUkMp3() {
        return en_uk_mp3;
    }

    public void setEnUkMp3(String en_uk_mp3) {
        this.en_uk_mp3 = en_uk_mp3;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getExamples() {
        return examples;
    }

    public void setExamples(String examples) {
        this.examples = examples;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the primitive flag, so the result is never null, unlike the boxed id.
     */
    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
