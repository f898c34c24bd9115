/*
 * Runs a client update in three steps: a notice showing the update text, then on 下载 a progress
 * dialog while a background thread streams the package into the app's external files folder, then
 * an install intent. The worker thread never touches views. It posts DOWN_UPDATE, DOWN_OVER or
 * DOWN_FAILED to a main-looper Handler, which moves the bar, installs or gives up. Declining the
 * notice and a failed download both end in goOn's broadcast, so every outcome except a completed
 * download is reported that way.
 */
package mobile.xmsmjk.UTIL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobile.xmsmjk.R;

/**
 * 客户端更新：提示、下载并安装新版本
 * @ClassName: UpdateManager
 */
public class UpdateManager {
	/*** 下载失败或放弃更新时发出的广播，欢迎界面收到后继续 */
	private static final String WELCOME_ACTION = "mobile.xmsmjk.WelcomeActivity";
	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILED = 3;

	private Context mContext;
	private String apkUrl;// 新版本下载地址
	private String updateMsg;// 更新说明
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Latest percentage, written by the download thread and read by the handler when DOWN_UPDATE
	 * arrives.
	 */
	private int progress;
	/**
	 * Set only after the whole stream has been written, just before DOWN_OVER, so installApk reads
	 * a complete file.
	 */
	private File apkFile;

	/**
	 * Bound to the main looper, so dialog and progress-bar calls run on the UI thread whichever
	 * thread posts the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				// downloadDialog was assigned in showDownloadDialog before the thread started, so
				// it is set by the time DOWN_OVER or DOWN_FAILED arrives.
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAILED:
				downloadDialog.dismiss();
				goOn();
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl, String updateMsg) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.updateMsg = updateMsg;
	}

	/** 描述：检查到新版本，提示更新 */
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateMsg);
		// Not cancelable, so the user must press one of the two buttons and one of the two paths
		// always runs.
		builder.setCancelable(false);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goOn();
			}
		});
		builder.show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setView(v);
		builder.setCancelable(false);
		// The dialog and mProgress exist before the thread starts, so the first message the thread
		// posts finds them.
		downloadDialog = builder.show();
		new Thread(new DownloadThread()).start();
	}

	/** 描述：通知欢迎界面继续 */
	private void goOn() {
		mContext.sendBroadcast(new Intent(WELCOME_ACTION));
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type asks the system to install the downloaded
		// file.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * 下载线程
	 * @ClassName: DownloadThread
	 */
	class DownloadThread implements Runnable {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				// A limit of 5 seconds applies to connecting and to each read; a timeout throws
				// and ends in DOWN_FAILED.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// Any status other than 200 becomes an exception, so it takes the same DOWN_FAILED
				// path as a network error.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("下载返回Code:" + conn.getResponseCode());
				}
				// This is -1 when the server sends no length. Progress is then never posted and
				// the bar stays at its start.
				int length = conn.getContentLength();
				File file = new File(mContext.getExternalFilesDir(null), Uri.parse(apkUrl).getLastPathSegment());
				try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					int count = 0, numread;
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// Long arithmetic keeps count*100 from overflowing an int for files
							// over about 21 MB. For example, 4096 bytes read of 8192 gives 50.
							progress = (int) (count * 100L / length);
							// One message is posted per buffer read.
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
				}
				apkFile = file;
				mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including writing the file, reports DOWN_FAILED.
				mHandler.sendEmptyMessage(DOWN_FAILED);
			}
		}
	}
}
