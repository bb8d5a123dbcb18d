import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** NCS, video interviews and reading, reviews, interview rooms, staff, consultants, live rooms, company interviews. */
@SuppressWarnings("unchecked")
class ServiceHandlers extends PracticeHandlers {

	static void register() {
		start();
		survey();
		ncs();
		videos();
		rooms();
		staff();
		consultants();
		live();
		company();
	}

	// Notices, web pages, QR codes

	static void start() {
		on("/ajax/app.notice.ajax.php", r -> {
			Map<String, Object> n = State.map("notice");
			return ok("androidtime", s(n, "androidtime"), "androidnotice", s(n, "androidnotice"));
		});
		on("/termsapp.php", r -> page("이용약관", "데모 서비스 이용약관입니다."));
		on("/privacyapp.php", r -> page("개인정보 처리방침", "데모 서비스 개인정보 처리방침입니다."));
		on("/service_status_login.php", r -> page("관리자 페이지", "관리자 현황 페이지입니다."));
		on("/ajax/app.loadconfig.ajax.php", r -> ok("ncs", "1", "ncs2", State.map("ncs").get("baseability")));
		on("/ajax/app.loadqr.ajax.php", r -> {
			String type = r.p("processtype", r.p("type"));
			Map<String, Object> out = ok("type", type, "all", "1");
			Map<String, Object> room = State.find(State.table("rooms"), "seq", r.p("irseq", "3001"));
			if (room != null) {
				out.put("interviewroommaker", s(room, "name"));
				out.put("myinterviewroomadded", "0");
				out.put("list", roomQuestions(room));
				out.put("listcount", ((List<Object>) out.get("list")).size());
			}
			Map<String, Object> h = homework(r.p("homeworkseq", "4001"));
			if (h != null) {
				Map<String, Object> posted = postedAnswerset(s(r.user(), "seq"), "homeworkseq", s(h, "seq"));
				out.putAll(obj("homeworksubject", s(h, "subject"), "homeworkname", s(h, "name"), "homeworkprofessor",
					s(h, "professor"), "homeworklecture_time", s(h, "lecture_time"), "homeworkispost", posted == null ? "0" : "1",
					"homeworkispostanswersetseq", s(posted, "seq"), "homeworkendtime", s(h, "end_d"),
					"homeworksubmission_period", dashed(s(h, "start_d")) + " ~ " + dashed(s(h, "end_d"))));
			}
			Map<String, Object> c = contest(r.p("competitionseq", "4501"));
			if (c != null)
				out.putAll(obj("competition_subject", s(c, "subject"), "competition_endtime", s(c, "endtime"),
					"competition_interviewtime", s(c, "interviewtime"), "competition_sisangplace", s(c, "sisangplace"),
					"competition_sisangday", s(c, "sisangday"), "competition_status", "1", "competition_detailviewlink",
					WEB + "/contest/view.html?seq=" + s(c, "seq"), "competition_question_cnt_user",
					String.valueOf(((List<Object>) c.get("questions")).size()), "competition_questioncnt",
					String.valueOf(((List<Object>) c.get("questions")).size())));
			if (type.equals("customQR") || type.equals("follow"))
				out.put("list", questions(askedQuestions(r).isEmpty() ? List.of("9001", "9002") : askedQuestions(r)));
			out.putAll(obj("isseq", r.p("isseq"), "seq", r.p("ncsseq", r.p("irseq")), "category1seq", "1", "category2seq", "11",
				"category3seq", "111", "category4seq", "1111", "college", "데모대학교", "lang", "KR", "category1", "personality"));
			return out;
		});
		for (String p : new String[] { "/loadqr.html", "/member/app.my_view_relateinformation.webview.html",
			"/member/assessment_view.html", "/member/my_view_point.html", "/member/my_view_pointncs.html", "/assessment_reg.html",
			"/ir/mobile/chartmobile.html", "/ir/mobile/ranking.html", "/ir/mobile/irsend.html" })
			on(p, r -> page(r.path.substring(r.path.lastIndexOf('/') + 1), "데모 페이지입니다."));
	}

	// The survey before a company interview: a form page (GET), its answers stored (POST)

	static void survey() {
		on("/cajax/app.surveyview.html", r -> {
			String survey = r.p("surveyseq"), user = plain(r.p("userseq"));
			if (!r.p("q1").isEmpty() && !r.p("q2").isEmpty()) {
				synchronized (State.tables) {
					State.table("surveys").removeIf(x -> s(x, "surveyseq").equals(survey) && s(x, "userseq").equals(user));
					State.table("surveys").add(obj("surveyseq", survey, "userseq", user, "q1", r.p("q1"), "q2", r.p("q2"), "q3",
						r.p("q3"), "regdate", State.now()));
				}
				return page("설문 완료", "설문에 응답해 주셔서 감사합니다. 다음 버튼을 눌러 면접을 시작하세요.");
			}
			String[] scale = { "매우 그렇다", "그렇다", "보통이다", "그렇지 않다" };
			StringBuilder b = new StringBuilder("<form method=\"post\" action=\"/cajax/app.surveyview.html\">"
				+ "<input type=\"hidden\" name=\"surveyseq\" value=\"" + html(survey) + "\">"
				+ "<input type=\"hidden\" name=\"userseq\" value=\"" + html(user) + "\">");
			String[] qs = { "지원한 회사에 대해 잘 알고 있습니까?", "영상 면접에 익숙합니까?" };
			for (int k = 0; k < qs.length; k++) {
				b.append("<p>").append(k + 1).append(". ").append(html(qs[k])).append("</p>");
				for (int v = 0; v < scale.length; v++)
					b.append("<label><input type=\"radio\" name=\"q").append(k + 1).append("\" value=\"").append(v + 1)
						.append("\">").append(html(scale[v])).append("</label><br>");
			}
			b.append("<p>3. ").append(html("하고 싶은 말")).append("</p><textarea name=\"q3\"></textarea>")
				.append("<p><button type=\"submit\">").append(html("제출")).append("</button></p></form>");
			return page("설문", "면접 전 설문에 응답해 주세요.").replace("</body>", b + "</body>");
		});
	}

	// NCS

	static List<Map<String, Object>> ncs(String key) {
		return (List<Map<String, Object>>) State.map("ncs").get(key);
	}

