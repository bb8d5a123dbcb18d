import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One handler per path the app calls; each answers the fields its callers read. */
@SuppressWarnings("unchecked")
class Handlers extends StubServer {

	static void on(String path, Handler h) {
		routes.put(path, h);
	}

	static String s(Map<String, Object> row, String field) {
		return State.s(row, field);
	}

	/** Rows as JSON objects with "list" and "listcount". */
	static Map<String, Object> listed(List<?> rows, Object... kv) {
		Map<String, Object> m = ok(kv);
		m.put("listcount", String.valueOf(rows.size()));
		m.put("list", rows);
		return m;
	}

	static void register() {
		account();
		PracticeHandlers.register();
	}

	/** Adds or removes the member's device (its unique id and push id) and logs the change. */
	static Map<String, Object> device(Req r, boolean add) {
		String seq = plain(r.p("userseq"));
		List<Map<String, Object>> devices = State.table("devices");
		boolean had;
		synchronized (State.tables) {
			had = devices.removeIf(d -> s(d, "userseq").equals(seq) && s(d, "uniqueid").equals(r.p("uniqueid")));
			if (add)
				devices.add(obj("userseq", seq, "uniqueid", r.p("uniqueid"), "deviceid", r.p("deviceid")));
		}
		log((add ? "added" : had ? "removed" : "no") + " device '" + r.p("uniqueid") + "' of member " + seq + ", devices of member: "
			+ State.where(devices, "userseq", seq).size());
		return ok();
	}

	// Start and account

