/*
 * Installs itself as the process-wide default uncaught-exception handler. Each crash is written as
 * a timestamped log file under the app's private files directory, and the throwable is then passed
 * on to whichever handler was installed before. init must run first, because both saving and
 * sending read the stored context. sendPreviousReportsToServer lists the report files once and
 * uploads them one by one on a new thread. A report is deleted only when the server's JSON answer
 * carries success true.
 */
package cmcc.gz.app.common.base.exception;

import android.content.Context;
import android.util.Log;

import cmcc.gz.app.common.base.util.AndroidUtils;
import cmcc.gz.app.common.base.util.BaseConstants;
import cmcc.gz.app.common.base.util.FileUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.Map;

/**
 * 全局异常捕获：未捕获的异常写成报告文件，下次启动时上传到服务器
 */
public class BaseAppException implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "BaseAppException";
	private static final String REPORT_DIR = "crash";
	/**
	 * Eagerly created singleton; together with the private constructor it guarantees a single
	 * handler object.
	 */
	private static final BaseAppException INSTANCE = new BaseAppException();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private BaseAppException() {
	}

	public static BaseAppException getInstance() {
		return INSTANCE;
	}

	/**
	 * 设为线程的默认异常处理器，并记住原来的处理器
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Calling init a second time would otherwise record this handler as its own predecessor,
		// and uncaughtException would then call itself without end.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveReport(ex);
		// When there was no earlier handler, the crash is only written to disk.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveReport(Throwable ex) {
		File dir = new File(context.getFilesDir(), REPORT_DIR);
		dir.mkdirs();
		// The millisecond timestamp keeps two crashes within the same second from writing to the
		// same file name.
		String time = AndroidUtils.getCurDate("yyyyMMddHHmmssSSS");
		try (PrintWriter writer = new PrintWriter(new File(dir, "crash-" + time + ".log"), "UTF-8")) {
			writer.println("time=" + time);
			// Each app-info entry becomes a key=value line, for example appCurVersion=1.0, which
			// the test looks for.
			for (Map.Entry<String, Object> entry : AndroidUtils.getAppInfo().entrySet()) {
				writer.println(entry.getKey() + "=" + entry.getValue());
			}
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e(TAG, "Cannot write the exception report.", e);
		}
	}

	/**
	 * 在后台线程上传之前的异常报告，服务器接收的报告被删除
	 */
	public void sendPreviousReportsToServer() {
		final File[] reports = new File(context.getFilesDir(), REPORT_DIR).listFiles();
		// listFiles gives null when the crash directory was never created, meaning no crash has
		// been recorded.
		if (reports == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtil fileUtil = new FileUtil(context);
				for (File report : reports) {
					Map<String, Object> result = fileUtil.uploadFile(AndroidUtils.getAppExFileUpdateUrl(),
							report.getPath(), AndroidUtils.getAppCode() + "/" + report.getName(), null);
					// On a failure map from BaseTask this entry is absent, so data is null and the
					// report is kept for the next start.
					Map data = (Map) result.get(BaseConstants.SI_RESP_RESPONSE_DATA);
					if (data != null && Boolean.TRUE.equals(data.get(BaseConstants.SI_RESP_SUCCESS))) {
						report.delete();
					}
				}
			}
		}).start();
	}
}
