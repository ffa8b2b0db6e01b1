package com.school.zhi.request.dispatch;

import com.school.zhi.http.callback.ObjectCallback;
import com.school.zhi.http.callback.ResultCallback;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.request.HeaderRequest;

import java.io.File;

/**
 * Sends form requests and file uploads; RequestManagerHolder hands out the shared one.
 */
public interface RequestDispatcher {

	public void requestData(FormRequest formRequest, ResultCallback callback);

	public void uploadFile(HeaderRequest headerRequest, File file, ObjectCallback callback);
}
