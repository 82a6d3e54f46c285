/*
 * Robolectric tests of registration and sign-in against the stub server. register fills the four
 * fields, taps register and waits for a toast. It returns the toast text, followed by " -> " and
 * the started activity's class name when one was started. signIn only taps, so callers wait as
 * each case needs. isLogin reads the is_login flag from the preferences named after the package.
 * The server keeps accounts between calls, so a repeated account is refused.
 */
package com.welvotor.englishidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Types into an EditText of any activity by its view id.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String register(String email, String user, String password, String confirm) {
        ActivityRegister a = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(a, R.id.email, email);
        type(a, R.id.username, user);
        type(a, R.id.password, password);
        type(a, R.id.confirm_password, confirm);
        // Clearing toasts makes the wait below end on this tap's toast and not on one left from an
        // earlier call.
        ShadowToast.reset();
        a.findViewById(R.id.register).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        return ShadowToast.getTextOfLatestToast() + (next == null ? "" : " -> " + next.getComponent().getShortClassName());
    }

    /** The sign-in screen started by intent, as the manifest exports it. */
    static ActivityLogin signIn(String user, String password) {
        // An explicit intent by class name, as another app would send to the exported screen.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ActivityLogin.class.getName());
        ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        type(a, R.id.username, user);
        type(a, R.id.password, password);
        ShadowToast.reset();
        a.findViewById(R.id.sign_in).performClick();
        return a;
    }

    static boolean isLogin() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
                .getBoolean("is_login", false);
    }

    @Test
    public void registerRefusesBadInputWithItsMessagesAndAGoodAccountOpensSignIn() {
        assertEquals("Please enter a correct email!", register("a@b.c", "learner", "secret", "secret"));
        assertEquals("Usename length must logger than 5!", register("ann@mail.example", "ann", "secret", "secret"));
        assertEquals("Password length must logger than 5!", register("ann@mail.example", "learner", "abc", "abc"));
        assertEquals("Your password not match!", register("ann@mail.example", "learner", "secret", "secrets"));
        // Only a valid account gets the success toast and starts the sign-in screen.
        assertEquals("Congratulation, please login with your account! -> " + ActivityLogin.class.getName(),
                register("ann@mail.example", "learner", "secret", "secret"));
        // The same name and email a second time are refused by the server.
        assertEquals("This user name or e-mail cannot be used.", register("ann@mail.example", "learner", "secret", "secret"));
    }

    @Test
    public void aRegisteredAccountSignsInAndAWrongPasswordIsRefused() {
        register("bob@mail.example", "bobby", "hunter2", "hunter2");

        // With a wrong password the screen shows the fail toast, stays open and leaves is_login
        // false.
        ActivityLogin wrong = signIn("bobby", "hunter3");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("login fail, please try other account!", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertFalse(isLogin());

        // With the right password the screen finishes and is_login becomes true.
        ActivityLogin right = signIn("bobby", "hunter2");
        Await.until(right::isFinishing);
        assertTrue(isLogin());

        // The two-character name is refused locally, so the toast is already set and no wait is
        // needed.
        ActivityLogin tooShort = signIn("bo", "hunter2");
        assertEquals("Usename length must logger than 5!", ShadowToast.getTextOfLatestToast());
        // The forgot link starts a view intent on the password reset URL.
        tooShort.findViewById(R.id.forgot).performClick();
        assertEquals("https://vocabapp.example/apiv1/password/reset", shadowOf(tooShort).getNextStartedActivity().getDataString());
    }
}
