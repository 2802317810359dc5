/*
 * AsyncTask that builds a URL-form body from three JSON values and POSTs it to a path under the
 * configured remote URL. Those values are the request parameters, the application info map and the
 * user parameters. The static post and failure helpers are shared with FileUtil, so every caller
 * gets one result shape. Success is success true with the parsed JSON in responseData. Failure is
 * success false with status and msg, where status is 1301 for body building, 1302 for network or
 * parsing errors, or the HTTP code.
 */
package cmcc.gz.app.common.base.task;

import android.os.AsyncTask;

import cmcc.gz.app.common.base.application.BaseApplication;
import cmcc.gz.app.common.base.bean.RequestBean;
import cmcc.gz.app.common.base.util.AndroidUtils;
import cmcc.gz.app.common.base.util.BaseConstants;
import cmcc.gz.app.common.base.util.FileUtil;
import cmcc.gz.app.common.base.util.JsonUtil;
import cmcc.gz.app.common.base.util.UserUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器请求异步任务：把RequestBean提交到appRemoteUrl下的reqUrl。
 * 结果为 {success:true, responseData:服务器返回的JSON} 或 {success:false, status, msg}
 */
public class BaseTask extends AsyncTask<RequestBean, Integer, Map> {

	@Override
	protected Map doInBackground(RequestBean... params) {
		// Only the first RequestBean is sent; any further ones are ignored.
		RequestBean requestBean = params[0];
		try {
			// Each value is turned into JSON first and then URL-encoded, so braces, ampersands and
			// Chinese text survive the form body. For example, an empty map becomes {} and is sent
			// as %7B%7D.
			String body = field(BaseConstants.SI_REQ_REQ_PARAM, JsonUtil.object2Json(requestBean.getReqParamMap()))
					+ "&" + field(BaseConstants.SI_REQ_APP_PARAM, JsonUtil.object2Json(BaseApplication.getInstance().mapAppInfo))
					+ "&" + field(BaseConstants.SI_REQ_USER_PARAM, UserUtil.getReqUserParam());
			return post(requestBean.getReqUrl(), "application/x-www-form-urlencoded; charset=UTF-8",
					body.getBytes("UTF-8"));
		} catch (Exception e) {
			return failure("1301", "请求参数生成失败: " + e);
		}
	}

	private static String field(String name, String value) throws Exception {
		return name + "=" + URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * appRemoteUrl与路径之间恰好一个"/"
	 */
	public static String getRemoteUrl(String path) {
		String remoteUrl = AndroidUtils.getRemoteUrl().replaceAll("/+$", "");
		return remoteUrl + "/" + path.replaceAll("^/+", "");
	}

	/**
	 * 向服务器提交数据并把返回的JSON转成结果Map
	 */
	public static Map<String, Object> post(String path, String contentType, byte[] body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getRemoteUrl(path)).openConnection();
			conn.setConnectTimeout(BaseConstants.HTTP_CONNECT_TIME_OUT);
			conn.setReadTimeout(BaseConstants.HTTP_READ_TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The body length is known in advance, so the connection sends a fixed Content-Length
			// instead of buffering or chunking.
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int code = conn.getResponseCode();
			// Any non-200 answer fails with the code as the status, for example "500", and its
			// body is never read.
			if (code != HttpURLConnection.HTTP_OK) {
				return failure(String.valueOf(code), "服务器返回错误: " + code);
			}
			String answer;
			try (InputStream in = conn.getInputStream()) {
				answer = new String(FileUtil.readBytes(in), "UTF-8");
			}
			Map<String, Object> result = new HashMap<String, Object>();
			result.put(BaseConstants.SI_RESP_SUCCESS, true);
			// Gson maps JSON numbers inside a plain Map to Double, so callers reading numeric
			// fields get doubles, not integers.
			result.put(BaseConstants.SI_RESP_RESPONSE_DATA, JsonUtil.json2object(answer, Map.class));
			return result;
		} catch (Exception e) {
			return failure("1302", "服务器访问失败: " + e);
		}
	}

	public static Map<String, Object> failure(String status, String msg) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(BaseConstants.SI_RESP_SUCCESS, false);
		result.put(BaseConstants.SI_RESP_STATUS, status);
		result.put(BaseConstants.SI_RESP_MSG, msg);
		return result;
	}
}
