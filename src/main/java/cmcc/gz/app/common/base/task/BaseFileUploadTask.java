/*
 * AsyncTask that uploads the first FileBean given to execute through FileUtil on a background
 * thread and returns FileUtil's result map. When no FileBean is given, it returns a failure map
 * with status "1305" instead of throwing.
 */
package cmcc.gz.app.common.base.task;

import android.content.Context;
import android.os.AsyncTask;

import cmcc.gz.app.common.base.bean.FileBean;
import cmcc.gz.app.common.base.util.BaseConstants;
import cmcc.gz.app.common.base.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传异步任务
 */
public class BaseFileUploadTask extends AsyncTask<FileBean, Void, Map> {
	private Context context;
	
	public BaseFileUploadTask(Context context) {
		this.context = context;
	}

	@Override
	protected Map doInBackground(FileBean... params) {
		// Only params[0] is used; any further beans passed are ignored.
		if(params != null && params.length > 0 ) {
			FileBean reqData = params[0];
			//上传文件工具
			FileUtil fileUtil = new FileUtil(context);
			//上传文件
			if(reqData.getUrl() != null && !"".equals(reqData.getUrl())) {//根据url上传文件
				return fileUtil.uploadFile(reqData.getUrl() ,reqData.getFilePath()
						, reqData.getSaveFilePath(), reqData.getMap());
			} else {//根据文件路径上传文件
				return fileUtil.uploadFile(reqData.getFilePath(), reqData.getSaveFilePath());
			}
		}else {
			Map<String, Object> result = new HashMap<String, Object>();
			result.put(BaseConstants.SI_RESP_SUCCESS, false);
			result.put(BaseConstants.SI_RESP_STATUS, "1305");
			result.put(BaseConstants.SI_RESP_MSG, "FileBean对象不能为空");
			return result;
		}
	}

}
