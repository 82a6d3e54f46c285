/*
 * Holds one category row and loads its words lazily. After a DaoSession attaches itself, the first
 * getVocs call asks ZalvaTecVocDao.findByCategory for this id and keeps that list. Without attach,
 * getVocs throws DaoException. The other fields are plain values set by the constructor or the
 * setters.
 */
package db;

import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecVocDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "categories" (ZalvaTecCatDao); its words are linked through "voc_cat".
 */
public class Category {

    private Long id;
    private String title;
    private String img;
    private int status;
    private int lft;
    private int ordering;
    /**
     * Boxed Long, so unlike the int fields it can hold null.
     */
    private Long parent_id;
    private String description;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null until the first getVocs; nothing here clears it, so links changed later are not seen by
     * this object.
     */
    private List<Voc> vocs;

    public Category() {
    }

    public Category(Long id, String title, String img, int status, int lft, int ordering, Long parent_id,
                    String description) {
        this.id = id;
        this.title = title;
        this.img = img;
        this.status = status;
        this.lft = lft;
        this.ordering = ordering;
        this.parent_id = parent_id;
        this.description = description;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        // Without this session, getVocs has no DAO to query and throws.
        this.daoSession = daoSession;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int getLft() { return lft; }
    public void setLft(int lft) { this.lft = lft; }

    public int getOrdering() { return ordering; }
    public void setOrdering(int ordering) { this.ordering = ordering; }

    public Long getParentId() { return parent_id; }
    public void setParentId(Long parent_id) { this.parent_id = parent_id; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Voc> getVocs() {
        // The query runs outside the lock; if two threads both see null, both query, but only the
        // first list is kept and both return it.
        if (vocs == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ZalvaTecVocDao targetDao = daoSession.getZalvaTecVocDao();
            // Runs only once per object, with the id it has at that moment.
            List<Voc> vocsNew = targetDao.findByCategory(id);
            synchronized (this) {
                if (vocs == null) {
                    vocs = vocsNew;
                }
            }
        }
        return vocs;
    }
}
