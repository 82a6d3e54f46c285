/*
 * Login screen that checks the entered credentials locally and then sends them to the auth server.
 * onCreate inflates the layout, creates the AppPrefs helper and wires the views. The login handler
 * rejects names or passwords shorter than five characters, and performLogin then checks
 * connectivity and posts the form asynchronously with Ion. The reply sets the stored is_login and
 * is_admin flags and, on success, closes the screen.
 */
package com.welvotor.englishidiom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.ion.Ion;

import app.prefs.AppPrefs;

import com.google.gson.JsonObject;

import com.koushikdutta.async.future.FutureCallback;

public class ActivityLogin extends AppCompatActivity {

    private View contentView;
    private View controlsView;
    /**
     * Used for the connectivity check, toasts and storing the login flags.
     */
    AppPrefs helper;
    EditText usernameInput, passwordInput;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void initViews() {
        TextView create = (TextView) findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent registerActivity = new Intent(ActivityLogin.this,
                        ActivityRegister.class);
                startActivity(registerActivity);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
    }

    /**
     * Sends username, password and remember=true as form body parameters; the callback runs once
     * the request finishes.
     */
    private void performLogin(String username, String password) {

        if (!this.helper.isOnline()) {
            helper.showToast("Please check your internet connetion!");
            return;
        }
        String url = "https://vocabapp.example/apiv1/api/auth/login";
        Ion.with(this).load(url)
                .setBodyParameter("username", username).setBodyParameter("password", password)
                .setBodyParameter("remember", "true").asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // result is null when the request failed; success needs "auth" to be true,
                        // and "isAdmin" is then read as well.
                        if (result != null && result.get("auth").getAsBoolean()) {
                            helper.putBoolean("is_login", true);
                            helper.putBoolean("is_admin", result.get("isAdmin").getAsBoolean());
                            Log.v("login_success", result.toString());
                            finish();
                        } else {
                            // Any failure stores is_login as false, so an earlier successful login
                            // is not kept.
                            helper.putBoolean("is_login", false);
                            helper.showToast("login fail, please try other account!");
                            Log.v("login_false", url);
                        }
                    }

                });
    }

    /**
     * Takes a View, so it can serve as a layout click handler; opens the password reset page in a
     * browser.
     */
    public void forgotPassword(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://vocabapp.example/apiv1/password/reset")));
    }

    /**
     * Example: "abcd" (4 characters) is rejected, while "abcde" passes the length check.
     */
    public void login(View button) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        Log.v("login_success", "user: " + username);
        if (username.length() < 5) {
            helper.showToast("Usename length must logger than 5!");
            return;
        }
        if (password.length() < 5) {
            helper.showToast("Password length must logger than 5!");
            return;
        }
        performLogin(username, password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        controlsView = findViewById(R.id.fullscreen_content_controls);
        contentView = findViewById(R.id.fullscreen_content);
        // Created before initViews and before any click can reach login or performLogin, both of
        // which use it.
        helper = new AppPrefs(this);
        initViews();
    }

}
