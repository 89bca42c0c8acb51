/*
 * Reads a user name and a password, asks the forum client to sign in on a background task, and on
 * success stores both words for the module's account before closing with RESULT_OK. The module
 * comes from the ARG_MODULE_ID extra and is resolved when the task is created. That lookup also
 * makes it the manager's current account, which login then updates. A refusal shows the forum's
 * message and leaves the screen open.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumSessionManager;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import thalles.org.gerador.de.nickname.R;

/**
 * Signs in to the forum of the module in ARG_MODULE_ID; on success keeps the credentials and
 * finishes with RESULT_OK.
 */
public class ForumSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made on each tap, so the fields are read at that moment; tasks
                // share one worker and run in the order of the taps.
                new SignInTask(((EditText) findViewById(R.id.username)).getText().toString(),
                        ((EditText) findViewById(R.id.password)).getText().toString()).execute();
            }
        });
    }

    private class SignInTask extends BackgroundTask {
        private final String username;
        private final String password;
        private final ApplicationContext appContext = (ApplicationContext) getApplication();
        /**
         * This initializer runs on the main thread when the task is built, before doInBackground.
         * It makes this module the manager's current account, which is the account login writes
         * the session cookie to. A missing extra gives module 0.
         */
        private final ForumAccount account = appContext.forumManager.getAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));

        SignInTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground() {
            try {
                // Any exception, whether network or JSON, is logged and turned into null.
                return appContext.forumManager.login(username, password);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            ForumSessionManager.ServiceResult<?> answer = (ForumSessionManager.ServiceResult<?>) result;
            // Success needs both HTTP 200 and the forum's own success flag, as request works them
            // out.
            if (answer != null && answer.success) {
                appContext.credentialStore.setUsername(account, username);
                appContext.credentialStore.setPassword(account, password);
                setResult(RESULT_OK);
                finish();
            } else if (answer != null) {
                Toast.makeText(ForumSignInActivity.this, answer.message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
        }
    }
}
