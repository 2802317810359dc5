/*
 * No stub server runs here, so the request to the configured localhost address is refused. The
 * test checks the resulting 1302 failure map and that OnlineUpdateUtil shows that same message as
 * a toast.
 */
package cmcc.gz.app.common.base.task;

import static cmcc.gz.app.common.base.TestSupport.await;
import static cmcc.gz.app.common.base.TestSupport.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;

import cmcc.gz.app.common.base.bean.RequestBean;
import cmcc.gz.app.common.base.util.OnlineUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

	@Test
	public void stoppedServerGivesAFailureMapAndAToast() throws Exception {
		RequestBean request = new RequestBean();
		request.setReqUrl("/app/getUpdateAppInfo.app");
		request.setReqParamMap(new HashMap<String, Object>());
		Map result = new BaseTask().execute(request).get();
		assertEquals(false, result.get("success"));
		assertEquals("1302", result.get("status"));
		String msg = (String) result.get("msg");
		// The message contains the exception text, which is how the refused connection can be
		// recognised.
		assertTrue(msg, msg.contains("Connection refused"));

		// A network must be reported, because without one startUpdate stops early with its own
		// network toast.
		setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new OnlineUpdateUtil(activity, 1).startUpdate("1");
		// The toast is shown from a background result, so waiting must keep running the main
		// looper.
		await(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
	}
}
