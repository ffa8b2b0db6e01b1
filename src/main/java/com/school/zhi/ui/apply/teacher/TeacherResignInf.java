/*
 * Lets a teacher approve or refuse students' re-sign requests for one class, one at a time from a
 * row or in a batch. Role "1" sees only pending requests (verify code 13), copied into
 * filteredList and shown with batch controls; role "2" sees the whole student list with the batch
 * controls hidden. A row action reaches verifySign through approveCallback, while the ok and
 * refuse buttons send the selected ids to verifyIds. Both post to the same endpoint and, on
 * success, remove the handled students from filteredList and refresh the list. The header's right
 * button opens TeacherHistory for reviewed requests.
 */
package com.school.zhi.ui.apply.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.adapter.ResignApproveAdapter;
import com.school.zhi.domain.ResignListBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 老师审核补签申请
 */
public class TeacherResignInf extends BaseActivity {

	private TextView okButton;
	private TextView refuseButton;
	private ListView listView;
	private TextView batchCheckButton;
	private RelativeLayout contentLayout;


	ResignListBean resignList;
	List studentList;
	ResignApproveAdapter resignAdapter;

	/**
	 * Selection captured when ok or refuse is pressed; the batch success callback reads it again
	 * to know which students to remove.
	 */
	List<UserBean> selectedUsers;

	/**
	 * Pending requests shown to role "1"; local removals after each successful review keep it in
	 * step with the server without reloading.
	 */
	List filteredList;

	ResignApproveAdapter.ApproveCallback approveCallback = new ResignApproveAdapter.ApproveCallback() {
		@Override
		public void onApprovalAction(int signId, int isVerify) {
			verifySign(signId, isVerify);
		}
	};

	/**
	 * Joins the ids with commas and no spaces, e.g. ids 5, 8 and 13 give "5,8,13"; an empty
	 * selection gives an empty string.
	 */
	private String joinIds(List<UserBean> selectedUsers){
		String ids="";
		for(int i=0;i<selectedUsers.size();i++){
			if(i==0){
				ids=ids+selectedUsers.get(i).getId();
			}else{
				ids=ids+","+selectedUsers.get(i).getId();
			}
		}
		return ids;
	}

