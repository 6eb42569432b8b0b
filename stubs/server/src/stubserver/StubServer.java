// Stand-in for the app's server, which cannot be had here: a small working replacement for the tests and the start command.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's server (BASE_URL https://<domain>/PDOnlineTEWS/). One loopback port
 * answers both TLS and plain HTTP: a front socket reads the first byte of each connection (0x16
 * starts a TLS handshake) and pipes the connection to a JDK HttpsServer or HttpServer. Every answer
 * is computed by {@link Api} from the request and the state loaded from stubserver/seed.json.
 */
public final class StubServer {

	private static final String PREFIX = "/PDOnlineTEWS/";

	private final InetAddress loopback = InetAddress.getLoopbackAddress();
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	private final Api api;
	private ServerSocket front;
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;

	private StubServer(JSONObject seed) throws Exception {
		api = new Api(seed);
	}

	/** Loads the seed into fresh state and listens on a free loopback port. */
	public static StubServer start() throws Exception {
		InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubserver/seed.json");
		StubServer s = new StubServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		in.close();
		s.listen();
		return s;
	}

	public int port() {
		return front.getLocalPort();
	}

	/** The app's domain setting: BASE_URL becomes https://localhost:PORT/PDOnlineTEWS/. */
	public String domain() {
		return "localhost:" + port();
	}

	/** The live state (users, subscriptions, orders, submissions, mails, images, ...). */
	public JSONObject state() {
		return api.state;
	}

	public void stop() {
		try {
			front.close();
		} catch (Exception e) {
			// already closed
		}
		http.stop(0);
		https.stop(0);
		for (Socket s : sockets) {
			close(s);
		}
		pool.shutdownNow();
	}

	private void listen() throws Exception {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", this::handle);
			s.setExecutor(pool);
		}
		front = new ServerSocket(0, 50, loopback);
		// The servers' dispatcher threads take the daemon flag of the thread that starts them.
		Thread starter = daemon(() -> {
			http.start();
			https.start();
		});
		starter.join();
		daemon(this::accept);
	}

	private Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				sockets.add(c);
				pool.execute(() -> forward(c));
			} catch (Exception e) {
				// closed by stop()
			}
		}
	}

	/** Pipes one connection to the TLS or the plain server, chosen by its first byte. */
	private void forward(Socket c) {
		Socket b = null;
		try {
			InputStream in = c.getInputStream();
			int first = in.read();
			if (first >= 0) {
				int port = (first == 0x16 ? https : http).getAddress().getPort();
				b = new Socket(loopback, port);
				sockets.add(b);
				b.getOutputStream().write(first);
				Socket back = b;
				pool.execute(() -> pipe(c, back));
				pipe(back, c);
			}
		} catch (Exception e) {
			// connection ended
		} finally {
			close(c);
			if (b != null) {
				close(b);
			}
		}
	}

	private void pipe(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buf)) >= 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (Exception e) {
			// connection ended
		}
	}

	private void close(Socket s) {
		sockets.remove(s);
		try {
			s.close();
		} catch (Exception e) {
			// already closed
		}
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> params = new HashMap<>(), form = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
			params.putAll(form);
			String host = ex.getRequestHeaders().getFirst("Host");
			Object answer = null;
			if (path.startsWith(PREFIX)) {
				synchronized (api) {
					answer = api.call(path.substring(PREFIX.length()), params, form, host == null ? domain() : host);
				}
			}
			byte[] body;
			String type = "application/json; charset=utf-8";
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = "image/jpeg";
			} else if (answer instanceof String) {
				body = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else {
				body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception e1) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	/** Form or query text: pairs split on '&' (the app sends "&&"), empty pieces skipped. */
	private static void parse(String text, Map<String, String> params) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
