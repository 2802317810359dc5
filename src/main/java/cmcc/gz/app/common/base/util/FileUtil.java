/*
 * Downloads a URL into a file with progress callbacks and a cancel flag, and uploads a local file
 * as a multipart form through BaseTask.post. Both return the same success, status and msg maps as
 * BaseTask. One instance holds the state of one download: downloadFile fills fileSize and
 * saveFile, the getters read them afterwards, and exit() from another thread stops the copy loop.
 * readBytes is the stream-to-array helper also used by BaseTask and SecretUtil.
 */
package cmcc.gz.app.common.base.util;

import android.content.Context;
import android.net.Uri;

import cmcc.gz.app.common.base.task.BaseTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载与上传
 */
public class FileUtil {

	/**
	 * 下载进度回调：随数据到达调用，最后一次为文件的总大小
	 */
	public interface DownloadCallBack {
		void onDownloadSize(int size);
	}

	private Context context;
	/**
	 * Stays -1 until a download has read the response headers; getContentLength also returns -1
	 * when the server sends no length.
	 */
	private int fileSize = -1;
	private File saveFile;
	/**
	 * Declared volatile so that a call to exit() on another thread is seen by the copy loop
	 * without further locking.
	 */
	private volatile boolean exit;

	public FileUtil(Context context) {
		this.context = context;
	}

	public int getFileSize() {
		return fileSize;
	}

	public File getSaveFile() {
		return saveFile;
	}

	/**
	 * 停止正在进行的下载
	 */
	public void exit() {
		exit = true;
	}

	/**
	 * 下载文件到saveDir，fileName为空时取URL的最后一段
	 * @return {success, msg}
	 */
	public Map<String, Object> downloadFile(DownloadCallBack callBack, String url, File saveDir, String fileName) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(BaseConstants.HTTP_CONNECT_TIME_OUT);
			conn.setReadTimeout(BaseConstants.HTTP_READ_TIME_OUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return BaseTask.failure(String.valueOf(code), "文件下载失败: " + code);
			}
			fileSize = conn.getContentLength();
			saveFile = new File(saveDir, fileName != null ? fileName : Uri.parse(url).getLastPathSegment());
			int size = 0;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(saveFile)) {
				byte[] buffer = new byte[8192];
				// The flag is tested before every read, so cancelling takes effect within one 8 KB
				// chunk; the loop also ends when read returns -1 at end of stream.
				for (int n; !exit && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					size += n;
					// 总大小只在最后报告一次
					if (size < fileSize) {
						callBack.onDownloadSize(size);
					}
				}
			}
			if (exit) {
				return BaseTask.failure("1303", "文件下载已取消");
			}
			// The size is checked only when the server declared a length. For example, a declared
			// 1000 bytes with the stream ending at 600 fails, while an unknown length (-1) accepts
			// any size.
			if (fileSize >= 0 && size != fileSize) {
				return BaseTask.failure("1303", "文件下载不完整");
			}
			// Replacing the header value with the counted bytes makes getFileSize and the final
			// callback correct even when the length was unknown.
			fileSize = size;
			callBack.onDownloadSize(size);
			Map<String, Object> result = new HashMap<String, Object>();
			result.put(BaseConstants.SI_RESP_SUCCESS, true);
			result.put(BaseConstants.SI_RESP_MSG, "文件下载完成");
			return result;
		} catch (Exception e) {
			return BaseTask.failure("1302", "文件下载失败: " + e);
		}
	}

	/**
	 * 上传文件到文件上传地址
	 */
	public Map<String, Object> uploadFile(String filePath, String saveFilePath) {
		return uploadFile(AndroidUtils.getAppFileUploadUrl(), filePath, saveFilePath, null);
	}

	/**
	 * 以multipart/form-data上传文件到appRemoteUrl下的url，extra中的每项作为表单字段
	 */
	public Map<String, Object> uploadFile(String url, String filePath, String saveFilePath, Map extra) {
		byte[] fileBytes;
		// The whole file is read into memory before the body is built, and any read error, not
		// only a missing file, is reported as 1304.
		try (InputStream in = new FileInputStream(filePath)) {
			fileBytes = readBytes(in);
		} catch (Exception e) {
			return BaseTask.failure("1304", "文件不存在: " + filePath);
		}
		// The boundary is derived from the clock, so two uploads in the same millisecond use the
		// same marker.
		String boundary = "----" + System.currentTimeMillis();
		// Extras are copied first and the save-path key is put afterwards, so it overrides an
		// extra with the same name; HashMap gives the fields no fixed order.
		Map<Object, Object> fields = new HashMap<Object, Object>();
		if (extra != null) {
			fields.putAll(extra);
		}
		fields.put(BaseConstants.HTTP_FILE_SERVER_KEY, saveFilePath);
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<Object, Object> field : fields.entrySet()) {
				// Keys and values are written through string concatenation without escaping, one
				// form field per entry.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
						+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// The file part always comes after all text fields and carries only the file's base
			// name, not its directory.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ BaseConstants.HTTP_FILE_UPLOAD_KEY + "\"; filename=\"" + new File(filePath).getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(fileBytes);
			// The leading CRLF ends the file content before the closing boundary, so the file
			// bytes themselves are sent unchanged.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			// The url is handed to BaseTask.post, which prefixes the configured remote URL, so it
			// must be a path under that URL.
			return BaseTask.post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (Exception e) {
			return BaseTask.failure("1302", "文件上传失败: " + e);
		}
	}

	public static byte[] readBytes(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Stops when read returns -1 at end of stream; a read of 0 would also stop it, which
		// cannot happen with a non-empty buffer.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
