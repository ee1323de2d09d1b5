package com.jalnovik.module.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syteria.R;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.module.scheme.utils.SchemeDispaterUtil;
import com.jalnovik.proxy.scheme.SchemeConst;
import com.tencent.component.utils.ToastUtils;

/**
 * The login screen: account and password, with the saved accounts in the drop-down list. A saved
 * account that needs no password still shows the mask and logs in with its stored credentials.
 */
public class QZoneLoginActivity extends QZoneBaseLoginActivity {
    private static final String PASSWORD_MASK = "**********";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qz_activity_login_check);
        initViews((ViewGroup) findViewById(R.id.loginpage));
        setLoginClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        restoreLastLogin();
    }

    @Override
    protected void onPasswordEnter() {
        login();
    }

    void login() {
        String account = getInputId().getText().toString().trim();
        String password = getInputPassword().getText().toString();
        if (account.length() == 0) {
            ToastUtils.show(this, R.string.qz_login_no_account);
        } else if (password.length() == 0) {
            ToastUtils.show(this, R.string.qz_login_no_password);
        } else if (findUserIndex(account) != -1 && PASSWORD_MASK.equals(password)) {
            LoginManager.getInstance().fastlogin(this, account);
        } else {
            LoginManager.getInstance().pwdlogin(this, account, password);
        }
    }

    @Override
    protected void onServiceResult(QZoneResult result) {
        if (result.what == 1000005) {
            onLoginSucceeded();
        } else if (result.what == 1000006 && !showErrorDialog(result.getReturnCode(), result.getMessage())) {
            ToastUtils.show(this, result.getMessage() != null ? result.getMessage() : getString(R.string.qz_login_failed_default_error));
        }
    }

    /**
     * A third-party authorization goes on to its confirm screen, a scheme link that waited for the
     * login is dispatched, a caller that asked for the login gets the result; otherwise the main
     * page opens.
     */
    private void onLoginSucceeded() {
        if (getIntent().getBooleanExtra("from_third_app", false)) {
            QZoneFastAuthorizationLoginActivity.launch(this);
            return;
        }
        Uri pendingUri = SchemeConst.DispatcherActivity.sPendingUri;
        SchemeConst.DispatcherActivity.sPendingUri = null;
        if (pendingUri != null) {
            SchemeDispaterUtil.dispatchUri(this, pendingUri, 0, null);
        } else if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            Lanch.toMainPage(this, Intent.FLAG_ACTIVITY_CLEAR_TOP, false);
        }
        finish();
    }
}