	static void ncs() {
		on("/ajax/ncs/ncs.load_category1.ajax.php", r -> listed(ncs("category1")));
		on("/ajax/ncs/ncs.load_category2.ajax.php", r -> listed(State.where(ncs("category2"), "category1seq", r.p("category1seq"))));
		on("/ajax/ncs/ncs.load_category3.ajax.php", r -> listed(State.where(ncs("category3"), "category2seq", r.p("category2seq"))));
		on("/ajax/ncs/ncs.load_category4.ajax.php", r -> listed(State.where(ncs("category4"), "category3seq", r.p("category3seq"))));
		on("/interview/ajax/load_baseability.ajax.php", r -> ok("ncs2", ncs("baseability")));
		on("/ajax/ncs/makequestion.ajax.php", r -> {
			List<String> seqs = askedQuestions(r);
			Map<String, Object> question = obj("ncsseq", r.p("ncsseqlist"));
			for (int k = 1; k <= seqs.size(); k++)
				question.put("q" + k, seqs.get(k - 1));
			return ok("questioncount", seqs.size(), "question", question, "list", questions(seqs));
		});
		on("/interview/ncs/ncs_selfcheck_post.html", r -> {
			// radio_<element>_<k> fields all carry the element's score (0 to 5): one score per element
			Map<String, Integer> scores = new java.util.LinkedHashMap<>();
			for (Map.Entry<String, String> e : r.p.entrySet())
				if (e.getKey().startsWith("radio_"))
					scores.put(e.getKey().substring(0, e.getKey().lastIndexOf('_')), Integer.parseInt(e.getValue().trim()));
			if (scores.isEmpty())
				return fail("진단할 항목이 없습니다.");
			int sum = 0;
			for (int v : scores.values())
				sum += v;
			String me = s(r.user(), "seq");
			synchronized (State.tables) {
				State.table("ncsselfchecks").removeIf(x -> s(x, "userseq").equals(me) && s(x, "ncsseq").equals(r.p("ncsseq")));
				State.table("ncsselfchecks").add(obj("userseq", me, "ncsseq", r.p("ncsseq"), "avg", sum * 100 / (5 * scores.size())));
			}
			return ok();
		});
		on("/interview/ajax/ncsquestionselect.ajax.php", r -> {
			String ncsseq = r.p("ncsseq");
			if (r.p("processtype").equals("ncsselfassessment")) {
				// the member's last self-check of this ncsseq, ranked among every member's
				List<Map<String, Object>> all = State.where(State.table("ncsselfchecks"), "ncsseq", ncsseq);
				Map<String, Object> mine = State.find(all, "userseq", s(r.user(), "seq"));
				if (mine == null)
					return fail("자가진단 결과가 없습니다.");
				int avg = (Integer) mine.get("avg"), rank = 1;
				for (Map<String, Object> x : all)
					if ((Integer) x.get("avg") > avg)
						rank++;
				return ok("mygrade", rank, "totalcount", all.size(), "myavg", avg);
			}
			Map<String, Object> c4 = State.find(ncs("category4"), "seq", ncsseq);
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> a : State.where(ncs("abilities"), "ncsseq", ncsseq)) {
				List<Object> elements = new ArrayList<>();
				for (Map<String, Object> e : (List<Map<String, Object>>) a.get("elements")) {
					List<Object> wnsrj = (List<Object>) e.get("wnsrj");
					Map<String, Object> row = obj("seqname", s(e, "number") + "§" + s(e, "name") + "§" + s(e, "seq"), "grade",
						s(e, "grade"), "wnsrjcount", String.valueOf(wnsrj.size()));
					for (int k = 0; k < wnsrj.size(); k++)
						row.put("wnsrj" + (k + 1), wnsrj.get(k));
					elements.add(row);
				}
				list.add(obj("ability", s(a, "ability"), "typenumber", s(a, "typenumber"), "typenumberdefine",
					s(a, "typenumberdefine"), "abilityelementlist", elements));
			}
			Map<String, Object> out = listed(list);
			if (c4 != null) {
				Map<String, Object> c1 = State.find(ncs("category1"), "seq", s(c4, "category1seq"));
				Map<String, Object> c2 = State.find(ncs("category2"), "category2seq", s(c4, "category2seq"));
				Map<String, Object> c3 = State.find(ncs("category3"), "category3seq", s(c4, "category3seq"));
				out.putAll(obj("category1", s(c1, "category1name"), "category2", s(c2, "category2name"), "category3",
					s(c3, "category3name"), "category4", s(c4, "category4name"), "category4define", s(c4, "category4define")));
			}
			return out;
		});
	}

	// Video interviews, reading, reviews

	static Map<String, Object> video(Map<String, Object> v) {
		String url = media("video_" + s(v, "seq") + ".mp4");
		return obj("seq", s(v, "seq"), "quseq", s(v, "quseq"), "answerseq", s(v, "answerseq"), "subject", s(v, "subject"),
			"title", s(v, "subject"), "type", s(v, "type"), "lang", s(v, "type"), "category", s(v, "category"), "category2",
			s(v, "category2"), "imagesrc", media("video_" + s(v, "seq") + ".png"), "mp4url", url, "url", url, "duration",
			s(v, "duration"), "name", s(v, "name"), "content", s(v, "content"), "voice_sink", "", "viewcount", s(v, "viewcount"),
			"goodcount", s(v, "goodcount"), "replycount", s(v, "replycount"), "wait_time", 60, "toronqtime", 30, "memotext", "");
	}

	static List<Object> videos(String category, String category2, String text) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> v : State.list("videos"))
			if ((category.isEmpty() || s(v, "category").equals(category))
				&& (category2.isEmpty() || s(v, "category2").equals(category2))
				&& (text.isEmpty() || s(v, "subject").contains(text) || s(v, "content").contains(text)))
				out.add(video(v));
		return out;
	}

	static Map<String, Object> reading(Map<String, Object> d) {
		String url = s(d, "type").equals("movie") ? media("reading_" + s(d, "seq") + ".mp4") : "";
		return obj("seq", s(d, "seq"), "type", s(d, "type"), "pretype", s(d, "pretype"), "title", s(d, "title"), "fulltitle",
			s(d, "title"), "name", s(d, "name"), "fullname", s(d, "name"), "regdate", s(d, "regdate"), "duration",
			s(d, "duration"), "imagesrc", media(s(d, "image")), "urlimage", media(s(d, "image")), "url", url, "content",
			s(d, "content"));
	}

	static void videos() {
		on("/interviewmovie/ajax/app.leftnavigation20151012.ajax.php", r -> {
			if (!r.p("phase").equals("2"))
				return ok("list", State.list("videocategories"));
			// phase 2: the sub-categories of the language's categories that have them
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : State.list("videocategories"))
				if (s(c, "lang").equals(r.p("lang")) && c.get("sublist") != null)
					for (Map<String, Object> sub : (List<Map<String, Object>>) c.get("sublist"))
						out.add(obj("name", s(sub, "nametext"), "category", s(c, "category"), "category2", s(sub, "name"), "isspan", "0"));
			return ok("list", out);
		});
		on("/interviewmovie/ajax/app.loadlist.ajax.php", r -> listed(videos(r.p("category"), r.p("category2"), "")));
		on("/ajax/app.interviewqa.loadlist.ajax.php", r -> listed(videos("", "", "")));
		on("/ajax/app.interviewqa.search.ajax.php", r -> listed(videos("", "", r.p("text").trim())));
		on("/ajax/app.interviewqa.detail.ajax.php", r -> {
			Map<String, Object> v = State.find(State.list("videos"), "seq", r.p("seq"));
			if (v == null)
				v = State.find(State.list("videos"), "quseq", r.p("quseq"));
			if (v == null)
				v = State.list("videos").get(0);
			Map<String, Object> d = video(v);
			Map<String, Object> q = question(s(v, "quseq"));
			return ok("detail", d, "question", q == null ? obj() : q, "list", videos("", "", ""), "listcount",
				State.list("videos").size(), "reply", new ArrayList<>(), "replycount", "0");
		});
		on("/ajax/app.loadexcellentinterview.ajax.php", r -> {
			List<Object> sets = new ArrayList<>();
			for (Map<String, Object> e : State.list("excellent"))
				sets.add(obj("seq", s(e, "seq"), "title", s(e, "title"), "body", s(e, "body"), "image", media(s(e, "image")),
					"regdate", s(e, "regdate"), "challengecount", s(e, "challengecount"), "username", s(e, "username"), "type",
					s(e, "type")));
			return ok("question_set_cnt", sets.size(), "question_set", sets);
		});
		on("/ajax/app.loadexcellentinterviewdetail.ajax.php", r -> {
			Map<String, Object> e = State.find(State.list("excellent"), "seq", r.p("question_set_seq", r.p("seq")));
			if (e == null)
				e = State.list("excellent").get(0);
			List<Object> qs = questions((List<Object>) e.get("questions"));
			return ok("subject", s(e, "title"), "question_cnt", qs.size(), "question", qs, "endtime",
				String.valueOf(totalTime(qs) / 60 + 1));
		});
		on("/ajax/load_relativemovie.ajax.php", r -> {
			// the material recommended for the question (material naming no question suits every one)
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> d : State.list("readings"))
				if (((List<Object>) d.get("questions")).isEmpty() || ((List<Object>) d.get("questions")).contains(r.p("question")))
					out.add(reading(d));
			return listed(out);
		});
		on("/ajax/load_relativemovie_detail.ajax.php", r -> {
			Map<String, Object> d = State.find(State.list("readings"), "seq", r.p("answerseq", r.p("seq")));
			if (d == null)
				d = State.list("readings").get(0);
			Map<String, Object> out = ok();
			out.putAll(reading(d));
			return out;
		});
		on("/info/college_entrance/allcollegeload.ajax.php", r -> {
			Map<String, Integer> counts = new java.util.LinkedHashMap<>();
			for (Map<String, Object> v : State.list("reviews"))
				counts.merge(s(v, "college"), 1, Integer::sum);
			List<Object> out = new ArrayList<>();
			for (Map.Entry<String, Integer> c : counts.entrySet())
				out.add(obj("college", c.getKey(), "count", String.valueOf(c.getValue())));
			return ok("college", out);
		});
		on("/info/college_entrance/load_interviewafter.ajax.php", r -> {
			String college = r.p("college"), text = r.p("searchtext");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> v : State.list("reviews"))
				if ((college.isEmpty() || s(v, "college").equals(college))
					&& (text.isEmpty() || s(v, "college").contains(text) || s(v, "major").contains(text)))
					out.add(v);
			return ok("listcount", String.valueOf(out.size()), "totalpage", "1", "after", out);
		});
		on("/info/college_entrance/makequestion.html", r -> {
			// the review's questions (comma-separated seqs) as practice questions
			List<Object> seqs = new ArrayList<>();
			for (Object q : questions(List.of(r.p("questions").split(","))))
				seqs.add(s((Map<String, Object>) q, "seq"));
			return ok("list", seqs);
		});
		on("/info/college_entrance/app.board_view.ajax.php", r -> {
			Map<String, Object> v = State.find(State.list("reviews"), "seq", r.p("seq"));
			if (v == null)
				return fail("후기를 찾을 수 없습니다.");
			Map<String, Object> out = ok();
			out.putAll(v);
			String[] qs = s(v, "questions").isEmpty() ? new String[0] : s(v, "questions").split(",");
			List<Object> answers = (List<Object>) v.get("answers");
			for (int k = 0; k < qs.length; k++) {
				out.put("question" + (k + 1), s(question(qs[k].trim()), "title"));
				out.put("answer" + (k + 1), answers != null && k < answers.size() ? answers.get(k) : "");
			}
			out.put("question_cnt", String.valueOf(qs.length));
			return out;
		});
	}

	// Interview rooms

	static Map<String, Object> room(String seq) {
		return State.find(State.table("rooms"), "seq", seq);
	}

	/** The room's items: its questions (type "question", with the owner's memo) and any video links (type "url"). */
	static List<Object> roomQuestions(Map<String, Object> room) {
		List<Object> out = new ArrayList<>();
		for (Object o : (List<Object>) room.get("questions")) {
			if (o instanceof Map) {
				Map<String, Object> item = (Map<String, Object>) o;
				out.add(obj("seq", s(item, "seq"), "quseq", "", "subject", s(item, "subject"), "type", "url", "lang", "KR",
					"imagesrc", media("room_" + s(room, "seq") + ".png"), "mp4url", "", "content", s(item, "content"), "viewcount", "0",
					"answerseq", "", "duration", "", "name", s(room, "name"), "voice_sink", "", "memotext", ""));
				continue;
			}
			Map<String, Object> q = question(String.valueOf(o));
			if (q == null)
				continue;
			Map<String, Object> memo = State.find(State.where(State.where(State.table("memos"), "irseq", s(room, "seq")), "userseq",
				s(room, "userseq")), "quseq", String.valueOf(o));
			q.putAll(obj("type", "question", "imagesrc", media("question_" + o + ".png"), "viewcount", "0", "answerseq", "",
				"duration", "", "name", s(room, "name"), "content", s(q, "title"), "voice_sink", "", "memotext", s(memo, "text")));
			out.add(q);
		}
		return out;
	}

	/** A yyyy-MM-dd date as epoch seconds, the form the room lists carry. */
	static String epochSeconds(String date) {
		try {
			return String.valueOf(java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond());
		} catch (java.time.format.DateTimeParseException e) {
			return date;
		}
	}

	/** The page of rows after the one whose seq is lastseq (all rows when absent), at most listcount rows. */
	static List<Object> page(List<Object> rows, Req r) {
		int from = 0;
		for (int k = 0; k < rows.size() && !r.p("lastseq").isEmpty(); k++)
			if (s((Map<String, Object>) rows.get(k), "seq").equals(r.p("lastseq")))
				from = k + 1;
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + r.i("listcount", rows.size()))));
	}

	static Map<String, Object> roomRow(Map<String, Object> room, String userseq) {
		return obj("seq", s(room, "seq"), "irseq", s(room, "seq"), "subject", s(room, "subject"), "name", s(room, "name"),
			"regdate", epochSeconds(s(room, "regdate")), "playcount", s(room, "playcount"), "public", s(room, "public"), "imagesrc",
			media("room_" + s(room, "seq") + ".png"), "myinterviewroomadded",
			((List<Object>) room.get("added")).contains(userseq) ? "1" : "0", "isbookmarked",
			((List<Object>) room.get("added")).contains(userseq) ? "1" : "0", "issubscribed",
			((List<Object>) room.get("subscribers")).contains(userseq) ? "1" : "0", "info_cnt",
			((List<Object>) room.get("questions")).size(), "listtype", "interviewroom", "type", "interviewroom", "content",
			s(room, "content"));
	}

	static void rooms() {
		on("/ir/mobile/left_navigation.ajax.php", r -> {
			String me = s(r.user(), "seq");
			List<Object> my = new ArrayList<>(), sb = new ArrayList<>(), ex = new ArrayList<>(), pub = new ArrayList<>();
			synchronized (State.tables) {
				// newest first
				List<Map<String, Object>> rooms = new ArrayList<>(State.table("rooms"));
				java.util.Collections.reverse(rooms);
				for (Map<String, Object> room : rooms) {
					Map<String, Object> row = roomRow(room, me);
					if (s(room, "userseq").equals(me))
						my.add(row);
					if (((List<Object>) room.get("subscribers")).contains(me))
						sb.add(row);
					if (((List<Object>) room.get("added")).contains(me))
						ex.add(row);
					if (s(room, "public").equals("1"))
						pub.add(row);
				}
			}
			return ok("mylistcount", my.size(), "mylist", page(my, r), "sblistcount", sb.size(), "sblist", page(sb, r), "exlistcount",
				ex.size(), "exlist", page(ex, r), "publistcount", pub.size(), "publist", page(pub, r));
		});
		on("/ir/mobile/my.ajax.php", r -> {
			Map<String, Object> room = room(r.p("roomseq", r.p("irseq")));
			if (room == null)
				return fail("면접실을 찾을 수 없습니다.");
			List<Object> qs = roomQuestions(room);
			Map<String, Object> m = r.member();
			return ok("subject", s(room, "subject"), "content", s(room, "content"), "subscribed",
				m != null && ((List<Object>) room.get("subscribers")).contains(s(m, "seq")) ? "1" : "0", "listcount", qs.size(),
				"list", qs);
		});
		on("/ir/ajax/subjectsave.ajax.php", r -> {
			if (r.p("subject").trim().isEmpty())
				return fail("면접실 이름을 입력해 주세요.");
			Map<String, Object> m = r.user();
			Map<String, Object> room = room(r.p("seq"));
			synchronized (State.tables) {
				if (room == null) {
					room = obj("seq", State.newSeq(), "userseq", s(m, "seq"), "name", s(m, "name"), "regdate", State.today(),
						"playcount", "0", "questions", new ArrayList<>(), "subscribers", new ArrayList<>(), "added",
						new ArrayList<>());
					State.table("rooms").add(room);
				}
				room.put("subject", r.p("subject").trim());
				room.put("content", r.p("content"));
				room.put("public", r.p("public2", "1"));
			}
			return ok("seq", s(room, "seq"));
		});
		on("/ir/mobile/app.saveinfostext.ajax.php", r -> {
			Map<String, Object> room = room(r.p("seq"));
			if (room == null)
				return fail("면접실을 찾을 수 없습니다.");
			room.put("questions", new ArrayList<Object>(askedQuestions(r)));
			return ok("seq", s(room, "seq"));
		});
		on("/ir/ajax/subscriberoom.ajax.php", r -> {
			Map<String, Object> room = room(r.p("interviewroomseq", r.p("roomseq")));
			if (room == null)
				return fail("면접실을 찾을 수 없습니다.");
			List<Object> subs = (List<Object>) room.get("subscribers");
			synchronized (State.tables) {
				if (!subs.contains(s(r.user(), "seq")))
					subs.add(s(r.user(), "seq"));
			}
			return ok();
		});
		on("/ir/ajax/subscribecancel.ajax.php", r -> {
			Map<String, Object> room = room(r.p("interviewroomseq", r.p("roomseq")));
			if (room == null)
				return fail("면접실을 찾을 수 없습니다.");
			synchronized (State.tables) {
				((List<Object>) room.get("subscribers")).remove(s(r.user(), "seq"));
			}
			return ok();
		});
		on("/ir/ajax/myroomadd.ajax.php", r -> {
			Map<String, Object> room = room(r.p("roomseq"));
			if (room == null)
				return fail("면접실을 찾을 수 없습니다.");
			List<Object> added = (List<Object>) room.get("added");
			synchronized (State.tables) {
				if (!added.contains(s(r.user(), "seq")))
					added.add(s(r.user(), "seq"));
			}
			return ok("myroomseq", s(room, "seq"));
		});
		on("/ir/ajax/interviewroomdelete.ajax.php", r -> {
			Map<String, Object> room = room(r.p("roomseq"));
			if (room == null)
				return fail("면접실을 찾을 수 없습니다.");
			if (!s(room, "userseq").equals(s(r.user(), "seq")))
				return fail("본인이 만든 면접실만 삭제할 수 있습니다.");
			synchronized (State.tables) {
				State.table("rooms").remove(room);
			}
			return ok();
		});
		on("/ir/ajax/irtext_load.ajax.php", r -> {
			Map<String, Object> memo = State.find(State.where(State.table("memos"), "irseq", r.p("irseq")), "quseq", r.p("quseq"));
			return ok("url", media("question_" + r.p("quseq") + ".mp4"), "memotext", s(memo, "text"), "answersetseq", "");
		});
		on("/ir/ajax/irtext_save.ajax.php", r -> {
			String me = s(r.user(), "seq");
			synchronized (State.tables) {
				State.table("memos").removeIf(x -> s(x, "irseq").equals(r.p("roomseq")) && s(x, "quseq").equals(r.p("quseq"))
					&& s(x, "userseq").equals(me));
				State.table("memos").add(obj("irseq", r.p("roomseq"), "quseq", r.p("quseq"), "userseq", me, "text", r.p("content")));
			}
			return ok();
		});
		on("/ir/ajax/irsubjectsearch.ajax.php", r -> {
			String text = r.p("searchtext").trim();
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> room : State.table("rooms"))
				if (text.isEmpty() || s(room, "subject").contains(text))
					out.add(roomRow(room, s(r.user(), "seq")));
			return listed(out);
		});
		on("/ajax/app.totalsearch.ajax.php", r -> {
			String text = r.p("text").trim();
			// a college that has interview reviews is resolved to its review list
			if (!text.isEmpty() && State.find(State.list("reviews"), "college", text) != null)
				return ok("process", "ciacollege", "college", text);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> room : State.table("rooms"))
				if (text.isEmpty() || s(room, "subject").contains(text) || s(room, "content").contains(text)) {
					Map<String, Object> row = roomRow(room, s(r.user(), "seq"));
					row.put("regdate", s(room, "regdate"));
					out.add(row);
				}
			List<Object> vids = videos("", "", text);
			for (Object v : vids)
				((Map<String, Object>) v).put("listtype", "default");
			out.addAll(vids);
			return ok("process", "search", "totalcount", String.valueOf(out.size()), "listcount", out.size(), "list", out);
		});
		on("/ajax/app.is_publicinterviewroom.ajax.php", r -> {
			for (Map<String, Object> room : State.table("rooms"))
				if (s(room, "public").equals("1"))
					return ok("is", "1", "name", s(room, "subject"));
			return ok("is", "0", "name", "");
		});
		on("/ajax/load_publicinterviewroomlist.ajax.php", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> room : State.table("rooms"))
				if (s(room, "public").equals("1"))
					out.add(roomRow(room, s(r.user(), "seq")));
			return listed(out);
		});
	}

	// Staff: assignments, UCC boards

	static Map<String, Object> homeworkRow(Map<String, Object> h) {
		long posted = State.table("answersets").stream().filter(a -> s(a, "homeworkseq").equals(s(h, "seq")) && s(a, "posted").equals("1")).count();
		boolean open = s(h, "end_d").compareTo(State.today().replace("-", "")) >= 0;
		return obj("seq", s(h, "seq"), "subject", s(h, "subject"), "name", s(h, "name"), "start_d", s(h, "start_d"), "start_d_str",
			dashed(s(h, "start_d")), "end_d", s(h, "end_d"), "end_d_str", dashed(s(h, "end_d")), "hw_state", open ? "1" : "2",
			"professorname", s(h, "professor"), "professorviewid", s(h, "professorseq"), "postedcount", String.valueOf(posted),
			"lecture_time", s(h, "lecture_time"), "mainpopup", s(h, "mainpopup"), "homeworktype", s(h, "homeworktype"),
			"ncsquestioncount", s(h, "ncsquestioncount"), "question", questions((List<Object>) h.get("questions")));
	}

	static Map<String, Object> ucc(String seq) {
		return State.find(State.table("uccs"), "seq", seq);
	}

	static void staff() {
		on("/ajax/app.pop_college_hw.ajax.php", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> h : State.table("homeworks"))
				out.add(homeworkRow(h));
			return listed(out);
		});
		on("/ajax/app.view_hw.ajax.php", r -> {
			if (r.p("homeworkseq").isEmpty()) {
				List<Object> out = new ArrayList<>();
				for (Map<String, Object> h : State.table("homeworks"))
					out.add(homeworkRow(h));
				return listed(out);
			}
			boolean completed = r.p("method").toLowerCase().contains("comp") || r.p("method").equals("2");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> a : State.where(State.table("answersets"), "homeworkseq", r.p("homeworkseq"))) {
				if (!s(a, "posted").equals("1"))
					continue;
				boolean rated = !((List<Object>) a.get("comments")).isEmpty();
				if (rated != completed)
					continue;
				Map<String, Object> m = State.memberBySeq(s(a, "userseq"));
				out.add(obj("seq", s(a, "seq"), "userseq", s(a, "userseq"), "hw_date", s(a, "regdate").replaceAll("\\D", ""), "assessment_score",
					rated ? 80 : 0, "hw_name", s(m, "name"), "sshot", media("answer_" + s(a, "seq") + "_1.png"),
					"totalanswertime", answerTime(questions(qseqs(a))),
					"hw_acc", s(m, "acc"), "professorseq", s(r.user(), "seq")));
			}
			return listed(out);
		});
		on("/admin/ajax/homeworkinfo.ajax.php", r -> {
			Map<String, Object> h = homework(r.p("homeworkseq"));
			if (h == null)
				return fail("과제를 찾을 수 없습니다.");
			Map<String, Object> row = obj("seq", s(h, "seq"), "subject", s(h, "subject"));
			List<Object> qs = (List<Object>) h.get("questions");
			for (int k = 1; k <= qs.size(); k++) {
				row.put("q" + k, String.valueOf(qs.get(k - 1)));
				row.put("q" + k + "title", s(question(String.valueOf(qs.get(k - 1))), "title"));
			}
			return listed(arr(row));
		});
		on("/admin/ajax/homeworkmake.ajax.php", r -> {
			Map<String, Object> m = r.user();
			Map<String, Object> h = homework(r.p("seq"));
			if (h == null && r.p("subject").trim().isEmpty())
				return fail("과제 제목을 입력해 주세요.");
			synchronized (State.tables) {
				if (h == null) {
					h = obj("seq", State.newSeq(), "professorseq", s(m, "seq"), "professor", s(m, "name"), "interviewcode",
						"HW" + State.newSeq(), "questions", new ArrayList<>(), "games", new ArrayList<>(), "ncsquestioncount", "0",
						"homeworktype", "default", "mainpopup", "0", "viewpublic", "1");
					State.table("homeworks").add(h);
				}
				for (String f : new String[] { "subject", "name", "lecture_time", "mainpopup", "start_d", "end_d", "viewpublic",
					"homeworktype", "ncsquestioncount" })
					if (!r.p(f).isEmpty())
						h.put(f, r.p(f));
				if (!askedQuestions(r).isEmpty())
					h.put("questions", new ArrayList<Object>(askedQuestions(r)));
			}
			return ok("homeworkseq", s(h, "seq"), "quseq", "");
		});
		on("/admin/ajax/homeworkdel.ajax.php", r -> {
			Map<String, Object> h = homework(r.p("homeworkseq"));
			if (h == null)
				return fail("과제를 찾을 수 없습니다.");
			synchronized (State.tables) {
				State.table("homeworks").remove(h);
			}
			return ok();
		});

		on("/ajax/ucc/load_ucclist.ajax.php", r -> {
			String me = s(r.user(), "seq");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> u : State.table("uccs")) {
				boolean ended = s(u, "endtime").compareTo(State.today()) < 0;
				if (ended != r.p("state").equals("complete"))
					continue;
				boolean joined = State.table("uccattends").stream().anyMatch(a -> s(a, "uccseq").equals(s(u, "seq")) && s(a, "userseq").equals(me));
				out.add(obj("seq", s(u, "seq"), "subject", s(u, "subject"), "content", s(u, "content"), "starttime",
					s(u, "starttime"), "endtime", s(u, "endtime"), "color", s(u, "color"), "datetime", s(u, "datetime"), "userseq",
					s(u, "userseq"), "name", s(u, "name"), "starttimetext", s(u, "starttime"), "endtimetext", s(u, "endtime"),
					"isjoin", joined ? "1" : "0"));
			}
			return listed(out);
		});
		Handler attenders = r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> a : State.where(State.table("uccattends"), "uccseq", r.p("uccseq"))) {
				List<Object> stars = (List<Object>) a.get("stars");
				double avg = stars.stream().mapToInt(x -> Integer.parseInt(s((Map<String, Object>) x, "starpoint"))).average().orElse(0);
				out.add(obj("attendseq", s(a, "seq"), "subject", s(a, "subject"), "name", s(a, "name"), "regdatetext",
					s(a, "regdate"), "starpointavg", String.format("%.1f", avg), "starpointcount", String.valueOf(stars.size()),
					"userseq", s(a, "userseq")));
			}
			return listed(out);
		};
		on("/ajax/ucc/list_ucc_attender.ajax.php", attenders);
		on("/ajax/ucc/load_attenderlist.ajax.php", attenders);
		on("/ajax/ucc/view_ucc.ajax.php", r -> {
			Map<String, Object> a = State.find(State.table("uccattends"), "seq", r.p("attendseq"));
			if (a == null)
				return fail("게시물을 찾을 수 없습니다.");
			String me = s(r.user(), "seq");
			Map<String, Object> mine = State.find((List<Map<String, Object>>) a.get("stars"), "userseq", me);
			Map<String, Object> u = ucc(s(a, "uccseq"));
			return ok("subject", s(a, "subject"), "detail", s(a, "detail"), "name", s(a, "name"), "filecount", "1", "filetype",
				s(a, "filetype"), "file", media("ucc_" + s(a, "seq") + (s(a, "filetype").equals("image") ? ".png" : ".mp4")),
				"fileurl", media("ucc_" + s(a, "seq") + (s(a, "filetype").equals("image") ? ".png" : ".mp4")), "ismine",
				s(a, "userseq").equals(me) ? "1" : "0", "roomsubject", s(u, "subject"), "mystarpoint", s(mine, "starpoint"));
		});
		on("/ajax/ucc/attend_ucc.ajax.php", r -> {
			// The app URL-encodes its text fields (DetailUccList) for the server to decode.
			for (String f : new String[] { "subject", "name", "detail" })
				r.p.put(f, java.net.URLDecoder.decode(r.p(f), java.nio.charset.StandardCharsets.UTF_8));
			if (ucc(r.p("uccseq")) == null)
				return fail("UCC 게시판을 찾을 수 없습니다.");
			if (r.p("subject").trim().isEmpty())
				return fail("제목을 입력해 주세요.");
			Map<String, Object> m = r.user();
			synchronized (State.tables) {
				State.table("uccattends").add(obj("seq", State.newSeq(), "uccseq", r.p("uccseq"), "userseq", s(m, "seq"), "name",
					r.p("name", s(m, "name")), "subject", r.p("subject"), "detail", r.p("detail"), "filetype", r.p("filetype"),
					"regdate", State.today(), "stars", new ArrayList<>()));
			}
			return ok();
		});
		on("/ajax/ucc/del_ucc_attend.ajax.php", r -> {
			Map<String, Object> a = State.find(State.table("uccattends"), "seq", r.p("attendseq"));
			if (a == null)
				return fail("게시물을 찾을 수 없습니다.");
			synchronized (State.tables) {
				State.table("uccattends").remove(a);
			}
			return ok();
		});
		on("/ajax/ucc/set_starpoint.ajax.php", r -> {
			Map<String, Object> a = State.find(State.table("uccattends"), "seq", r.p("attendseq"));
			if (a == null)
				return fail("게시물을 찾을 수 없습니다.");
			String me = s(r.user(), "seq");
			List<Map<String, Object>> stars = (List<Map<String, Object>>) a.get("stars");
			synchronized (State.tables) {
				stars.removeIf(x -> s(x, "userseq").equals(me));
				stars.add(obj("userseq", me, "starpoint", r.p("starpoint", "0")));
			}
			return ok("listcount", String.valueOf(stars.size()));
		});
		on("/ajax/ucc/add_ucc.ajax.php", r -> {
			if (r.p("subject").trim().isEmpty())
				return fail("제목을 입력해 주세요.");
			if (r.p("starttime").compareTo(r.p("endtime")) > 0)
				return fail("종료일이 시작일보다 빠릅니다.");
			Map<String, Object> m = r.user();
			Map<String, Object> u = null;
			if (!r.p("uccseq").isEmpty()) {
				u = ucc(r.p("uccseq"));
				if (u == null)
					return fail("UCC 게시판을 찾을 수 없습니다.");
			}
			synchronized (State.tables) {
				if (u == null) {
					u = obj("seq", State.newSeq(), "datetime", State.today(), "userseq", s(m, "seq"), "name", s(m, "name"));
					State.table("uccs").add(u);
				}
				u.put("subject", r.p("subject").trim());
				u.put("content", r.p("content"));
				u.put("starttime", r.p("starttime"));
				u.put("endtime", r.p("endtime"));
				u.put("color", r.p("color").matches("[0-7]") ? r.p("color") : "0");
			}
			return ok("uccseq", s(u, "seq"));
		});
		on("/ajax/ucc/del_ucc.ajax.php", r -> {
			Map<String, Object> u = ucc(r.p("uccseq"));
			if (u == null)
				return fail("UCC 게시판을 찾을 수 없습니다.");
			synchronized (State.tables) {
				State.table("uccs").remove(u);
			}
			return ok();
		});
	}

	// Ratings and consultants

	static void consultants() {
		on("/ajax/app.load_consulting.ajax.php", r -> {
			Map<String, Object> me = r.user();
			boolean done = r.p("filter").toLowerCase().contains("comp") || r.p("filter").equals("2");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> a : State.table("answersets")) {
				List<Object> cons = (List<Object>) a.get("consultants");
				if (cons.isEmpty() || (s(me, "membertype").equals("PROFESSOR") && !cons.contains(s(me, "seq"))))
					continue;
				if (!s(me, "membertype").equals("PROFESSOR") && !s(a, "userseq").equals(s(me, "seq")))
					continue;
				boolean answered = !((List<Object>) a.get("history")).isEmpty();
				if (answered != done)
					continue;
				Map<String, Object> m = State.memberBySeq(s(a, "userseq"));
				out.add(obj("answersetseq", s(a, "seq"), "userseq", s(a, "userseq"), "professorseq", String.valueOf(cons.get(0)),
					"subject", s(a, "title"), "regdate", epochSeconds(s(a, "regdate").substring(0, 10)), "regdatedate",
					s(a, "regdate").substring(0, 10), "state", answered ? "2" : "1", "type", "consulting", "country", "KR", "image",
					media("answer_" + s(a, "seq") + "_1.png"), "imageurl", media(s(m, "image")), "starpoint", 0, "college",
					s(m, "collegename"), "name", s(m, "name"), "totalanswertime", answerTime(questions(qseqs(a)))));
			}
			return ok("alarmcount", out.size(), "alarm", out);
		});
		on("/SB/ajax/load_liveprofessorlist.ajax.php", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> m : professors())
				out.add(obj("userid", s(m, "seq"), "name", s(m, "name"), "summarynobr", s(m, "summary"), "availabletime",
					"평일 10:00 ~ 18:00", "image", media(s(m, "image"))));
			return ok("listcount", out.size(), "list", out);
		});
		Handler assessments = r -> {
			Map<String, Object> me = r.user();
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> a : State.table("answersets")) {
				List<Object> comments = (List<Object>) a.get("comments");
				boolean mine = s(a, "userseq").equals(s(me, "seq"));
				boolean rated = comments.stream().anyMatch(c -> s((Map<String, Object>) c, "userseq").equals(s(me, "seq")));
				if (mine && !comments.isEmpty() || rated) {
					Map<String, Object> row = answersetRow(a);
					row.putAll(ratings(a, s(me, "seq")));
					out.add(row);
				}
			}
			return listed(out);
		};
		on("/assessment/app.loadassessmentlist.ajax.php", assessments);
		on("/assessment/findcontent.ajax.php", r -> {
			String me = s(r.user(), "seq");
			synchronized (State.tables) {
				for (Map<String, Object> a : State.table("answersets")) {
					boolean rated = ((List<Object>) a.get("comments")).stream().anyMatch(c -> s((Map<String, Object>) c, "userseq").equals(me));
					if (!s(a, "userseq").equals(me) && !rated && !answers(a).isEmpty())
						return ok("answersetseq", s(a, "seq"));
				}
			}
			return ok("answersetseq", "0");
		});
	}

	static List<Map<String, Object>> professors() {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (State.class) {
			for (Map<String, Object> m : State.members)
				if (s(m, "membertype").equals("PROFESSOR") && s(m, "state").equals("NORMAL"))
					out.add(m);
		}
		return out;
	}

	// Live mock interviews (the video session itself is the OpenTok stand-in's)

	/**
	 * The room's session for the member. As with the video service, the token ("T1==" and Base64 of its fields) carries the
	 * connection data, which the app reads as the URL-encoded "name|seq" of the member (InterviewLiveActivity).
	 */
	static Map<String, Object> liveSession(Map<String, Object> room, Map<String, Object> member) {
		java.nio.charset.Charset utf8 = java.nio.charset.StandardCharsets.UTF_8;
		String data = java.net.URLEncoder.encode(s(member, "name") + "|" + s(member, "seq"), utf8);
		// The token holds only session_id, role and connection_data in plain Base64 behind "T1==".
		// A real OpenTok token also carries the partner id, a signature, a creation time and a
		// nonce.
		String token = "T1==" + java.util.Base64.getEncoder().encodeToString(("session_id=demo-session-" + s(room, "seq")
			+ "&role=publisher&connection_data=" + java.net.URLEncoder.encode(data, utf8)).getBytes(utf8));
		// The API key and the session id are fixed text built from the room seq. With OpenTok, the
		// key belongs to the account and each session id is issued by the service when a session
		// is created.
		return obj("roomseq", s(room, "seq"), "seq", s(room, "seq"), "apikey", "demo-api-key", "sessionid", "demo-session-" + s(room, "seq"),
			"token", token, "start_d", s(room, "start_d"), "starttimetext", s(room, "starttimetext"),
			"endtimetext", s(room, "endtimetext"), "always", s(room, "always"), "subject", s(room, "subject"), "code", s(room, "code"));
	}

	static void live() {
		on("/ajax/dream.app.load_consultant.ajax.php", r -> {
			List<Object> can = new ArrayList<>(), off = new ArrayList<>();
			for (Map<String, Object> m : professors()) {
				// "can" is 1 (on) or 2 (off), as the app's switch sends it; a consultant who never switched is on.
				boolean available = !s(m, "livecan").equals("2");
				(available ? can : off).add(obj("seq", s(m, "seq"), "image", media(s(m, "image")), "name", s(m, "name"), "summary",
					s(m, "summary"), "liveinterview_available_time", "평일 10:00 ~ 18:00", "livecan", available ? "1" : "2"));
			}
			return ok("canlistcount", can.size(), "canlist", can, "doinglistcount", 0, "doinglist", new ArrayList<>(),
				"offlistcount", off.size(), "offlist", off);
		});
		on("/ajax/dream.load_professorprofile.ajax.php", r -> {
			Map<String, Object> m = State.memberBySeq(r.p("professorseq"));
			if (m == null)
				return fail("컨설턴트를 찾을 수 없습니다.");
			return ok("name", s(m, "name"), "image", media(s(m, "image")), "summarynobr", s(m, "summary"), "availabletime",
				"평일 10:00 ~ 18:00");
		});
		on("/live/ajax/availablechange.ajax.php", r -> {
			r.user().put("livecan", r.p("can", "1"));
			return ok();
		});
		on("/ajax/dream.interviewrequire.ajax.php", r -> {
			Map<String, Object> m = State.memberBySeq(r.p("professorseq"));
			if (m == null)
				return fail("컨설턴트를 찾을 수 없습니다.");
			Map<String, Object> room = newLiveRoom(r.user(), s(m, "name") + " 컨설턴트 라이브 면접", "1");
			room.put("professorseq", s(m, "seq"));
			Map<String, Object> out = ok();
			out.putAll(liveSession(room, r.user()));
			return out;
		});
		on("/live/ajax/makeliveroom.ajax.php", r -> {
			if (r.p("subject").trim().isEmpty())
				return fail("면접 제목을 입력해 주세요.");
			Map<String, Object> room = State.find(State.table("liverooms"), "seq", r.p("seq"));
			if (room == null)
				room = newLiveRoom(r.user(), r.p("subject").trim(), r.p("always", "1"));
			room.put("subject", r.p("subject").trim());
			if (!r.p("start_d").isEmpty()) {
				room.put("start_d", r.p("start_d"));
				room.put("starttimetext", r.p("start_d") + " " + r.p("starth") + ":" + r.p("startm"));
				room.put("endtimetext", r.p("start_d") + " " + r.p("endh") + ":" + r.p("endm"));
			}
			return ok("seq", s(room, "seq"), "code", s(room, "code"));
		});
		on("/live/ajax/loadlist.ajax.php", r -> {
			List<Object> out = new ArrayList<>();
			String me = s(r.user(), "seq");
			synchronized (State.tables) {
				for (Map<String, Object> room : State.table("liverooms"))
					if (s(room, "userseq").equals(me) || s(room, "professorseq").equals(me))
						out.add(obj("seq", s(room, "seq"), "subject", s(room, "subject"), "code", s(room, "code"), "state", "1",
							"statetext", "대기", "always", s(room, "always"), "total", "0", "sumresult", "0", "memocnt", "0"));
			}
			return listed(out);
		});
		on("/live/ajax/app.codecheck.ajax.php", r -> {
			Map<String, Object> room = State.find(State.table("liverooms"), "code", r.p("code"));
			if (room == null)
				room = State.find(State.table("liverooms"), "seq", r.p("roomseq"));
			if (room == null)
				return fail("면접 코드가 올바르지 않습니다.");
			// A request by room seq alone comes from the member who asked for the room.
			Map<String, Object> m = r.member();
			Map<String, Object> out = ok();
			out.putAll(liveSession(room, m != null ? m : State.memberBySeq(s(room, "userseq"))));
			return out;
		});
		on("/live/ajax/recordstart.ajax.php", r -> ok());
		on("/live/ajax/billing.ajax.php", r -> ok("billingseq", r.p("billingseq", State.newSeq())));
		on("/live/ajax/require_end.ajax.php", r -> ok());
	}

	static Map<String, Object> newLiveRoom(Map<String, Object> owner, String subject, String always) {
		String seq = State.newSeq();
		Map<String, Object> room = obj("seq", seq, "userseq", s(owner, "seq"), "subject", subject, "code", "L" + seq, "always", always,
			"start_d", State.today(), "starttimetext", State.today() + " 09:00", "endtimetext", State.today() + " 18:00");
		synchronized (State.tables) {
			State.table("liverooms").add(room);
		}
		return room;
	}

	// Company interviews (e-interview) and results to take

	static void company() {
		on("/ajax/app.guin_connect.ajax.php", r -> {
			Map<String, Object> m = r.member("userseq");
			if (m == null)
				return fail("회원 정보를 찾을 수 없습니다.");
			return ok("eseq", s(m, "seq"), "type", "1");
		});
		on("/cajax/app.iscinterviewmember.ajax.php", r -> ok("eseq", s(r.user(), "seq"), "type", "1"));
		on("/cajax/app.loadcinterview.ajax.php", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : State.table("contests"))
				if (!((List<Object>) c.get("questions")).isEmpty())
					out.add(obj("seq", s(c, "seq"), "interviewtype", "1", "name", "데모전자", "subject", s(c, "subject") + " (기업 면접)",
						"interviewtime", s(c, "interviewtime"), "surveyseq", "1"));
			return ok("interview_cnt", out.size(), "interview", out);
		});
		on("/cajax/app.loadcinterviewdetail.ajax.php", r -> {
			Map<String, Object> c = contest(r.p("interviewsetseq"));
			if (c == null)
				c = State.table("contests").get(0);
			List<Object> qs = questions((List<Object>) c.get("questions"));
			return ok("subject", s(c, "subject"), "question_cnt", qs.size(), "question", qs, "endtime",
				String.valueOf(totalTime(qs) / 60 + 1), "eseq", s(r.user(), "seq"), "type", "1");
		});
		on("/cajax/app.alreadysurveycheck.ajax.php", r -> {
			String user = plain(r.p("userseq"));
			boolean done = State.table("surveys").stream().anyMatch(x -> s(x, "surveyseq").equals(r.p("surveyseq"))
				&& s(x, "userseq").equals(user));
			return done ? ok("result", "0") : ok();
		});
		on("/cajax/app.mylist.ajax.php", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> a : answersetsOf(s(r.user(), "seq"))) {
				Map<String, Object> row = answersetRow(a);
				row.put("name", "데모전자");
				out.add(row);
			}
			return ok("list_cnt", String.valueOf(out.size()), "list", out);
		});
		on("/cajax/app.loadanswerset.ajax.php", r -> {
			Map<String, Object> a = answerset(r.p("answersetseq"));
			if (a == null)
				return ok("question_cnt", "0");
			return answersetDetail(a);
		});
	}
}
