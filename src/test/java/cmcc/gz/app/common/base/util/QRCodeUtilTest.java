/*
 * Renders QR codes with QRCodeUtil and checks them. The bitmap has the requested size, a white
 * quiet-zone corner, black modules on the middle row, and a top-left finder ring. Empty text and a
 * first argument of 9 give null, and ZXing decodes an https link back unchanged.
 */
package cmcc.gz.app.common.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

	@Test
	public void urlCodeHasBlackFinderAndWhiteQuietZone() {
		Bitmap code = QRCodeUtil.getQRCode(2, "www.example.com", 200, 200);
		assertEquals(200, code.getWidth());
		assertEquals(200, code.getHeight());
		// The corner pixel must be white, as it lies in the quiet zone around the code.
		assertEquals(0xffffffff, code.getPixel(0, 0));
		int black = 0;
		for (int x = 0; x < 200; x++) {
			if (code.getPixel(x, 100) == 0xff000000) {
				black++;
			}
		}
		assertEquals(true, black > 0);
		// the top-left finder pattern: a black ring just inside the quiet zone
		int first = 0;
		// Walking the diagonal from the corner finds the first black pixel, which is the outer
		// corner of the top-left finder pattern.
		while (code.getPixel(first, first) != 0xff000000) {
			first++;
		}
		assertEquals(true, first > 0 && first < 50);

		assertNull(QRCodeUtil.getQRCode(2, "", 200, 200));
		assertNull(QRCodeUtil.getQRCode(9, "www.example.com", 200, 200));
	}

	@Test
	public void secureLinkKeepsItsScheme() throws Exception {
		Bitmap code = QRCodeUtil.getQRCode(2, "https://www.example.com", 200, 200);
		int[] pixels = new int[200 * 200];
		// getPixels fills an ARGB array in row order, which RGBLuminanceSource turns into grey
		// levels for the ZXing decoder.
		code.getPixels(pixels, 0, 200, 0, 0, 200, 200);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
		assertEquals("https://www.example.com", new QRCodeReader().decode(image).getText());
	}
}
