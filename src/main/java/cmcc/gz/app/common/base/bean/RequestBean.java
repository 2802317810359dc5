/*
 * Parameters for one server call. It holds a path that BaseTask appends to the configured remote
 * URL, and a raw map that is sent as JSON.
 */
package cmcc.gz.app.common.base.bean;

import java.util.Map;

/**
 * 服务器请求参数
 */
public class RequestBean {
	private String reqUrl;
	private Map reqParamMap;

	public String getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public Map getReqParamMap() {
		return reqParamMap;
	}

	public void setReqParamMap(Map reqParamMap) {
		this.reqParamMap = reqParamMap;
	}
}