	static void account() {
		on("/ajax/load_appversioninfo.ajax.php", r -> ok("version", "1.0"));
		on("/ajax/deviceid_add.ajax.php", r -> device(r, true));
		on("/ajax/deviceid_del.ajax.php", r -> device(r, false));

		on("/ajax/app.loadcountrylist.ajax.php", r -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> c : State.list("countries")) {
				Map<String, Object> row = new LinkedHashMap<>(c);
				row.put("icon", media(s(c, "icon")));
				list.add(row);
			}
			return ok("country", list);
		});
		on("/ajax/app.loadcollegelist.ajax.php", r -> {
			Map<String, Object> sc = State.map("schools");
			return ok("college", sc.get("college"), "hs", sc.get("hs"), "kiup", sc.get("kiup"));
		});
		on("/admin/ajax/load_studylist.ajax.php", r -> listed(State.list("majors")));
		on("/interviewmovie/ajax/leftnavigation.ajax.php", r -> ok("list", State.list("videocategories")));

		on("/ajax/app.login2check.ajax.php", r -> {
			String id = r.p("id").trim();
			if (State.memberById(id) != null)
				return ok();
			if (State.memberByEmail(id) != null)
				return ok("result", "2");
			return obj("result", "3", "resulttext", "등록되지 않은 아이디입니다. 아이디를 확인해 주세요.");
		});
		on("/ajax/app.login2.ajax.php", r -> {
			String id = r.p("isenc").equals("1") ? plain(r.p("email")) : r.p("email");
			String pw = r.p("isenc").equals("1") ? plain(r.p("pw")) : r.p("pw");
			Map<String, Object> m = State.memberById(id);
			if (m == null)
				m = State.memberByEmail(id);
			if (m == null)
				return fail("등록되지 않은 아이디입니다.");
			if (!s(m, "pw").equals(pw))
				return fail("비밀번호가 일치하지 않습니다.");
			if (!s(m, "state").equals("NORMAL"))
				return fail("승인 대기 중인 계정입니다.");
			return ok("memberseq", s(m, "seq"), "grade", s(m, "grade"), "clas", s(m, "clas"), "attennum",
				s(m, "attennum"), "schooltype", s(m, "schooltype"), "hslite", "0", "membertype", s(m, "membertype"),
				"name", s(m, "name"), "email", s(m, "email"));
		});
		on("/ajax/app.memberjoin.ajax.php", r -> {
			String email = r.p("email").trim();
			if (email.isEmpty() || r.p("pw").isEmpty() || r.p("name").isEmpty())
				return fail("입력하지 않은 항목이 있습니다.");
			if (State.memberById(email) != null || State.memberByEmail(email) != null)
				return fail("이미 사용 중인 아이디입니다.");
			String type = r.p("membertype", "MEMBER");
			Map<String, Object> sc = (Map<String, Object>) ((List<Object>) State.map("schools").get("college")).get(0);
			Map<String, Object> m = obj("seq", State.newSeq(), "id", email, "pw", r.p("pw"), "name", r.p("name"),
				"email", email, "mobile", "", "college", r.p("college", "demo"), "collegename", s(sc, "name"),
				"schooltype", "college", "membertype", type, "state", type.equals("PROFESSOR") ? "WAIT" : "NORMAL",
				"grade", r.p("grade"), "clas", r.p("clas"), "attennum", r.p("attennum"), "study", r.p("study"),
				"acc", r.p("collegeacc"), "bookcode", "", "image", "member_new.png", "summary", r.p("summary"));
			synchronized (State.class) {
				State.members.add(m);
			}
			return ok("state", s(m, "state"), "memberseq", s(m, "seq"));
		});
		on("/ajax/app.idpwfind.ajax.php", r -> {
			String email = r.p("email").trim(), name = r.p("name").trim();
			if (!email.isEmpty()) {
				Map<String, Object> m = State.memberByEmail(email);
				if (m == null)
					m = State.memberById(email);
				return ok("type", "email", "name", s(m, "name"), "email", s(m, "email"), "collegename",
					s(m, "collegename"), "userseq", s(m, "seq"));
			}
			List<Object> found = new ArrayList<>();
			synchronized (State.class) {
				for (Map<String, Object> m : State.members)
					if (!name.isEmpty() && s(m, "name").equals(name))
						found.add(obj("name", s(m, "name"), "email", s(m, "email"), "collegename", s(m, "collegename"),
							"userseq", s(m, "seq")));
			}
			return ok("type", "name", "membercount", String.valueOf(found.size()), "member", found);
		});
		on("/ajax/app.pwmessage.ajax.php", r -> {
			Map<String, Object> m = r.member("userseq");
			if (m == null)
				m = State.memberByEmail(r.p("email").trim());
			if (m == null)
				m = State.memberById(r.p("email").trim());
			if (m == null)
				return fail("등록되지 않은 계정입니다.");
			return ok("resulttext", s(m, "email") + " 으로 비밀번호 재설정 안내를 보냈습니다.");
		});
		on("/ajax/app.emailmodify.ajax.php", r -> {
			Map<String, Object> m = r.member("userseq");
			if (m == null)
				return fail("회원 정보를 찾을 수 없습니다.");
			m.put("email", r.p("email"));
			return ok();
		});
		on("/ajax/app.loadpersonalinfo.ajax.php", r -> {
			Map<String, Object> m = r.member();
			if (m == null)
				return fail("회원 정보를 찾을 수 없습니다.");
			long answersets = State.where(State.table("answersets"), "userseq", s(m, "seq")).size();
			return ok("sosok", s(m, "collegename"), "name", s(m, "name"), "email", s(m, "email"), "mobile",
				s(m, "mobile"), "requestcount", String.valueOf(answersets), "assessmentcount", "0", "image",
				media(s(m, "image")), "grade", s(m, "grade"), "clas", s(m, "clas"), "attennum", s(m, "attennum"),
				"study", s(m, "study"), "bookcode", s(m, "bookcode"), "acc", s(m, "acc"));
		});
		on("/ajax/app.changepw.ajax.php", r -> {
			Map<String, Object> m = r.member();
			if (m == null)
				return fail("회원 정보를 찾을 수 없습니다.");
			if (!s(m, "pw").equals(r.p("pw")))
				return fail("현재 비밀번호가 일치하지 않습니다.");
			if (r.p("newpw").isEmpty())
				return fail("새 비밀번호를 입력해 주세요.");
			m.put("pw", r.p("newpw"));
			return ok();
		});
		on("/ajax/app.namechange.ajax.php", r -> {
			Map<String, Object> m = r.member();
			if (m == null)
				return fail("회원 정보를 찾을 수 없습니다.");
			if (r.p("name").trim().isEmpty())
				return fail("이름을 입력해 주세요.");
			m.put("name", r.p("name").trim());
			return ok();
		});
		on("/ajax/app.gcamodify.ajax.php", r -> {
			Map<String, Object> m = r.member();
			if (m == null)
				return fail("회원 정보를 찾을 수 없습니다.");
			for (String f : new String[] { "grade", "clas", "attennum" })
				if (r.p.containsKey(f))
					m.put(f, r.p(f));
			return ok();
		});
		on("/ajax/app.studychange.ajax.php", r -> {
			Map<String, Object> m = r.member();
			if (m == null)
				return fail("회원 정보를 찾을 수 없습니다.");
			m.put("study", r.p("study"));
			return ok();
		});
	}
}
