/*
 * Shows the current user's profile page and lets the user replace their avatar and nickname. Once
 * the activity exists, views are looked up, click handlers attached and profile details fetched
 * from the server. The response fills the attendance counts and school fields and hides rows by
 * teacher role. Tapping the avatar opens a camera-or-gallery chooser; the picked image is cropped,
 * written to a shared temp file and uploaded, and the returned URL is then saved as the user's
 * head URL through a second request. Request codes 1 to 4 tie each started activity back to its
 * branch in onActivityResult.
 */
package com.school.zhi.ui.frament;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.PersonInfoBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.request.HeaderRequest;
import com.school.zhi.ui.base.BaseFragment;
import com.school.zhi.ui.my.ChangeName;
import com.school.zhi.ui.my.NewSetting;
import com.school.zhi.util.BitmapSaver;
import com.school.zhi.util.DeviceInfo;
import com.school.zhi.util.StringUtils;
import com.school.zhi.widget.overscroll.OverScrollView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on state inherited from BaseFragment (user, dataManager, the shared deviceParams and
 * locationParams maps, location, application), which must be usable by the time initViews reads
 * user.getIsteacher().
 */
public class MyFragment extends BaseFragment {

    /**
     * Created in initViews and used only after a successful avatar change, to send a local
     * contact-changed broadcast.
     */
    private LocalBroadcastManager broadcastManager;
    private TextView studentIdView;
    private TextView userIdView;
    private TextView ageView;
    private TextView schoolView;
    private TextView classView;
    EaseTitleBar titleBar;

    /**
     * Public, and both are set from the ChangeName result in onActivityResult; reloadIfEmpty
     * treats either one being blank as a profile that never loaded.
     */
    public TextView userName;
    public TextView nickName;

    private ImageView avatarView;

    private TextView leaveTimeView;
    private TextView lateTimeView;
    private TextView unsignTimeView;
    private TextView resignTimeView;
    private TextView collegeView;
    private TextView specialtyView;
    private TextView classNameText;
    private RelativeLayout settingLayout;
    private RelativeLayout nickNameLayout;
    private RelativeLayout collegeLayout;
    private RelativeLayout classLayout;
    private RelativeLayout specialtyLayout;
    private RelativeLayout classNameLayout;
    private OverScrollView scrollView;

