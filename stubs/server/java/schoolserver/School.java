package schoolserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The school server's state: what its database held. It is read from the data file (data.json
 * beside the server) with every time given relative to the moment of loading, and changed only by
 * the requests. Shared look-ups, the attendance rules and the JSON shapes the app's parsers read
 * live here.
 */
final class School {
	static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
	/** A course can be signed from this long before it begins until it ends. */
	static final long SIGN_OPENS = 15 * MINUTE;
	static final int SIGNED = 0, LATE = 1, VACATE = 2, TRUANT = 3;

	// ---- the shapes of the data file; "day" and "at" are offsets from the loading moment ----

	static final class Unit {
		int id;
		String name;
		int parent;
	}

	static final class Specialty {
		String id;
		String name;
		int department;
	}

	static final class Clazz {
		String classid, classname, grade, specialty, guide, circles = "";
		int isGroup, mustSign = 1;
	}

	static final class User {
		int id, sex;
		String userid, password, studentid = "", username, nick = "", sfzno = "", phoneno = "", score = "";
		String headurl = "", birthday = "", classid = "", teacherrole = "0", teaching = "";
		String specialty = "", lon = "", lat = "", imei = "";
		int college, department;
		long inserttime, updatetime;

		boolean teacher() {
			return !"0".equals(teacherrole);
		}

		int rank() {
			return Integer.parseInt(teacherrole);
		}
	}

	static final class Course {
		int id, day, at, minutes, cstatus;
		String coursename, classid, teacher, classroom, classroomurl = "", lat = "", lon = "";
		long begintime, endtime, updatetime;
	}

	/** A student's sign for one course, and his re-sign request for it. */
	static final class Sign {
		int id, course, singflag, status, isresign, isverify = 10;
		String userid, resignrenson = "", verifyrenson = "", verifier = "";
		long signtime;
		/** Seed only: minutes after the course began that he signed (singflag 1). */
		int late;
	}

	static final class Leave {
		int id, isapproval = 10, day, at, hours;
		String userid, teachuserid, approuserid = "", leavereason, disapproval = "", days;
		long begintime, endtime;
	}

	static final class Notice {
		int id, day;
		String title, content, item = "通知", publishid, receiveid;
		long publishtime;
		/** Seed only: recipients who have read it. */
		List<String> read = new ArrayList<>();
		/** Recipient userid to read status (0 unread, 1 read). */
		Map<String, Integer> readstatus = new LinkedHashMap<>();
	}

	static final class GoodsType {
		int id;
		String typeid, typename;
	}

	static final class Goods {
		int id, issale, pass = 1, day;
		String goodsid, userid, goodsname, goodsmsg = "", goodsurl = "", type;
		double price, nowprice;
		long inserttime, passedtime;
	}

	static final class Lost {
		int id, publishstatus = 1, completestatus, day;
		String publishid, title, ldescribe = "", images = "", place = "", cellphone = "";
		long publishtime;
	}

	static final class Job {
		int id, day;
		String job_name, job_company, job_position, job_salary, job_time, job_detail;
		long create_date;
	}

	static final class News {
		int id, college, day;
		String news_title, content, newsFrom;
		long publish_time;
	}

	static final class Image {
		int college;
		String image_url;
	}

	static final class TermPage {
		int college;
		String news_title, news_content;
		List<String> images = new ArrayList<>();
	}

	static final class Version {
		String versionNo, versionMsg, url;
		int flag, day;
		long updateTime;
	}

	static final class Data {
		Unit university;
		List<Unit> colleges, departments;
		List<Specialty> specialties;
		List<Clazz> classes;
		List<User> users;
		/** userid, friend userid, category ("1" 同班, "2" 本校, "3" 外校, "4" 陌生人); both ways. */
		List<String[]> friends;
		List<Course> courses;
		List<Sign> signs;
		List<Leave> leaves;
		List<Notice> notices;
		List<GoodsType> goodsTypes;
		List<Goods> goods;
		List<Lost> lost;
		List<Job> jobs;
		List<News> news;
		List<Image> homeImages;
		List<TermPage> termPages;
		List<Version> versions;
	}

	final Data d;
	final long loaded;
	/** Uploaded images by file name. */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Job applications as "userid/jobid". */
	final Set<String> applications = new HashSet<>();
	private int sequence = 1000;

