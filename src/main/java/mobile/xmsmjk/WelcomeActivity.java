/*
 * Launch screen that, on first run, asks the launcher for a home-screen shortcut and then shows
 * the installed version. It fetches version info on a background thread and passes the outcome to
 * a main-thread handler, which either starts an update, shows an alert, or opens WebActivity. The
 * worker thread writes versionInfoResult before posting its message, and the handler reads it
 * afterwards. A broadcast with this class's action string triggers the same switch to WebActivity
 * through refresh().
 */
package mobile.xmsmjk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import mobile.xmsmjk.BEAN.VersionInfo;
import mobile.xmsmjk.UTIL.Constant;
import mobile.xmsmjk.UTIL.JsonTransfer;
import mobile.xmsmjk.UTIL.UpdateManager;

import mycom.core.AppVersion;
import mycom.db.MyHttpConnection;

/**
 * 欢迎界面
 * @ClassName: WelcomeActivity
 */
@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {
	/*** 创建快捷图标、附加广播序列 */
	private static final String CREATE_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
	/*** 删除快捷图标、附加广播序列*/
	private static final String DROP_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	/*** 图标标记名 */
	private static final String PREFERENCE_KEY_SHORTCUT_EXISTS = "IsShortCutExists";
	/*** 单例对象  */
	public static WelcomeActivity welcomeInstance = null;
	/**
	 * Read from default preferences in onCreate; it is false until createShut commits the flag, so
	 * the shortcut request is sent on every launch until then.
	 */
	boolean exists;// 图标是否存在
	Handler versionHandler;// 版本handler
	private TextView tvVersion;// 版本号
	/**
	 * versionInfoResult is set by VersionThread ("" when the check fails) and parsed by
	 * VersionHandler; versionCode is the installed version shown as "v" plus the code.
	 */
	private String versionInfoResult,versionCode;// 版本返回结果
	private UpdateManager mUpdateManager;// 更新文件
	SharedPreferences sharedPreferences = null;

	/** 描述：重载onCreate 操作 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(WelcomeActivity.this);
		exists = sharedPreferences.getBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS,
				false);
		if (!exists) {
			createShut();
		}
		// onDestroy clears this only while it still points to this instance, so a newer
		// WelcomeActivity's reference is left in place.
		welcomeInstance = this;
		versionCode = AppVersion.getVerCode(this);//获取应用程序版本号
		tvVersion = (TextView) this.findViewById(R.id.version);
		tvVersion.setText("v"+versionCode);// 显示软件版本信息
		Constant.getCloudConfig(WelcomeActivity.this);//获取云端配置
		registerBroadcastReceiver();//注册欢迎界面广播监听
		versionHandler = new VersionHandler();
		showProgressDialog();
		new Thread(new VersionThread()).start();//检查版本，再切换到Web界面
	}

	/** 描述：销毁时释放单例对象 */
	@Override
	protected void onDestroy() {
		if (welcomeInstance == this) {
			welcomeInstance = null;
		}
		super.onDestroy();
	}

	/** 描述：创建快捷图标 */
	public void createShut() {
		Intent shortcutIntent = new Intent(CREATE_SHORTCUT_ACTION);
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(
						WelcomeActivity.this, R.drawable.ic_launcher));
		String title = getResources().getString(R.string.app_name);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", title);
		// Asks the launcher not to add a second icon if one with the same name exists.
		shortcutIntent.putExtra("duplicate", false);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		// The shortcut targets this activity, so tapping it reopens the welcome screen.
		ComponentName comp = new ComponentName(this.getPackageName(), this
				.getClass().getName());
		intent.setComponent(comp);
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
		sendBroadcast(shortcutIntent);
		// The flag is written only after the broadcast has been sent; commit() writes
		// synchronously.
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS, true);
		editor.commit();
	}

	/** 描述：删除快捷图标 */
	@SuppressWarnings("unused")
	private void tearDownShortCut() {
		Intent shortcutIntent = new Intent(DROP_SHORTCUT_ACTION);
		String title = getResources().getString(R.string.app_name);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", title);

		// Builds the target class from the package name plus the local class name, so it must
		// match the component used in createShut for the launcher to find the icon.
		String appClass = this.getPackageName() + "."
				+ this.getLocalClassName();

		ComponentName comp = new ComponentName(this.getPackageName(), appClass);
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
				(new Intent()).setAction("android.intent.action.MAIN")
						.setComponent(comp));

		sendBroadcast(shortcutIntent);
	}

	/** 描述：注册重载欢迎界面广播操作 */
	public void registerBroadcastReceiver() {
		// Removes any earlier registration first, so repeated calls never leave the receiver
		// registered twice; the exception thrown when it was not registered is ignored.
		try{
			unregisterReceiver(mBroadcastReceiver);			
		}catch (Exception e) {
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("mobile.xmsmjk.WelcomeActivity");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/*** 切换到Web界面*/
	private void startActivity(){
		// The receiver is dropped before leaving, so a later broadcast cannot launch WebActivity a
		// second time.
		try{
			unregisterReceiver(mBroadcastReceiver);			
		}catch (Exception e) {
		}
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, WebActivity.class);
		String cloudPort = sharedPreferences.getString("cloudPort", "")	,urlString;
		if (cloudPort != null && cloudPort.length()>1) {
			urlString = "http://"+sharedPreferences.getString("cloudIp", "")+":"+sharedPreferences.getString("cloudPort", "");			
		}else {
			urlString = "http://"+sharedPreferences.getString("cloudIp", "");
		}
		intent.putExtra("url",urlString);
		startActivity(intent);
		this.finish();
	}

	/**
	 * 版本检查Handler
	 * @ClassName: VersionHandler 
	 */
	class VersionHandler extends Handler {
		/** 描述：重载处理消息器操作 */
		@Override
		public void handleMessage(Message msg) {
			try {
				// getBoolean yields false if the key is absent, which takes the alert path.
				Boolean result = msg.getData().getBoolean("result");
				if (result) {
					VersionInfo versionInfo = new JsonTransfer().JsonToVersion(versionInfoResult);
					// Both codes are compared as floats: remote "2.1" against local "2.0" gives
					// 2.1 > 2.0, so the update branch runs.
					float newVersion = Float.parseFloat(versionInfo.getVersionCode());
					float oldVersion = Float.parseFloat(versionCode);
					if (newVersion > oldVersion) {// 判断版本是否为最新版本
						// On this path the handler neither hides the progress dialog nor calls
						// refresh().
						mUpdateManager = new UpdateManager(WelcomeActivity.this,Constant.NEW_APP,"内容优化");
						mUpdateManager.checkUpdateInfo();// 下载更新
					} else {
						hideProgressDialog();
						refresh();
					}
				} else {
					hideProgressDialog();
					showAlertDialog();// 检查服务是否可以，不能弹窗
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				// Any exception raised above, such as a version string that is not a number, ends
				// here.
				Toast.makeText(getApplicationContext(), "检查更新失败！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 版本更新线程
	 * @ClassName: VersionThread 
	 */
	class VersionThread implements Runnable {
		/** 描述：重载获取状态码操作 */
		@Override
		public void run() {
			MyHttpConnection httpConnection = new MyHttpConnection();
			String result = httpConnection.finalConnect(Constant.VERSION_INFO,null);// 获取版本文件更新日志
			Message msg = new Message();
			Bundle data = new Bundle();
			// A response containing "error" anywhere is treated as the service being unavailable.
			if (result.indexOf("error") == -1) {// 判断服务是否可用
				data.putBoolean("result", true);// 添加结果
				// Set before sendMessage below, so the handler sees this value when it runs.
				versionInfoResult = result;// 版本信息结果
			} else {
				data.putBoolean("result", false);// 添加结果
				versionInfoResult = "";
			}
			msg.setData(data);// 赋值
			versionHandler.sendMessage(msg);// 发送消息
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/* 欢迎界面广播监听，收到广播后刷新 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		/** 描述：实现監聽廣播對应操作 */
		@Override
		public void onReceive(Context context, Intent mIntent) {
			// Takes the same path as the no-update case and leaves for WebActivity.
			refresh();
		}
	};

	/** 刷新：切换到Web界面 */
	@Override
	public void refresh() {
		startActivity();
	}
}
