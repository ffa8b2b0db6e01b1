package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's school server ({@code http://app.campus.example/sca-server/...} and the
 * other four host spellings, which {@code stubs/hosts} maps to 127.0.0.1): plain HTTP on
 * 127.0.0.1:80 and HTTPS on 127.0.0.1:443 with the key pair in {@code target/stub-server.jks} (made
 * by keytool in the build); {@code -Dschoolserver.httpsOnly=true} leaves plain HTTP off. It starts from {@code stubs/server/data.json}, keeps its state in
 * memory and computes every answer from that state and the request.
 *
 * <p>Users in the data file, all with password {@code 123456}:
 * <ul>
 * <li>students of 计科1601班 (C2016091): {@code stu101} 张伟, {@code stu102} 李娜, {@code stu103} 王强;
 * of 软件1601班 (C2016092): {@code stu201} 刘洋, {@code stu202} 陈静;</li>
 * <li>role "1" counsellors: {@code guide1} 赵敏 (C2016091), {@code guide2} 孙丽 (C2016092);</li>
 * <li>role "2" course teachers: {@code teacher1} 周杰, {@code teacher2} 李明 (both classes);</li>
 * <li>role "3" {@code leader3} 吴刚 (计算机系), role "4" {@code leader4} 郑华 (信息工程学院), role "5"
 * {@code leader5} 钱伟 (the school).</li>
 * </ul>
 * Each class has a course open for signing whenever the data is loaded: C2016091's began 10 minutes
 * before (a sign is late), C2016092's begins 10 minutes after (a sign is on time).
 *
 * <p>Tests start it in-process with {@link #start()} (idempotent) and {@link #reset()} (back to the
 * data file). Robolectric loads these classes once per sandbox: the copy that starts last takes
 * the ports over from any other copy, so tests always talk to the copy whose state they reset.
 */
public final class SchoolServer {
	private static final String CONTEXT = "/sca-server/";
	private static final String INSTANCE_KEY = "schoolserver.instance";
	private static final String STORE_PASSWORD = "schoolstub";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	interface Api {
		Object call(School school, Req request) throws Exception;
	}

	private static final Map<String, Api> ROUTES = new LinkedHashMap<>();

	static {
		Accounts.register(ROUTES);
		Attendance.register(ROUTES);
		Statistics.register(ROUTES);
		Notices.register(ROUTES);
		Market.register(ROUTES);
		Campus.register(ROUTES);
	}

	/** This copy's running servers (closing it stops them), or null. */
	private static AutoCloseable running;
	private static School school;

	private SchoolServer() {
	}

	/**
	 * Starts the server with the data file's state unless this copy already runs. Another copy
	 * (another class loader) that runs is stopped first; a port held by another process is waited
	 * for (up to {@code -Dschoolserver.bindWaitSeconds}, 900 by default: other test JVMs may hold it).
	 */
	public static synchronized void start() {
		if (running != null && System.getProperties().get(INSTANCE_KEY) == running) {
			return;
		}
		Object other = System.getProperties().get(INSTANCE_KEY);
		if (other instanceof AutoCloseable) {
			try {
				((AutoCloseable) other).close();
			} catch (Exception e) {
				throw new IllegalStateException("cannot stop the other copy of the school server", e);
			}
		}
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "school-server");
			t.setDaemon(true);
			return t;
		});
		HttpServer[] servers = new HttpServer[2];
		try {
			school = new School(dataFile());
			SSLContext tls = tls();
			InetAddress loopback = InetAddress.getByName("127.0.0.1");
			if (!Boolean.getBoolean("schoolserver.httpsOnly")) {
				servers[0] = bind(() -> HttpServer.create(new InetSocketAddress(loopback, 80), 50));
			}
			HttpsServer https = bind(() -> HttpsServer.create(new InetSocketAddress(loopback, 443), 50));
			servers[1] = https;
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			for (HttpServer server : servers) {
				if (server == null) {
					continue;
				}
				server.createContext("/", SchoolServer::handle);
				server.setExecutor(pool);
				server.start();
			}
		} catch (Exception e) {
			stop(servers, pool);
			throw new IllegalStateException("cannot start the school server stand-in", e);
		}
		AutoCloseable self = new AutoCloseable() {
			@Override
			public void close() {
				synchronized (SchoolServer.class) {
					stop(servers, pool);
					System.getProperties().remove(INSTANCE_KEY, this);
					if (running == this) {
						running = null;
					}
				}
			}
		};
		running = self;
		System.getProperties().put(INSTANCE_KEY, self);
	}

	private static void stop(HttpServer[] servers, ExecutorService pool) {
		for (HttpServer server : servers) {
			if (server != null) {
				server.stop(0);
			}
		}
		pool.shutdownNow();
	}

	/** Starts the server if needed and puts its state back to the data file's. */
	public static synchronized void reset() {
		start();
		try {
			school = new School(dataFile());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops this copy's server if it runs. */
	public static synchronized void stop() throws Exception {
		if (running != null) {
			running.close();
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("school server stand-in: http://127.0.0.1:80" + CONTEXT + " and https://127.0.0.1:443"
				+ CONTEXT + " (data " + dataFile() + ")");
		Thread.currentThread().join();
	}

	private static Path dataFile() {
		return Paths.get(System.getProperty("schoolserver.data", "stubs/server/data.json"));
	}

	private interface Binder<T> {
		T bind() throws IOException;
	}

	private static <T> T bind(Binder<T> binder) throws IOException, InterruptedException {
		long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("schoolserver.bindWaitSeconds", 900);
		boolean told = false;
		while (true) {
			try {
				return binder.bind();
			} catch (BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				if (!told) {
					System.err.println("school server: port in use (" + e.getMessage() + "), waiting for it");
					told = true;
				}
				Thread.sleep(500);
			}
		}
	}

	private static SSLContext tls() throws Exception {
		File file = new File(System.getProperty("schoolserver.keystore", "target/stub-server.jks"));
		if (!file.isFile()) {
			throw new FileNotFoundException(file + " (the build makes it: mvn test-compile)");
		}
		KeyStore keys = KeyStore.getInstance(file, STORE_PASSWORD.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			String name = path.startsWith(CONTEXT) ? path.substring(CONTEXT.length()) : path;
			if (name.startsWith("upload/") || name.startsWith("images/")) {
				serveImage(exchange, name);
				return;
			}
			Api api = ROUTES.get(name);
			if (api == null) {
				send(exchange, 404, "application/json;charset=UTF-8",
						GSON.toJson(School.o("retCode", "404", "retMsg", "没有该接口: " + path)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req request = new Req(exchange);
			Object answer;
			synchronized (SchoolServer.class) {
				answer = api.call(school, request);
			}
			send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "application/json;charset=UTF-8",
					GSON.toJson(School.o("retCode", "99", "retMsg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** Uploaded images ("upload/") from memory, the data file's images ("images/") from beside it. */
	private static void serveImage(HttpExchange exchange, String name) throws IOException {
		String file = URLDecoder.decode(name.substring(name.indexOf('/') + 1), "UTF-8");
		byte[] bytes = null;
		if (name.startsWith("upload/")) {
			synchronized (SchoolServer.class) {
				bytes = school.uploads.get(file);
			}
		} else {
			Path seeded = dataFile().resolveSibling("images").resolve(file);
			if (!file.contains("/") && !file.contains("..") && Files.isRegularFile(seeded)) {
				bytes = Files.readAllBytes(seeded);
			}
		}
		if (bytes == null) {
			send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, file.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
