/*
 * Registers request handlers for ajax paths through on(...), each lambda reading parameters from a
 * Req and answering with maps built by ok, fail and obj over the shared State tables, with changes
 * to those tables made under the State.tables lock. An answer set is made by the getsetinfo
 * handlers from the asked questions or from a homework, contest or NCS choice. The upload handlers
 * then record answers into that set by number. The post handlers mark it posted against a homework
 * or contest. The result handlers derive list rows, details, ratings and rankings from these same
 * rows. Several replies carry fixed figures rather than computed ones, such as the 75-point game
 * results and the 60 and 45 of the overall graph.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Questions, answer sets (sending and results), assignments, contests and games. */
@SuppressWarnings("unchecked")
class PracticeHandlers extends Handlers {

	// Questions

	/** A question with every name its callers read (waittime/toronqtime, answertime/wait_time, url/mp4url). */
	static Map<String, Object> question(String seq) {
		Map<String, Object> q = State.find(State.list("questions"), "seq", seq);
		if (q == null)
			q = State.find((List<Map<String, Object>>) State.map("ncs").get("questions"), "seq", seq);
		if (q == null)
			q = State.find(State.table("myquestions"), "seq", seq);
		if (q == null)
			return null;
		String wait = s(q, "waittime"), ans = s(q, "answertime");
		String url = media("question_" + seq + ".mp4");
		return obj("seq", seq, "quseq", seq, "title", s(q, "title"), "subject", s(q, "title"), "type", s(q, "type"),
			"lang", s(q, "type"), "waittime", wait, "answertime", ans, "toronqtime", wait, "wait_time", ans, "endtime",
			String.valueOf(Integer.parseInt(wait) + Integer.parseInt(ans)), "url", url, "mp4url", url, "showQVideo", "1");
	}

	static List<Object> questions(List<?> seqs) {
		List<Object> out = new ArrayList<>();
		for (Object s : seqs) {
			Map<String, Object> q = question(String.valueOf(s).trim());
			if (q != null)
				out.add(q);
		}
		return out;
	}

	static int totalTime(List<Object> qs) {
		int t = 0;
		for (Object q : qs)
			t += Integer.parseInt(s((Map<String, Object>) q, "endtime"));
		return t;
	}

	/** The questions' total time as the lists read it, mm:ss. */
	static String answerTime(List<Object> qs) {
		return String.format("%02d:%02d", totalTime(qs) / 60, totalTime(qs) % 60);
	}

	/** Question seqs named by q1..qN, or a comma-separated qulist. */
	static List<String> askedQuestions(Req r) {
		List<String> seqs = new ArrayList<>();
		for (int k = 1; r.p.containsKey("q" + k); k++)
			seqs.add(r.p("q" + k));
		if (seqs.isEmpty() && !r.p("qulist").isEmpty())
			for (String s : r.p("qulist").split("[,|]"))
				if (!s.trim().isEmpty())
					seqs.add(s.trim());
		return seqs;
	}

	// Answer sets

	static Map<String, Object> answerset(String seq) {
		return State.find(State.table("answersets"), "seq", seq);
	}

	static Map<String, Object> newAnswerset(String userseq, String title, List<String> qseqs, Object... kv) {
		Map<String, Object> a = obj("seq", State.newSeq(), "userseq", userseq, "title", title, "questions", new ArrayList<>(qseqs),
			"answers", new LinkedHashMap<String, Object>(), "regdate", State.now(), "encording", "0", "type2", "0", "summary", "",
			"homeworkseq", "", "competitionseq", "", "irseq", "", "kiupname", "", "comments", new ArrayList<>(),
			"consultants", new ArrayList<>(), "history", new ArrayList<>());
		a.putAll(obj(kv));
		synchronized (State.tables) {
			State.table("answersets").add(a);
		}
		return a;
	}

	static List<String> qseqs(Map<String, Object> a) {
		List<String> out = new ArrayList<>();
		for (Object o : (List<Object>) a.get("questions"))
			out.add(String.valueOf(o));
		return out;
	}

	/** Questions of the set: its catalogue questions, or question_cnt for a recording without them. */
	static int questionCount(Map<String, Object> a) {
		int n = qseqs(a).size();
		try {
			return Math.max(n, Integer.parseInt(s(a, "question_cnt")));
		} catch (NumberFormatException e) {
			return n;
		}
	}

	static Map<String, Object> answers(Map<String, Object> a) {
		return (Map<String, Object>) a.get("answers");
	}

	static String answerVideo(Map<String, Object> a, int n) {
		return media("answer_" + s(a, "seq") + "_" + n + ".mp4");
	}

