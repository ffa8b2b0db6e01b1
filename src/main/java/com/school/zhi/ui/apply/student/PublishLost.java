/*
 * Form screen for publishing a lost-or-found notice with an optional photo. Tapping the photo
 * opens a chooser. The camera or gallery result goes to the system crop activity, and the cropped
 * bitmap is written to a temporary file and uploaded. The server's reply is kept in uploadedImages
 * and shown in photoView. The tabs set publishStatus, the time picker fills timeView, and comint
 * checks the fields before sending them together with uploadedImages and publishStatus. Request
 * codes 1, 2 and 3 tie the camera, gallery and crop steps to the branches of onActivityResult.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jzxiang.pickerview.data.Type;
import com.school.zhi.R;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.request.HeaderRequest;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.BitmapSaver;
import com.school.zhi.util.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;

public class PublishLost extends BaseActivity implements OnDateSetListener {
	EditText titleEdit,placeEdit,contentEdit,phoneEdit;
	TextView lostTab,foundTab,timeView;
	ImageView photoView;

	/**
	 * Status code sent as publishstatus: "1" while the lost tab is selected, "2" for the found
	 * tab. The default matches the lost tab being selected in initViews.
	 */
	String publishStatus="1";
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	/**
	 * Shared by two steps: the camera writes its full photo here, and saveCroppedBitmap then
	 * overwrites it with the cropped bitmap before upload.
	 */
	String tempImagePath = Environment.getExternalStorageDirectory() + "/temp.jpg";
	TimePickerDialog timePicker;
	/**
	 * Reply from the last successful upload, sent as-is in the "images" field. It stays empty
	 * until an upload succeeds, so a notice can be published without a photo. Each new upload
	 * replaces it.
	 */
	String uploadedImages="";
	private void initViews() {
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		activityHelper.setTitle("失物招领");
		activityHelper.showBackButton();
		titleEdit=(EditText)findViewById(R.id.edtitle);
		placeEdit=(EditText)findViewById(R.id.place);
		contentEdit=(EditText)findViewById(R.id.content);
		timeView=(TextView)findViewById(R.id.time);
		phoneEdit=(EditText)findViewById(R.id.cellphone);
		lostTab=(TextView)findViewById(R.id.btn1);
		// Selected at start so the visible tab agrees with the initial publishStatus of "1".
		lostTab.setSelected(true);
		lostTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lostTab.setSelected(true);
				foundTab.setSelected(false);
				publishStatus="1";
			}
		});

		foundTab=(TextView)findViewById(R.id.btn2);
		foundTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lostTab.setSelected(false);
				foundTab.setSelected(true);
				publishStatus="2";
			}
		});

        photoView=(ImageView)findViewById(R.id.addpic);
        photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImageSourceDialog();
                    }
                });}

	/**
	 * Reads the bitmap that the crop activity returns under the "data" extra (requested with
	 * return-data), saves it to tempImagePath and starts the upload. Nothing happens when the
	 * result has no extras.
	 */
	private void saveCroppedBitmap(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			BitmapSaver.save(bitmap, tempImagePath);
			uploadImage();
		}
	}

	private void showImageSourceDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("上传照片");
		// which is the index into the two items set below: 0 takes a photo with request code 1,
		// and 1 picks from the gallery with request code 2.
		DialogInterface.OnClickListener mListener=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i;
				switch (which){
					case 0:
						i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to the same path as tempImagePath, which is where
						// onActivityResult looks for it under request code 1.
						i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
								"temp.jpg")));startActivityForResult(i, 1);
						break;
					case 1:
						i=new Intent(Intent.ACTION_PICK, null);
						i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(i, 2);
						break;
				}
			}
		};
		builder.setItems(new String[]{getString(R.string.dl_msg_take_photo),getString(R.string.dl_msg_local_upload)},mListener);
		builder.create().show();
	}

	/**
	 * Uploads the file at tempImagePath. When handleResponse accepts the reply, its retMsg becomes
	 * uploadedImages and Glide loads it into photoView, falling back to the add-picture drawable
	 * on error.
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
				// This upload adds a "type" of "0" to the location headers.
				locationParams.put("type","0");
				return locationParams;
			}
		}, new File(tempImagePath), new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String body) {
				if (handleResponse(response)) {
					uploadedImages = String.valueOf(response.getRetMsg());
					Log.e("mace","fdsafasdfsdf45365346346" + uploadedImages);
					// The image is loaded into photoView from a Runnable posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Glide.with(PublishLost.this)
									.load(uploadedImages)
									.asBitmap()
									.centerCrop().placeholder(R.drawable.addpic)
									.error(R.drawable.addpic)
									.into(photoView);
						}
					});
				}
			}
		});
	}

    /**
     * Asks the system crop activity for a square 1:1 crop scaled to 300 by 300 and returned
     * inline. Request code 3 routes the result to saveCroppedBitmap.
     */
    public  void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
		// millseconds is passed to DateUtils as a decimal string. The formatted text shown here is
		// later sent as publishtime.
		String time = DateUtils.formatDateTime(String.valueOf(millseconds));
		timeView.setText(time);
	}

	/**
	 * Submit handler. It stops at the first empty field in the order title, place, phone, content,
	 * and then at an unchanged time text, showing one toast. Only when every check passes does it
	 * post the form, and it closes the screen once handleResponse accepts the reply.
	 */
	public void comint(View view){
		if (TextUtils.isEmpty(titleEdit.getText().toString())) {
			showToast("请输入标题");
			return;
		}
		if (TextUtils.isEmpty(placeEdit.getText().toString())) {
			showToast("请输入地点");
			return;
		}
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			showToast("请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			showToast("请输入内容");
			return;
		}
		// The time view holds this fixed prompt text until onDateSet replaces it, so equality
		// means no time was picked.
		if (TextUtils.equals(timeView.getText().toString(),"选择丢失或拾取时间")) {
			showToast("请选择时间");
			return;
		}
		showProgressDialog("提交");
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/publishLostClaim.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId",user.getUserid());
				locationParams.put("title",String.valueOf(titleEdit.getText()));
				locationParams.put("place",String.valueOf(placeEdit.getText()));
				locationParams.put("cellphone",String.valueOf(phoneEdit.getText()));
				locationParams.put("describe",String.valueOf(contentEdit.getText()));
				// Empty string when no photo was uploaded.
				locationParams.put("images",uploadedImages);
				locationParams.put("publishtime",String.valueOf(timeView.getText()));
				locationParams.put("publishstatus",publishStatus);
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String body) {
				if (handleResponse(response)) {
					showToast("发布成功");
					finish();
				}
			}
		});


	};

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code: 1 crops the camera file, 2 crops the picked gallery URI,
		// and 3 saves and uploads the cropped result.
		switch (requestCode) {
			case 1:
				File temp = new File(tempImagePath);
				if (temp != null)
					cropImage(Uri.fromFile(temp));
				else
					return;
				break;
			case 2:
				// Returning from the gallery without a picked image gives no data, so nothing is
				// cropped.
				if (data == null || data.getData() == null) return;
				cropImage(data.getData());
				break;
			case 3:
				if (data != null)
					saveCroppedBitmap(data);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_lost);
		initViews();
	}

	/**
	 * Opens a picker for both date and time (Type.ALL). The chosen value comes back through
	 * onDateSet because this activity is set as the callback.
	 */
	public void setTime(View view) {
		timePicker = new TimePickerDialog.Builder()
				.setType(Type.ALL)
				.setTitleStringId("选择时间")
				.setThemeColor(getResources().getColor(R.color.new_bgcolor))
				.setCallBack(this)
				.build();
		timePicker.show(getSupportFragmentManager(), "year_month_day_hour_min");
	}

}
