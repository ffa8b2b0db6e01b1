/*
 * Password change screen. commit validates the three fields and only then calls changePwd, which
 * shows a loading state and posts userId with the old and new passwords. The response's retCode
 * decides between saving the new password locally and closing, or reporting that the old password
 * was wrong.
 */
package com.school.zhi.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {

    EditText confirmPwdEdit;
    EditText newPwdEdit;
    EditText oldPwdEdit;


    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("修改密码");
        activityHelper.showBackButton();
        newPwdEdit = (EditText) findViewById(R.id.new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.new_pwd_sed);
        oldPwdEdit = (EditText) findViewById(R.id.old_pwd);
    }

    public void changePwd() {
        showLoading();
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/changePwd.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                // Taking the new password from the confirmation field gives the same value as
                // newPwdEdit, because commit calls changePwd only when the two are equal.
                locationParams.put("newPwd", confirmPwdEdit.getText().toString());
                locationParams.put("oldPwd", oldPwdEdit.getText().toString());
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String rawData) {
                dismissProgressDialog();
                try {
                    // The result is read from rawData as JSON rather than from response; a parse
                    // failure lands in the catch block.
                    JSONObject jsonObject = new JSONObject(rawData);
                    // "00" saves the new password into the user and the persisted settings and
                    // closes the screen, and "Error02" only shows the wrong-old-password toast.
                    // Any other code leaves the screen as it is with no message.
                    if (jsonObject.getString("retCode").equals("00")) {
                        showToast("修改成功");
                        user.setPassword(confirmPwdEdit.getText().toString());
                        application.getClient().getSettings().saveUser(user);
                        finish();
                    } else if (jsonObject.getString("retCode").equals("Error02")) {
                        showToast("原始密码不正确");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Checks run in order: new password empty, new and confirmation differ, new equals old. The
     * first one that matches shows its toast, and nothing is sent.
     */
    public void commit(View v){
        if(TextUtils.isEmpty(newPwdEdit.getText())){
            showToast("请输入新密码");
        }else if(!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())){
            showToast("两次输入密码不一样");
        }else if(newPwdEdit.getText().toString().equals(oldPwdEdit.getText().toString())){
            showToast("新旧密码输入相同");
        }else{
            changePwd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initViews();
    }
}
