// Stand-in for the school platform's web API (a server that can't be had): a small HTTP server on
// loopback with its data in memory (Data, from the seed file). Both base paths "/cbs/" and "/rsc/"
// lead to the same endpoints by the rest of the path. Tests start it in-process on a free port;
// main() starts it on the port of the system property velrono.port (default 8080).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** Every endpoint: path after the base → handler. A key ending in "/" takes the rest as an id or a name. */
	private final Map<String, Api.Handler> routes = new HashMap<String, Api.Handler>();
	private Data data = new Data();
	private final HttpServer http;

	public StubServer(int port) throws IOException {
		CommonApi.register(routes);
		UserApi.register(routes);
		OrgApi.register(routes);
		MessageApi.register(routes);
		QuestionApi.register(routes);
		TaskApi.register(routes);
		AnalyzeApi.register(routes);
		CollectApi.register(routes);
		ReportApi.register(routes);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The in-memory data, for tests that look at what the server holds. */
	public Data data() {
		return data;
	}

	/** Starts again from the seed, for a test that needs fresh data. */
	public synchronized void reset() {
		data = new Data();
	}

	/** The last SMS code sent to this phone, null when none. */
	public synchronized String lastSmsCode(String phone) {
		return data.smsCodes.get(phone);
	}

	private void serve(HttpExchange ex) throws IOException {
		Api.Reply reply;
		try {
			reply = dispatch(ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Api.Reply.code(500, "服务器内部错误");
		}
		byte[] body = reply.body();
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Api.Reply dispatch(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String rest;
		if (path.startsWith("/cbs/") || path.startsWith("/rsc/")) {
			rest = path.substring(5);
		} else {
			return Api.Reply.notFound();
		}
		Api.Handler h = rest.endsWith("/") ? null : routes.get(rest);
		String tail = "";
		if (h == null) {
			for (Map.Entry<String, Api.Handler> r : routes.entrySet()) {
				if (r.getKey().endsWith("/") && rest.startsWith(r.getKey()) && rest.length() > r.getKey().length()) {
					h = r.getValue();
					tail = rest.substring(r.getKey().length());
				}
			}
		}
		if (h == null) {
			return Api.Reply.notFound();
		}
		byte[] raw;
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			raw = buf.toByteArray();
		}
		Api.Req req = new Api.Req(rest, tail, ex.getRequestHeaders().getFirst("user_id"), raw);
		synchronized (this) {
			try {
				return h.handle(req, data);
			} catch (Api.Fail f) {
				return Api.Reply.code(f.code, f.getMessage());
			}
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(Integer.parseInt(System.getProperty("velrono.port", "8080")));
		s.start();
		System.out.println("Stand-in school platform API on http://127.0.0.1:" + s.getPort() + "/cbs/ and /rsc/");
	}
}
