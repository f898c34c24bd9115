/*
 * Base activity that fetches a server response on a worker thread and hands the outcome back to
 * the UI thread. request(url, params, isOpenLoading) stores its arguments in fields. request()
 * then optionally shows a spinner, creates the Handler and starts ConnectThread. The thread posts
 * a Message whose boolean "result" makes the handler either call the refresh() hook or show a
 * network-error dialog. That dialog's buttons open a password-gated settings screen, resend the
 * stored request, or end the process.
 */
package mobile.xmsmjk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import mobile.xmsmjk.UTIL.Constant;

import mycom.db.MyHttpConnection;
import mycom.widget.Baidu.CustomProgressDialog;

import org.apache.http.NameValuePair;

public class BaseActivity extends Activity {
	/**
	 * Created anew by each request() on the calling thread, so request() must run on a thread with
	 * a Looper, normally the UI thread, for messages to be handled there.
	 */
	Handler connecHandler;
	/**
	 * Holds the raw response on success and an empty string on failure; the worker thread writes
	 * it before posting its message.
	 */
	String jsonResult;
	ProgressDialog mProgressDialog;
	CustomProgressDialog customProgressDialog;
	/**
	 * url and params are kept between calls so a retry sends the same request; a null url is
	 * replaced by Constant.VERSION_INFO on the first run and keeps that value afterwards.
	 */
	String url;
	List<NameValuePair> params;
	/**
	 * Only the three-argument request() sets this, so a retry through onRedo() reuses the last
	 * value.
	 */
	private boolean isOpenLoading = false;
	AlertDialog.Builder alertBuilder;

	public void showAlertDialog() {
		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder
				.setTitle("提示")
				.setMessage("出现网络错误，请检查网络连接设置是否正确？")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								openPreferenceActivity();
							}
						})
				.setNeutralButton("重试",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								onRedo();
							}
						})

				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBack();
					}
				});

		AlertDialog dialog = alertBuilder.create();
		dialog.show();
	}

	public void onBack() {
		finish();
		// Ends the whole process after finishing, not only this activity.
		System.exit(0);
	}

	public void onRedo() {
		request();
	}

	/**
	 * Empty hook run on the UI thread after a successful response; subclasses override it to read
	 * jsonResult.
	 */
	public void refresh() {
	}

	public void request() {
		if (isOpenLoading)
			showProgressDialog();
		// The handler must be assigned before the thread starts, because the thread sends its
		// message to this field.
		connecHandler = new ConnecHandler();

		new Thread(new ConnectThread()).start();
	}

	public void request(String url, List<NameValuePair> params,
			boolean isOpenLoading) {
		this.url = url;
		this.params = params;
		this.isOpenLoading = isOpenLoading;

		request();
	}

	public void hideCustomProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}

	/**
	 * Dismisses any dialog already held so only one is tracked; request() uses the plain
	 * ProgressDialog, not this one.
	 */
	public void showCustomProgressDialog(Context context) {
		hideCustomProgressDialog();
		customProgressDialog = CustomProgressDialog.createDialog(context);
		customProgressDialog.setCancelable(true);
		customProgressDialog.setMessage("加载中，请稍候...");
		customProgressDialog.show();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void showProgressDialog() {
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage("加载中，请稍候...");
		mProgressDialog.show();
	}

	class ConnecHandler extends Handler {
		public void handleMessage(Message msg) {
			// getBoolean yields false when the key is absent, which takes the failure branch.
			Boolean result = msg.getData().getBoolean("result");
			if (result) {
				refresh();
				hideProgressDialog();
			} else {
				showAlertDialog();
				hideProgressDialog();
			}
			super.handleMessage(msg);
		}
	}

	class ConnectThread implements Runnable {
		public void run() {
			MyHttpConnection myHttpConnection = new MyHttpConnection();
			if (url == null) {
				url = Constant.VERSION_INFO;
			}
			String jsonstring = myHttpConnection.finalConnect(url, params);
			Message msg = new Message();

			Bundle data = new Bundle();
			// Success means the text contains no "error" substring anywhere; any body containing
			// it sets result to false and clears jsonResult.
			if (jsonstring.indexOf("error") == -1) {
				data.putBoolean("result", true);
				jsonResult = jsonstring;
			} else {
				data.putBoolean("result", false);
				jsonResult = "";
			}
			msg.setData(data);
			connecHandler.sendMessage(msg);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Asks for a password before opening PreferenceActivity; the expected value is the
	 * settingsPassword entry of the default.properties asset, compared after trimming and ignoring
	 * case.
	 */
	public void openPreferenceActivity() {
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("服务器IP更换,需要输入密码后才能使用").setView(inputServer)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Properties pts = new Properties();
						try (InputStream inputStream = getAssets().open("default.properties")) {
							pts.load(inputStream);
						} catch (IOException e) {
							// 读取失败时没有密码可通过
						}
						if (inputServer.getText().toString().trim()
								.equalsIgnoreCase(pts.getProperty("settingsPassword"))) {
							Intent intent = new Intent();
							intent.setClass(BaseActivity.this,
									PreferenceActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "密码输入错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.show();
	}
}
