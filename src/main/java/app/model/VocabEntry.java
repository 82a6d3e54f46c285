/*
 * Mutable holder for one vocabulary word, filled through setters: word, meaning, example,
 * pronunciation and audio text, image, id, status, and selection and like flags. toString returns
 * the word, so anything that shows the object as text shows just the word, or null when none is
 * set.
 */
package app.model;

/**
 * Represents vocabulary entry
 */
public class VocabEntry {
    /**
     * Word. For example: "tiger"
     */
    private String word;
    /**
     * Word meaning
     */
    private String meaning;
    /**
     * An example showing the usage of the word in a phrase
     */
    private String example = "";
    /**
     * The link to the audio file of the word pronunciation
     */
    private String audio;
    private String audioUk;
    /*
    * Pronunciation
    * */
    private String pronunciation;

    /**
     * Index among other entries
     */
    private int ordering = 0;
    private int lft = 0;
    private int parentId = 0;
    private String image;
    private String title;
    private boolean flagged = false;
    private long id;
    /**
     * Defaults to demo until setTag replaces it.
     */
    private String tag = "demo";
    /**
     * Selection flag set through setSelected and read through isSelected; it starts false.
     */
    private boolean selected = false;
    private int status = 0;
    private boolean liked = false;

    public String getImage() {
        return image;
    }

    public String getWord() {
        return word;
    }

    public long getId() {
        return id;
    }

    public String getAudio() {
        return pronunciation;
    }

    public boolean isSelected() {
        return selected;
    }
    public String getMeaning() {
        return meaning;
    }
    public int getStatus() {
        return status;
    }
    public String getExample() {
        return example;
    }
    public void setImage(String image){
        this.image = image;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setAudioUk(String audio) {
        this.audioUk = audio;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    /**
     * Takes the integer form: only 1 sets liked, and any other value, such as 0 or 2, clears it.
     */
    public void setLiked(int isLiked) {
        if (isLiked == 1) {
            this.liked = true;
        } else {
            this.liked = false;
        }
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setExample(String example) {
        this.example = example;
    }

    @Override
    public String toString() {
        return this.word;
    }

}
