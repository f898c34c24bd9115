/*
 * Shows a web page after first checking the server through the inherited request call, passing the
 * url extra or Constant.CLOUD_IP when the extra is absent. refresh loads the inherited url into
 * the WebView. While the screen exists, MyGlobal's main-active flag is true and instance points to
 * it.
 */
package mobile.xmsmjk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobile.xmsmjk.UTIL.Constant;
import mobile.xmsmjk.UTIL.MyGlobal;

/**
 * Web界面：检查服务器后显示网页
 * @ClassName: WebActivity
 */
public class WebActivity extends BaseActivity {
	/*** 单例对象  */
	public static WebActivity instance = null;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		instance = this;
		MyGlobal.setMainactive(true);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());// 链接在本界面中打开
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		String webUrl = getIntent().getStringExtra("url");
		request(webUrl != null ? webUrl : Constant.CLOUD_IP, null, true);// 检查服务器
	}

	/** 刷新：显示网页 */
	@Override
	public void refresh() {
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		MyGlobal.setMainactive(false);
		// Clears instance only if it still points here, so destroying an older screen after a
		// newer one was created keeps the newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
