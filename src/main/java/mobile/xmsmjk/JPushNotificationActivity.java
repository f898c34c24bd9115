/*
 * Turns a push message's extras into a WebActivity launch. It parses the JSON string in the
 * "cn.jpush.android.EXTRA" extra, takes its "url" value and loads the cloud configuration if
 * Constant.CLOUD_IP is still empty. It then opens WebActivity titled "新消息" at that url. The
 * activity finishes itself at once and shows no layout.
 */
package mobile.xmsmjk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import mobile.xmsmjk.UTIL.Constant;
import mobile.xmsmjk.UTIL.MyGlobal;

import org.json.JSONObject;

public class JPushNotificationActivity extends Activity {
    public String URL_info;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        finish();
        Intent intent = getIntent();
        if (null != intent) {
            String extrasStr = getIntent().getExtras().getString
                    ("cn.jpush.android.EXTRA");
            try
            {
                JSONObject json = new JSONObject(extrasStr);
                URL_info = json.getString("url");
                // Cloud settings are loaded only while the IP is still unset, so later messages
                // skip this step.
                if (Constant.CLOUD_IP.equals("")) {
                    Constant.getCloudConfig(getApplicationContext());
                }
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), "获取配置出错：" +
                        e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // When the main screen is not active, WebActivity is first started by explicit component
        // name, then started again below with the url.
        if (!MyGlobal.isMainactive()) {
            ComponentName componentName = new ComponentName
                    ("mobile.xmsmjk",
                            "mobile.xmsmjk.WebActivity");
            try {
                Intent intent2 = new Intent();
                intent2.setComponent(componentName);
                startActivity(intent2);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "未找到应用程序！", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("title", "新消息");
        i.putExtra("url", URL_info);
        startActivity(i);
    }
}
