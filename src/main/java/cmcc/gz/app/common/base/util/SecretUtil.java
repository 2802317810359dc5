/*
 * Encrypts a string with RSA and PKCS#1 v1.5 padding and returns single-line Base64 without line
 * breaks. The public key is read from the asset named by BaseConstants.SI_REQ_USER_SECRET_KEY. The
 * key is loaded and parsed again on every call.
 */
package cmcc.gz.app.common.base.util;

import android.util.Base64;

import cmcc.gz.app.common.base.application.BaseApplication;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器的RSA公钥（assets中的public.key，X.509编码的Base64）加密
 */
public class SecretUtil {

	public static String encryptByPublicKeyStr(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
		// PKCS#1 padding limits the input to the key size in bytes minus 11. With a 2048-bit key,
		// for example, at most 245 UTF-8 bytes can be encrypted in one call.
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	private static PublicKey getPublicKey() throws Exception {
		byte[] text;
		try (InputStream in = BaseApplication.getInstance().getAssets()
				.open(BaseConstants.SI_REQ_USER_SECRET_KEY)) {
			text = FileUtil.readBytes(in);
		}
		// DEFAULT decoding accepts line breaks in the asset text.
		byte[] encoded = Base64.decode(text, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}
}
