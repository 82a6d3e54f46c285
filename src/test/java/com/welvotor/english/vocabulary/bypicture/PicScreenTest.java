package com.welvotor.english.vocabulary.bypicture;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.model.CategoriesModel;
import app.vocabulary2.AdConfig;
import com.squareup.picasso.PicassoProvider;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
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
    protected final List<DataSource> played = new ArrayList<>();
    /** Every MediaPlayer made, in order. */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void freshState() throws Exception {
        Field instance = CategoriesModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdConfig.adManager = null;
        AdConfig.adsEnabled = true;
        ZalvaTecListVocabulariesActivity.prefs = null;
        ZalvaTecListVocabulariesActivity.database = null;
        // a device creates the manifest's providers at start; Robolectric only when one is asked for
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** A topic's list as the grid opens it (its words as the database has them: no sync due). */
    protected ZalvaTecListVocabulariesActivity openList(long catId, String title) {
        prefs().edit().putLong("nextSyncListeningDialogs_" + catId, Long.MAX_VALUE).commit();
        Intent intent = new Intent(app, ZalvaTecListVocabulariesActivity.class).putExtra("catId", catId).putExtra("catTitle", title);
        return Robolectric.buildActivity(ZalvaTecListVocabulariesActivity.class, intent).setup().get();
    }

    protected static Menu menu(AppCompatActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), 0);
    }
}
