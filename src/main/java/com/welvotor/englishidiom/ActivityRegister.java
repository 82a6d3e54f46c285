/*
 * Registration screen that checks the sign-up form on the device and then creates the account on
 * the server. onCreate inflates the layout, creates the AppPrefs helper, links the "login" text
 * back to the login screen and finds the four input fields. register checks the fields in a fixed
 * order and stops at the first failure with a toast. performRegister then checks connectivity and
 * posts email, username and password with Ion while a progress dialog is shown. A successful reply
 * opens the login screen, and a rejected one shows the server's message.
 */
package com.welvotor.englishidiom;

import android.app.ProgressDialog;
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

public class ActivityRegister extends AppCompatActivity {

    private View contentView;
    private View controlsView;
    EditText usernameInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    EditText emailInput;
    /**
     * Used for the connectivity check and for every toast on this screen.
     */
    AppPrefs helper;

    private void performRegister(String email, String username, String password) {
        if (!this.helper.isOnline()) {
            helper.showToast("Please check your internet connetion!");
            return;
        }
        String url = "https://vocabapp.example/apiv1/api/auth/create-user";
        Log.v("create_register", url);
        // Ion shows the ProgressDialog while the request runs.
        Ion.with(this).load(url).progressDialog(new ProgressDialog(this))
                .setBodyParameter("email", email).setBodyParameter("username", username)
                .setBodyParameter("password", password).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // no response body, e.g. on a network error
                        if (result == null) {
                            helper.showToast("Register fail, please try again!");
                            return;
                        }
                        // "result" says whether the account was created; "message" is read only
                        // when it is false.
                        if (result.get("result").getAsBoolean()) {
                            helper.showToast("Congratulation, please login with your account!");
                            Log.v("create_success", result.toString());
                            // This screen is not finished, so it stays below the login screen in
                            // the back stack.
                            Intent loginActivity = new Intent(ActivityRegister.this, ActivityLogin.class);
                            startActivity(loginActivity);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                        } else {
                            helper.showToast(result.get("message").getAsString());
                            Log.v("create_false", result.get("message").getAsString());
                        }
                    }

                });
    }

    /**
     * Layout click handler that opens the same reset page as the login screen.
     */
    public void forgotPassword(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://vocabapp.example/apiv1/password/reset")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        helper = new AppPrefs(this);
        controlsView = findViewById(R.id.fullscreen_content_controls);
        contentView = findViewById(R.id.fullscreen_content);
        // Starts a new login screen with the slide animation, leaving this screen open beneath it.
        TextView login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent loginActivity = new Intent(ActivityRegister.this,
                        ActivityLogin.class);
                startActivity(loginActivity);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
        emailInput = (EditText) findViewById(R.id.email);

    }

    public void register(View button) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        String email = emailInput.getText().toString();
        Log.v("login_success", "user: " + username);
        if (email.length() < 6) {
            helper.showToast("Please enter a correct email!");
            return;
        }
        if (username.length() < 5) {
            helper.showToast("Usename length must logger than 5!");
            return;
        }
        if (password.length() < 5) {
            helper.showToast("Password length must logger than 5!");
            return;
        }
        // Exact, case-sensitive comparison of the two password fields.
        if (!password.equals(confirmPassword)) {
            helper.showToast("Your password not match!");
            return;
        }
        performRegister(email, username, password);
    }
}
