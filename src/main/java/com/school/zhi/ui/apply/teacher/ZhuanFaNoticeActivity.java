/*
 * Lets a teacher forward a notice. Title and content are prefilled from the intent when "iszhuan"
 * is true, and the class list is fetched at start into sendObjectBean. Tapping the send-object
 * view opens ClassPickerDialog over that bean, and its callback rebuilds sendString, the
 * comma-joined class ids, and the label of class names. The submit button checks the title and
 * content, publishNotice refuses to send while sendString is empty, and the activity finishes once
 * the server returns retCode "00".
 */
package com.school.zhi.ui.apply.teacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.SendObjectBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.view.ClassPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZhuanFaNoticeActivity extends BaseActivity {
    private EditText edTitle, edContet;
    private TextView tvChoiceobject, tvSendobject;
    ListView lvSendobject;

    private List<String> sendObject = new ArrayList<>();
    /**
     * Holds the comma-separated ids of the classes currently picked; it is rebuilt on each picker
     * change, and publishNotice uses it both as the empty-selection check and as receiveId.
     */
    private StringBuilder sendString = new StringBuilder();

    /**
     * Null until loadSendObjects succeeds; the picker callback looks up class names and ids in
     * getRetMsg by the position of each checked state.
     */
    private SendObjectBean sendObjectBean;

    /**
     * Handed back to the picker each time it opens, so earlier choices stay checked; state i
     * refers to getRetMsg().get(i).
     */
    private List<Boolean> checkedClasses = new ArrayList<>();

    private void initData() {
        loadSendObjects();
    }

    private void publishNotice() {
        // Publishing needs at least one picked class; the title and content were already checked
        // by the submit listener.
        if (sendString.length() ==0) {
            showToast("\u8bf7\u9009\u62e9\u73ed\u7ea7");
        } else {
            showLoading();
            dataManager.sendRequest(new FormRequest() {

                @Override
                public String getUrl() {
                    return "https://app.campus.example/sca-server/publishInform.do?";
                }

                @Override
                public Map<String, String> getParams() {
                    return putDeviceInfo(deviceParams);
                }

                @Override
                public Map<String, String> getFormData() {
                    putLocationParams(locationParams);
                    locationParams.put("userId", user.getUserid());
                    locationParams.put("title", edTitle.getText().toString());
                    locationParams.put("content", edContet.getText().toString());
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    for (int i = 0; i < sendObject.size(); i++) {
                        if (i != sendObject.size() - 1) {
                            sb.append(sendObject.get(i) + ",");
                            sb2.append(sendObject.get(i) + ",");
                        } else {
                            sb.append(sendObject.get(i));
                            sb2.append(sendObject.get(i));
                        }

                    }

                    // receiveId carries the picked class ids, for example "3,7" when the classes
                    // with ids 3 and 7 are checked.
                    locationParams.put("receiveId", sendString.toString());
                    Log.d("receiveId",sendString.toString());
                    return locationParams;
                }
            }, new ResponseCallback() {
                @Override
                public void onResponse(CommonResponse response, String json) {
                    if (handleResponse(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A non-"00" retCode and a parse exception both show the same failure
                            // toast and hide the progress dialog, leaving the form as it was for
                            // another try.
                            if (!jsonObject.getString("retCode").equals("00")) {
                                Log.d("bean", "json\u83b7\u53d6\u5f02\u5e38");
                                showToast("\u53d1\u5e03\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                                dismissProgressDialog();
                            } else {
                                dismissProgressDialog();
                                showToast("\u8f6c\u53d1\u6210\u529f");
                                // The screen closes only after the server confirms the notice.
                                finish();
                            }

                        } catch (Exception e) {
                            Log.d("bean", e.toString());
                            e.printStackTrace();
                            showToast("\u53d1\u5e03\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            dismissProgressDialog();
                        }

                    }

                }

            });

        }

    }

    /**
     * Runs without a loading indicator; a failure is only logged, so sendObjectBean stays null and
     * tapping the send-object view shows a toast instead of the picker.
     */
    private void loadSendObjects() {
        dataManager.sendRequest(new FormRequest() {

            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/queryNextList.do?";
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
            public void onResponse(CommonResponse response, String json) {
                if (handleResponse(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (!jsonObject.getString("retCode").equals("00")) {
                            Log.d("bean", "json\u83b7\u53d6\u5f02\u5e38");

                        } else {

                            Gson gson = new Gson();

                            // The whole reply is mapped onto SendObjectBean with Gson, so the
                            // class list is read from its retMsg field.
                            sendObjectBean = gson.fromJson(json, SendObjectBean.class);
                            Log.d("bean", sendObjectBean.getRetMsg().size() + "");

                        }

                    } catch (Exception e) {
                        Log.d("bean", e.toString());
                        e.printStackTrace();
                    }

                }

            }

        });

    }


    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("\u901a\u77e5\u516c\u544a");
        activityHelper.showBackButton();
        edTitle = (EditText) findViewById(R.id.edtitle);
        edContet = (EditText) findViewById(R.id.content);
        lvSendobject = (ListView) findViewById(R.id.lv_sendobject);
        // Only a forward request carries the "iszhuan" flag; without it both fields start empty.
        if (getIntent().getBooleanExtra("iszhuan", false)) {
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            edTitle.setText(title);
            edContet.setText(content);
        }
        TextView toSubmit = (TextView) findViewById(R.id.tvnoticefabu);
        final TextView toNotice = (TextView) findViewById(R.id.btn2);
        final LinearLayout fabu = ((LinearLayout) findViewById(R.id.fabu));
        final LinearLayout notice_layout = ((LinearLayout) findViewById(R.id.notice));
        LinearLayout liner2 = ((LinearLayout) findViewById(R.id.liner2));
        tvChoiceobject = (TextView) findViewById(R.id.tv_choiceobject);
        tvSendobject = (TextView) findViewById(R.id.tv_sendonject);

        tvSendobject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker indexes into the class list, so it opens only when the list was
                // loaded and has at least one class.
                if (sendObjectBean == null || sendObjectBean.getRetMsg() == null
                        || sendObjectBean.getRetMsg().size() == 0) {
                    showToast("\u83b7\u53d6\u73ed\u7ea7\u5217\u8868\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                ClassPickerDialog classPicker = new ClassPickerDialog(ZhuanFaNoticeActivity.this, new ClassPickerDialog.SelectionListener() {
                    @Override
                    public void onSelectionChanged(List<Boolean> checkedStates, List<String> selectedIds) {
                        // Stored so the next opening of the picker starts from this selection.
                        checkedClasses = checkedStates;
                        Log.d("clear",checkedClasses.size()+"   "+checkedStates.size());
                        // The builder is emptied in place rather than replaced, because
                        // publishNotice reads this same instance.
                        sendString.delete(0,sendString.length());
                        StringBuilder sb = new StringBuilder();
                        // A separator is added only when sendString already holds an id, so the
                        // output never starts with one. With states true, false, true, the ids of
                        // classes 0 and 2 are joined by a comma and their names by two spaces.
                        for (int i = 0; i < checkedStates.size(); i++) {
                            if (checkedStates.get(i)) {
                                if(sendString.length()>0){
                                    sb.append("  ");
                                    sendString.append(",");
                                }
                                Log.d("toString",i+"   "+checkedStates.size());
                                sb.append(sendObjectBean.getRetMsg().get(i).getClassname());
                                sendString.append(sendObjectBean.getRetMsg().get(i).getClassid());
                            }
                        }
                        // With nothing checked, the label falls back to a prompt text instead of
                        // staying blank.
                        if (TextUtils.equals(sb.toString(), "") ) {
                            sb.append("\u8bf7\u70b9\u51fb\u9009\u62e9");
                        }
                        tvChoiceobject.setText(sb.toString());

                        Log.d("setText",sb.toString() +"   "+ sendString.toString());
                    }

                }, sendObjectBean, user, checkedClasses);
                classPicker.show();
            }
        });
        toSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and content must both be non-empty before publishNotice runs.
                if (TextUtils.isEmpty(edTitle.getText().toString())) {
                    Toast.makeText(ZhuanFaNoticeActivity.this, "\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edContet.getText())) {
                    Toast.makeText(ZhuanFaNoticeActivity.this, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                } else {
                    if(sendObject.size()==0){

                    }
                    publishNotice();

                }
            }
        });
        // Recolours the tab, hides the notice layout and shows the publish form.
        toNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNotice.setTextColor(getResources().getColor(R.color.new_bgcolor));
                notice_layout.setVisibility(View.GONE);
                fabu.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_fa_notice);
        // Views are bound before initData starts the class-list request, whose reply later opens
        // the picker from tvSendobject.
        initViews();
        initData();
    }
}
