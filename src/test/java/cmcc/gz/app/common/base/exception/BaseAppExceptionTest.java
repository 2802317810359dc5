/*
 * Crashes a worker thread and checks the report written under files/crash. It then simulates the
 * next start with a stub upload server and expects the report to arrive byte for byte and the
 * local copy to be deleted.
 */
package cmcc.gz.app.common.base.exception;

import static cmcc.gz.app.common.base.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cmcc.gz.app.common.base.application.BaseApplication;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseAppExceptionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void crashLeavesAReportThatTheNextStartSends() throws Exception {
		// The uncaught exception reaches the default handler that application startup installed.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash on a worker thread");
		});
		crashing.start();
		// The handler runs on the crashing thread, so join waits until the report file is fully
		// written.
		crashing.join();

		BaseApplication app = BaseApplication.getInstance();
		File[] reports = new File(app.getFilesDir(), "crash").listFiles();
		assertEquals(1, reports.length);
		String report = Files.readString(reports[0].toPath());
		assertTrue(report, report.contains("java.lang.IllegalStateException: crash on a worker thread")
				&& report.contains("appCurVersion=1.0"));

		HttpServer server = StubServer.start(folder.getRoot().toPath());
		try {
			// Calling onCreate again stands in for the next app start, which is expected to send
			// the earlier reports.
			app.onCreate();
			// The stub stores the upload under its save path, the app code followed by the report
			// name; here the app code is the package name.
			File arrived = new File(folder.getRoot(), "cmcc.gz.app.common.base/" + reports[0].getName());
			// Both conditions are needed, because the file is deleted only after the server's
			// success answer and arrival alone does not prove that.
			await(() -> !reports[0].exists() && arrived.exists());
			assertEquals(report, Files.readString(arrived.toPath()));
		} finally {
			server.stop(0);
		}
	}
}
