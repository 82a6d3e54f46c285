/*
 * Holds one row of "SPEAKING_TEST"; its fields are set through the constructor or the setters and
 * read by the getters. Several columns have two setters that write the same field: setVocabularyId
 * and setVocId, setRead and setAllResults, setText and setRecognizedText, setCreated and setTime.
 * Changing a field through one name therefore changes what the other name's getter returns.
 */
package db;

import java.util.Date;

/**
 * Entity mapped to table "SPEAKING_TEST" (SpeakingTestDao): one recording of a word with its score.
 * TEXT holds the recognized text, READ all the recognizer's results.
 */
public class SpeakingRecord {

    private Long id;
    /**
     * Primitive, so a record built with the empty constructor holds 0 here until a setter runs.
     */
    private long vocabulary_id;
    private String file_name;
    private String read;
    private int stars;
    private String text;
    /**
     * Held by reference: getCreated returns this same Date object, so changing that object changes
     * the record.
     */
    private Date created;

    public SpeakingRecord() {
    }

    public SpeakingRecord(Long id, long vocabulary_id, String file_name, String read, int stars, String text,
                          Date created) {
        this.id = id;
        this.vocabulary_id = vocabulary_id;
        this.file_name = file_name;
        this.read = read;
        this.stars = stars;
        this.text = text;
        this.created = created;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public long getVocabularyId() { return vocabulary_id; }
    public void setVocabularyId(long vocabulary_id) { this.vocabulary_id = vocabulary_id; }
    /**
     * Writes vocabulary_id exactly as setVocabularyId does.
     */
    public void setVocId(long vocabulary_id) { this.vocabulary_id = vocabulary_id; }

    public String getFileName() { return file_name; }
    public void setFileName(String file_name) { this.file_name = file_name; }

    public String getRead() { return read; }
    public void setRead(String read) { this.read = read; }
    /**
     * Writes the read field exactly as setRead does.
     */
    public void setAllResults(String read) { this.read = read; }

    public int getStars() { return stars; }
    public void setStars(int stars) { this.stars = stars; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setRecognizedText(String text) { this.text = text; }

    public Date getCreated() { return created; }
    public void setCreated(Date created) { this.created = created; }
    public void setTime(Date created) { this.created = created; }
}
