package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.vocabulary.VocabularyDao2;
import app.zalvatec.AdManager;
import com.koushikdutta.async.future.FutureCallback;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecCatVocDao;
import com.welvotor.english.vocabulary.bypicture.entities.ZalvaTecMeanDao;
import db.Category;
import db.CategoryVoc;
import db.DaoSession;
import db.Meaning;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;
import testutil.Await;

/** Category and vocabulary sync (CategoriesModel, VocabLoader), called as the grid and the list call them. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StubServer.start();
  }

  @AfterClass
  public static void stopServer() {
    StubServer.stop();
  }

  private final Application app = RuntimeEnvironment.getApplication();
  private AdManager manager;
  private DaoSession store;

  @Before
  public void setUp() throws Exception {
    // CategoriesModel keeps its first instance for the process; each test has a new database
    Field instance = CategoriesModel.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    manager = new AdManager(app);
    store = manager.getVocabularyStore();
  }

  /** The callback's outcome: the list, or the error. */
  static class Result implements Callback<List<Category>> {
    List<Category> list;
    Exception error;

    @Override
    public void onSuccess(List<Category> res) {
      list = res;
    }

    @Override
    public void onError(Exception e) {
      error = e;
    }
  }

  static List<String> titles(List<Category> categories) {
    List<String> titles = new ArrayList<>();
    for (Category c : categories) titles.add(c.getId() + " " + c.getTitle());
    return titles;
  }

  @Test
  public void categorySyncInsertsNewUpdatesChangedAndReturnsTheGrid() {
    CategoriesModel model = CategoriesModel.getInstance(manager);
    assertEquals("[0 Favorites Vocabularies, -1 New Vocabularies, 2 Animals, 3 Fruits, 4 Colors]",
        titles(model.loadCategories()).toString());

    Result result = new Result();
    model.fetchCategories(result);
    Await.until(() -> result.list != null || result.error != null);
    assertNull(result.error);
    assertEquals("[0 Favorites Vocabularies, -1 New Vocabularies, 5 Kitchen, 2 Animals, 4 Colors, 3 Fruits and berries]",
        titles(result.list).toString());
    store.clear();
    assertEquals("Fruits and berries", store.getZalvaTecCatDao().load(3L).getTitle());
    assertEquals("Things in the kitchen", store.getZalvaTecCatDao().load(5L).getDescription());
  }

  @Test
  public void failedCategoryRequestReportsTheErrorAndChangesNothing() throws Exception {
    Result result = new Result();
    StubServer.stop();
    try {
      CategoriesModel.getInstance(manager).fetchCategories(result);
      Await.until(() -> result.list != null || result.error != null);
    } finally {
      StubServer.start();
    }
    assertNotNull(result.error);
    assertNull(result.list);
    store.clear();
    assertEquals(3, store.getZalvaTecCatDao().count());
    assertEquals("Fruits", store.getZalvaTecCatDao().load(3L).getTitle());
  }

  /** Runs VocabLoader.loadVocabularies and waits for its callback. */
  static Object[] load(VocabLoader loader, String lang) {
    Object[] outcome = new Object[2];
    loader.loadVocabularies(lang, new FutureCallback<Boolean>() {
      @Override
      public void onCompleted(Exception e, Boolean ok) {
        outcome[0] = e;
        outcome[1] = ok;
      }
    });
    Await.until(() -> outcome[1] != null);
    return outcome;
  }

  @Test
  public void vocabularySyncUpsertsWordsMeaningsAndLinks() {
    Object[] outcome = load(new VocabLoader(manager, 2L), "vi");
    assertNull(outcome[0]);
    assertEquals(true, outcome[1]);
    store.clear();
    // new word inserted, changed word updated
    assertEquals("rabbit", store.getZalvaTecVocDao().load(18L).getWord());
    assertEquals("The cat is sleeping on the sofa.", store.getZalvaTecVocDao().load(11L).getExamples());
    // the meanings in the chosen language
    List<Meaning> meanings = store.getMeaningDao().queryBuilder()
        .where(ZalvaTecMeanDao.Properties.Lang.eq("vi")).list();
    assertEquals(8, meanings.size());
    Meaning rabbit = store.getMeaningDao().queryBuilder().where(ZalvaTecMeanDao.Properties.WordId.eq(18)).unique();
    assertEquals("con thỏ", rabbit.getMeaningText());
    // the links: fish is now in Animals and Kitchen, each once
    List<CategoryVoc> fish = store.getZalvaTecCatVocDao().queryBuilder()
        .where(ZalvaTecCatVocDao.Properties.Voc_id.eq(16)).orderAsc(ZalvaTecCatVocDao.Properties.Cat_id).list();
    assertEquals(2, fish.size());
    assertEquals(2L, fish.get(0).getCatId());
    assertEquals(5L, fish.get(1).getCatId());
    // the list screen (raw SQL over the same file) shows the new word
    VocabularyDao2 raw = new VocabularyDao2(app).open();
    raw.openWritableDatabase();
    assertTrue(raw.getVocabulariesByCategory(2L).toString().contains("rabbit"));
    raw.close();

    // a category not synced yet (Kitchen), in English: its words come, no meaning is stored
    assertEquals(true, load(new VocabLoader(manager, 5L), "en")[1]);
    assertEquals("cup", store.getZalvaTecVocDao().load(41L).getWord());
    assertEquals(8, store.getMeaningDao().count());
  }

  @Test
  public void failedVocabularyRequestReportsTheErrorAndChangesNothing() throws Exception {
    Object[] outcome;
    StubServer.stop();
    try {
      outcome = load(new VocabLoader(manager, 2L), "vi");
    } finally {
      StubServer.start();
    }
    assertNotNull(outcome[0]);
    assertEquals(false, outcome[1]);
    assertNull(store.getZalvaTecVocDao().load(18L));
    assertEquals(0, store.getMeaningDao().count());
    assertEquals(21, store.getZalvaTecVocDao().count());
  }
}
