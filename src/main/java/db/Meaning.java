package db;

/**
 * Entity mapped to table "MEANING" (ZalvaTecMeanDao): a word's meaning in one language. Sync 2
 * marks a meaning that the user set and that was sent. The word id and the text are called under
 * two names each (setVocId/setWordId, getMean/getMeaningText): both are the same column.
 */
public class Meaning {

    private Long id;
    private long voc_id;
    private String lang;
    private String mean;
    private int status;
    private int sync;

    public Meaning() {
    }

    public Meaning(Long id, long voc_id, String lang, String mean, int status, int sync) {
        this.id = id;
        this.voc_id = voc_id;
        this.lang = lang;
        this.mean = mean;
        this.status = status;
        this.sync = sync;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public long getVocId() { return voc_id; }
    public void setVocId(long voc_id) { this.voc_id = voc_id; }
    public void setWordId(long voc_id) { this.voc_id = voc_id; }

    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }

    public String getMean() { return mean; }
    public String getMeaningText() { return mean; }
    public void setMean(String mean) { this.mean = mean; }
    public void setMeaningText(String mean) { this.mean = mean; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int getSync() { return sync; }
    public void setSync(int sync) { this.sync = sync; }
}
