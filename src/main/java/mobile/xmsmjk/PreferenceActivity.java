/*
 * Edits the cloud server address. Both fields start from the "cloudIp" and "cloudPort" shared
 * preferences. OK writes the trimmed values to MyGlobal.ccModel and to the preferences, opens
 * WebActivity at an http URL built from them, and closes this screen. Cancel only closes it. An
 * empty IP is rejected with a toast, and nothing is saved.
 */
package mobile.xmsmjk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import mobile.xmsmjk.UTIL.AppUtils;
import mobile.xmsmjk.UTIL.MyGlobal;

public class PreferenceActivity extends Activity {
   private  EditText txt_ServerIP;
   private  EditText txt_ServerPort;
   private SharedPreferences sharedPreferences = null;
    private Button btn_Cancel;
    private Button btn_OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.preference);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        txt_ServerIP =(EditText)findViewById(R.id.txt_ServerIP);
        txt_ServerPort =(EditText)findViewById(R.id.txt_ServerPort);
        txt_ServerIP.setText(sharedPreferences.getString("cloudIp", ""));
        txt_ServerPort.setText(sharedPreferences.getString("cloudPort", ""));
        btn_OK =(Button)findViewById(R.id.btn_OK);
        btn_Cancel=(Button)findViewById(R.id.btn_Cancel);
        txt_ServerIP.setText(sharedPreferences.getString("cloudIp", ""));
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                finish();
			}
		});
        btn_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				WebView mWeb = new WebView(WebActivity.instance != null ? WebActivity.instance : PreferenceActivity.this);
				mWeb.getSettings();
				String serverIP=txt_ServerIP.getText().toString().trim();
				String serverPort=txt_ServerPort.getText().toString().trim();
				if(serverIP.equals(""))
				{
					Toast.makeText(getApplicationContext(), "请输入服务器配置", Toast.LENGTH_SHORT).show();
				}
				else{
				MyGlobal.ccModel.setCloudIp(serverIP);
				MyGlobal.ccModel.setCloudPort(serverPort);
				SharedPreferences.Editor editor = sharedPreferences.edit();           
			    // Wipes every key in the default preferences before the new values are written, so
			    // only the three keys put below remain afterwards.
			    editor.clear();          
			    editor.commit();
			    editor.putString("cloudIp", serverIP);
			    editor.putString("cloudPort", serverPort);
			    editor.putString("appVerCode", String.valueOf(AppUtils.getVerCode(PreferenceActivity.this)));// 保留版本号，下次启动不被默认配置覆盖
			    editor.commit(); 
				Intent intent=new Intent();
				intent.setClass(PreferenceActivity.this, WebActivity.class);
				// The URL is read back from the preferences just committed, so it reflects the
				// trimmed input.
				String cloudPort=sharedPreferences.getString("cloudPort", "");
				String urlString=null;
				if(null!=cloudPort&&cloudPort.length()>1){
					urlString="http://"+sharedPreferences.getString("cloudIp", "")+":"+sharedPreferences.getString("cloudPort", "");
				}else{
					urlString="http://"+sharedPreferences.getString("cloudIp", "");
				}
				intent.putExtra("url", urlString);
				startActivity(intent);
				finish(); 
			}
			}
		});
    }
}