	private void initViews() {
		activityHelper.setRootLayout((RelativeLayout)findViewById(R.id.root));

		activityHelper.setTitle(resignList.getSclassname());
		activityHelper.showBackButton();

		okButton =(TextView) findViewById(R.id.btn_ok);
		refuseButton=(TextView) findViewById(R.id.refuse);
		listView=(ListView) findViewById(R.id.list);
		batchCheckButton =(TextView)findViewById(R.id.batch_check);
		contentLayout=(RelativeLayout) findViewById(R.id.content);


		// Set for every role, but only role "1" gets the history icon below.
		activityHelper.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeacherResignInf.this,
						TeacherHistory.class);
				intent.putExtra("type", "resign");
				intent.putExtra("ResignListBean", resignList);
				Log.d("resignBean", resignList.toString());
				startActivity(intent);
			}
		});

		if(user.getTeacherrole().equals("1")) {
			activityHelper.setRightIcon(R.drawable.icon_history);

			for(int i=0;i<studentList.size();i++){
				UserBean student= (UserBean) studentList.get(i);
				if(student.getIsverify()==13){
					filteredList.add(student);
				}
			}

			Log.e("mace", String.valueOf(filteredList.size()));

			resignAdapter = new ResignApproveAdapter(TeacherResignInf.this, filteredList, false, user.getTeacherrole());
		}else if(user.getTeacherrole().equals("2")){

			batchCheckButton.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			resignAdapter = new ResignApproveAdapter(TeacherResignInf.this, studentList, false, user.getTeacherrole());
		}

		resignAdapter.setListener(approveCallback);

		listView.setAdapter(resignAdapter);

		// With no rows, the placeholder shows and the batch area is hidden from the start.
		if(resignAdapter.getCount()==0){
			showEmptyView();
		}

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedUsers = resignAdapter.getSelectedUsers();
				// State 1 is sent as isverify for approve and 2 for refuse.
				verifyIds(joinIds(selectedUsers), 1);
			}
		});

		refuseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedUsers = resignAdapter.getSelectedUsers();
				verifyIds(joinIds(selectedUsers),2);
			}
		});

	}

	void showEmptyView(){
		listView.setVisibility(View.GONE);
		findViewById(R.id.none).setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * Removes the first student whose id matches; the loop stops there because removal shifts
	 * later indexes down. An id not in the list changes nothing.
	 */
	void removeById(int id){
		// 本地更新，把处理的学生从列表中减掉
		for(int i=0;i<filteredList.size();i++){
			UserBean user= (UserBean) filteredList.get(i);
			if(user.getId()==id){
				filteredList.remove(i);
				break;
			}
		}
	}

	/**
	 * Sends one review for a single request; the signId sent is also the id matched in
	 * filteredList on success, and the reason field is sent empty.
	 */
	void verifySign(final int signId,final int isVerify){
		showLoading();
		dataManager.sendRequest(new FormRequest(){
			@Override
			public String getUrl() {
				return "https://app.school-server.example/sca-server/verifyReSign.do?";
			}

			@Override
			public Map<String, String> getParams() {
				Map<String,String> map=deviceParams;
				map=putDeviceInfo(map);
				return map;
			}

			@Override
			public Map<String, String> getFormData() {
				Map<String,String> map=locationParams;
				putLocationParams(map);
				map.put("userId", user.getUserid());
				map.put("signId", String.valueOf(signId));
				map.put("isverify",String.valueOf(isVerify));
				map.put("verifyrenson", "");
				return map;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String result) {
				if(handleResponse(response)){
					try {
						JSONObject json=new JSONObject(result);
						if(json.getString("retCode").equals("00")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									// The list is changed in place and the adapter is told to
									// redraw, with no new request.
									removeById(signId);
									resignAdapter.notifyDataSetChanged();
									if(resignAdapter.getCount()==0){
										showEmptyView();
									}
								}
							});
						}else{
							showToast(json.getString("retMsg"));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});


	}

	/**
	 * Batch form of verifySign: the signId field carries the comma-joined ids and verifyState
	 * applies to all of them.
	 */
	void verifyIds(final String ids, final int verifyState){
		showLoading();
		dataManager.sendRequest(new FormRequest(){
			@Override
			public String getUrl() {
				return "https://app.school-server.example/sca-server/verifyReSign.do?";
			}

			@Override
			public Map<String, String> getParams() {
				Map<String,String> map=deviceParams;
				map=putDeviceInfo(map);
				return map;
			}

			@Override
			public Map<String, String> getFormData() {
				Map<String,String> map=locationParams;
				putLocationParams(map);
				map.put("userId", user.getUserid());
				map.put("signId", ids);
				map.put("isverify", String.valueOf(verifyState));
				map.put("verifyrenson", "");
				return map;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String result) {
				if(handleResponse(response)){
					try {
						JSONObject json=new JSONObject(result);
						if(json.getString("retCode").equals("00")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									// Uses the selection saved at click time to drop every student
									// sent in the batch.
									for(int i=0;i<selectedUsers.size();i++){
										removeById(selectedUsers.get(i).getId());
									}
									// 清空已处理的选择
									resignAdapter= new ResignApproveAdapter(
											TeacherResignInf.this, filteredList, true, user.getTeacherrole());
									// The new adapter gets the row callback set again, as in
									// initViews, so single-row actions keep working.
									resignAdapter.setListener(approveCallback);
									listView.setAdapter(resignAdapter);
									if(resignAdapter.getCount()==0){
										showEmptyView();
									}
								}
							});
						}else{
							showToast(json.getString("retMsg"));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});


	}

	/**
	 * Toggles batch mode from the batch button: entering it shows ok and refuse and rebuilds the
	 * adapter with true; leaving it hides them and rebuilds with false.
	 */
	public void onBatchCheck1(View v) {
		if (v.isSelected()) {

			v.setSelected(false);
			okButton.setVisibility(View.GONE);
			refuseButton.setVisibility(View.GONE);
			resignAdapter=new ResignApproveAdapter(
					TeacherResignInf.this, filteredList, false, user.getTeacherrole());
			resignAdapter.setListener(approveCallback);
			listView.setAdapter(resignAdapter);
		} else {
			v.setSelected(true);
			okButton.setVisibility(View.VISIBLE);
			refuseButton.setVisibility(View.VISIBLE);
			resignAdapter= new ResignApproveAdapter(
					TeacherResignInf.this, filteredList, true, user.getTeacherrole());
			resignAdapter.setListener(approveCallback);
			listView.setAdapter(resignAdapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_resign_inf);
		Intent intent=getIntent();
		resignList=(ResignListBean) intent.getSerializableExtra("ResignListBean");
		studentList=new ArrayList();
		studentList=resignList.getStudentlist();

		// filteredList is created before initViews, which fills it for role "1".
		filteredList=new ArrayList();

		initViews();

	}

}
