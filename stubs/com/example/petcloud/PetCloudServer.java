// Stand-in for the game's cloud save server, which model/cloud (CloudAuthenticator,
// CloudStorageManager) signs in to and backs the save up to. It serves HTTPS on loopback only:
// GET /_ah/login?auth=TOKEN answers with a SACSID cookie for that sign-in; POST /petserver keeps
// the uploaded JSON for the cookie's token; GET /petserver answers {status, gameData} with what
// was kept, or status "nodata". Nothing is checked with any account service: the token is the
// player. It writes its own responses, because com.sun.net.httpserver sends "Set-cookie", a
// spelling that the client's header lookup does not find.
package com.example.petcloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class PetCloudServer {

	private final SSLServerSocket serverSocket;
	private final Thread thread;
	/** SACSID cookie value -> the token that signed in with it. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** token -> the last JSON uploaded for it. */
	private final Map<String, String> saves = new HashMap<String, String>();

	/** Listens on 127.0.0.1 at that port (0: a free one) with the key in a PKCS12 key store. */
	public PetCloudServer(int port, File keyStore, char[] password) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, password);
		}
		String algorithm = KeyManagerFactory.getDefaultAlgorithm();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(algorithm);
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, new SecureRandom());
		serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 50,
				InetAddress.getLoopbackAddress());
		thread = new Thread(this::serve, "PetCloudServer");
		thread.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The JSON last uploaded for that token, or null. */
	public synchronized String getSave(String token) {
		return saves.get(token);
	}

	public void stop() throws Exception {
		serverSocket.close();
		thread.join();
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				socket.setSoTimeout(10000);
				handle(socket.getInputStream(), socket.getOutputStream());
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** One request per connection. */
	private void handle(InputStream in, OutputStream out) throws IOException {
		String[] requestLine = readLine(in).split(" ");
		if (requestLine.length < 2) {
			return;
		}
		String method = requestLine[0];
		String path = requestLine[1];
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
		if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		String length = headers.get("content-length");
		byte[] body = new byte[length != null ? Integer.parseInt(length) : 0];
		for (int read = 0, n; read < body.length && (n = in.read(body, read, body.length - read)) > 0; read += n) {
		}

		String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
		path = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
		if (path.equals("/_ah/login") && method.equals("GET")) {
			String token = parameter(query, "auth");
			if (token == null || token.isEmpty()) {
				respond(out, "403 Forbidden", null, "No auth token.");
				return;
			}
			String cookie = UUID.randomUUID().toString();
			synchronized (this) {
				sessions.put(cookie, token);
			}
			respond(out, "200 OK", "SACSID=" + cookie + "; Path=/; Secure; HttpOnly", "Signed in.");
		} else if (path.equals("/petserver")) {
			String token = token(headers.get("cookie"));
			if (token == null) {
				respond(out, "401 Unauthorized", null, "{\"status\":\"error\"}");
			} else if (method.equals("POST")) {
				synchronized (this) {
					saves.put(token, new String(body, StandardCharsets.ISO_8859_1));
				}
				respond(out, "200 OK", null, "{\"status\":\"ok\"}");
			} else if (method.equals("GET")) {
				String save = getSave(token);
				respond(out, "200 OK", null, save == null ? "{\"status\":\"nodata\"}"
						: "{\"status\":\"ok\",\"gameData\":" + save + "}");
			} else {
				respond(out, "405 Method Not Allowed", null, "{\"status\":\"error\"}");
			}
		} else {
			respond(out, "404 Not Found", null, "Not found.");
		}
	}

	/** The token signed in with the SACSID cookie in that Cookie header, or null. */
	private synchronized String token(String cookieHeader) {
		if (cookieHeader != null) {
			for (String cookie : cookieHeader.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("SACSID")) {
					return sessions.get(pair[1]);
				}
			}
		}
		return null;
	}

	private static String parameter(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void respond(OutputStream out, String status, String cookie, String body) throws IOException {
		byte[] content = body.getBytes(StandardCharsets.ISO_8859_1);
		String head = "HTTP/1.1 " + status + "\r\n"
				+ (cookie != null ? "Set-Cookie: " + cookie + "\r\n" : "")
				+ "Content-Type: " + (body.startsWith("{") ? "application/json" : "text/plain")
				+ "; charset=ISO-8859-1\r\n"
				+ "Content-Length: " + content.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(content);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Arguments: [port, default 8443] [PKCS12 key store, default src/test/resources/petcloud.p12]
	 * [password, default petcloud].
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		File keyStore = new File(args.length > 1 ? args[1] : "src/test/resources/petcloud.p12");
		char[] password = (args.length > 2 ? args[2] : "petcloud").toCharArray();
		PetCloudServer server = new PetCloudServer(port, keyStore, password);
		System.out.println("Cloud save server at https://localhost:" + server.getPort() + "/ (Ctrl-C stops it)");
	}
}
