/*
 * Encodes text as a QR code bitmap with ZXing. Depending on the requested type, it first puts a
 * vCard header or an http scheme in front of the text, then paints each matrix cell black or
 * white.
 */
package cmcc.gz.app.common.base.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil
{
	//以下为类变量
	private static final int BUSINESSCARD = 1;//名片二维码
	private static final int THEURL = 2;//链接二维码
	
	/**
	 * @param a_type 生产的二维码的类型
	 * @param a_info 生产二维码的信息
	 * @param a_qrWidth 二维码图片的宽
	 * @param a_qrHeight 二维码图片的高
	 * @return
	 */
	public static Bitmap getQRCode(int a_type ,String a_info ,int a_qrWidth ,int a_qrHeight)
	{
		// Null or empty text returns null, and so does a type other than 1 or 2 in the switch
		// below.
		if(null == a_info || "".equals(a_info)|| a_info.length() < 1)
		{
			return null;
		}
		String l_head = null;
		String l_info = null;
		Bitmap l_bitmap = null;
		switch (a_type) 
		{
			case BUSINESSCARD ://名片二维码
				l_head = "BEGIN:VCARD\nVERSION:3.0\n";
				break;
			case THEURL ://链接地址二维码
				l_head = "http://";
				break;
			default:
				return null;
		}
		l_info = a_info;
		if(!l_info.startsWith(l_head) && !(THEURL == a_type && l_info.startsWith("https://")))
		{
			l_info = l_head+a_info;
		}
		try
		{
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();// 二维码生成对象
			BitMatrix bitMatrix = writer.encode(l_info,BarcodeFormat.QR_CODE,
					a_qrWidth, a_qrHeight,hints);						
			int width = a_qrWidth;
			int height = a_qrHeight;
			// Pixels are stored row by row, so cell (x, y) lands at index y*width+x. With width
			// 200, cell (3, 2) is index 403.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) 
			{
				int offset = y * width;
				for (int x = 0; x < width; x++) 
				{
					if (bitMatrix.get(x, y)) 
					{
						pixels[offset + x] = 0xff000000; // 黑色
					} 
					else 
					{
						pixels[offset + x] = 0xffffffff;
					}
				}
			}
			//生成二维码图片
			l_bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
			l_bitmap.setPixels(pixels, 0, width, 0, 0, width, height);			
		} 
		catch (WriterException e) 
		{
			e.printStackTrace();
			// An encoding failure returns null, the same result as invalid input.
			return null;
		} 		
		return l_bitmap;
	}
}
