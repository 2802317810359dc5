/*
 * Drives BaseFileUploadTask against a local stub server that stores files under a temporary
 * folder. It covers a bean with an explicit url and one without, byte-exact stored content, a
 * missing local file, and a call with no beans at all.
 */
package cmcc.gz.app.common.base.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cmcc.gz.app.common.base.bean.FileBean;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseFileUploadTaskTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * get() blocks the test thread until the background work finishes and returns the task's
	 * result map.
	 */
	private Map upload(FileBean... beans) throws Exception {
		return new BaseFileUploadTask(RuntimeEnvironment.getApplication()).execute(beans).get();
	}

	private FileBean bean(String url, String content, String saveFilePath) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		FileBean bean = new FileBean();
		bean.setUrl(url);
		bean.setFilePath(file.getPath());
		bean.setSaveFilePath(saveFilePath);
		// Each bean carries one extra field, owner, next to the file.
		bean.setMap(Collections.singletonMap("owner", "u1"));
		return bean;
	}

	@Test
	public void filesArriveByteForByteThroughBothFormsAndNoBeanFails() throws Exception {
		File store = folder.newFolder("server");
		HttpServer server = StubServer.start(store.toPath());
		try {
			// The content contains CRLF and "--" so that text resembling a multipart boundary is
			// shown not to cut the file part short.
			Map byUrl = upload(bean("/exceptionFile/upload.app", "第一个文件\r\n--", "a/first.txt"));
			// The outer map is BaseTask's wrapper; its responseData is the server's JSON, which
			// has its own success and responseData.
			Map answer = (Map) byUrl.get("responseData");
			assertEquals(true, answer.get("success"));
			assertEquals("a/first.txt", ((Map) answer.get("responseData")).get("saveFilePath"));
			// A bean without a url takes the task's other route.
			Map byPath = upload(bean(null, "second file", "b/second.txt"));
			assertEquals(true, ((Map) byPath.get("responseData")).get("success"));

			assertArrayEquals("第一个文件\r\n--".getBytes(StandardCharsets.UTF_8),
					Files.readAllBytes(new File(store, "a/first.txt").toPath()));
			assertArrayEquals("second file".getBytes(StandardCharsets.UTF_8),
					Files.readAllBytes(new File(store, "b/second.txt").toPath()));

			FileBean missing = bean(null, "", "c/none.txt");
			missing.setFilePath(new File(folder.getRoot(), "none").getPath());
			// A file path that does not exist gives success false.
			assertEquals(false, upload(missing).get("success"));
		} finally {
			server.stop(0);
		}
		// This runs after the server has stopped, so status 1305 for an empty call is produced
		// without any network access.
		Map none = upload();
		assertEquals(false, none.get("success"));
		assertEquals("1305", none.get("status"));
	}
}
