// Stand-in for the app's back-end server, which is not to be had: on loopback at the port and path
// of appRemoteUrl in src/main/assets/app.properties it answers the update check from catalog.json,
// serves the packages in apk/, and stores uploaded files (uploads and crash reports).
// Start: mvn -q test-compile exec:java [-Dexec.args=STORE_DIR]; the tests call start().

package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	static final Path HOME = Paths.get("stubs/server");
	static final Gson GSON = new Gson();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Paths.get(args.length > 0 ? args[0] : "target/stub-server"));
		System.out.println("Server stand-in listening on " + server.getAddress());
	}

	public static HttpServer start(Path storeDir) throws IOException {
		Properties app = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/assets/app.properties")) {
			app.load(in);
		}
		URI remote = URI.create(app.getProperty("appRemoteUrl"));
		String base = remote.getPath().replaceAll("/+$", "");
		HttpServer server = HttpServer.create(new InetSocketAddress(remote.getHost(), remote.getPort()), 0);
		server.createContext(base + "/app/getUpdateAppInfo.app", exchange -> answer(exchange, update(exchange, base)));
		server.createContext(base + "/appcommon/file/upload.app", exchange -> answer(exchange, upload(exchange, storeDir)));
		server.createContext(base + "/exceptionFile/upload.app", exchange -> answer(exchange, upload(exchange, storeDir)));
		server.createContext(base + "/apk/", StubServer::servePackage);
		server.start();
		return server;
	}

	/** The newest package of the catalog for reqparam's appCode, when newer than appCurVersionNum. */
	static Map<String, Object> update(HttpExchange exchange, String base) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		Map<?, ?> reqParam = GSON.fromJson(form.get("reqparam"), Map.class);
		int current = (int) Double.parseDouble(String.valueOf(reqParam.get("appCurVersionNum")));
		Map<?, ?> newest = null;
		for (Map<?, ?> entry : (List<Map<?, ?>>) GSON.fromJson(Files.readString(HOME.resolve("catalog.json")), List.class)) {
			if (entry.get("appCode").equals(reqParam.get("appCode"))
					&& (newest == null || (Double) entry.get("versionCode") > (Double) newest.get("versionCode"))) {
				newest = entry;
			}
		}
		if (newest == null || (Double) newest.get("versionCode") <= current) {
			return Map.of("success", false, "msg", "您的软件已经是最新版本!");
		}
		String appUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + base + "/apk/" + newest.get("apk");
		return Map.of("success", true, "responseData", Map.of("appurl", appUrl,
				"externalVersion", newest.get("externalVersion"), "isForcedUpdate", newest.get("isForcedUpdate"),
				"memo", newest.get("memo")));
	}

	/** Stores the multipart field "file" under the field "saveFilePath" inside storeDir. */
	static Map<String, Object> upload(HttpExchange exchange, Path storeDir) throws IOException {
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=(.+)").matcher(contentType);
		Map<String, byte[]> parts = boundary.find()
				? multipart(exchange.getRequestBody().readAllBytes(), boundary.group(1)) : Map.of();
		byte[] file = parts.get("file");
		byte[] saveFilePath = parts.get("saveFilePath");
		Path target = saveFilePath == null ? null
				: storeDir.resolve(new String(saveFilePath, StandardCharsets.UTF_8).replaceAll("^/+", "")).normalize();
		if (file == null || target == null || !target.startsWith(storeDir.normalize())) {
			return Map.of("success", false, "msg", "没有上传文件");
		}
		Files.createDirectories(target.getParent());
		Files.write(target, file);
		return Map.of("success", true, "responseData",
				Map.of("saveFilePath", new String(saveFilePath, StandardCharsets.UTF_8), "size", file.length));
	}

	static Map<String, byte[]> multipart(byte[] body, String boundary) {
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (int at = indexOf(data, delimiter, 0), next; at >= 0; at = next) {
			int start = at + delimiter.length;
			next = indexOf(data, delimiter, start);
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			Matcher name = Pattern.compile("name=\"([^\"]*)\"")
					.matcher(new String(data, start, headersEnd - start, StandardCharsets.UTF_8));
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(data, headersEnd + 4, next));
			}
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
				return i;
			}
		}
		return -1;
	}

	static void servePackage(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
		Path file = HOME.resolve("apk").resolve(name);
		if (name.isEmpty() || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, Files.size(file));
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file, out);
		}
	}

	static void answer(HttpExchange exchange, Map<String, Object> answer) throws IOException {
		byte[] json = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, json.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(json);
		}
	}
}
