/*
 * Update prompt dialog built on AlertDialog that shows the updata_dialog layout with no title bar.
 * onCreate replaces AlertDialog's own content with that layout, and the remaining overrides only
 * forward to the superclass, so callers use the usual AlertDialog API unchanged.
 */
package mobile.xmsmjk.UTIL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import mobile.xmsmjk.R;

public class UpdataDialog extends AlertDialog implements DialogInterface{
      private Context context;
      private LayoutInflater inflater;
      private View view;
	/**
	 * Inflates updata_dialog once into the view field; onCreate installs a separate copy by
	 * resource id.
	 */
	public UpdataDialog(Context context) {
		super(context);
		this.context=context;
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent means the root layout params of the layout are not applied to this
		// inflated copy.
		view=inflater.inflate(R.layout.updata_dialog, null);
	}

	@Override
	public Button getButton(int whichButton) {
		return super.getButton(whichButton);
	}

	@Override
	public ListView getListView() {
		return super.getListView();
	}

	// 不调用父类实现，使用自定义布局替代AlertDialog默认布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Because super.onCreate is skipped, text, icons and buttons passed to the setters below
		// are stored by AlertDialog but not placed in this layout.
		setContentView(R.layout.updata_dialog);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The setButton, setButton2 and setButton3 overloads add nothing beyond AlertDialog's own
	 * behavior.
	 */
	@Override
	public void setButton(CharSequence text, Message msg) {
		super.setButton(text, msg);
	}

	@Override
	public void setButton(CharSequence text, DialogInterface.OnClickListener listener) {
		super.setButton(text, listener);
	}

	@Override
	public void setButton(int whichButton, CharSequence text, Message msg) {
		super.setButton(whichButton, text, msg);
	}

	@Override
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
		super.setButton(whichButton, text, listener);
	}

	@Override
	public void setButton2(CharSequence text, Message msg) {
		super.setButton2(text, msg);
	}

	@Override
	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		super.setButton2(text, listener);
	}

	@Override
	public void setButton3(CharSequence text, Message msg) {
		super.setButton3(text, msg);
	}

	@Override
	public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
		super.setButton3(text, listener);
	}

	@Override
	public void setCustomTitle(View customTitleView) {
		super.setCustomTitle(customTitleView);
	}

	@Override
	public void setIcon(Drawable icon) {
		super.setIcon(icon);
	}

	@Override
	public void setIcon(int resId) {
		super.setIcon(resId);
	}

	@Override
	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		super.setInverseBackgroundForced(forceInverseBackground);
	}

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	/**
	 * Both setView overloads forward to AlertDialog; a view given here is held by AlertDialog, not
	 * added to the updata_dialog layout.
	 */
	@Override
	public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
		super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
	}

	@Override
	public void setView(View view) {
		super.setView(view);
	}

}
