/*
 * A loading dialog built through createDialog, which sets its layout. setMessage looks up the text
 * view in that layout, so it needs a dialog made by createDialog rather than by the bare
 * constructor.
 */
package mycom.widget.Baidu;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import mobile.xmsmjk.R;

/** 自定义加载对话框 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	/** 设置提示内容 */
	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
