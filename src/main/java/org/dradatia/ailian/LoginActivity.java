/*
 * Checks that both fields are filled, then runs LoginTask off the main thread. A successful login
 * saves the user through UserHelper and replaces this screen with MainActivity. A failed one shows
 * a toast whose message depends on the kind of failure.
 */
package org.dradatia.ailian;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.dradatia.ailian.app.BaseActivity;
import org.dradatia.ailian.beens.ServiceError;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.user.UserHelper;
import org.dradatia.ailian.util.ToastUtil;

/**
 * Logs in with an account and a password through the server and keeps the user.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText accountField;
    EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        accountField = (EditText) findViewById(R.id.login_et_account);
        passwordField = (EditText) findViewById(R.id.login_et_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String account = accountField.getText().toString().trim();
        // The password is not trimmed, unlike the account, so spaces in it are kept.
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入账号和密码");
        } else {
            // Account and password reach doInBackground as params[0] and params[1].
            new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, account, password);
        }
    }

    class LoginTask extends AsyncTask<String, Void, UserBeen> {

        /**
         * Set in doInBackground only on the paths that return null, then read in onPostExecute on
         * the main thread.
         */
        String error;

        @Override
        protected UserBeen doInBackground(String... params) {
            try {
                return TClient.getClient().login(params[0], params[1]);
            } catch (ServiceError e) {
                error = "账号或密码错误";
            } catch (Exception e) {
                error = "网络错误，请稍后再试";
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserBeen user) {
            if (user == null) {
                ToastUtil.show(LoginActivity.this, error);
            } else {
                // Saved before MainActivity starts, because its onCreate returns to the login
                // screen when no user is stored.
                UserHelper.saveLoginUser(LoginActivity.this, user);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        }
    }
}
