package app.vocabulary2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import app.vocabulary.VocabularyDao2;
import app.zalvatec.AdManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;
import testutil.Await;

/** The like vote, sent as the vocabulary list sends it. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StubServer.start();
  }

  @AfterClass
  public static void stopServer() {
    StubServer.stop();
  }

  /** The word's stored vote count and sync flag. */
  static String stored(VocabularyDao2 dao, long id) {
    Cursor c = dao.getCursorById(Long.toString(id));
    String s = c.getInt(11) + "/" + c.getInt(12);
    c.close();
    return s;
  }

  @Test
  public void voteSendsTheLikeAndStoresTheCountReturned() {
    new AdManager(RuntimeEnvironment.getApplication());
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get(); // the list that votes is not in the build yet
    VocabularyDao2 dao = new VocabularyDao2(screen).open();
    dao.openWritableDatabase();
    int[] count = {-1, -1};

    // cow has 4 likes on the server: 5 after this one, stored with the vote marked as sent
    AppUtils.sendVote(screen, 14, 1, dao, n -> count[0] = n);
    Await.until(() -> count[0] >= 0);
    assertEquals(5, count[0]);
    assertEquals("5/1", stored(dao, 14));
    assertEquals(true, StubServer.log.contains("POST votes.example/api/zalvatec/vote {id=14, vote=1}"));

    // two likes or fewer are shown but not stored
    AppUtils.sendVote(screen, 16, 1, dao, n -> count[1] = n);
    Await.until(() -> count[1] >= 0);
    assertEquals(2, count[1]);
    assertEquals("0/0", stored(dao, 16));
    dao.close();
  }
}
