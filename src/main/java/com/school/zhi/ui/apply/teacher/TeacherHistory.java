/*
 * Shows a class's reviewed requests split into an approved and a refused list, switched with two
 * tabs. onCreate reads the ResignListBean and a type of "leave" or "resign" from the intent. It
 * sorts each student by status code 11 (approved) or 12 (refused), using the approval field for
 * leave and the verify field for re-sign, and then initViews shows the approved list first.
 * Students with any other code appear in neither list.
 */
package com.school.zhi.ui.apply.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.school.zhi.R;
import com.school.zhi.adapter.LeaveUserAdapter;
import com.school.zhi.adapter.ResignApproveAdapter;
import com.school.zhi.domain.ResignListBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师审批历史
 */
public class TeacherHistory extends BaseActivity {


	private Button approvedTab;
	private Button refusedTab;

	ResignListBean resignList;
	String type;

	ResignApproveAdapter resignAdapter;
	LeaveUserAdapter leaveAdapter;

	ListView listView;
	List studentList;
	List approvedList;
	List refusedList;

	private void selectTab(View tab){
		approvedTab.setSelected(false);
		refusedTab.setSelected(false);
		tab.setSelected(true);
	}

	/**
	 * Builds a fresh adapter on each switch, choosing the leave or re-sign adapter by type; the
	 * empty placeholder replaces the list when the chosen list has no entries.
	 */
	private void bindList(List list){
		if(type.equals("leave")){
			leaveAdapter=new LeaveUserAdapter(TeacherHistory.this, list, false, "2");
			listView.setAdapter(leaveAdapter);
		}else if(type.equals("resign")){
			resignAdapter=new ResignApproveAdapter(TeacherHistory.this, list, false, "2");
			listView.setAdapter(resignAdapter);
		}

		if(list.size() ==0){
			showEmptyView();
		}else{
			showListView();
		}
	}

	private void initViews(){
		activityHelper.setRootLayout((RelativeLayout)findViewById(R.id.root));

		activityHelper.setTitle(resignList.getSclassname());
		activityHelper.showBackButton();

		approvedTab =(Button) findViewById(R.id.textview1);
		refusedTab =(Button) findViewById(R.id.textview2);
		listView=(ListView) findViewById(R.id.list);

		approvedTab.setSelected(true);
		refusedTab.setSelected(false);

		bindList(approvedList);
	}

	void showEmptyView(){
		listView.setVisibility(View.GONE);
		findViewById(R.id.none).setVisibility(View.VISIBLE);
	}

	void showListView(){
		listView.setVisibility(View.VISIBLE);
		findViewById(R.id.none).setVisibility(View.GONE);
	}

	/**
	 * Tab click handler matched on the two button ids; the tab is marked before the list is
	 * rebound.
	 */
	public void btnSelect(View v) {
		switch (v.getId()) {
			case R.id.textview1:
				selectTab(approvedTab);
				bindList(approvedList);
				break;
			case R.id.textview2:
				selectTab(refusedTab);
				bindList(refusedList);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_history);

		// Both extras are required: type is compared with equals and the bean's student list is
		// read straight away.
		Intent intent=getIntent();
		resignList=(ResignListBean) intent.getSerializableExtra("ResignListBean");
		type=intent.getStringExtra("type");

		studentList=new ArrayList();
		approvedList=new ArrayList();
		refusedList=new ArrayList();

		studentList=resignList.getStudentlist();

		if(type.equals("leave")){
			for(int i=0;i<studentList.size();i++){
				UserBean user= (UserBean) studentList.get(i);
				if(user.getIsapproval()==11){
					approvedList.add(user);
				}else if(user.getIsapproval()==12){
					refusedList.add(user);
				}
			}
		}else if(type.equals("resign")){
			for(int i=0;i<studentList.size();i++){
				UserBean user= (UserBean) studentList.get(i);
				Log.d("resign", "" + user.getIsverify());
				if(user.getIsverify()==11){
					approvedList.add(user);
				}else if(user.getIsverify()==12){
					refusedList.add(user);
				}
			}
		}

		initViews();
	}
}
