/*
 * Merges the top-level keys of each .json file in a directory into seed, reading the files in
 * sorted order so that a later file's key wins. It then gives members and eight named lists
 * shallow row copies that requests may change. Member lookups scan the list linearly, and table
 * and where lock the tables map.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/** Seed data from stubs/server/data/*.json, and the in-memory state that requests change. */
@SuppressWarnings("unchecked")
class State {
	/** Top-level keys of every seed file, merged. */
	static final Map<String, Object> seed = new LinkedHashMap<>();
	static List<Map<String, Object>> members;
	/** Mutable tables (answer sets, rooms, comments...), each a list of rows. */
	static final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	static final AtomicInteger nextSeq = new AtomicInteger(5000);
	/** Files the app uploaded that replies link to (path under MEDIA's host, bytes). */
	static final Map<String, byte[]> files = new ConcurrentHashMap<>();

	static void load(Path dir) throws Exception {
		try (Stream<Path> files = Files.list(dir)) {
			for (Path f : (Iterable<Path>) files.sorted()::iterator) {
				if (f.toString().endsWith(".json"))
					seed.putAll((Map<String, Object>) Json.parse(Files.readString(f, StandardCharsets.UTF_8)));
			}
		}
		members = copy(list("members"));
		for (String t : new String[] { "answersets", "rooms", "homeworks", "contests", "uccs", "comments", "liverooms",
			"consultings" })
			tables.put(t, copy(list(t)));
	}

	static List<Map<String, Object>> list(String key) {
		Object v = seed.get(key);
		return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
	}

	static Map<String, Object> map(String key) {
		Object v = seed.get(key);
		return v == null ? new LinkedHashMap<>() : (Map<String, Object>) v;
	}

	static List<Map<String, Object>> copy(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows)
			out.add(new LinkedHashMap<>(r));
		return out;
	}

	static List<Map<String, Object>> table(String name) {
		synchronized (tables) {
			return tables.computeIfAbsent(name, k -> new ArrayList<>());
		}
	}

	static String newSeq() {
		return String.valueOf(nextSeq.incrementAndGet());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static synchronized Map<String, Object> memberBySeq(String seq) {
		for (Map<String, Object> m : members)
			if (String.valueOf(m.get("seq")).equals(seq))
				return m;
		return null;
	}

	static synchronized Map<String, Object> memberById(String id) {
		for (Map<String, Object> m : members)
			if (String.valueOf(m.get("id")).equalsIgnoreCase(id))
				return m;
		return null;
	}

	static synchronized Map<String, Object> memberByEmail(String email) {
		for (Map<String, Object> m : members)
			if (String.valueOf(m.get("email")).equalsIgnoreCase(email))
				return m;
		return null;
	}

	/** Rows of a seed list or table whose field equals the value. */
	static List<Map<String, Object>> where(List<Map<String, Object>> rows, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (tables) {
			for (Map<String, Object> r : rows)
				if (String.valueOf(r.get(field)).equals(value))
					out.add(r);
		}
		return out;
	}

	static Map<String, Object> find(List<Map<String, Object>> rows, String field, String value) {
		List<Map<String, Object>> l = where(rows, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	static String s(Map<String, Object> row, String field) {
		Object v = row == null ? null : row.get(field);
		return v == null ? "" : String.valueOf(v);
	}
}
