/*
 * Lazily creates one UploadManager and hands it out as the shared RequestDispatcher.
 */
package com.school.zhi.request2;

import com.school.zhi.request.dispatch.RequestDispatcher;

public class RequestManagerHolder {
	
	private static RequestDispatcher instance;

	public static RequestDispatcher getInstance() {

		if (instance == null) {
			 instance = new UploadManager();
		}
		return instance;
	}

}