	/** One row of the result lists (loadmylist and friends). */
	static Map<String, Object> answersetRow(Map<String, Object> a) {
		Map<String, Object> m = State.memberBySeq(s(a, "userseq"));
		List<Object> qs = questions(qseqs(a));
		return obj("seq", s(a, "seq"), "answersetseq", s(a, "seq"), "title", s(a, "title"), "subject", s(a, "title"),
			"kiupname", s(a, "kiupname"), "interviewtime", s(a, "regdate"), "regdate", s(a, "regdate"), "regdate2",
			s(a, "regdate"), "image", media("answer_" + s(a, "seq") + "_1.png"), "webimage",
			media("answer_" + s(a, "seq") + "_1.png"), "encording", s(a, "encording"), "totalanswertime",
			answerTime(qs), "responseanswercount", String.valueOf(answers(a).size()), "question_cnt",
			String.valueOf(questionCount(a)), "ishomework", s(a, "homeworkseq").isEmpty() ? "0" : "1", "iscompetition",
			s(a, "competitionseq").isEmpty() ? "0" : "1", "isinnerconsulting",
			((List<Object>) a.get("consultants")).isEmpty() ? "0" : "1", "personality", s(a, "personality").isEmpty() ? "0,0,0,0,0"
			: s(a, "personality"), "reporturl", "", "type2",
			s(a, "type2"), "summary", s(a, "summary"), "a1", answerVideo(a, 1), "name", s(m, "name"), "userseq",
			s(a, "userseq"), "goodpercent", "0", "normalpercent", "0", "assessmentcount",
			String.valueOf(((List<Object>) a.get("comments")).size()), "mygrade", "0", "selection", "0");
	}

	/** The set's ratings (grade 2 good, any other normal) and the grade that the member gave it ("0" for none). */
	static Map<String, Object> ratings(Map<String, Object> a, String userseq) {
		List<Object> comments = (List<Object>) a.get("comments");
		int n = comments.size(), good = 0;
		String mine = "0";
		for (Object o : comments) {
			Map<String, Object> c = (Map<String, Object>) o;
			good += s(c, "grade").equals("2") ? 1 : 0;
			if (s(c, "userseq").equals(userseq))
				mine = s(c, "grade");
		}
		return obj("allcount", String.valueOf(n), "goodcount", String.valueOf(good), "normalcount", String.valueOf(n - good),
			"goodpercent", n == 0 ? "0" : String.valueOf(good * 100 / n), "normalpercent", n == 0 ? "0"
			: String.valueOf((n - good) * 100 / n), "mygrade", mine);
	}

	/** Answer set detail (loadmyview): q1.., a1.. and the comments, ratings and coaching counts. */
	static Map<String, Object> answersetDetail(Map<String, Object> a) {
		Map<String, Object> out = ok();
		List<String> qseqs = qseqs(a);
		out.put("answersetseq", s(a, "seq"));
		out.put("question_cnt", String.valueOf(questionCount(a)));
		out.put("type2", s(a, "type2"));
		out.put("summary", s(a, "summary"));
		out.put("children", "0");
		out.put("isEncodingComplete", "1");
		out.put("subject", s(a, "title"));
		out.put("requestsubject", s(a, "title"));
		for (int k = 1; k <= questionCount(a); k++) {
			Map<String, Object> q = k <= qseqs.size() ? question(qseqs.get(k - 1)) : null;
			boolean exist = answers(a).containsKey(String.valueOf(k));
			out.put("q" + k, q == null ? s(a, "summary") : s(q, "title"));
			out.put("q" + k + "seq", k <= qseqs.size() ? qseqs.get(k - 1) : "");
			out.put("a" + k, answerVideo(a, k));
			out.put("a" + k + "seq", s(a, "seq") + "" + k);
			out.put("a" + k + "exist", exist ? "1" : "0");
			out.put("a" + k + "image", media("answer_" + s(a, "seq") + "_" + k + ".png"));
			out.put("a" + k + "text", "");
		}
		List<Object> comments = (List<Object>) a.get("comments");
		int good = 0;
		for (Object c : comments)
			if (s((Map<String, Object>) c, "grade").equals("2"))
				good++;
		int n = comments.size();
		out.put("replycount", String.valueOf(n));
		out.put("reply", comments);
		out.put("allcount", String.valueOf(n));
		out.put("goodcount", String.valueOf(good));
		out.put("normalcount", String.valueOf(n - good));
		out.put("goodpercent", n == 0 ? "0" : String.valueOf(good * 100 / n));
		out.put("normalpercent", n == 0 ? "0" : String.valueOf((n - good) * 100 / n));
		out.put("mygrade", "0");
		List<Object> assessment = new ArrayList<>();
		for (Object c : comments) {
			Map<String, Object> cm = (Map<String, Object>) c;
			assessment.add(obj("average", s(cm, "grade").equals("2") ? "80" : "60", "seq", s(cm, "seq"), "name",
				s(cm, "name"), "userseq", s(cm, "userseq"), "regdate", s(cm, "uptime")));
		}
		out.put("assessment", assessment);
		out.put("mobilerecording", "1");
		out.put("isassessmented", assessment.isEmpty() ? "0" : "1");
		List<Object> history = (List<Object>) a.get("history");
		out.put("historycount", String.valueOf(history.size()));
		out.put("history", history);
		out.put("coachinghistorycount", String.valueOf(history.size()));
		out.put("coachingstarpoint", "0");
		out.put("globalrequest", "0");
		out.put("ncsseq", s(a, "ncsseq"));
		return out;
	}

