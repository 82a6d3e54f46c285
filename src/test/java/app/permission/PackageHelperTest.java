/*
 * Tests PackageHelper, a thin layer over PackageManager, using Robolectric's application and its
 * package. The tests cover its label and icon, package and application info, permission checks, a
 * lookup of an unknown name, and whether the calling app is an instant app. The last case installs
 * a package flagged as instant and sets the binder's calling uid, showing that the check follows
 * the uid's package name.
 */
package app.permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import androidx.core.util.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The helper works over the application context, and the tests ask about the app's own
     * package.
     */
    final PackageHelper helper = new PackageHelper(app);
    final String self = app.getPackageName();

    /** README example: the program's label and icon, its info, a permission, the instant-app check. */
    @Test
    public void exampleDescribesAnInstalledPackage() throws Exception {
        Pair<CharSequence, Drawable> labelAndIcon = helper.getAppLabelAndIcon(self);
        // GET_PERMISSIONS fills requestedPermissions, which the printed line joins.
        PackageInfo info = helper.getPackageInfo(self, PackageManager.GET_PERMISSIONS);
        System.out.println(labelAndIcon.first + ": " + String.join(", ", info.requestedPermissions) + "; instant app: " + helper.isCallerInstantApp());
        assertEquals("English Conversation Practice", labelAndIcon.first.toString());
        assertNotNull(labelAndIcon.second);
        assertEquals(self, helper.getAppInfo(self, 0).packageName);
        // For this package, INTERNET reports as granted and CAMERA as denied.
        assertEquals(PERMISSION_GRANTED, helper.checkPackagePermission(Manifest.permission.INTERNET, self));
        assertEquals(PERMISSION_DENIED, helper.checkPackagePermission(Manifest.permission.CAMERA, self));
        assertFalse(helper.isCallerInstantApp());
    }

    @Test(expected = PackageManager.NameNotFoundException.class)
    public void anUnknownPackageHasNoLabel() throws Exception {
        // A name with no installed package throws NameNotFoundException instead of returning null.
        helper.getAppLabel("com.example.absent");
    }

    @Test
    public void anotherCallerIsLookedUpByItsUidsPackage() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        // This flag marks the installed package as an instant app.
        game.applicationInfo.privateFlags = ApplicationInfo.PRIVATE_FLAG_INSTANT;
        shadowOf(app.getPackageManager()).installPackage(game);
        ShadowBinder.setCallingUid(10099);
        // The uid has no package name yet, so the check finds no instant app and returns false.
        assertFalse(helper.isCallerInstantApp()); // no package known for the uid
        shadowOf(app.getPackageManager()).setNameForUid(10099, game.packageName);
        // Once the uid maps to the instant package, the same check returns true.
        assertTrue(helper.isCallerInstantApp());
    }
}
