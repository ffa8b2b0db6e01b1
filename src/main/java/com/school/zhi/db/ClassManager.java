/*
 * Passes a class record to the shared SchoolDao instance, which stores it in classtable.
 */
package com.school.zhi.db;

import android.content.Context;

import com.school.zhi.domain.ClassBean;

public class ClassManager {
	public ClassManager(Context context) {

	}
	
	public void saveClass(ClassBean classbean){
		SchoolDao.getInstance().saveClass(classbean);
	}
}