	/** Response attitude 0-100: the share of the set's questions answered. */
	static int attitude(Map<String, Object> a) {
		int n = questionCount(a);
		return n == 0 ? 0 : Math.min(100, answers(a).size() * 100 / n);
	}

	/** Response time: the mean answer time (seconds) of the set's questions. */
	static int answerTime(Map<String, Object> a) {
		List<Object> qs = questions(qseqs(a));
		int t = 0;
		for (Object q : qs)
			t += Integer.parseInt(s((Map<String, Object>) q, "answertime"));
		return qs.isEmpty() ? 0 : t / qs.size();
	}

	/** Overall point 0-100: attitude and answer time (capped at 100) averaged. */
	static int rankingPoint(Map<String, Object> a) {
		return (attitude(a) + Math.min(answerTime(a), 100)) / 2;
	}

	static List<Map<String, Object>> answersetsOf(String userseq) {
		List<Map<String, Object>> l = State.where(State.table("answersets"), "userseq", userseq);
		List<Map<String, Object>> out = new ArrayList<>(l);
		java.util.Collections.reverse(out);
		return out;
	}

	// Assignments (homework) and contests

	static Map<String, Object> homework(String seq) {
		return State.find(State.table("homeworks"), "seq", seq);
	}

	/** A yyyyMMdd date, the form the app sends and parses, as yyyy-MM-dd for display. */
	static String dashed(String date) {
		return date.replaceFirst("^(\\d{4})(\\d{2})(\\d{2})$", "$1-$2-$3");
	}

	static Map<String, Object> contest(String seq) {
		return State.find(State.table("contests"), "seq", seq);
	}

	/** The user's posted answer set, or the game-only submission, for the homework or contest. */
	static Map<String, Object> postedAnswerset(String userseq, String field, String seq) {
		for (Map<String, Object> a : answersetsOf(userseq))
			if (s(a, field).equals(seq) && s(a, "posted").equals("1"))
				return a;
		for (Map<String, Object> a : State.where(State.table("gamesubmissions"), "userseq", userseq))
			if (s(a, field).equals(seq) && s(a, "posted").equals("1"))
				return a;
		return null;
	}

