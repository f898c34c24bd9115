/*
 * Checks that BaseActivity's loading dialog shows with its default text and hides again, and that
 * UpdataDialog shows with its layout inflated.
 */
package mobile.xmsmjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import mobile.xmsmjk.UTIL.UpdataDialog;

import mycom.widget.Baidu.CustomProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Test
	public void customLoadingDialogAndUpdateDialogOpen() {
		// BaseActivity is built on its own, so these dialog helpers are checked without any
		// server.
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		screen.showCustomProgressDialog(screen);
		CustomProgressDialog loading = screen.customProgressDialog;
		assertTrue(loading.isShowing());
		assertEquals("加载中，请稍候...",
				((TextView) loading.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		screen.hideCustomProgressDialog();
		assertFalse(loading.isShowing());

		UpdataDialog update = new UpdataDialog(screen);
		update.show();
		// A non-null lookup shows the dialog's layout is in place once shown.
		assertNotNull(update.findViewById(R.id.dialog_parent_layout));
	}
}
