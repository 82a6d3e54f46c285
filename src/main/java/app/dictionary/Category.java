/*
 * Plain holder for one category: an id and a title, as filled by WordDao from the cat table, plus
 * an enabled flag that starts false.
 */
package app.dictionary;

public class Category {

    private String id;
    private String title;
    private boolean enabled = false;

    public String getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
