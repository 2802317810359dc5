/*
 * Mutable parameter object for one file upload. It holds the target URL, the local file to send,
 * the path the server should store it under, and a map of extra values.
 */
package cmcc.gz.app.common.base.bean;

import java.util.Map;

/**
 * 文件上传参数
 */
public class FileBean {
	private String url;
	private String filePath;
	private String saveFilePath;
	/**
	 * This is a raw Map, so any key and value types can be put in without a compile-time check.
	 */
	private Map map;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}
}
