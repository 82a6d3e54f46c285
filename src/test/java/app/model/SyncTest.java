/*
 * Tests the failure paths of CategoriesModel.fetchCategories and VocabLoader.loadVocabularies
 * against StubServer. Each test stops the server around its call, so the request fails. It then
 * checks that the error reaches the callback and that the stored rows are unchanged. Before each
 * test, the CategoriesModel singleton is cleared by reflection and a new AdManager supplies a
 * fresh vocabulary store. Result and load() record a callback's outcome so the test can wait on
 * it.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import app.vocabulary2.AppUtils;
import app.zalvatec.AdManager;
import com.koushikdutta.async.future.FutureCallback;
import db.Category;
import db.DaoSession;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;
import testutil.Await;

/** Failed category and vocabulary syncs (CategoriesModel, VocabLoader), called as the grid and the list call them. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // One stub server serves the whole class; the failure tests stop it and restart it
        // themselves.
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
        // The field is private and static: setAccessible opens it, and setting it to null makes
        // the next getInstance build a model over this test's manager.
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

    @Test
    public void failedCategoryRequestReportsTheErrorAndChangesNothing() throws Exception {
        Result result = new Result();
        // With the server stopped, the request fails. The finally block restarts the server even
        // if the wait throws, so later tests still have it.
        StubServer.stop();
        try {
            CategoriesModel.getInstance(manager).fetchCategories(result);
            // Either outcome ends the wait; the assertions below then check which one came.
            Await.until(() -> result.list != null || result.error != null);
        } finally {
            StubServer.start();
        }
        assertNotNull(result.error);
        assertNull(result.list);
        // DaoSession.clear() empties greenDAO's cached entities, so the count and load below read
        // the database itself.
        store.clear();
        // The fresh database still holds its 4 categories, with "Fruits" under id 3, so the failed
        // sync changed nothing.
        assertEquals(4, store.getZalvaTecCatDao().count());
        assertEquals("Fruits", store.getZalvaTecCatDao().load(3L).getTitle());
    }

    @Test
    public void categoryPositionBeforeTheCategoriesLoadIsTheFirst() {
        // The activity is only created, not set up; AppUtils needs just an instance of it.
        AppUtils utils = new AppUtils(Robolectric.buildActivity(Activity.class).get());
        // Asked before any categories have loaded, the model gives position 0.
        assertEquals(0, CategoriesModel.getInstance(manager).getCategoryPosition(utils));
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
        // The wait ends only when the Boolean arrives, so the loader must pass false rather than
        // null when it fails.
        Await.until(() -> outcome[1] != null);
        return outcome;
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
        // The error is reported and the result is false. No vocabulary row 18 and no meanings were
        // written, and the count stays at 21.
        assertNotNull(outcome[0]);
        assertEquals(false, outcome[1]);
        assertNull(store.getZalvaTecVocDao().load(18L));
        assertEquals(0, store.getMeaningDao().count());
        assertEquals(21, store.getZalvaTecVocDao().count());
    }
}
