/*
 * Holds one row of "vocabularies" and loads the word's speaking recordings lazily. Once a
 * DaoSession has attached itself, the first getSpeakingRecords call asks
 * SpeakingTestDao.findByVocabulary for this id and keeps that list. Without attach, that call
 * throws DaoException. The remaining members are plain getters and setters over the constructor's
 * twenty-two values.
 */
package db;

import com.welvotor.english.vocabulary.bypicture.entities.SpeakingTestDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "vocabularies" (ZalvaTecVocDao). Where the screens call one column under
 * two names (getWord and getEnUs, getVote and getSync, ...), both read and write the same field.
 */
public class Voc {

    /**
     * Boxed Long, so it can be null, while the int and boolean fields below default to 0 and
     * false.
     */
    private Long id;
    private String image;
    private String en_us;
    private String en_us_type;
    private String en_us_pr;
    private String en_us_audio;
    private String en_us_mean;
    private String en_us_ex;
    private String en_uk_pr;
    private String en_uk_audio;
    private int status;
    /**
     * like and liked are separate fields with separate accessors; nothing in this class keeps them
     * in step.
     */
    private int like;
    private int liked;
    private int learned;
    private int reported;
    /**
     * Also exposed as the vote through getVote and setVote.
     */
    private int sync;
    private int numb_vote;
    private boolean is_pro;
    private String note;
    private String more_images;
    /**
     * Held by reference: getUpdated returns this same Date object, so changing it changes the
     * entity.
     */
    private Date updated;
    private int ordering;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null until the first getSpeakingRecords; nothing in this class sets it back to null, so
     * later recordings are not seen by this object.
     */
    private List<SpeakingRecord> speakingRecords;

    public Voc() {
    }

    public Voc(Long id, String image, String en_us, String en_us_type, String en_us_pr, String en_us_audio,
               String en_us_mean, String en_us_ex, String en_uk_pr, String en_uk_audio, int status, int like,
               int liked, int learned, int reported, int sync, int numb_vote, boolean is_pro, String note,
               String more_images, Date updated, int ordering) {
        this.id = id;
        this.image = image;
        this.en_us = en_us;
        this.en_us_type = en_us_type;
        this.en_us_pr = en_us_pr;
        this.en_us_audio = en_us_audio;
        this.en_us_mean = en_us_mean;
        this.en_us_ex = en_us_ex;
        this.en_uk_pr = en_uk_pr;
        this.en_uk_audio = en_uk_audio;
        this.status = status;
        this.like = like;
        this.liked = liked;
        this.learned = learned;
        this.reported = reported;
        this.sync = sync;
        this.numb_vote = numb_vote;
        this.is_pro = is_pro;
        this.note = note;
        this.more_images = more_images;
        this.updated = updated;
        this.ordering = ordering;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        // Gives getSpeakingRecords the session whose SpeakingTestDao it queries.
        this.daoSession = daoSession;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getImage() { return image; }
    /**
     * Same value as getImage.
     */
    public String getImageUrl() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getEnUs() { return en_us; }
    public String getWord() { return en_us; }
    public void setEnUs(String en_us) { this.en_us = en_us; }

    public String getEnUsType() { return en_us_type; }
    public String getWordType() { return en_us_type; }
    public void setEnUsType(String en_us_type) { this.en_us_type = en_us_type; }

    public String getEnUsPr() { return en_us_pr; }
    public String getPronunciation() { return en_us_pr; }
    public void setEnUsPr(String en_us_pr) { this.en_us_pr = en_us_pr; }

    public String getEnUsAudio() { return en_us_audio; }
    public String getAudioFile() { return en_us_audio; }
    public void setEnUsAudio(String en_us_audio) { this.en_us_audio = en_us_audio; }

    public String getEnUsMean() { return en_us_mean; }
    public String getDefinition() { return en_us_mean; }
    public void setEnUsMean(String en_us_mean) { this.en_us_mean = en_us_mean; }

    public String getEnUsEx() { return en_us_ex; }
    public String getExamples() { return en_us_ex; }
    public void setEnUsEx(String en_us_ex) { this.en_us_ex = en_us_ex; }

    public String getEnUkPr() { return en_uk_pr; }
    public void setEnUkPr(String en_uk_pr) { this.en_uk_pr = en_uk_pr; }

    public String getEnUkAudio() { return en_uk_audio; }
    public void setEnUkAudio(String en_uk_audio) { this.en_uk_audio = en_uk_audio; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int getLike() { return like; }
    public void setLike(int like) { this.like = like; }

    public int getLiked() { return liked; }
    public void setLiked(int liked) { this.liked = liked; }

    public int getLearned() { return learned; }
    public void setLearned(int learned) { this.learned = learned; }

    public int getReported() { return reported; }
    public void setReported(int reported) { this.reported = reported; }

    /** The vote of the like was sent (1) or is pending (0), as VocabularyDatabase.updateVote writes it. */
    public int getSync() { return sync; }
    /**
     * Reads sync, so a value written by setVote is also what getSync returns.
     */
    public int getVote() { return sync; }
    public void setSync(int sync) { this.sync = sync; }
    public void setVote(int vote) { this.sync = vote; }

    public int getNumbVote() { return numb_vote; }
    public void setNumbVote(int numb_vote) { this.numb_vote = numb_vote; }
    /**
     * Writes numb_vote just as setNumbVote does; getNumbVote reads either one.
     */
    public void setVoteCount(int numb_vote) { this.numb_vote = numb_vote; }

    public boolean isPro() { return is_pro; }
    public void setPro(boolean is_pro) { this.is_pro = is_pro; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public String getMoreImages() { return more_images; }
    public void setMoreImages(String more_images) { this.more_images = more_images; }

    public Date getUpdated() { return updated; }
    public void setUpdated(Date updated) { this.updated = updated; }

    public int getOrdering() { return ordering; }
    public void setOrdering(int ordering) { this.ordering = ordering; }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SpeakingRecord> getSpeakingRecords() {
        // Both checks come before the query; a detached entity throws rather than returning an
        // empty list.
        if (speakingRecords == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SpeakingTestDao targetDao = daoSession.getSpeakingTestDao();
            // The query runs outside the lock; if two threads both see null, both query, but only
            // the first result is stored and returned.
            List<SpeakingRecord> speakingRecordsNew = targetDao.findByVocabulary(id);
            synchronized (this) {
                if (speakingRecords == null) {
                    speakingRecords = speakingRecordsNew;
                }
            }
        }
        // Returns the cached list itself, so changes made to it are seen by later callers but are
        // not saved.
        return speakingRecords;
    }
}
