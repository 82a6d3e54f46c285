/*
 * Links one category id to one vocabulary id. The id is a boxed Long that stays null until
 * ZalvaTecCatVocDao sets it after insert, while both link ids are primitives and default to 0.
 */
package db;

/**
 * Entity mapped to table "voc_cat" (ZalvaTecCatVocDao): one word in one category.
 */
public class CategoryVoc {

    private Long id;
    private long cat_id;
    private long voc_id;

    public CategoryVoc() {
    }

    public CategoryVoc(Long id, long cat_id, long voc_id) {
        this.id = id;
        this.cat_id = cat_id;
        this.voc_id = voc_id;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public long getCatId() { return cat_id; }
    public void setCatId(long cat_id) { this.cat_id = cat_id; }

    public long getVocId() { return voc_id; }
    public void setVocId(long voc_id) { this.voc_id = voc_id; }
}
