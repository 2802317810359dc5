/*
 * Tests how the logged-in user is saved and read back, and how the encrypted user parameter for
 * server requests is built. The helpers build the nested map that a login request yields: an outer
 * map wrapping the server's answer, whose own success flag and responseData user map decide
 * whether saveUserInfo stores anything. The first test expects a failed answer to store nothing. A
 * successful answer must still be readable after BaseApplication's user is set to null, and it
 * must come back as the requested subclass with its extra field. The second test decrypts
 * getReqUserParam and checks its parts.
 */
package cmcc.gz.app.common.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cmcc.gz.app.common.base.application.BaseApplication;
import cmcc.gz.app.common.base.bean.AppUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {

	/**
	 * This subclass adds a field, so the test can check that fields beyond AppUserBean's are
	 * filled from the user map and that the concrete class is restored.
	 */
	public static class ShopUser extends AppUserBean {
		String shopName;
	}

	/** A login answer as a server request returns it. */
	public static Map<String, Object> loginAnswer(boolean success, Map<String, Object> user) {
		Map<String, Object> server = new HashMap<String, Object>();
		server.put("success", success);
		server.put("responseData", user);
		Map<String, Object> answer = new HashMap<String, Object>();
		// The outer success flag is always true, as for a request that reached the server. Only
		// the inner flag carries the login result.
		answer.put("success", true);
		answer.put("responseData", server);
		return answer;
	}

	public static Map<String, Object> user(String signatureCode, String userId, String phoneImsi) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("signatureCode", signatureCode);
		user.put("userId", userId);
		user.put("phoneImsi", phoneImsi);
		return user;
	}

	@Test
	public void savedUserIsReadBackAfterRestartAsItsSubclass() {
		assertFalse(UserUtil.saveUserInfo(loginAnswer(false, null), ShopUser.class));
		assertNull(UserUtil.getUserInfo());

		Map<String, Object> user = user("SIG-1", "u100", "460001234567890");
		user.put("shopName", "一号店");
		assertTrue(UserUtil.saveUserInfo(loginAnswer(true, user), ShopUser.class));

		// Clearing the in-memory user forces getUserInfo to rebuild the user from saved data
		// rather than return the cached object.
		BaseApplication.getInstance().setAppUserBean(null);
		ShopUser back = (ShopUser) UserUtil.getUserInfo();
		assertEquals("SIG-1", back.getSignatureCode());
		assertEquals("u100", back.getUserId());
		assertEquals("460001234567890", back.getPhoneImsi());
		assertEquals("一号店", back.shopName);
	}

	@Test
	public void userParamIsEncryptedForTheServersPrivateKey() throws Exception {
		assertEquals("", UserUtil.getReqUserParam());

		UserUtil.saveUserInfo(loginAnswer(true, user("SIG-2", "u200", "")), AppUserBean.class);
		// The test formats the clock on both sides of the call, as 14 digits to the second. The
		// timestamp check then passes even if the second rolls over during getReqUserParam.
		String before = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		String param = UserUtil.getReqUserParam();
		String after = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());

		byte[] key = Base64.getDecoder().decode(Files.readString(Paths.get("stubs/server/private.key")).trim());
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
		// The parameter is Base64 text of RSA PKCS#1 cipher text. Once decrypted with the PKCS#8
		// key from the file, it must split on # into exactly signature code, timestamp and user
		// id.
		String[] parts = new String(cipher.doFinal(Base64.getDecoder().decode(param)), StandardCharsets.UTF_8).split("#");
		assertEquals("SIG-2", parts[0]);
		assertTrue(parts[1], parts[1].equals(before) || parts[1].equals(after));
		assertEquals("u200", parts[2]);
		assertEquals(3, parts.length);
	}
}
