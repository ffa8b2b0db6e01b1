/*
 * Shows the signed-in user's profile and lets the user change age and sex. onCreate calls
 * initViews, which binds the views and calls showUserInfo; that fills the text fields from the
 * base class's user and then calls loadClassInfo to fetch the college name, which is skipped for
 * roles above 2. Tapping the age row opens SetAge with the current age, and onActivityResult reads
 * the answer back. Tapping the sex row opens a picker whose choice is posted to the server before
 * the label changes. ageValue and sexValue mirror what is on screen and seed those editors, and
 * both edit paths save the user through UserPrefs.
 */
package com.school.zhi.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.R;
import com.school.zhi.db.ClassManager;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.ClassBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.ClassParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.apply.student.SetAge;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.StringUtils;
import com.school.zhi.util.UserPrefs;
import com.school.zhi.view.GenderPickerDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class MyInf extends BaseActivity implements View.OnClickListener {

    private TextView nicknameText;

    private TextView sexText;

    private TextView studentIdText;

    private TextView userIdText;

    private TextView ageText;

    private TextView schoolText;

    private RelativeLayout ageLayout;

    private RelativeLayout sexLayout;


    /**
     * Class record from the last successful loadClassInfo response; it stays null until then and
     * is also stored through ClassManager.
     */
    protected ClassBean classBean;

    /**
     * Preselected choice handed to the gender picker; showUserInfo and a successful update keep it
     * in step with the sex label.
     */
    private int sexValue = 1;   //性别   0:女    1:男

    /**
     * Age currently shown, passed to SetAge as its "age" extra; it stays empty until the user
     * record or a returned result supplies one.
     */
    private String ageValue = "";

    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));

        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");

        activityHelper.setTitle("个人信息");
        activityHelper.showBackButton();

        nicknameText = (TextView) findViewById(R.id.user_nickname);
        sexText = (TextView) findViewById(R.id.user_sex);
        studentIdText = (TextView) findViewById(R.id.id_studentid);
        userIdText = (TextView) findViewById(R.id.id_userid);
        ageText = (TextView) findViewById(R.id.id_userage);
        schoolText = (TextView) findViewById(R.id.id_school);
        ageLayout = (RelativeLayout) findViewById(R.id.rl_age);
        ageLayout.setOnClickListener(this);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        sexLayout.setOnClickListener(this);
        // Must run after the lookups above, since it writes into these text views.
        showUserInfo();
    }


    public void showUserInfo() {

        if (!StringUtils.isEmpty(user.getNick())) {
            nicknameText.setText(user.getNick());
        }
        if (!StringUtils.isEmpty(user.getUserid())) {
            userIdText.setText(user.getUserid());
        }
        if (!StringUtils.isEmpty(user.getStudentid())) {
            studentIdText.setText(user.getStudentid());
        }
        // An empty age leaves the layout's default text on screen and ageValue empty.
        if (!StringUtils.isEmpty(user.getAge())) {
            ageText.setText(user.getAge());
            ageValue = user.getAge();
        }
        // Only the string "1" means male; any other value, and an empty one too, shows 女 and sets
        // sexValue to 0, so a stored "0" and a missing sex look the same.
        if (!StringUtils.isEmpty(user.getSex())) {
            if (user.getSex().equals("1")) {
                sexText.setText("男");
                sexValue = 1;
            } else {
                sexText.setText("女");
                sexValue = 0;
            }
        } else {
            sexText.setText("女");
            sexValue = 0;
        }
        // Chained here so the college line is requested each time the profile is filled in.
        loadClassInfo();
    }

    public void loadClassInfo() {
        // Roles above 2 get a placeholder and no request. For example, role "3" shows "--", while
        // "1" or "2" asks the server for class info keyed by userId.
        if (Integer.valueOf(user.getTeacherrole()) > 2) {
            schoolText.setText("--");
            dismissProgressDialog();
        } else {

            dataManager.sendRequest(new FormRequest() {
                @Override
                public String getUrl() {
                    return "https://app.campus.example/sca-server/classInfo.do?";
                }

                @Override
                public Map<String, String> getParams() {
                    // Query parameters come from the base class's device-info map; the form body
                    // carries the location fields plus userId.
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

                    // Dismissed before the checks below, so the dialog closes even when the body
                    // is rejected or cannot be parsed.
                    dismissProgressDialog();
                    Log.d("person", response);

                    if (isResponseSuccess(cr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String retCode = jsonObject.getString("retCode");
                            // "00" is the success code. retMsg then holds the class record as a
                            // JSON string that has to be parsed a second time; for any other code,
                            // retMsg is a message shown as a toast.
                            if (retCode.equals("00")) {
                                classBean = ClassParser.parse(new JSONObject(jsonObject.getString("retMsg")));
                                // The label is set through runOnUiThread so the view is touched on
                                // the main thread, whichever thread delivers the callback.
                                MyInf.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        schoolText.setText(classBean.getCollege());
                                    }
                                });
                                new ClassManager(MyInf.this).saveClass(classBean);
                            } else {
                                showToast(jsonObject.getString("retMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 100 carries the chosen age in the "age" extra, which is shown, kept in
        // ageValue and saved with the user; any other result changes nothing.
        switch (resultCode) {
            case 100://设置年龄
                String age = data.getStringExtra("age");
                ageValue = age;
                ageText.setText(age);
                user.setAge(age);
                UserPrefs.saveUser(user);
                System.out.println(user.getAge() + "++++++++");

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_age:
                Intent intent = new Intent(this, SetAge.class);
                // Passes the shown age so SetAge can start from it.
                intent.putExtra("age", ageValue);
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_sex:
                // The picker opens on sexValue; the new choice is not shown until the server
                // accepts it.
                GenderPickerDialog dialog = new GenderPickerDialog(this, new GenderPickerDialog.OnGenderSelectedListener() {

                    @Override
                    public void onGenderSelected(final int sex) {
                        VolleyRequests.sendRequest(new FormRequest() {
                            @Override
                            public String getUrl() {
                                return "https://app.campus.example/sca-server/modifyUserInfo.do?";
                            }

                            @Override
                            public Map<String, String> getParams() {
                                return putDeviceInfo(deviceParams);
                            }

                            @Override
                            public Map<String, String> getFormData() {
                                putLocationParams(locationParams);
                                locationParams.put("userId", user.getUserid() + "");
                                locationParams.put("headUrl", user.getHeadurl());
                                locationParams.put("phoneNo", user.getPhoneno());
                                // Sends the picked number as text, together with the id, head URL
                                // and phone number of the stored user.
                                locationParams.put("sex", sex + "");
                                return locationParams;
                            }
                        }, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String retCode = jsonObject.getString("retCode");
                                    // On "00" the label switches and the user's sex ends up stored
                                    // as the numeric string; for example, picking 1 stores "1",
                                    // the form showUserInfo tests for. Any other code shows a
                                    // failure toast and leaves the label and sexValue alone.
                                    if (retCode.equals("00")) {
                                        showToast("修改成功");
                                        if (sex == 1) {
                                            sexText.setText("男");
                                            user.setSex("男");

                                        } else {
                                            sexText.setText("女");
                                            user.setSex("女");
                                        }
                                        user.setSex(sex + "");
                                        sexValue = sex;
                                        UserPrefs.saveUser(user);
                                    } else {
                                        showToast("修改失败,请稍后再试");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    }
                }, sexValue);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inf);
        // A saved state flagged isConflict stops setup here, so the views are not bound and no
        // request is sent.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("++++++");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