	/** Games of a homework or contest (its "games" seqs); all games for a null row. */
	static List<Object> gamelist(Map<String, Object> user, Map<String, Object> of) {
		List<Object> seqs = of == null ? null : (List<Object>) of.get("games");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> g : State.list("games")) {
			if (seqs != null && !seqs.contains(s(g, "seq")))
				continue;
			String url = WEB + "/game/play.html?game=" + s(g, "nameen");
			boolean played = user != null && !State.where(State.where(State.table("gameresults"), "userseq", s(user, "seq")), "game",
				s(g, "seq")).isEmpty();
			out.add(obj("seq", s(g, "seq"), "name", s(g, "name"), "gamename", s(g, "name"), "nameen", s(g, "nameen"), "helpurl",
				WEB + "/game/help.html?game=" + s(g, "nameen"), "helpAndStartUrl", url, "gameurl", url, "url", "/game/play.html?game="
				+ s(g, "nameen"), "shortcutm", media("game_" + s(g, "nameen") + ".png"), "thumbnail",
				media("game_" + s(g, "nameen") + ".png"), "played", played ? 1 : 0, "traning", "1"));
		}
		return out;
	}

	static Map<String, Object> homeworkDetail(Map<String, Object> h, Map<String, Object> user) {
		List<Object> qs = questions((List<Object>) h.get("questions"));
		Map<String, Object> posted = user == null ? null : postedAnswerset(s(user, "seq"), "homeworkseq", s(h, "seq"));
		return ok("seq", s(h, "seq"), "homeworkseq", s(h, "seq"), "subject", s(h, "subject"), "name", s(h, "name"), "professor",
			s(h, "professor"), "lecture_time", s(h, "lecture_time"), "question_cnt", String.valueOf(qs.size()), "question", qs,
			"endtime", String.valueOf(totalTime(qs) / 60 + 1), "endtimetext", String.valueOf(totalTime(qs) / 60 + 1), "start_d",
			s(h, "start_d"), "end_d", s(h, "end_d"),
			"minRecTime", 10, "showQVideo", "1", "homeworktype", s(h, "homeworktype"), "ncsquestioncount",
			s(h, "ncsquestioncount"), "movieinterview", intField(h, "movieinterviewstep", 1) == 1 ? "1" : "0", "gamelistcount",
			games(h), "gamelist", gamelist(user, h), "uploaded", posted == null ? "0" : "1", "answersetseq", s(posted, "seq"));
	}

	static Map<String, Object> contestDetail(Map<String, Object> c, Map<String, Object> user) {
		List<Object> qs = questions((List<Object>) c.get("questions"));
		return ok("seq", s(c, "seq"), "competitionseq", s(c, "seq"), "subject", s(c, "subject"), "name", s(c, "name"),
			"question_cnt", qs.size(), "question_cnt_user", intField(c, "question_cnt_user", qs.size()), "question", qs, "endtime",
			String.valueOf(totalTime(qs) / 60 + 1), "minRecTime", 10, "showQVideo", "1", "gamelistcount", games(c), "gamelist",
			gamelist(user, c), "movieinterview", intField(c, "movieinterview", 1) == 1 ? "1" : "0");
	}

	/** A number field of a seed row, or the default when the row has none. */
	static int intField(Map<String, Object> row, String field, int dflt) {
		try {
			return Integer.parseInt(s(row, field));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static int games(Map<String, Object> row) {
		Object g = row.get("games");
		return g == null ? 0 : ((List<Object>) g).size();
	}

	static void register() {
		practice();
		sending();
		results();
		assignments();
		ServiceHandlers.register();
	}

	// Practice question sets

	static void practice() {
		on("/ajax/app.loadcategory.ajax.php", r -> {
			String want = r.p("want");
			if (want.equals("category1")) {
				List<Object> menu = new ArrayList<>();
				for (Map<String, Object> c : State.list("category1"))
					if (s(c, "menu").equals(r.p("type")))
						menu.add(c);
				return listed(menu);
			}
			if (want.equals("category2"))
				return listed(State.where(State.list("category2"), "category1seq", r.p("category1seq")));
			List<Object> qs = new ArrayList<>();
			for (Map<String, Object> q : State.where(State.list("questions"), "category2seq", r.p("category2seq")))
				qs.add(question(s(q, "seq")));
			for (Map<String, Object> q : State.where(State.table("myquestions"), "userseq", s(r.user(), "seq")))
				if (r.p("category2seq").equals("my"))
					qs.add(question(s(q, "seq")));
			return listed(qs);
		});
		on("/ajax/app.addquestion.ajax.php", r -> {
			if (r.p("title").trim().isEmpty())
				return fail("질문을 입력해 주세요.");
			String seq = State.newSeq();
			synchronized (State.tables) {
				State.table("myquestions").add(obj("seq", seq, "userseq", s(r.user(), "seq"), "category2seq", "my", "title",
					r.p("title").trim(), "type", r.p("type", "KR"), "waittime", String.valueOf(r.i("waittime", 30)), "answertime",
					String.valueOf(r.i("answertime", 60))));
			}
			return ok("quseq", seq);
		});
		on("/ajax/load_questioninfo.ajax.php", r -> {
			List<Object> qs = questions(askedQuestions(r));
			return ok("question_cnt", qs.size(), "listcount", qs.size(), "list", qs);
		});
		on("/ajax/app.loadquestionmovie.ajax.php", r -> ok("url", media("question_" + r.p("qu") + ".mp4"), "movingmp4",
			media("interviewer_nosay.mp4")));
		on("/ajax/app.restrictcheck.ajax.php", r -> ok());

		Handler autoselect = r -> {
			Map<String, Object> m = ok();
			m.putAll(State.map("autoselect"));
			// the companies whose name holds the search text (SearchCompany sends it; all when none is sent)
			List<Object> kiup = new ArrayList<>();
			for (Map<String, Object> k : (List<Map<String, Object>>) m.get("kiup"))
				if (s(k, "name").contains(r.p("searchtext")))
					kiup.add(k);
			m.put("kiup", kiup);
			m.put("kiupcount", kiup.size());
			return m;
		};
		on("/ajax/app.loadautoselectmenu.ajax.php", autoselect);
		on("/ajax/app.load_chscollegelist.ajax.php", autoselect);
		on("/ajax/app.getcollegeinfo.ajax.php", r -> {
			Map<String, Object> sc = (Map<String, Object>) ((List<Object>) State.map("schools").get("college")).get(0);
			return ok("collegename", s(sc, "name"), "initial", s(sc, "initial"), "type", s(sc, "type"));
		});
		Handler autoQuestions = r -> {
			List<Object> qs = questions(List.of("9001", "9002", "9003", "9008", "9009"));
			return ok("subject", "자동 선택 질문", "question_cnt", String.valueOf(qs.size()), "endtime",
				String.valueOf(totalTime(qs) / 60 + 1), "question", qs);
		};
		on("/ajax/app.autoselectnext.ajax.php", autoQuestions);
		on("/ajax/app.makehsquestion.ajax.php", autoQuestions);
		on("/ajax/app.makechsquestion.ajax.php", autoQuestions);
		on("/ajax/app.makechsmajorquestion.ajax.php", autoQuestions);
	}

	// Recording and sending

	static void sending() {
		Handler makeSet = r -> {
			Map<String, Object> user = r.member("memberseq", "userseq");
			if (user == null)
				user = r.user();
			List<String> qseqs = askedQuestions(r);
			String title = "모의 면접 연습", hw = "", ct = "", ir = r.p("irseq");
			if (!r.p("homeworkseq").isEmpty() && homework(r.p("homeworkseq")) != null) {
				Map<String, Object> h = homework(r.p("homeworkseq"));
				hw = s(h, "seq");
				title = s(h, "subject");
				if (qseqs.isEmpty())
					for (Object o : (List<Object>) h.get("questions"))
						qseqs.add(String.valueOf(o));
			}
			if (!r.p("competitionseq").isEmpty() && contest(r.p("competitionseq")) != null) {
				Map<String, Object> c = contest(r.p("competitionseq"));
				ct = s(c, "seq");
				title = s(c, "subject");
				if (qseqs.isEmpty())
					for (Object o : (List<Object>) c.get("questions"))
						qseqs.add(String.valueOf(o));
			}
			if (!ir.isEmpty()) {
				Map<String, Object> room = State.find(State.table("rooms"), "seq", ir);
				if (room != null)
					title = s(room, "subject");
			}
			if (!r.p("ncsseq").isEmpty())
				title = "NCS 면접 연습";
			if (qseqs.isEmpty()) {
				// NCS: the questions of the chosen ability elements ("ael", numbers joined by §) of the
				// ncsseq, or of the chosen basic sub-skills ("baselist", names joined by §)
				List<String> ael = List.of(r.p("ael").split("§")), base = List.of(r.p("baselist").split("§"));
				for (Map<String, Object> q : (List<Map<String, Object>>) State.map("ncs").get("questions"))
					if (!r.p("ncsseq").isEmpty() && s(q, "ncsseq").equals(r.p("ncsseq")) && ael.contains(s(q, "element"))
						|| r.p("processtype").equals("ncsbase") && !s(q, "lowskill").isEmpty() && base.contains(s(q, "lowskill")))
						qseqs.add(s(q, "seq"));
			}
			boolean recording = r.p("type2").equals("4");
			if (qseqs.isEmpty() && !recording)
				return fail("선택한 질문이 없습니다.");
			if (recording)
				title = r.p("summary");
			Map<String, Object> a = newAnswerset(s(user, "seq"), title, qseqs, "homeworkseq", hw, "competitionseq", ct, "irseq", ir,
				"processtype", r.p("processtype"), "ncsseq", r.p("ncsseq"), "summary", r.p("summary"), "type2", r.p("type2", "0"),
				"question_cnt", qseqs.isEmpty() ? r.p("question_cnt", "1") : "");
			if (r.p("processtype").equals("ncsbase"))
				return ok("answersetseq", s(a, "seq"), "qulist", new ArrayList<Object>(qseqs));
			return ok("answersetseq", s(a, "seq"), "qulist", String.join(",", qseqs), "ncsseqlist", r.p("ncsseq"));
		};
		on("/ajax/app.getsetinfo.ajax.php", makeSet);
		on("/cajax/app.getsetinfo.ajax.php", makeSet);

		on("/ajax/app.pre_uploadinterview.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			return ok("answersetseq", s(a, "seq"));
		});
		Handler upload = r -> {
			Map<String, Object> a = answerset(r.p("seq"));
			if (a == null)
				a = answerset(r.p("answersetseq"));
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			byte[] file = r.files.isEmpty() ? new byte[0] : r.files.values().iterator().next();
			String n = r.p("number", String.valueOf(answers(a).size() + 1)).trim();
			synchronized (State.tables) {
				answers(a).put(n, obj("size", file.length, "uptime", State.now()));
				if (r.p("complete").trim().equals("1"))
					a.put("encording", "1");
			}
			return ok("answersetseq", s(a, "seq"));
		};
		on("/ajax/app.uploadinterview.ajax.php", upload);
		on("/ajax/app.uploadinterview2.ajax.php", upload);
		on("/cajax/app.uploadinterview2.ajax.php", upload);
		on("/ajax/app.directencording.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a != null)
				a.put("encording", "1");
			return ok();
		});
		on("/member/my_view_satisfaction_check.ajax.php", r -> {
			Map<String, Object> m = r.user();
			return s(m, "polled").equals("1") ? ok() : ok("result", "2");
		});
		on("/member/my_view_satisfaction.ajax.php", r -> {
			if (r.p("survey1").isEmpty())
				return obj("result", "2", "resulttext", "만족도를 선택해 주세요.");
			r.user().put("polled", "1");
			return ok("resulttext", "참여해 주셔서 감사합니다.");
		});
		on("/ajax/app.summarymodify.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			a.put("summary", r.p("summary"));
			return ok();
		});
		on("/ajax/app.my_view_invite_email.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("set_no"));
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			return ok("link", WEB + "/member/assessment_view.html?no=" + s(a, "seq"));
		});
		on("/ajax/app.answersetdel.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			synchronized (State.tables) {
				State.table("answersets").remove(a);
			}
			return ok();
		});
	}

	// Result lists and the answer-set detail

	static void results() {
		on("/ajax/app.loadmylist.ajax.php", r -> {
			Map<String, Object> m = r.user();
			List<Object> rows = new ArrayList<>();
			String last = r.p("start_record");
			boolean take = last.isEmpty();
			int max = r.i("list_count", 1000);
			for (Map<String, Object> a : answersetsOf(s(m, "seq"))) {
				if (take && rows.size() < max)
					rows.add(answersetRow(a));
				if (s(a, "seq").equals(last))
					take = true;
			}
			return listed(rows);
		});
		on("/ajax/app.loadmyview.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null)
				return ok("question_cnt", "0");
			return answersetDetail(a);
		});
		on("/ajax/graphtotal.ajax.php", r -> {
			if (r.p("type").equals("answerset")) {
				Map<String, Object> a = answerset(r.p("answersetseq"));
				if (a == null)
					return fail("답변 세트를 찾을 수 없습니다.");
				List<Map<String, Object>> all;
				synchronized (State.tables) {
					all = new ArrayList<>(State.table("answersets"));
				}
				int at = attitude(a), ti = answerTime(a), po = rankingPoint(a);
				int rankAtt = 1, rankTime = 1, rankPoint = 1, sumAtt = 0, sumTime = 0;
				for (Map<String, Object> o : all) {
					sumAtt += attitude(o);
					sumTime += answerTime(o);
					rankAtt += attitude(o) > at ? 1 : 0;
					rankTime += answerTime(o) > ti ? 1 : 0;
					rankPoint += rankingPoint(o) > po ? 1 : 0;
				}
				String n = String.valueOf(all.size());
				return ok("attitudebyanswerset", arr(obj("ranking", String.valueOf(rankAtt), "attitude", String.valueOf(at))),
					"attitudebyanswersetcount", n, "attitudebyanswersetaverage", String.valueOf(sumAtt / all.size()),
					"answertimebyanswerset", arr(obj("ranking", String.valueOf(rankTime), "answertime", String.valueOf(ti))),
					"answertimebyanswersetcount", n, "answertimebyanswersetaverage", String.valueOf(sumTime / all.size()),
					"rankingbyanswerset", arr(obj("ranking", String.valueOf(rankPoint), "rankingpoint", String.valueOf(po))),
					"rankingbyanswersetcount", n);
			}
			int n = answersetsOf(s(r.user(), "seq")).size();
			return ok("app_voicesizeranking", 1, "app_totalcount", Math.max(n, 1), "app_voicesize", 60, "app_answertimeranking", 1,
				"app_answertime", 45);
		});
		on("/ajax/reg_comment.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			if (r.p("comment").trim().isEmpty())
				return fail("내용을 입력해 주세요.");
			Map<String, Object> m = r.user(), out = ok("answersetseq", s(a, "seq"));
			// one seq for the comment and its history entry, so that deleting the entry removes both
			String seq = State.newSeq();
			synchronized (State.tables) {
				((List<Object>) a.get("comments")).add(obj("seq", seq, "userseq", s(m, "seq"), "name", s(m, "name"),
					"grade", r.p("grade", "1"), "comments", r.p("comment"), "uptime", State.now(), "image", media(s(m, "image"))));
				((List<Object>) a.get("history")).add(obj("seq", seq, "type", "comment", "regdate", State.now(),
					"regdatedate", State.today(), "content", r.p("comment"), "userseq", s(m, "seq"), "name", s(m, "name"),
					"membertype", s(m, "membertype"), "voicefile", "", "voicefileurl", ""));
				out.putAll(ratings(a, s(m, "seq")));
			}
			return out;
		});
		on("/ajax/reg_voicecomment.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			byte[] voice = r.files.get("voicefile");
			if (voice == null || voice.length == 0)
				return fail("녹음 파일이 없습니다.");
			Map<String, Object> m = r.user();
			String seq = State.newSeq(), file = "voice_" + seq + ".m4a";
			State.files.put("/media/" + file, voice);
			synchronized (State.tables) {
				((List<Object>) a.get("history")).add(obj("seq", seq, "type", "commentvoice", "regdate", State.now(), "regdatedate",
					State.today(), "content", "", "userseq", s(m, "seq"), "name", s(m, "name"), "membertype", s(m, "membertype"),
					"voicefile", file, "voicefileurl", media(file)));
			}
			return ok("answersetseq", s(a, "seq"));
		});
		on("/ajax/app.web.del_comment.ajax.php", r -> {
			synchronized (State.tables) {
				for (Map<String, Object> a : State.table("answersets")) {
					((List<Object>) a.get("comments")).removeIf(c -> s((Map<String, Object>) c, "seq").equals(r.p("seq")));
					((List<Object>) a.get("history")).removeIf(c -> s((Map<String, Object>) c, "seq").equals(r.p("seq")));
				}
			}
			return ok();
		});
		on("/ajax/app.web.coachinghistory.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			List<Object> h = a == null ? new ArrayList<>() : (List<Object>) a.get("history");
			return ok("historycount", h.size(), "history", h, "normalcount", 0, "goodcount", 0, "replycount",
				a == null ? 0 : ((List<Object>) a.get("comments")).size(), "globalrequest", 0, "coachingstarpoint", 0,
				"coachinghistorycount", h.size());
		});
		on("/ajax/app.load_campus_consultant.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			List<Object> out = new ArrayList<>();
			synchronized (State.class) {
				for (Map<String, Object> m : State.members)
					if (s(m, "membertype").equals("PROFESSOR"))
						out.add(obj("professor_seq", s(m, "seq"), "name", s(m, "name"), "summary", s(m, "summary"), "image",
							media(s(m, "image")), "consultingstate",
							a != null && ((List<Object>) a.get("consultants")).contains(s(m, "seq")) ? "1" : "2"));
			}
			return ok("listcount", out.size(), "consultant", out);
		});
		on("/ajax/app.request_campus_consultant.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			Map<String, Object> p = State.memberBySeq(r.p("professorseq"));
			if (p == null || !s(p, "membertype").equals("PROFESSOR"))
				return fail("컨설턴트를 선택해 주세요.");
			List<Object> cons = (List<Object>) a.get("consultants");
			synchronized (State.tables) {
				if (cons.contains(s(p, "seq")))
					return fail("이미 요청한 컨설턴트입니다.");
				cons.add(s(p, "seq"));
				a.put("requestcomment", r.p("comment"));
			}
			return ok();
		});
	}

	// Assignments, contests, games, company interviews

	static void assignments() {
		on("/ajax/app.loadhomeworklist.ajax.php", r -> {
			Map<String, Object> m = r.member("memberseq", "userseq");
			if (m == null)
				m = r.user();
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> h : State.table("homeworks")) {
				Map<String, Object> posted = postedAnswerset(s(m, "seq"), "homeworkseq", s(h, "seq"));
				Map<String, Object> d = homeworkDetail(h, m);
				d.remove("result");
				d.remove("resulttext");
				d.putAll(obj("study", s(m, "study"), "collegeacc", s(m, "acc"), "grade", s(m, "grade"), "class2", s(m, "clas"),
					"attennum", s(m, "attennum"), "submission_period", dashed(s(h, "start_d")) + " ~ " + dashed(s(h, "end_d")),
					"answersetseq", s(posted, "seq"), "uploaded", posted == null ? "0" : "1", "game_cnt", games(h), "movieinterviewstep",
					intField(h, "movieinterviewstep", 1), "tendencystep", intField(h, "tendencystep", 0), "gamestep",
					intField(h, "gamestep", 0)));
				out.add(d);
			}
			return ok("homeworkcount", out.size(), "homework", out, "study", s(m, "study"), "collegeacc", s(m, "acc"), "grade",
				s(m, "grade"), "class2", s(m, "clas"), "attennum", s(m, "attennum"));
		});
		on("/ajax/app.loadhomeworkdetail.ajax.php", r -> {
			Map<String, Object> h = homework(r.p("homeworkseq", r.p("hwseq")));
			if (h == null)
				return fail("과제를 찾을 수 없습니다.");
			return homeworkDetail(h, r.member());
		});
		on("/homework/ajax/load_hwinfo.ajax.php", r -> {
			Map<String, Object> h = homework(r.p("hwseq", r.p("homeworkseq")));
			if (h == null)
				return fail("과제를 찾을 수 없습니다.");
			return homeworkDetail(h, r.member());
		});
		on("/interview3/ajax/get_homeworkinfo.ajax.php", r -> {
			Map<String, Object> h = homework(r.p("homeworkseq", r.p("hwseq")));
			if (h == null)
				return fail("과제를 찾을 수 없습니다.");
			return homeworkDetail(h, r.member());
		});
		on("/ajax/app.loadinterviewlecturedetail.ajax.php", r -> {
			Map<String, Object> h = State.table("homeworks").get(0);
			Map<String, Object> d = homeworkDetail(h, r.member());
			d.put("lectureseq", r.p("lectureseq"));
			return d;
		});
		Handler post = r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null && r.p("answersetseq").isEmpty() && r.member() != null
				&& (homework(r.p("homeworkseq")) != null || contest(r.p("competitionseq")) != null)) {
				// A game-only step sends no answer set: the submission itself is stored.
				a = obj("seq", State.newSeq(), "userseq", s(r.member(), "seq"), "regdate", State.now());
				synchronized (State.tables) {
					State.table("gamesubmissions").add(a);
				}
			}
			if (a == null)
				return fail("답변 세트를 찾을 수 없습니다.");
			a.put("posted", "1");
			if (!r.p("homeworkseq").isEmpty())
				a.put("homeworkseq", r.p("homeworkseq"));
			if (!r.p("competitionseq").isEmpty())
				a.put("competitionseq", r.p("competitionseq"));
			return ok("answersetseq", s(a, "seq"));
		};
		on("/ajax/app.homeworkpost.ajax.php", post);
		on("/interviewlecture/app.lecturepost.ajax.php", post);
		on("/ajax/app.competition_submit.ajax.php", post);
		on("/interview3/ajax/submit_homework.ajax.php", post);
		on("/ajax/app.homeworkcancel.ajax.php", r -> {
			Map<String, Object> m = r.user();
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null || !s(a, "posted").equals("1") || s(a, "homeworkseq").isEmpty())
				a = postedAnswerset(s(m, "seq"), "homeworkseq", r.p("homeworkseq", r.p("hwseq")));
			if (a == null)
				return fail("제출한 과제가 없습니다.");
			a.put("posted", "0");
			return ok();
		});
		on("/ajax/competition_cancel.ajax.php", r -> {
			Map<String, Object> a = postedAnswerset(s(r.user(), "seq"), "competitionseq", r.p("competitionseq"));
			if (a == null)
				return fail("제출한 답변이 없습니다.");
			a.put("posted", "0");
			return ok();
		});
		on("/homework/app.homeworkinvite.ajax.php", r -> {
			Map<String, Object> h = State.find(State.table("homeworks"), "interviewcode", r.p("interviewcode").trim());
			if (h == null)
				return fail("인터뷰 코드가 올바르지 않습니다.");
			if (r.p("name").trim().isEmpty())
				return fail("이름을 입력해 주세요.");
			Map<String, Object> m = null;
			synchronized (State.class) {
				for (Map<String, Object> x : State.members)
					if (s(x, "name").equals(r.p("name").trim()))
						m = x;
				if (m == null) {
					if (!r.p("autojoin").equals("1"))
						return ok("result", "2");
					m = obj("seq", State.newSeq(), "id", "guest" + State.newSeq(), "pw", "", "name", r.p("name").trim(), "email",
						r.p("email"), "mobile", "", "college", "demo", "collegename", "데모대학교", "schooltype", "college",
						"membertype", "MEMBER", "state", "NORMAL", "grade", "", "clas", "", "attennum", "", "study", "", "acc", "",
						"bookcode", "", "image", "member_new.png", "summary", "");
					State.members.add(m);
				}
			}
			return ok("userseq", s(m, "seq"), "homeworkseq", s(h, "seq"), "lectureseq", "null", "collegename", s(m, "college"),
				"email", s(m, "email"), "collegeacc", s(m, "acc"), "name", s(m, "name"));
		});

		on("/ajax/load_competition_interviewlist.ajax.php", r -> {
			Map<String, Object> m = r.user();
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : State.table("contests")) {
				Map<String, Object> posted = postedAnswerset(s(m, "seq"), "competitionseq", s(c, "seq"));
				out.add(obj("seq", s(c, "seq"), "subject", s(c, "subject"), "name", s(c, "name"), "detailviewlink",
					WEB + "/contest/view.html?seq=" + s(c, "seq"), "interviewtime", s(c, "interviewtime"), "sisangday",
					s(c, "sisangday"), "sisangplace", s(c, "sisangplace"), "question_cnt",
					String.valueOf(((List<Object>) c.get("questions")).size()), "status", posted == null ? "0" : "1", "type",
					s(c, "type"), "gamegi", "0", "gameyu", "0", "gameyu2", "0", "gamesu", "0", "gamegong", "0", "game_cnt", games(c)));
			}
			return ok("listcount", out.size(), "competition", out, "collegeacc", s(m, "acc"), "grade", s(m, "grade"), "class2",
				s(m, "clas"), "attennum", s(m, "attennum"));
		});
		Handler contestDetail = r -> {
			Map<String, Object> c = contest(r.p("seq", r.p("competitionseq")));
			if (c == null)
				return fail("대회를 찾을 수 없습니다.");
			return contestDetail(c, r.member());
		};
		on("/ajax/load_competition_interviewdetail.ajax.php", contestDetail);
		on("/contest/ajax/load_contestinfo.ajax.php", r -> {
			Map<String, Object> c = contest(r.p("competitionseq", r.p("seq")));
			if (c == null)
				return fail("대회를 찾을 수 없습니다.");
			return contestDetail(c, r.member());
		});

		on("/ajax/app.load_gamelist.ajax.php", r -> {
			List<Object> g = gamelist(r.member(), null);
			return ok("gamelistcount", g.size(), "gamelist", g);
		});
		on("/game/ajax/app.load_gameresult.ajax.php", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> g : State.list("games")) {
				String url = WEB + "/game/result.html?game=" + s(g, "nameen");
				out.add(obj("name", s(g, "name"), "observeskill", s(g, "observeskill"), "regdatetext", State.today(),
					"pointjumsutext", "75점", "pointjumsunumbers", "75", "shortcutm", media("game_" + s(g, "nameen") + ".png"),
					"helpAndStartUrl", url, "helpurl", WEB + "/game/help.html?game=" + s(g, "nameen")));
			}
			// One page of the list: page (from 1) of listcount rows.
			int size = Math.max(1, r.i("listcount", 10)), from = Math.max(0, (r.i("page", 1) - 1) * size);
			List<Object> page = out.subList(Math.min(from, out.size()), Math.min(from + size, out.size()));
			return ok("listcount", page.size(), "list", new ArrayList<>(page));
		});
		on("/interview3/ajax/tendency_save.html", r -> {
			if (r.p("personality").isEmpty())
				return fail("응답하지 않은 문항이 있습니다.");
			Map<String, Object> m = r.user();
			Map<String, Object> row = obj("userseq", s(m, "seq"), "homeworkseq", r.p("homeworkseq"), "answersetseq",
				r.p("answersetseq"), "personality", r.p("personality"), "regdate", State.now());
			for (int k = 1; k <= 10; k++)
				row.put("q" + k, r.p("q" + k));
			synchronized (State.tables) {
				State.table("tendencies").removeIf(x -> s(x, "userseq").equals(s(m, "seq"))
					&& s(x, "homeworkseq").equals(r.p("homeworkseq")) && s(x, "answersetseq").equals(r.p("answersetseq")));
				State.table("tendencies").add(row);
				Map<String, Object> a = answerset(r.p("answersetseq"));
				if (a != null)
					a.put("personality", r.p("personality"));
			}
			return ok();
		});
		on("/ai/ajax/requestno.ajax.php", r -> ok("requestno", State.newSeq(), "no", State.newSeq()));
	}
}
