// Stand-in for the app's web server, which can't be had here. It answers, over HTTPS on
// 127.0.0.1:443, each path the app calls with the JSON fields its callers read, from the seed
// data in stubs/server/data and from what earlier requests stored in memory (nothing persists
// beyond the run). Media URLs point back at it and get a tiny placeholder file.
// Run: java -cp target/stub-server StubServer [--parent-pid N] (see stubs/server/start.sh).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** Host that media URLs in the replies point at. */
	static final String MEDIA = "https://demo.media-host.example/media/";
	/** Host that web pages in the replies point at. */
	static final String WEB = "https://demo.interview-host.example";

	/** Key strings the app's callers pass to AES256Cipher.AES_Encode (placeholders, used as given). */
	static final String[] AES_KEYS = {
		"AES256_KEY_PLACEHOLDER", "AES256_KEY_PLACEHOLDER_000000000", "AES256_KEY_PLACEHOLDER_32_CHARS_",
		"AES_KEY_PLACEHOLDER", "PLACEHOLDER_AES256_KEY_MEMO_0001", "PLACEHOLDER_AES256_KEY_RANK_0002",
		"PLACEHOLDER_AES256_KEY_SEND_0003", "REPLACE_WITH_32_BYTE_AES_KEY____", "REPLACE_WITH_32_CHAR_AES_KEY____",
		"YOUR_32_BYTE_AES_KEY_PLACEHOLDER", "YOUR_AES256_KEY_32_BYTES_HERE___", "YOUR_AES256_KEY_PLACEHOLDER_0000",
		"<AES_KEY_MEMBER_INFO>", "<AES_KEY_PROFILE_CHANGE>" };

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** One request: host, path and the form fields (query, url-encoded body or multipart). */
	static class Req {
		String host, path;
		Map<String, String> p = new LinkedHashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();

		String p(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}

		String p(String name, String dflt) {
			String v = p.get(name);
			return v == null || v.isEmpty() ? dflt : v;
		}

		int i(String name, int dflt) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		/** The member named by the first of these fields present (plain seq or AES-encoded). */
		Map<String, Object> member(String... names) {
			if (names.length == 0)
				names = new String[] { "userseq", "memberseq", "userseqenc", "user_seq", "member_seq", "mem_seq" };
			for (String n : names) {
				String v = p.get(n);
				if (v != null && !v.isEmpty()) {
					Map<String, Object> m = State.memberBySeq(plain(v));
					if (m != null)
						return m;
				}
			}
			return null;
		}

		/** The member, or the seed member when the request names none (the stand-in is lenient). */
		Map<String, Object> user() {
			Map<String, Object> m = member();
			return m != null ? m : State.members.get(0);
		}
	}

	static final Map<String, Handler> routes = new LinkedHashMap<>();
	static byte[] png;

	public static void main(String[] args) throws Exception {
		String root = ".";
		long parent = -1;
		int port = 443;
		for (int k = 0; k < args.length; k++) {
			if (args[k].equals("--parent-pid"))
				parent = Long.parseLong(args[++k]);
			else if (args[k].equals("--root"))
				root = args[++k];
			else if (args[k].equals("--port"))
				port = Integer.parseInt(args[++k]);
		}
		if (parent > 0) {
			long pid = parent;
			Instant started = startOf(pid);
			if (!alive(pid, started)) {
				log("parent " + pid + " is gone, not starting");
				return;
			}
			// Polled: ProcessHandle.onExit waits for a parent that is not our child only until it is
			// reaped, so it misses one that ended but stays a zombie.
			Thread watchdog = new Thread(() -> {
				while (alive(pid, started)) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ignored) {
					}
				}
				log("parent " + pid + " ended, stopping");
				System.exit(0);
			}, "parent-watchdog");
			watchdog.setDaemon(true);
			watchdog.start();
		}
		Path rootPath = Path.of(root);
		State.load(rootPath.resolve("stubs/server/data"));
		Handlers.register();
		mp4 = Files.readAllBytes(rootPath.resolve("stubs/server/data/placeholder.mp4"));

		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				img.setRGB(x, y, new Color(0x88, 0x99, 0xaa).getRGB());
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		png = bo.toByteArray();

		char[] pass = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(rootPath.resolve("stubs/stub-server.p12").toFile())) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StubServer::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		log("listening on 127.0.0.1:" + port + ", " + routes.size() + " paths");
	}

	static Instant startOf(long pid) {
		return ProcessHandle.of(pid).flatMap(h -> h.info().startInstant()).orElse(null);
	}

	/** The process runs: it exists, is the same process (start time) and is no zombie. */
	static boolean alive(long pid, Instant started) {
		var ph = ProcessHandle.of(pid);
		if (ph.isEmpty() || !ph.get().isAlive())
			return false;
		if (started != null && !started.equals(ph.get().info().startInstant().orElse(started)))
			return false;
		try {
			String stat = Files.readString(Path.of("/proc/" + pid + "/stat"));
			char state = stat.charAt(stat.lastIndexOf(')') + 2);
			return state != 'Z' && state != 'X';
		} catch (Exception e) {
			return ProcessHandle.of(pid).isPresent();
		}
	}

	static void log(String s) {
		System.out.println(java.time.LocalTime.now() + " " + s);
		System.out.flush();
	}

	static void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			r.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				parseForm(q, r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.toLowerCase().startsWith("multipart/"))
				parseMultipart(body, ct, r);
			else if (body.length > 0)
				parseForm(new String(body, StandardCharsets.UTF_8), r.p);

			Handler h = routes.get(r.path);
			Object out;
			String type = "text/html; charset=UTF-8";
			if (h != null) {
				out = h.handle(r);
			} else if (State.files.containsKey(r.path)) {
				out = State.files.get(r.path);
				type = "application/octet-stream";
			} else if (r.path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
				out = png;
				type = "image/png";
			} else if (r.path.matches(".*\\.(mp4|m4a|mp3|3gp|wav|m3u8|ts|webm)$") || r.path.startsWith("/media/") || r.path.startsWith("/flv/")) {
				out = placeholderMedia(r.path);
				type = out == mp4 ? "video/mp4" : "application/octet-stream";
			} else if (r.path.endsWith(".html") || r.path.equals("/")) {
				out = page(r.path, "");
			} else {
				out = null;
			}
			byte[] bytes;
			int status = 200;
			if (out == null) {
				status = 404;
				bytes = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (out instanceof byte[]) {
				bytes = (byte[]) out;
			} else if (out instanceof String) {
				bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
			} else {
				bytes = Json.write(out).getBytes(StandardCharsets.UTF_8);
			}
			log(status + " " + r.host + r.path + " " + r.p.keySet() + (r.files.isEmpty() ? "" : " files=" + r.files.keySet()));
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Throwable t) {
			log("error " + ex.getRequestURI() + ": " + t);
			t.printStackTrace(System.out);
			try {
				byte[] b = Json.write(obj("result", "0", "resulttext", "server error")).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				into.put(k, v);
			}
		}
	}

	static final Pattern NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
	static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	static void parseMultipart(byte[] body, String ct, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find())
			return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> marks = new ArrayList<>();
		for (int k = 0; k + delim.length <= body.length; k++) {
			if (body[k] == delim[0] && Arrays.equals(body, k, k + delim.length, delim, 0, delim.length)) {
				marks.add(k);
				k += delim.length - 1;
			}
		}
		marks.add(body.length);
		for (int m = 0; m + 1 < marks.size(); m++) {
			int start = marks.get(m) + delim.length, end = marks.get(m + 1);
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				continue;
			while (start < end && (body[start] == '\r' || body[start] == '\n'))
				start++;
			int he = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start, end);
			if (he < 0)
				continue;
			String headers = new String(body, start, he - start, StandardCharsets.UTF_8);
			int cs = he + 4, ce = end;
			if (ce - 2 >= cs && body[ce - 2] == '\r' && body[ce - 1] == '\n')
				ce -= 2;
			Matcher nm = NAME.matcher(headers);
			if (!nm.find())
				continue;
			Matcher fm = FILENAME.matcher(headers);
			if (fm.find())
				r.files.put(nm.group(1), Arrays.copyOfRange(body, cs, ce));
			else
				r.p.put(nm.group(1), new String(body, cs, ce - cs, StandardCharsets.UTF_8));
		}
	}

	static int indexOf(byte[] a, byte[] b, int from, int to) {
		for (int k = from; k + b.length <= to; k++)
			if (Arrays.equals(a, k, k + b.length, b, 0, b.length))
				return k;
		return -1;
	}

	/** A plain value of a field: digits as sent, else decrypted with the first key that works. */
	static String plain(String v) {
		if (v == null)
			return "";
		v = v.trim();
		if (v.matches("[0-9]*"))
			return v;
		String d = aesDecode(v);
		return d != null ? d : v;
	}

	/** AES/CBC/PKCS5Padding, key = UTF-8 bytes zero-padded/cut to 32, IV = first 16 key bytes, Base64. */
	static String aesDecode(String v) {
		if (v.contains("%"))
			v = java.net.URLDecoder.decode(v, StandardCharsets.UTF_8);
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(v.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (data.length == 0 || data.length % 16 != 0)
			return null;
		for (String key : AES_KEYS) {
			try {
				byte[] kb = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32);
				Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(kb, "AES"), new IvParameterSpec(Arrays.copyOf(kb, 16)));
				String s = new String(c.doFinal(data), StandardCharsets.UTF_8);
				if (!s.isEmpty() && s.chars().allMatch(ch -> ch >= 0x20 && ch != 0xfffd))
					return s;
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	static byte[] mp4;

	/** The placeholder video (one second of one colour) for video paths, a short text otherwise. */
	static byte[] placeholderMedia(String path) {
		if (path.endsWith(".mp4") || path.startsWith("/media/") || path.startsWith("/flv/"))
			return mp4;
		return ("placeholder media " + path + "\n").getBytes(StandardCharsets.UTF_8);
	}

	/** A plain web page for the app's WebViews: the path's name and the given text. */
	static String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
			+ "<title>" + html(title) + "</title></head><body><h3>" + html(title) + "</h3><p>" + html(text)
			+ "</p></body></html>";
	}

	static String html(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '<')
				b.append("&lt;");
			else if (c == '>')
				b.append("&gt;");
			else if (c == '&')
				b.append("&amp;");
			else if (c > 126)
				b.append("&#").append((int) c).append(';');
			else
				b.append(c);
		}
		return b.toString();
	}

	// JSON building helpers

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k + 1 < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static List<Object> arr(Object... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** result "1" with an empty resulttext, plus the given fields. */
	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("result", "1", "resulttext", "");
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> fail(String text) {
		return obj("result", "0", "resulttext", text);
	}

	static String media(String name) {
		return MEDIA + name;
	}

	static final HashMap<String, Object> EMPTY = new HashMap<>();
}
