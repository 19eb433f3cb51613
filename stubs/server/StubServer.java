// Stands in for the app's backend server (module/action JSON API, uploads, files, web pages),
// which is not available: a small working replacement on the JDK's com.sun.net.httpserver.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The backend's stand-in: routes POST/GET {@code /<module>/<action>} to handlers, serves
 * {@code /files/<id>} and {@code /web/...}, keeps its data in memory (see {@link Data}).
 * Modules register their endpoints in {@link #MODULES}; adding a module is one new file plus
 * one line there.
 */
public class StubServer {

	/** One endpoint. */
	public interface Handler {
		Reply handle(Req req) throws Exception;
	}

	/** A group of endpoints that registers itself with a server. */
	public interface Module {
		void register(StubServer server);
	}

	/** Every module of this server, in registration order. Add new modules here. */
	static final Module[] MODULES = {
		new Files(), new Collect(), new Users(), new Appoints(), new Orders(), new Comments(),
		new Coupons(), new Goods(), new Tags(), new Ask(), new SameCity(), new Circles(),
		new Products(), new Messages(), new Regions(), new Version(), new Pages(),
	};

	/** Last SMS code per mobile, over every server in this process (tests read it). */
	private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<String, String>();

	private final HttpServer http;
	private final ExecutorService pool;
	private final Data data;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();

	private StubServer(int port, Data data) throws IOException {
		this.data = data;
		for (Module m : MODULES) {
			m.register(this);
		}
		http = HttpServer.create(new InetSocketAddress(port), 50);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
			private int n = 0;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "muyin-stub-" + (++n));
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on the port (0 = a free one) with the data file named by "muyin.data". */
	public static StubServer start(int port) throws IOException {
		return start(port, new File(System.getProperty("muyin.data", "stubs/server/data.json")));
	}

	/** Starts a server on the port (0 = a free one) with the given data file. */
	public static StubServer start(int port, File dataFile) throws IOException {
		return new StubServer(port, Data.load(dataFile));
	}

	/** Runs the server as its own process: port from args[0], else "muyin.port", else 8080. */
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("muyin.port", "8080"));
		StubServer s = start(port);
		System.out.println("muyin stub server on http://127.0.0.1:" + s.port() + "/ (" + s.routes.size() + " actions)");
	}

	/** The port the server listens on. */
	public int port() {
		return http.getAddress().getPort();
	}

	/** The server's address as the app on this machine sees it, ending with '/'. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** Stops the server. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The in-memory store. Lock it while reading or changing it from outside a handler. */
	public Data data() {
		return data;
	}

	/** The last SMS code "sent" to the mobile (any operate), or null. */
	public static String lastCode(String mobile) {
		return LAST_CODES.get(mobile);
	}

	static void rememberCode(String mobile, String code) {
		LAST_CODES.put(mobile, code);
	}

	/** Registers a JSON endpoint at /module/action. */
	public void route(String module, String action, Handler h) {
		routes.put(module + "/" + action, h);
	}

	/** Registers a handler for every path starting with the prefix (e.g. "files/", "web/"). */
	public void prefix(String prefix, Handler h) {
		prefixes.put(prefix, h);
	}

	/** The registered module/action names, sorted. */
	public List<String> actions() {
		List<String> l = new ArrayList<String>(routes.keySet());
		Collections.sort(l);
		return l;
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getRawPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			byte[] body = readAll(ex.getRequestBody());
			Req req = new Req(this, ex, Req.decode(path), body);
			Handler h = routes.get(req.module() + "/" + req.action());
			if (h == null) {
				for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
					if (req.path().toLowerCase().startsWith(e.getKey().toLowerCase())) {
						h = e.getValue();
						break;
					}
				}
			}
			if (h == null) {
				Reply r = Reply.fail(-404, "no such action: " + req.path());
				reply = new Reply(404, r.type(), r.bytes());
			} else {
				synchronized (data) {
					reply = h.handle(req);
				}
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			System.err.println("stub server: " + ex.getRequestURI() + ": " + sw);
			reply = Reply.status(500, "server error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type());
		for (Map.Entry<String, String> e : reply.headers().entrySet()) {
			ex.getResponseHeaders().set(e.getKey(), e.getValue());
		}
		byte[] out = reply.bytes();
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.code(), head ? -1 : (out.length == 0 ? -1 : out.length));
		OutputStream os = ex.getResponseBody();
		if (!head && out.length > 0) {
			os.write(out);
		}
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		in.close();
		return bo.toByteArray();
	}
}
