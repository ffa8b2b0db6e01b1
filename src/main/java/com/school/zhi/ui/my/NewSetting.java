/*
 * Settings menu screen whose View-taking methods open the personal-info, password, chat and
 * message-tip screens or start logout. Logout runs in two steps: requestLogout shows the base
 * class's progress dialog and posts the user's id to the server's exit address, and once any
 * response arrives, logout asks AppContext to sign out of chat. Only when that succeeds does it
 * close MainActivity, clear the stored user, reset the push alias and open the login screen.
 */
package com.school.zhi.ui.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.school.zhi.AppContext;
import com.school.zhi.R;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.ui.LoginActivity;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.UserPrefs;

import java.util.Map;
import java.util.Set;

/**
 * do some setting
 */

public class NewSetting extends BaseActivity implements View.OnClickListener {
    /**
     * 个人设置
     *
     * @param view
     */
    public void SettingMyself(View view) {
        startActivity(new Intent(NewSetting.this, MyInf.class));

    }

    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));

        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");

        activityHelper.setTitle(getResources().getString(R.string.set));
        activityHelper.showBackButton();

    }


    /**
     * about
     *
     * @param view
     */
    public void about(View view) {
    }


    /**
     * logout
     */
    public void requestLogout() {

        // Uses the base class's shared progressDialog; logout dismisses this same dialog on both
        // success and failure.
        final ProgressDialog pd = progressDialog;
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        dataManager.sendRequest(new FormRequest() {

            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/exit.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                return locationParams;
            }
        }, new ResponseCallback() {

            @Override
            public void onResponse(CommonResponse cr, String response) {

                // The local sign-out runs whenever onResponse fires; the server's reply is not
                // read.
                logout();
            }
        });
    }

    /**
     * 退出
     *
     * @param view
     */
    public void cancel(View view) {

        // Takes a View so it matches the signature of a layout click handler, and only delegates
        // to requestLogout.
        requestLogout();
    }

    /**
     * 修改密码
     *
     * @param view
     */
    public void changePassword(View view) {
        startActivity(new Intent(NewSetting.this, ChangePwdActivity.class));
    }

    /**
     * 聊天设置
     *
     * @param view
     */
    public void chatSetting(View view) {
        startActivity(new Intent(NewSetting.this, ChatSetting.class));

    }

    void logout() {
        // The false argument is passed straight to AppContext.logout. Each callback branch does
        // its UI work inside runOnUiThread, so dialogs, toasts and activity changes happen on the
        // main thread.
        AppContext.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // MainActivity and this screen are finished and the stored user cleared
                        // before LoginActivity is shown.
                        MainActivity.instance.finish();
                        UserPrefs.getInstance().clearUser();
                        // Resets the push alias to an empty string; the callback only prints the
                        // returned message.
                        JPushInterface.setAlias(NewSetting.this, "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                                System.out.println(s);
                            }
                        });

                        startActivity(new Intent(NewSetting.this, LoginActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                // On failure only the dialog closes and a toast appears; the user stays signed in
                // and on this screen.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(NewSetting.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 消息提醒设置
     *
     * @param view
     */
    public void meassgeTip(View view) {
        startActivity(new Intent(NewSetting.this, MessageTipSetting.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);
        // A saved state flagged isConflict skips initViews, leaving the title and back button
        // unset.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        initViews();
    }


}
