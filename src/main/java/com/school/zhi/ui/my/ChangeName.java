/*
 * Lets the user change their nickname. The Save action in the title bar checks the entry, shows a
 * waiting dialog and posts userId and nick to the server. On a successful response the new name is
 * written to the in-memory user, the saved settings, the chat SDK and the profile manager. The
 * profile manager's result then decides whether the screen reports failure or returns the name to
 * its caller and closes.
 */
package com.school.zhi.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.school.zhi.R;
import com.school.zhi.AppContext;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.util.StringUtils;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.Map;

public class ChangeName extends BaseActivity {

    private EditText nickEdit;
     /**
      * Set by the Save click handler and later placed in the result intent, so it holds the name
      * that was submitted.
      */
     String nickName;

    private void submitNick(String nick) {
        showProgressDialog(getString(R.string.dl_waiting));
        updateNickname(nick);
    }

    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle("修改昵称");
        activityHelper.showBackButton();
        activityHelper.setRightText("保存");
        // Checks run in order: an empty entry stops with a toast, and an entry equal to the hint
        // (the current nickname) stops as unchanged. Anything else is submitted.
        activityHelper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickName = nickEdit.getText().toString();
                if (StringUtils.isEmpty(nickName)) {
                    Toast.makeText(ChangeName.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else if (nickName.equals(nickEdit.getHint().toString())) {
                    Toast.makeText(ChangeName.this, "昵称相同", Toast.LENGTH_SHORT).show();
                } else {

                    Log.e("debug", "234234234");
                    submitNick(nickName);
                }
            }
        });
        // The listener above reads nickEdit only when clicked, and by then this assignment has
        // run.
        nickEdit = (EditText) findViewById(R.id.change_nick_name);
        // The hint is replaced only when a current nickname exists; this same hint is what the
        // Save handler compares against.
        if (!StringUtils.isEmpty(user.getNick())) {
            nickEdit.setHint(user.getNick());
        }
    }

    public void updateNickname(final String nickname) {
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/modifyNickname.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                // Location fields go in first, then userId and nick are added to the same map,
                // which is returned as the form data.
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("nick", nickname);
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String rawData) {
                // When handleResponse returns false nothing more happens here, so the local
                // nickname stays as it was.
                if (handleResponse(response)) {
                    // Dialog and toast work is posted through runOnUiThread so it runs on the main
                    // thread, whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showProgressDialog(getString(R.string.dl_waiting));
                        }
                    });
                    user.setNick(nickname);
                    application.getClient().getSettings().saveUser(user);
                    EMClient.getInstance().updateCurrentUserNick(nickname);
                    // The user, saved settings and chat SDK are updated before this check, so a
                    // false result shows the failure toast while those earlier updates stay in
                    // place.
                    if (!AppContext.getInstance().getProfileManager().updateNick(nickname)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(ChangeName.this, getString(R.string.toast_updatenick_fail), Toast.LENGTH_SHORT).show();
                                Log.d("ChangeName", "更新失败");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(ChangeName.this, getString(R.string.toast_updatenick_success), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("name",nickName);

                                // The caller receives result code 4 with the new name under
                                // "name".
                                setResult(4, intent);
                                Log.d("ChangeName", "更新成功");
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        // When the saved state carries isConflict as true, initViews is skipped, so no Save
        // handler or hint is set up.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        initViews();
    }
}
