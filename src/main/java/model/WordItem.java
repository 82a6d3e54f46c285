/*
 * A plain holder for one idiom: each setter stores its argument as given and each getter returns
 * the stored field unchanged, with no checks, defaults or conversions. Some getter and setter
 * names differ from their fields, so match them by the field they touch.
 */
package model;

/**
 * One idiom, a row of the en_en table as WordDao.cursorToWord reads it; explain holds the JSON
 * array of the idiom's example ids.
 */
public class WordItem {

    private String id;
    private String word;
    private String mean;
    private String explain;
    private int like;
    private String example;
    private String note;
    private int tested;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Returns the mean field, the one setMean fills; there is no getMean.
     */
    public String getMeaning() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    /**
     * Returns explain, the field setExplain fills, not example; getExample reads that other field.
     */
    public String getExamples() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTested(int tested) {
        this.tested = tested;
    }
}
