/*
 * Shows an update prompt for the VersionUpdate given to setVersionUpdate, downloads the package on
 * a background thread, and starts the installer only if the downloaded file is signed like the
 * running app. The flow is checkUpdate, then showUpdateDialog, then startDownload when the user
 * confirms, then downloadRunnable on its own thread. That thread reports back by posting message
 * codes 1, 2 and 3 to handler, which updates the progress dialog, installs, or shows an error.
 * setVersionUpdate must be called before checkUpdate, because both the dialog and the download
 * read versionUpdate.
 */
package com.school.zhi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.school.zhi.domain.VersionUpdate;
import com.school.zhi.view.UpdateDialog;
import com.school.zhi.widget.WxAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class AppUpdater {

	private Context context;
	WxAlertDialog progressDialog;
	private int progress;
	private Thread downloadThread;
	/**
	 * Set by the cancel button on the UI thread and read by the download loop after each chunk is
	 * written, so cancelling takes effect between chunks.
	 */
	private boolean cancelled = false;
	VersionUpdate versionUpdate;

	public AppUpdater(Context context) {
		this.context = context;
	}

	private void showUpdateDialog() {
		// Without a download URL no dialog is shown; the case is only logged.
		if(TextUtils.isEmpty(versionUpdate.getUrlupdate())){
			Log.e("AppUpdater", "asdfas12456465789");
		}else{
			Log.e("AppUpdater", "跟新");
			UpdateDialog dialog = new UpdateDialog(context, new UpdateDialog.UpdateListener() {
				@Override
				public void onUpdate() {
					startDownload();
				}
			});
			dialog.show();
			// The window is sized after show(), to 290 by 212 dp converted to pixels.
			dialog.getWindow().setLayout(DisplayUtils.dpToPx(290), DisplayUtils.dpToPx(212));
		}
	}

	private void startDownload() {
		progressDialog = new WxAlertDialog(context);
		progressDialog.setTitle("正在下载更新");
		// The cancel button is added only when forceupdate is exactly 0; a null or any other value
		// leaves the download with no way to cancel it.
		if(versionUpdate.getForceupdate()!=null&&versionUpdate.getForceupdate()==0){
		progressDialog.setOkButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.dismiss();
				cancelled = true;
			}
		});
		}

		startDownloadThread();
	}

	private void startDownloadThread() {
		downloadThread = new Thread(downloadRunnable);
		downloadThread.start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so an
	 * AppUpdater must be created on a thread with a Looper. Code 1 refreshes progress, code 2
	 * means the download finished, and code 3 means it failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				if (progressDialog != null) {
					progressDialog.setProgress(progress);
				}
				break;

			case 2:
				// The progress dialog is closed before the installer activity starts.
				progressDialog.dismiss();
				// 下载完成,安装APK
				installApk();
				break;

			case 3:
				progressDialog.dismiss();
				Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				URL url = new URL(versionUpdate.getUrlupdate());

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// The content length is read before the body and is the denominator of the
				// progress percentage.
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();

				// 创建输入流
				InputStream is = conn.getInputStream();

				File file = new File("/sdcard/updatedemo/");
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdir();
				}

				// The APK is written to the same fixed path that installApk reads, replacing any
				// earlier download.
				File apkFile = new File("/sdcard/updatedemo/zhi.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				// 缓存
				byte buf[] = new byte[1024];
				// 写入到文件中
				do {
					int numread = is.read(buf);
					// Progress is the percentage of bytes received so far: 512000 of 1024000 bytes
					// gives 50.
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					handler.sendEmptyMessage(1);
					// A read of zero or -1 bytes ends the download and posts code 2. Leaving the
					// loop through cancel posts nothing, since the cancel click has already closed
					// the dialog.
					if (numread <= 0) {
						// 下载完成
						handler.sendEmptyMessage(2);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelled);// 点击取消就停止下载.

				fos.close();
				is.close(); 

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A malformed URL and any I/O failure both post code 3, which closes the dialog
				// and shows a toast.
				handler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}

		}
	};

	/**
	 * 下载完成,安装APK
	 */
	private void installApk() {
		File file = new File("/sdcard/updatedemo/zhi.apk");
		if (!file.exists())
			return;
		// The installer starts only when the archive has the same package name and an equal
		// signature array as the installed app.
		if (!hasSameSigner(file)) {
			Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private boolean hasSameSigner(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			// An unreadable archive or one without signatures counts as a mismatch.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the running package cannot be looked up, the check also fails.
			return false;
		}
	}

	/**
	 * Entry point. It only shows the prompt, and the download starts from the dialog's update
	 * callback.
	 */
	public void checkUpdate() {
		Log.e("AppUpdater", "跟新345");
		showUpdateDialog();
	}

	public void setVersionUpdate(VersionUpdate versionUpdate) {
		this.versionUpdate = versionUpdate;
	}
	
	
}