	School(Path file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			d = new Gson().fromJson(reader, Data.class);
		}
		loaded = System.currentTimeMillis();
		for (User u : d.users) {
			u.inserttime = u.updatetime = loaded - 400 * DAY;
		}
		for (Course c : d.courses) {
			c.begintime = at(c.day, c.at);
			c.endtime = c.begintime + c.minutes * MINUTE;
			c.updatetime = loaded - 30 * DAY;
		}
		for (Sign s : d.signs) {
			Course c = course(s.course);
			if (s.singflag == 1) {
				s.signtime = c.begintime + s.late * MINUTE;
				s.status = s.late > 0 ? 1 : 0;
			} else if (s.isverify != 10) {
				s.isresign = 1;
				s.signtime = c.endtime + HOUR;
				s.singflag = s.isverify == 11 ? 2 : 0;
			}
		}
		for (Leave l : d.leaves) {
			l.begintime = at(l.day, l.at);
			l.endtime = l.begintime + l.hours * HOUR;
			l.days = String.valueOf(l.hours / 24);
		}
		for (Notice n : d.notices) {
			n.publishtime = at(n.day, 0);
			for (User u : recipients(user(n.publishid), n.receiveid)) {
				n.readstatus.put(u.userid, n.read.contains(u.userid) ? 1 : 0);
			}
		}
		for (Goods g : d.goods) {
			g.inserttime = g.passedtime = at(g.day, 0);
		}
		for (Lost l : d.lost) {
			l.publishtime = at(l.day, 0);
		}
		for (Job j : d.jobs) {
			j.create_date = at(j.day, 0);
		}
		for (News n : d.news) {
			n.publish_time = at(n.day, 0);
		}
		for (Version v : d.versions) {
			v.updateTime = at(v.day, 0);
		}
	}

	private long at(int day, int minutes) {
		return loaded + day * DAY + minutes * MINUTE;
	}

	int nextId() {
		return ++sequence;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	// ---- envelopes ----

	/** A map of the given keys and values, in order; null values are left out. */
	static Map<String, Object> o(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				map.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return map;
	}

	/** Success of the ".do" paths: retMsg is never empty. */
	static Map<String, Object> ok(Object retMsg) {
		return o("retCode", "00", "retMsg", retMsg);
	}

	/** Failure of the ".do" paths: a code without "00" and the message as a string. */
	static Map<String, Object> fail(String message) {
		return o("retCode", "01", "retMsg", message);
	}

	/** The back-stage paths' envelope: "0" for success, "1" for failure. */
	static Map<String, Object> backStage(boolean success, String message) {
		return o("retCode", success ? "0" : "1", "retMsg", message);
	}

	/** An integral value as a JSON integer, else as it is. */
	static Number num(double value) {
		return value == Math.rint(value) ? (Number) (long) value : (Number) value;
	}

	// ---- look-ups ----

	/** The first element that matches, or null. */
	static <T> T find(List<T> list, Predicate<T> test) {
		for (T t : list) {
			if (test.test(t)) {
				return t;
			}
		}
		return null;
	}

	User user(String userid) {
		return find(d.users, u -> u.userid.equals(userid));
	}

	/** A user by userid or by student number. */
	User userOrStudent(String id) {
		User u = user(id);
		return u != null ? u : find(d.users, s -> !s.studentid.isEmpty() && s.studentid.equals(id));
	}

	Clazz clazz(String classid) {
		return find(d.classes, c -> c.classid.equals(classid));
	}

	Course course(int id) {
		return find(d.courses, c -> c.id == id);
	}

	Course course(String id) {
		try {
			return course(Integer.parseInt(id.trim()));
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	static Unit unit(List<Unit> units, int id) {
		return find(units, u -> u.id == id);
	}

	Specialty specialty(String id) {
		return find(d.specialties, s -> s.id.equals(id));
	}

	/** The specialty of a student's class or the one a teacher belongs to; may be null. */
	Specialty specialtyOf(User u) {
		Clazz c = clazz(u.classid);
		return specialty(c != null ? c.specialty : u.specialty);
	}

	int departmentOf(User u) {
		Specialty s = specialtyOf(u);
		return s != null ? s.department : u.department;
	}

	int collegeOf(User u) {
		Unit dept = unit(d.departments, departmentOf(u));
		return dept != null ? dept.parent : u.college;
	}

	int departmentOf(Clazz c) {
		return specialty(c.specialty).department;
	}

	int collegeOf(Clazz c) {
		return unit(d.departments, departmentOf(c)).parent;
	}

	List<User> students(Collection<Clazz> classes) {
		List<User> list = new ArrayList<>();
		for (User u : d.users) {
			for (Clazz c : classes) {
				if (!u.teacher() && c.classid.equals(u.classid)) {
					list.add(u);
				}
			}
		}
		return list;
	}

	/**
	 * The classes a user answers for: a student his own, a counsellor (1) those he guides, a course
	 * teacher (2) those he teaches, a leader (3, 4, 5) those of his department, college or school.
	 */
	List<Clazz> classesOf(User u) {
		List<Clazz> list = new ArrayList<>();
		for (Clazz c : d.classes) {
			boolean mine;
			switch (u.teacherrole) {
				case "0": mine = c.classid.equals(u.classid); break;
				case "1": mine = u.userid.equals(c.guide); break;
				case "2": mine = teaches(u, c); break;
				case "3": mine = departmentOf(c) == u.department; break;
				case "4": mine = collegeOf(c) == u.college; break;
				default: mine = true;
			}
			if (mine) {
				list.add(c);
			}
		}
		return list;
	}

	private boolean teaches(User u, Clazz c) {
		for (Course course : d.courses) {
			if (course.classid.equals(c.classid) && u.userid.equals(course.teacher)) {
				return true;
			}
		}
		return false;
	}

	/** The course of a class open for signing now (from 15 minutes before it begins to its end). */
	Course currentCourse(String classid) {
		long now = now();
		return find(d.courses, c -> c.classid.equals(classid) && c.begintime - SIGN_OPENS <= now && now <= c.endtime);
	}

	Sign sign(String userid, int course) {
		return find(d.signs, s -> s.course == course && s.userid.equals(userid));
	}

	/** An approved leave of the student that overlaps the course, or null. */
	Leave leaveDuring(User student, Course c) {
		return find(d.leaves, l -> l.isapproval == 11 && l.userid.equals(student.userid) && l.begintime < c.endtime
				&& l.endtime > c.begintime);
	}

	/** Signed (on time or made up), late, on approved leave or truant. */
	int outcome(User student, Course c) {
		Sign s = sign(student.userid, c.id);
		if (s != null && s.singflag != 0) {
			return s.singflag == 1 && s.status == 1 ? LATE : SIGNED;
		}
		return leaveDuring(student, c) != null ? VACATE : TRUANT;
	}

	/** Courses of the student's class open for signing or past, with a beginning in [from, to), newest first. */
	List<Course> pastCourses(User student, long from, long to) {
		List<Course> list = new ArrayList<>();
		long now = now();
		for (Course c : d.courses) {
			if (c.classid.equals(student.classid) && c.begintime - SIGN_OPENS <= now && c.begintime >= from && c.begintime < to) {
				list.add(c);
			}
		}
		list.sort(Comparator.comparingLong((Course c) -> c.begintime).reversed());
		return list;
	}

	/** Counts of each outcome over the students' courses in [from, to); index 4 is the total. */
	int[] tally(Collection<User> students, long from, long to) {
		int[] counts = new int[5];
		for (User s : students) {
			for (Course c : pastCourses(s, from, to)) {
				counts[outcome(s, c)]++;
				counts[4]++;
			}
		}
		return counts;
	}

	/** The rates (fraction strings) and counts of a tally, as the statistics rows carry them. */
	static Map<String, Object> rates(int[] t) {
		return o("beSign", fraction(t[SIGNED] + t[LATE], t[4]), "beLate", fraction(t[LATE], t[4]),
				"vacate", fraction(t[VACATE], t[4]), "truant", fraction(t[TRUANT], t[4]),
				"beSignCount", t[SIGNED] + t[LATE], "beLateCount", t[LATE], "vacateCount", t[VACATE],
				"truantCount", t[TRUANT]);
	}

	private static String fraction(int part, int whole) {
		if (whole == 0) {
			return "0";
		}
		return BigDecimal.valueOf(part).divide(BigDecimal.valueOf(whole), 4, RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString();
	}

	/**
	 * The users a notice to the given targets reaches: students and lower-ranked teachers of the
	 * target classes. A target is a classid, or "S:", "D:", "C:" with a specialty, department or
	 * college id (what queryNextList.do offers leaders).
	 */
	List<User> recipients(User publisher, String receiveId) {
		Set<Clazz> classes = new HashSet<>();
		for (String key : receiveId.split(",")) {
			classes.addAll(classesIn(key.trim()));
		}
		List<User> list = new ArrayList<>();
		for (User u : d.users) {
			if (u != publisher && u.rank() < publisher.rank() && !disjoint(classesOf(u), classes)) {
				list.add(u);
			}
		}
		return list;
	}

	/** The classes a key names: a classid, or "S:", "D:", "C:" and a specialty, department or college id. */
	List<Clazz> classesIn(String key) {
		List<Clazz> list = new ArrayList<>();
		for (Clazz c : d.classes) {
			if (key.equals(c.classid) || key.equals("S:" + c.specialty) || key.equals("D:" + departmentOf(c))
					|| key.equals("C:" + collegeOf(c))) {
				list.add(c);
			}
		}
		return list;
	}

	private static boolean disjoint(List<Clazz> a, Set<Clazz> b) {
		for (Clazz c : a) {
			if (b.contains(c)) {
				return false;
			}
		}
		return true;
	}

	boolean classmates(User a, User b) {
		return !a.teacher() && !b.teacher() && a.classid.equals(b.classid);
	}

	// ---- time values the app sends ----

	private static final String[] TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH-mm-ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd HH", "yyyy-MM-dd"};

	/** Epoch milliseconds of a time the app sends (digits, or a date with or without time), or -1. */
	static long parseTime(String text) {
		if (text == null || text.trim().isEmpty()) {
			return -1;
		}
		text = text.trim();
		if (text.matches("\\d{9,}")) {
			return Long.parseLong(text);
		}
		for (String pattern : TIME_FORMATS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			java.util.Date date = format.parse(text, pos);
			if (date != null && pos.getIndex() == text.length()) {
				return date.getTime();
			}
		}
		return -1;
	}

	/**
	 * The days from "date" to "endDate" as [start of first day, start of the day after the last):
	 * values trimmed, an empty end meaning the same day, a reversed range turned round.
	 */
	static long[] dayRange(String date, String endDate) {
		LocalDate first = day(date), last = day(endDate);
		if (first == null) {
			first = last != null ? last : LocalDate.now();
		}
		if (last == null) {
			last = first;
		}
		if (last.isBefore(first)) {
			LocalDate swap = first;
			first = last;
			last = swap;
		}
		ZoneId zone = ZoneId.systemDefault();
		return new long[] {first.atStartOfDay(zone).toInstant().toEpochMilli(),
				last.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()};
	}

	private static LocalDate day(String text) {
		try {
			return text == null || text.trim().length() < 10 ? null : LocalDate.parse(text.trim().substring(0, 10));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String age(String birthday) {
		LocalDate born = day(birthday);
		return born == null ? "" : String.valueOf(Period.between(born, LocalDate.now()).getYears());
	}

	// ---- JSON shapes ----

	/**
	 * A user as UserParser and the Gson beans read him, with his place in the school (never his
	 * password, identity number or device).
	 */
	Map<String, Object> userJson(User u) {
		Clazz c = clazz(u.classid);
		Specialty sp = specialtyOf(u);
		Unit dept = unit(d.departments, departmentOf(u));
		Unit college = unit(d.colleges, collegeOf(u));
		User guide = c == null ? null : user(c.guide);
		return o("id", u.id, "userid", u.userid, "studentid", u.studentid, "username", u.username, "nick", u.nick,
				"sex", u.sex, "age", age(u.birthday), "headurl", u.headurl, "phoneno", u.phoneno, "score", u.score,
				"imid", u.userid, "classid", u.classid, "classname", c == null ? "" : c.classname,
				"isteacher", u.teacher() ? "1" : "0", "teacherrole", u.teacherrole,
				"inserttime", u.inserttime, "updatetime", u.updatetime, "lon", u.lon, "lat", u.lat,
				"university", d.university.name, "universityid", d.university.id,
				"collge", college == null ? "" : college.name, "collgeid", college == null ? 0 : college.id,
				"department", dept == null ? "" : dept.name, "departmentid", dept == null ? 0 : dept.id,
				"specialtyid", sp == null ? "" : sp.id, "specialtyname", sp == null ? "" : sp.name,
				"teacherid", guide == null ? "" : guide.userid, "teachername", guide == null ? "" : guide.username);
	}

	/** A class as ClassParser and SendObjectBean read it. */
	Map<String, Object> classJson(Clazz c) {
		Specialty sp = specialty(c.specialty);
		Unit dept = unit(d.departments, sp.department);
		Unit college = unit(d.colleges, dept.parent);
		return o("classid", c.classid, "classname", c.classname, "grade", c.grade, "guideuserid", c.guide,
				"circles", c.circles, "isGroup", c.isGroup, "mustSign", c.mustSign,
				"inserttime", loaded - 400 * DAY, "updatetime", loaded - 400 * DAY,
				"specialtyid", sp.id, "specialtyname", sp.name, "dept", dept.name, "department", dept.name,
				"departmentid", dept.id, "college", college.name, "collegeid", college.id,
				"university", d.university.name, "universityid", d.university.id);
	}

	/** A course as CourseParser reads it, with the student's sign state when a student is given. */
	Map<String, Object> courseJson(Course c, User student) {
		User teacher = user(c.teacher);
		Clazz clazz = clazz(c.classid);
		Map<String, Object> m = o("id", c.id, "courseid", String.valueOf(c.id), "coursename", c.coursename,
				"userid", c.teacher, "teachernanme", teacher == null ? "" : teacher.username,
				"classid", c.classid, "classname", clazz.classname, "classroom", c.classroom,
				"classroomurl", c.classroomurl, "lat", c.lat, "lon", c.lon, "begintime", c.begintime,
				"endtime", c.endtime, "cstatus", c.cstatus, "inserttime", loaded - 30 * DAY,
				"updatetime", c.updatetime);
		if (student != null) {
			Sign s = sign(student.userid, c.id);
			m.put("singflag", s == null ? 0 : s.singflag);
			int outcome = outcome(student, c);
			// signed: 1 late; not signed: 1 on approved leave
			m.put("status", outcome == LATE || outcome == VACATE ? 1 : 0);
			m.put("isresign", s == null ? 0 : s.isresign);
			m.put("isverify", s == null ? 10 : s.isverify);
			m.put("resignrenson", s == null ? "" : s.resignrenson);
			m.put("verifyrenson", s == null ? "" : s.verifyrenson);
			if (s != null) {
				m.put("signid", String.valueOf(s.id));
				m.put("signtime", s.signtime);
			}
		}
		return m;
	}

	/** A leave flat with its student, as LeaveParser (and UserParser over it) reads it. */
	Map<String, Object> leaveJson(Leave l) {
		Map<String, Object> m = userJson(user(l.userid));
		User approver = user(l.teachuserid);
		m.putAll(o("id", l.id, "leaveid", String.valueOf(l.id), "begintime", l.begintime, "endtime", l.endtime,
				"leavbegintime", l.begintime, "leavendtime", l.endtime, "days", l.days,
				"leavereason", l.leavereason, "isapproval", l.isapproval, "disapproval", l.disapproval,
				"approuserid", l.approuserid, "teachuserid", l.teachuserid,
				"teacherrole", approver == null ? "1" : approver.teacherrole));
		return m;
	}

	/** A re-sign request flat with its student; "id" is the sign record's id. */
	Map<String, Object> resignJson(Sign s) {
		Course c = course(s.course);
		User teacher = user(c.teacher);
		Map<String, Object> m = userJson(user(s.userid));
		m.putAll(o("id", s.id, "signtime", s.signtime, "courseid", String.valueOf(c.id), "coursename", c.coursename,
				"teachernanme", teacher == null ? "" : teacher.username, "coursebegintime", c.begintime,
				"courseendtime", c.endtime, "resignrenson", s.resignrenson, "isverify", s.isverify,
				"verifyrenson", s.verifyrenson));
		return m;
	}
}
