package com.welvotor.english.vocabulary.bypicture;

import android.app.Application;
import android.content.SharedPreferences;
import app.model.CategoriesModel;
import app.vocabulary2.AdConfig;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubserver.StubServer;

/**
 * What the picture-vocabulary screen tests share: the stub server, the screens' preferences, the
 * media they play (declared, nothing is played), and fresh statics (each test has a new database).
 */
public abstract class PicScreenTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StubServer.start();
  }

  @AfterClass
  public static void stopServer() {
    StubServer.stop();
  }

  protected final Application app = RuntimeEnvironment.getApplication();
  /** Every data source a MediaPlayer was given, in order. */
  protected final List<String> played = new ArrayList<>();

  @Before
  public void freshState() throws Exception {
    Field instance = CategoriesModel.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    AdConfig.interstitialAd = null;
    AdConfig.adsEnabled = true;
    ZalvaTecListVocabulariesActivity.prefs = null;
    ZalvaTecListVocabulariesActivity.database = null;
    DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    ShadowMediaPlayer.setMediaInfoProvider(source -> {
      played.add(source.toString());
      return new ShadowMediaPlayer.MediaInfo(500, 0);
    });
  }

  protected SharedPreferences prefs() {
    return app.getSharedPreferences(app.getPackageName(), 0);
  }
}
