/*
 * Lets a student post a second-hand item: a title, price and description typed in, a category from
 * a spinner filled by the server, and an optional photo. The photo passes through showPickDialog
 * (camera or gallery), onActivityResult, cropImage, handleCropResult and uploadImage. uploadImage
 * stores the image address the server returns in picUrl. comint then sends the form, including
 * picUrl and a category id, and closes the screen on success. The temporary file at picPath is
 * shared by the camera, the save step and the upload.
 */
package com.school.zhi.ui.apply.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.school.zhi.R;
import com.school.zhi.domain.TypeGoodsBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.request.HeaderRequest;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.BitmapSaver;
import com.school.zhi.util.DateUtils;
import com.school.zhi.util.GsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MarketPublish extends BaseActivity implements OnDateSetListener {

    EditText title;
    EditText place;
    EditText content;
    EditText priceEdit;
    TextView timeView;
    ImageView picView;
    /**
     * Server reply holding the category list. It stays null until loadGoodsTypes gets a parsable
     * response, and comint checks it before using it.
     */
    TypeGoodsBean typeGoods;
    private ArrayAdapter<String> typeAdapter;
    private Spinner typeSpinner;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * The camera intent writes to this file and uploadImage reads from it, so both steps meet at
     * one path on external storage.
     */
    String picPath = Environment.getExternalStorageDirectory() + "/temp.jpg";
    /**
     * Stays empty until an upload succeeds; comint sends whatever it holds as the goods image
     * address.
     */
    String picUrl = "";
    /**
     * Holds the spinner position, not a category id; comint turns it into an id when building the
     * form.
     */
    int selectedType = 1;
    /**
     * Spinner labels in the same order as typeGoods' list, or the three fixed fallback labels.
     */
    private List<String> typeNames = new ArrayList<String>();

    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("发布二手信息");
        activityHelper.showBackButton();
        title = (EditText) findViewById(R.id.edtitle);
        place = (EditText) findViewById(R.id.place);
        content = (EditText) findViewById(R.id.content);
        timeView = (TextView) findViewById(R.id.time);
        priceEdit = (EditText) findViewById(R.id.cellphone);
        typeSpinner = (Spinner) findViewById(R.id.sort_list);
        picView = (ImageView) findViewById(R.id.addpic);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
        // The selection listener below can only fire once the reply has given the spinner an
        // adapter, so typeNames is filled before it reads from it.
        loadGoodsTypes();
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedType = position;
                System.out.println(typeNames.get(selectedType) + "78787");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The crop activity returns the bitmap inside the intent under "data" because cropImage sets
     * return-data. A result with no extras leaves the photo unchanged and skips the upload.
     */
    private void handleCropResult(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // 保存在本地
            BitmapSaver.save(photo, picPath);
            // The upload reads the file at picPath, so it has to follow the save.
            uploadImage();
        }
    }

    private void loadGoodsTypes() {
        VolleyRequests.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/goodsType.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userid", user.getUserid());
                return locationParams;
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                typeGoods = GsonUtils.fromJson(s, TypeGoodsBean.class);
                // This service signals success with retCode "00", unlike the "0" the other
                // requests check. Any other code, or a body that does not parse, gives the three
                // fixed labels instead.
                if (typeGoods != null && TextUtils.equals(typeGoods.getRetCode(), "00")) {
                    // Names are appended rather than replaced, which is fine because
                    // loadGoodsTypes runs only once, from initViews.
                    for (int i = 0; i < typeGoods.getRetMsg().size(); i++) {
                        typeNames.add(typeGoods.getRetMsg().get(i).getTypename());
                    }
                } else {
                    typeNames.add("图书");
                    typeNames.add("数码");
                    typeNames.add("其它");
                }
                Log.d("data_list", String.valueOf(typeGoods));
                typeAdapter = new ArrayAdapter<String>(MarketPublish.this,
                        android.R.layout.simple_spinner_item, typeNames);
                typeAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(typeAdapter);
            }
        }, new Response.ErrorListener() {
            // When the request fails, this listener does nothing and the spinner is left without
            // an adapter.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Item 0 starts the camera and item 1 the gallery. Their request codes 1 and 2 are the values
     * onActivityResult switches on.
     */
    private void showPickDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传照片");
        builder.setItems(
                new String[]{getString(R.string.dl_msg_take_photo),
                        getString(R.string.dl_msg_local_upload)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Intent takeIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full-size picture to the same temp.jpg
                                // named by picPath, which onActivityResult then hands to
                                // cropImage.
                                File temp = new File(Environment
                                        .getExternalStorageDirectory(),
                                        "temp.jpg");
                                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
                                startActivityForResult(takeIntent, 1);
                                break;
                            case 1:
                                Intent pickIntent = new Intent(
                                        Intent.ACTION_PICK, null);
                                pickIntent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(pickIntent, 2);
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Sends the saved picture with type "0" in the headers. On a response that handleResponse
     * accepts, the returned retMsg becomes picUrl and replaces the add-picture image.
     */
    private void uploadImage() {
        showProgressDialog("正在上传图片");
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
        }, new File(picPath), new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse commonResponse, String body) {
                if (handleResponse(commonResponse)) {
                    // picUrl is set here, before the image is drawn, so comint can send it without
                    // waiting for Glide.
                    picUrl = String.valueOf(commonResponse.getRetMsg());
                    Log.e("mace", "fdsafasdfsdf45365346346" + picUrl);
                    // The image load is posted to the UI thread because it changes picView from
                    // inside the upload callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Glide.with(MarketPublish.this).load(picUrl).asBitmap().centerCrop().placeholder(R.drawable.addpic)
                                    .error(R.drawable.addpic).into(picView);
                        }
                    });

                }
            }
        });
    }

    /**
     * The result comes back in onActivityResult under request code 3. Because return-data is set,
     * the cropped bitmap arrives inside the intent rather than as a file.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millis) {
        DateUtils.formatDateTime(String.valueOf(millis));
    }

    public void setTime(View view) {

    }

    /**
     * Checks title, price and description in that order and stops at the first empty one with a
     * prompt. Only then does it post the form. The progress dialog opened below is dismissed in
     * both the success and the error listener.
     */
    public void comint(View view) {
        if (TextUtils.isEmpty(title.getText().toString())) {
            showToast("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            showToast("请输入价格");
            return;
        }
        if (TextUtils.isEmpty(content.getText().toString())) {
            showToast("请描述您的宝贝");
            return;
        }
        showProgressDialog("提交");
        VolleyRequests.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/backStageMarket/insertGoods?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                // Field values are read when the request builds its form. The server's typeid is
                // sent only when typeGoods and its list exist and the spinner position falls
                // inside that list.
                putLocationParams(locationParams);
                locationParams.put("userid", user.getUserid());
                locationParams.put("goodsname", title.getText() + "");
                locationParams.put("goodsurl", picUrl);
                locationParams.put("price", priceEdit.getText() + "");
                // Both price and nowprice take the one price field, so a new listing starts with
                // equal old and current prices.
                locationParams.put("nowprice", priceEdit.getText() + "");
                // 类别列表未取到时, 备用类别按位置: 图书 1, 数码 2, 其它 3
                locationParams.put("type", typeGoods != null && typeGoods.getRetMsg() != null && selectedType < typeGoods.getRetMsg().size()
                        ? typeGoods.getRetMsg().get(selectedType).getTypeid() : "" + (selectedType + 1));
                locationParams.put("goodsmsg", content.getText() + "");
                return locationParams;
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("publish", s);
                // Dismissed before parsing, so a malformed body still closes the dialog but shows
                // no message.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A retCode of "0" finishes the activity and returns to the caller. Any other
                    // code shows the server's retMsg as the toast.
                    if (jsonObject.getString("retCode").equals("0")) {
                        showToast("发布成功");
                        finish();
                    } else
                        showToast(jsonObject.getString("retMsg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("publish", volleyError.toString());
                progressDialog.dismiss();
                showToast(volleyError.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The cases match the request codes set in showPickDialog (1 camera, 2 gallery) and
        // cropImage (3 crop).
        switch (requestCode) {
            case 1:
                // Camera result: the picture is already at picPath, so that file is sent to the
                // cropper.
                File file = new File(picPath);
                if (file != null) {
                    Uri uri = Uri.fromFile(file);
                    cropImage(uri);
                }
                break;
            case 2:
                // Gallery result: the chosen image's URI comes in data. With no URI, the method
                // returns before reaching super.onActivityResult.
                if (data != null && data.getData() != null)
                    cropImage(data.getData());
                else
                    return;
                break;
            case 3:
                // Crop result: handleCropResult saves and uploads the returned bitmap.
                if (data != null) {
                    handleCropResult(data);
                }
                break;
        }
        // Every result except the early gallery return is also passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initViews looks up views in this layout, so the layout must be set first.
        setContentView(R.layout.activity_market_publish);
        initViews();
    }
}