    /**
     * One scratch file holds the camera capture, the cropped result and the upload source, so each
     * new avatar overwrites it. It names the same file as the camera's EXTRA_OUTPUT in
     * showPhotoChooser, which is built there as new File(dir, "temp.jpg").
     */
    String photoPath = Environment.getExternalStorageDirectory()+"/temp.jpg";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @SuppressWarnings("deprecation")
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); //去除默认的人脸识别
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 1 and 2 come from showPhotoChooser, 3 from cropImage and 4 from the nickname
        // screen. Cases that break go on to super.onActivityResult, while the early returns in 1
        // and 2 skip it when there is nothing to crop.
        switch (requestCode) {
            case 1:
                File tempFile = new File(photoPath);
                // A cancelled camera leaves temp.jpg as it was: missing, or an older capture.
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote its capture into photoPath, so the crop reads that same
                    // file.
                    cropImage(Uri.fromFile(tempFile));
                    break;
                }
                return;
            case 2:
                // A gallery pick returns the image URI as the result data; without one there is
                // nothing to crop.
                if (data != null && data.getData() != null) {
                    cropImage(data.getData());
                    break;
                }
                return;
            case 3:
                if (data != null) {
                    // resultCode is not checked here; saveCroppedAvatar does nothing only when the
                    // extras bundle is null.
                    saveCroppedAvatar(data);
                }
                break;
            case 4:
                Log.e("MyFragment","asdfafewr2323");
                if (data!=null){
                    Log.e("MyFragment","safdfasd");
                    // ChangeName returns the new name under "name", and both the name view and the
                    // nickname view show it. When data is null, both views keep their text.
                    String name = data.getStringExtra("name");
                    nickName.setText(name);
                    userName.setText(name);
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The four count views must exist before loadPersonInfo's response writes to them, so
     * initViews calls this just before starting the request.
     */
    public void initStatsViews() {
        leaveTimeView = (TextView) getView().findViewById(R.id.my_qingjia_time);
        lateTimeView = (TextView) getView().findViewById(R.id.my_chidao_time);
        unsignTimeView = (TextView) getView().findViewById(R.id.my_weiqian_time);
        resignTimeView = (TextView) getView().findViewById(R.id.my_buqian_time);
    }



    /**
     * Needs settingLayout, avatarView and nickNameLayout already looked up, so initViews calls it
     * after its findViewById block. Settings opens without expecting a result; the nickname screen
     * uses request code 4 so its answer reaches onActivityResult.
     */
    public void setClickListeners() {
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewSetting.class));
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoChooser();
            }
        });


        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ChangeName.class);
                startActivityForResult(intent,4);
            }
        });

    }

    /**
     * A blank name or nickname view is taken to mean the profile never loaded, and the full load
     * runs again: initData, the server fetch and the local fill.
     */
    public void reloadIfEmpty() {
        if(TextUtils.isEmpty(userName.getText()) || TextUtils.isEmpty(nickName.getText())) {
            initData();
            loadPersonInfo();
            refreshUserInfo();
        }
    }

    public void scrollToTop() {
        scrollView.fullScroll(View.FOCUS_UP);
    }


    /**
     * Fills the header from the in-memory user object. The name view gets user.toString(), while
     * nickname, user id, student id and age overwrite their views only when non-empty, so a blank
     * value keeps whatever text was already there.
     */
    public void refreshUserInfo() {
        userName.setText(user.toString());
        userName.setText(user.toString());
        if (!StringUtils.isEmpty(user.getNick())) {
            nickName.setText(user.getNick());
        }
        if (!StringUtils.isEmpty(user.getUserid())) {
            userIdView.setText(user.getUserid());
        }
        if (!StringUtils.isEmpty(user.getStudentid())) {
            studentIdView.setText(user.getStudentid());
        }
        if (!StringUtils.isEmpty(user.getAge())) {
            ageView.setText(user.getAge());
        }
        // Glide decodes the head URL as a bitmap so the custom target can wrap it in a circular
        // drawable. The default avatar shows while loading and on error.
        Glide.with(this).load(user.getHeadurl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.em_default_avatar)
                .error(R.drawable.em_default_avatar).into(new BitmapImageViewTarget(avatarView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                avatarView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    public void loadPersonInfo() {
        // Sends the stored user id and password, plus the IMEI and location, to the login request,
        // and reads the profile and attendance counts from its answer. Device info goes through
        // getParams and the rest through getFormData.
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/login.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                // locationParams is the same shared map that uploadAvatar also writes into for its
                // headers.
                putLocationParams(locationParams);
                locationParams.put("userId",user.getUserid());
                locationParams.put("pwd", user.getPassword());
                locationParams.put("imei", DeviceInfo.getImei(getActivity()));
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String responseBody) {
                // The progress dialog is dismissed before any check, so it closes on every
                // response, whether successful or not.
                dismissProgressDialog();
                if (isResponseSuccess(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Transport success is not enough: the body's retCode must be "00",
                        // otherwise its retMsg text is shown to the user. A missing retCode makes
                        // getString throw JSONException, which is caught and only printed.
                        if (!jsonObject.getString("retCode").equals("00")) {
                            showToast(jsonObject.getString("retMsg"));
                        } else {
                            // On success retMsg is an object, parsed through PersonInfoBean, and
                            // the view updates are posted to the UI thread.
                            final PersonInfoBean bean = new Gson().fromJson(responseBody, PersonInfoBean.class);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appending "" makes each count a String, so the CharSequence
                                    // overload of setText is used.
                                    leaveTimeView.setText(bean.getRetMsg().getVacateNumber() + "");
                                    lateTimeView.setText(bean.getRetMsg().getBeLateNumber() + "");
                                    unsignTimeView.setText(bean.getRetMsg().getUnSignNumber() + "");
                                    resignTimeView.setText(bean.getRetMsg().getReSignNumber() + "");

                                    //检查老师的等级
                                    if (user.getTeacherrole().equals("1")) {
                                        // Roles 1 to 3 hide only the class-name and specialty
                                        // rows, role 4 also hides the class row, and role 5 also
                                        // hides the college row; any other role hides nothing.
                                        // Rows are only ever hidden here and never shown again.
                                        classNameLayout.setVisibility(View.GONE);
                                        specialtyLayout.setVisibility(View.GONE);
                                    } else if (user.getTeacherrole().equals("2")) {
                                        classNameLayout.setVisibility(View.GONE);
                                        specialtyLayout.setVisibility(View.GONE);
                                    } else if (user.getTeacherrole().equals("3")) {
                                        classNameLayout.setVisibility(View.GONE);
                                        specialtyLayout.setVisibility(View.GONE);
                                    } else if (user.getTeacherrole().equals("4")) {
                                        classLayout.setVisibility(View.GONE);
                                        classNameLayout.setVisibility(View.GONE);
                                        specialtyLayout.setVisibility(View.GONE);
                                    } else if (user.getTeacherrole().equals("5")) {
                                        classLayout.setVisibility(View.GONE);
                                        classNameLayout.setVisibility(View.GONE);
                                        specialtyLayout.setVisibility(View.GONE);
                                        collegeLayout.setVisibility(View.GONE);
                                    }
                                    //填充信息
                                    schoolView.setText(bean.getRetMsg().getUniversity());
                                    // classView shows the department. The specialty, college and
                                    // class-name views are filled even when their rows were hidden
                                    // above.
                                    classView.setText(bean.getRetMsg().getDepartment());
                                    specialtyView.setText(bean.getRetMsg().getSpecialtyname());//专业名称
                                    collegeView.setText(bean.getRetMsg().getCollge());//学院
                                    classNameText.setText(bean.getRetMsg().getClassname());//班级
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * Called once the fragment's view exists. After the lookups it wires the clicks, creates the
     * local broadcaster used after an avatar change, hides the time_buqian row when isteacher is
     * "1", and starts the profile fetch.
     */
    private void initViews() {
        titleBar = (EaseTitleBar) getView().findViewById(R.id.easeTitleBar_myselfe);
        titleBar.setBackgroundColor(getResources().getColor(R.color.new_bgcolor));
        // Unlike the others, this row is looked up in the whole activity's view tree.
        nickNameLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_nickname);
        avatarView = (ImageView) getView().findViewById(R.id.user_face);
        userName = (TextView) getView().findViewById(R.id.user_name);
        nickName = (TextView) getView().findViewById(R.id.user_nickname);
        settingLayout = (RelativeLayout) getView().findViewById(R.id.my_setting);
        studentIdView = (TextView) getView().findViewById(R.id.id_studentid);
        userIdView = (TextView) getView().findViewById(R.id.id_userid);
        ageView = (TextView) getView().findViewById(R.id.id_userage);
        schoolView = (TextView) getView().findViewById(R.id.id_school);
        classView = (TextView) getView().findViewById(R.id.id_class);
        collegeView = (TextView) getView().findViewById(R.id.id_collage);
        specialtyView = (TextView) getView().findViewById(R.id.id_speschaltyname);
        classNameText = (TextView) getView().findViewById(R.id.id_classname);
        collegeLayout = (RelativeLayout) getView().findViewById(R.id.rl_collage);
        classLayout = (RelativeLayout) getView().findViewById(R.id.rl_class);
        specialtyLayout = (RelativeLayout) getView().findViewById(R.id.rl_speschaltyname);
        classNameLayout = (RelativeLayout) getView().findViewById(R.id.rl_classname);
        scrollView = (OverScrollView) getView().findViewById(R.id.scroll);

        setClickListeners();


        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (user.getIsteacher().equals("1")) {
            getView().findViewById(R.id.time_buqian).setVisibility(View.GONE);
        }
        initStatsViews();
        loadPersonInfo();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By onActivityCreated both getView() and getActivity() are non-null, and every lookup in
        // initViews needs them.
        initViews();
    }

    /**
     * Offers two choices. Index 0 launches the camera with request code 1, writing to temp.jpg in
     * external storage; index 1 opens the image picker with request code 2.
     */
    private void showPhotoChooser() {
        final AlertDialog.Builder chooseBuilder = new AlertDialog.Builder(getActivity());
        chooseBuilder.setTitle(R.string.dl_title_upload_photo);
        String items[] = new String[]{getString(R.string.dl_msg_take_photo),
                getString(R.string.dl_msg_local_upload)};
        chooseBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        //           调用相机
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), "temp.jpg"))
                        );
                        startActivityForResult(intent, 1);
                        break;
                    case 1:
                //                调用本地相册
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(pickIntent, 2);
                        break;

                }
            }
        });
        chooseBuilder.create().show();

    }


    /**
     * Takes the cropped bitmap from the "data" extra, writes it over photoPath, then uploads that
     * file. Without extras, nothing is saved or uploaded.
     */
    private void saveCroppedAvatar(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap bmp = bundle.getParcelable("data");
            //            返回图片然后进行保存
            BitmapSaver.save(bmp,photoPath);
            uploadAvatar();

        }

    }

    /**
     * Uploads the file at photoPath, sending the shared location map plus type "0" as headers.
     * When handleResponse accepts the answer, its retMsg is taken as the new image URL and passed
     * to updateHeadUrl; String.valueOf turns a null retMsg into the text "null".
     */
    private void uploadAvatar() {
        showProgressDialog("正在上传头像");
        dataManager.uploadFile(new HeaderRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/uploadImg.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getHeaders() {
                putLocationParams(locationParams);
                locationParams.put("type", "0");
                return locationParams;
            }



        }, new File(photoPath), new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String responseBody) {
                if (handleResponse(response)) {
                    //在这里处理返回过来的头像路径
                    updateHeadUrl(String.valueOf(response.getRetMsg()));
                }
            }
        });
    }

    /**
     * Second step of an avatar change: sends the uploaded URL with the user id and coordinates to
     * the modify-user request, and updates the local copy only after a successful answer. Params
     * use a fresh map on each call rather than the shared deviceParams.
     */
    private void updateHeadUrl(final String headUrl) {
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/modifyUserInfo.do?";
            }

            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                return putDeviceInfo(params);
            }

            @Override
            public Map<String, String> getFormData() {
                Map<String, String> formData = new HashMap<>();
                formData.put("userId", user.getUserid());
                formData.put("headUrl", headUrl);
                formData.put("lng", location.getLongitude());
                formData.put("lat", location.getLatitude());
                return formData;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String responseBody) {
                boolean success = handleResponse(response);
                final Activity activity = getActivity();
                if (success) {
                    // The result is dropped if the fragment has left its activity or the activity is
                    // already finishing.
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (headUrl != null) {
                                    // The new URL is shown right away, copied into both headurl
                                    // and avatar on the user, saved through the client settings,
                                    // and announced with a local "action_contact_changed"
                                    // broadcast before the success toast.
                                    Glide.with(activity).load(headUrl)
                                            .placeholder(R.drawable.em_default_avatar)
                                            .error(R.drawable.em_default_avatar)
                                            .into(avatarView);
                                    user.setHeadurl(headUrl);
                                    user.setAvatar(headUrl);
                                    application.getClient().getSettings().saveUser(user);
                                    broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
                                    Toast.makeText(activity, activity.getString(R.string.toast_updatephoto_success), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, activity.getString(R.string.toast_updatephoto_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void queryGuide(View view) {
    }
}
