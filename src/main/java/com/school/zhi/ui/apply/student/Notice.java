/*
 * Runs a notice screen with two panes: an inbox of notices the user has received, and a form for
 * writing a notice to chosen classes. initViews wires every view, loads the inbox at once, and
 * lets btn1 and btn2 switch panes, each tab reloading its own data from the server. Inbox data
 * lives in bean, which both the list adapter and the row click handler read, so a row click relies
 * on the last successful load. Publishing needs the class list from loadSendObjects first, then a
 * pick in ClassPickerDialog that fills classIds, which publishNotice sends as receiveId.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.NoticeShowBean;
import com.school.zhi.domain.SendObjectBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.NoticeShow;
import com.school.zhi.ui.apply.teacher.NoticeHistoryActivity;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;
import com.school.zhi.view.ClassPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Notice extends BaseActivity {


    private EditText edtitle;
    ListView lv;
    /**
     * Last inbox response; the adapter and the row click handler share this object, so changes to
     * a row's read status show up in both.
     */
    private NoticeShowBean bean;
  private   TextView tv_choiceobject;
    private TextView tv_sendonject;
    private EditText edcontnet;
    /**
     * Class list from the last successful loadSendObjects call; stays null until the publish tab
     * has been opened and answered with retCode "00".
     */
    private SendObjectBean classListBean;
    private List<String> list =new ArrayList<>();
    /**
     * Comma-separated class ids built by the picker dialog; cleared each time the picker is opened
     * and read by publishNotice as the receiveId value.
     */
    private StringBuilder classIds=new StringBuilder();
    private NoticeAdapter adapter;
    /**
     * Checked flags from the last picker session, handed back to the dialog when it opens again.
     */
    private List<Boolean> checkedList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice);

        initViews();


    }

    /**
     * Reports one notice as read, sending the user id and the notice id as form fields; a retCode
     * other than "00" shows the server's retMsg as a toast.
     */
    private void markRead(final String id) {
        dataManager.sendRequest(new FormRequest() {

            @Override
            public String getUrl() {
                return "https://app.school.example/sca-server/updateReadstatus.do?";
            }

            @Override
            public Map<String, String> getParams() {

                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("id",id);


                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String data) {

                if (handleResponse(response)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String code = obj.getString("retCode");
                        if (!code.equals("00")) {//服务器异常
                            showToast(obj.getString("retMsg"));

                        }

                    } catch (Exception e) {
                        Log.d("bean", e.toString());
                        e.printStackTrace();

                    }

                }
            }

        });

    }

    private void loadInbox() {
        loadReceivedNotices();
    }

    /**
     * Stops with a toast when no class has been picked, otherwise posts the title, the content and
     * classIds as receiveId.
     */
    private void publishNotice() {
        if (this.classIds.length() == 0) {
            showToast("请选择班级");
            return;
        }

        dataManager.sendRequest(new FormRequest() {

            @Override
            public String getUrl() {
                return "https://app.school.example/sca-server/publishInform.do?";
            }

            @Override
            public Map<String, String> getParams() {

                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                locationParams.put("title",edtitle.getText().toString());
                locationParams.put("content",edcontnet.getText().toString());
                // These builders join the entries of list with commas, for example ["a","b"] gives
                // "a,b", but the form data below takes only classIds.
                StringBuilder sb = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (i != list.size() - 1) {
                        sb.append(list.get(i) + ",");

                        sb2.append(list.get(i) + ",");

                    } else {
                        sb.append(list.get(i));

                        sb2.append(list.get(i));

                    }
                }


                locationParams.put("receiveId", Notice.this.classIds.toString());
                Log.d("receiveId",Notice.this.classIds.toString());

                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String data) {
                if (handleResponse(response)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String code = obj.getString("retCode");
                        // On success the two inputs are cleared on the UI thread, while classIds
                        // and the chosen class label are left as they are, so the next notice goes
                        // to the same classes.
                        if (code.equals("00")) {
                            runOnUiThread(new Runnable() {


                                @Override
                                public void run() {
                                    Toast.makeText(Notice.this, "发布成功", Toast.LENGTH_SHORT).show();
                                    edtitle.setText("");
                                    edcontnet.setText("");

                                }
                            });

                        } else {//服务器异常
                            Log.d("bean", "json获取异常");

                        }

                    } catch (Exception e) {
                        Log.d("bean", e.toString());
                        e.printStackTrace();

                    }

                }
            }

        });

    }

    /**
     * Fetches the classes the user can send to; it runs each time the publish tab is shown, and a
     * failed or non-"00" reply leaves classListBean as it was.
     */
    private void loadSendObjects() {

        dataManager.sendRequest(new FormRequest() {

            @Override
            public String getUrl() {
                return "https://app.school.example/sca-server/queryNextList.do?";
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
            public void onResponse(CommonResponse response, String data) {

                if (handleResponse(response)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String code = obj.getString("retCode");
                        if (code.equals("00")) {

                            Gson gson = new Gson();
                            classListBean = gson.fromJson(data, SendObjectBean.class);
                            Log.d("bean",""+classListBean.getRetMsg().size());

                        } else {//服务器异常
                            Log.d("bean", "json获取异常");

                        }

                    } catch (Exception e) {
                        Log.d("bean", e.toString());
                        e.printStackTrace();

                    }

                }
            }

        });

    }

    /**
     * Loads the received notices behind a loading indicator, then rebuilds the adapter from the
     * new bean each time instead of updating the old one.
     */
    private void loadReceivedNotices() {
        showLoading();
        dataManager.sendRequest(new FormRequest() {

            @Override
            public String getUrl() {
                return "https://app.school.example/sca-server/userReceiveInformList.do?";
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
            public void onResponse(CommonResponse response, String data) {
                // The dialog is closed before parsing, so a JSON error still leaves the screen
                // usable; unlike the other requests this reply is not passed through
                // handleResponse.
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(data);
                    String code = obj.getString("retCode");
                    if (code.equals("00")) {

                        Gson gson = new Gson();
                        // Gson maps the whole reply onto NoticeShowBean; an empty retMsg list
                        // leads to the empty view below.
                        bean = gson.fromJson(data, NoticeShowBean.class);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                adapter = new NoticeAdapter(bean);
                                noticeList.setAdapter(adapter);
                                if (bean.getRetMsg().size() == 0) {
                                    showEmptyView();
                                }
                            }
                        });

                    } else {//服务器异常
                        Log.d("bean", "json获取异常");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // On a server error an inbox loaded earlier stays on screen, and
                                // the empty view appears only if nothing was loaded or the last
                                // load was empty.
                                if (bean == null || bean.getRetMsg().size() == 0) {
                                    showEmptyView();
                                }
                            }
                        });

                    }

                } catch (Exception e) {
                    Log.d("bean", e.toString());
                    e.printStackTrace();
                    dismissProgressDialog();

                }

            }
        });

    }

    /**
     * Binds views and listeners and starts the first inbox load; onCreate calls it just once,
     * after setContentView, so every findViewById call here resolves against activity_notice.
     */
    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("通知公告");
        activityHelper.showBackButton();

        edtitle = (EditText) findViewById(R.id.edtitle);
        edcontnet = (EditText) findViewById(R.id.content);
        lv = (ListView) findViewById(R.id.lv_sendobject);
        noticeList = (ListView) findViewById(R.id.noticelist);
        final TextView tvnoticefabu = (TextView) findViewById(R.id.tvnoticefabu);
        final TextView btn1 = (TextView) findViewById(R.id.btn1);
        final TextView btn2 = (TextView) findViewById(R.id.btn2);
        final LinearLayout fabu = (LinearLayout) findViewById(R.id.fabu);
        final LinearLayout notice = (LinearLayout) findViewById(R.id.notice);
        final LinearLayout liner2 = (LinearLayout) findViewById(R.id.liner2);
        tv_choiceobject = (TextView) findViewById(R.id.tv_choiceobject);
        tv_sendonject= (TextView) findViewById(R.id.tv_sendonject);
        tv_sendonject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old ids are wiped before the class list is checked, so even when the check
                // below fails and returns, the earlier pick is lost and publishNotice will refuse
                // to send.
                classIds.delete(0,classIds.length());
                if (classListBean == null || classListBean.getRetMsg() == null || classListBean.getRetMsg().size() == 0) {
                    showToast("获取班级列表失败,或者您没有管理的班级");
                    return;
                }
                final ClassPickerDialog classPickerDialog = new ClassPickerDialog(Notice.this, new ClassPickerDialog.SelectionListener() {
                    @Override
                    public void onSelectionChanged(List<Boolean> checkedStates,List<String> mselectList) {
                        checkedList=checkedStates;
                        Log.d("clear",checkedList.size()+"   "+checkedStates.size());
                        StringBuilder classNames = new StringBuilder();
                        for (int i = 0; i < checkedStates.size(); i++) {
                            if (checkedStates.get(i)) {

                                if(i==checkedStates.size()-1)
                                {
                                    Log.d("toString",i+"   "+checkedStates.size());
                                    classNames.append(classListBean.getRetMsg().get(i).getClassname());
                                    classIds.append(classListBean.getRetMsg().get(i).getClassid());
                                }else {
                                    Log.d("toString",i+"   "+checkedStates.size());
                                    classNames.append(classListBean.getRetMsg().get(i).getClassname()+"  ");
                                    classIds.append(classListBean.getRetMsg().get(i).getClassid()+",");
                                }
                            }
                        }
                        // When nothing is checked the label falls back to the prompt text.
                        if(TextUtils.equals(classNames.toString(),"")){

                            classNames.append("请点击选择");

                        }
                        Log.d("setText",classNames.toString()+"   "+classIds.toString());
                        tv_choiceobject.setText(classNames.toString());
                    }
                },classListBean,user,checkedList);

                classPickerDialog.show();

            }
        });
        // The row index is used directly against bean, which is the same object the adapter was
        // built from.
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Notice.this,NoticeShow.class);

                intent.putExtra("title",(CharSequence) bean.getRetMsg().get(position).getTitle());
                intent.putExtra("content",bean.getRetMsg().get(position).getContent());
                // The publish time is turned into a string by adding it to an empty string before
                // it is formatted.
                intent.putExtra("updatetime", DateUtils.formatDateTime(""+bean.getRetMsg().get(position).getPublishtime()));
                intent.putExtra("origin",bean.getRetMsg().get(position).getPublishname());
                startActivity(intent);
                // The notice is marked read on the server and locally at the same moment, without
                // waiting for the server's reply.
                markRead(""+bean.getRetMsg().get(position).getId());
                // Hiding the dot on the clicked view gives instant feedback, and setting
                // readstatus to 1 keeps the dot hidden when the adapter redraws a recycled row.
                view.findViewById(R.id.noticepoint).setVisibility(View.GONE);
                bean.getRetMsg().get(position).setReadstatus(1);
                adapter.notifyDataSetChanged();
            }
        });

        // An isteacher value of "0" hides liner2; any other value adds a history icon to the title
        // bar that opens NoticeHistoryActivity.
        if (user.getIsteacher().equals("0")) {
            liner2.setVisibility(View.GONE);
        } else {
            activityHelper.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Notice.this, NoticeHistoryActivity.class));
                }
            });
            activityHelper.setRightIcon(R.drawable.icon_history);
        }
        loadInbox();

        tvnoticefabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and content must be non-empty; the content check gives the Editable
                // straight to TextUtils.isEmpty, which accepts any CharSequence.
                if (TextUtils.isEmpty(edtitle.getText().toString())) {
                    Toast.makeText(Notice.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(edcontnet.getText())) {
                    Toast.makeText(Notice.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (list.size() == 0) {
                }

                publishNotice();

            }
        });

        // Inbox tab: highlights btn1, shows the notice pane and reloads the received notices.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn2.setTextColor(getResources().getColor(R.color.gray_normal));
                btn1.setTextColor(getResources().getColor(R.color.new_bgcolor));
                fabu.setVisibility(View.GONE);
                notice.setVisibility(View.VISIBLE);
                loadReceivedNotices();

            }
        });
        // Publish tab: highlights btn2, shows the form, hides the empty-inbox view and fetches the
        // class list the picker needs.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn1.setTextColor(getResources().getColor(R.color.gray_normal));
                btn2.setTextColor(getResources().getColor(R.color.new_bgcolor));
                notice.setVisibility(View.GONE);
                fabu.setVisibility(View.VISIBLE);
                findViewById(R.id.nonedrable).setVisibility(View.GONE);
                loadSendObjects();
            }
        });

    }


    /**
     * Set in initViews and used by the load callback, the click handler and showEmptyView.
     */
    private ListView noticeList;
    /**
     * Hides the list and shows the nonedrable view that stands in for an empty inbox.
     */
    void showEmptyView() {
        noticeList.setVisibility(View.GONE);
        findViewById(R.id.nonedrable).setVisibility(View.VISIBLE);
    }


    /**
     * Binds each entry of the response's retMsg list to a row, with a dot that shows while the
     * notice is unread.
     */
    public class NoticeAdapter extends BaseAdapter {
        private NoticeShowBean data;

        public NoticeAdapter(NoticeShowBean notices) {
            this.data = notices;
        }

        @Override
        public int getCount() {
            // The row count is the size of retMsg in the bean given to the constructor, so the
            // bean must already hold a list.
            return data.getRetMsg().size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read by position in getView, so no item object or id is returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = View.inflate(parent.getContext(), R.layout.item_notice_liulanlist, null);

                holder.titleView = (TextView) convertView.findViewById(R.id.tv_notice_liulanlist);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_notice_time);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_notice_liulannotice);
                convertView.setTag(holder);
                // Assigned after setTag, which still works because the tag holds this same holder
                // object.
                holder.pointView = (ImageView) convertView.findViewById(R.id.noticepoint);
            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // Both branches are needed because a recycled row keeps the dot state of the notice it
            // last showed; readstatus 0 means unread, and any other value hides the dot.
            if(data.getRetMsg().get(position).getReadstatus()==0){
                holder.pointView.setVisibility(View.VISIBLE);
            }else{
                holder.pointView.setVisibility(View.GONE);
            }
            holder.titleView.setText(data.getRetMsg().get(position).getTitle());
            holder.timeView.setText(DateUtils.formatDateTime(""+data.getRetMsg().get(position).getPublishtime()));
            holder.contentView.setText(data.getRetMsg().get(position).getContent());

            return convertView;
        }

        /**
         * Holds the four child views of one row so getView skips findViewById on recycled rows.
         */
        public class ViewHolder {
            ImageView pointView;
            TextView titleView;
            TextView timeView;
            TextView contentView;
        }
    }


}
