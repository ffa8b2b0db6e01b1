package schoolserver;

import static schoolserver.Accounts.caller;
import static schoolserver.School.fail;
import static schoolserver.School.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Attendance statistics, counted from the courses of the asked days that are open for signing or
 * past, the sign records and the approved leaves: every student of a class at every such course of
 * it is signed (on time, late or made up), on leave or truant (not signed yet counts as truant).
 */
final class Statistics {
	private Statistics() {
	}

	static void register(Map<String, SchoolServer.Api> routes) {
		routes.put("signStatistical.do", Statistics::byClass);
		routes.put("signStatisticalStudent.do", Statistics::ofStudent);
		routes.put("backStageSign/signNumber", (s, r) -> r.get("id") != null && r.get("classid") == null
				? Market.sell(s, r) : students(s, r, School.SIGNED));
		routes.put("belatenum.do", (s, r) -> students(s, r, School.LATE));
		routes.put("vacatenum.do", (s, r) -> students(s, r, School.VACATE));
		routes.put("backStageSign/truantNumber", (s, r) -> students(s, r, School.TRUANT));
		routes.put("queryList.do", Statistics::byUnit);
		routes.put("queryListDepartment.do", (s, r) -> departments(s, r, r.number("collgeId", -1)));
		routes.put("queryListSpecialty.do", (s, r) -> specialties(s, r, r.number("departmentId", -1)));
	}

	private static long[] range(Req r) {
		return School.dayRange(r.get("date"), r.get("endDate"));
	}

	/** Per class the teacher answers for: rates, counts, class size and its students. */
	private static Object byClass(School s, Req r) {
		School.User t = caller(s, r);
		if (t == null) {
			return fail("用户不存在");
		}
		long[] days = range(r);
		List<Object> list = new ArrayList<>();
		for (School.Clazz c : s.classesOf(t)) {
			List<School.User> students = s.students(List.of(c));
			Map<String, Object> row = School.rates(s.tally(students, days[0], days[1]));
			row.put("classId", c.classid);
			row.put("sclassname", c.classname);
			row.put("count", students.size());
			List<Object> roster = new ArrayList<>();
			for (School.User u : students) {
				roster.add(s.userJson(u));
			}
			row.put("students", roster);
			list.add(row);
		}
		return ok(list);
	}

	/** One student's rates and counts ("studentId": his userid or student number), one element. */
	private static Object ofStudent(School s, Req r) {
		School.User u = s.userOrStudent(r.text("studentId"));
		if (u == null || u.teacher()) {
			return fail("没有该学生");
		}
		long[] days = range(r);
		int[] t = s.tally(List.of(u), days[0], days[1]);
		Map<String, Object> row = School.rates(t);
		School.Clazz c = s.clazz(u.classid);
		row.put("classId", c.classid);
		row.put("sclassname", c.classname);
		row.put("count", t[4]);
		row.put("headurl", u.headurl);
		return ok(List.of(row));
	}

	/** The students of "classid" (else of the teacher's classes) with at least one such outcome. */
	private static Object students(School s, Req r, int outcome) {
		School.Clazz c = s.clazz(r.text("classid"));
		School.User t = caller(s, r);
		List<School.Clazz> classes = c != null ? List.of(c) : t != null ? s.classesOf(t) : List.of();
		long[] days = range(r);
		List<Object> list = new ArrayList<>();
		for (School.User u : s.students(classes)) {
			int[] counts = s.tally(List.of(u), days[0], days[1]);
			if (counts[outcome] > 0 || outcome == School.SIGNED && counts[School.LATE] > 0) {
				Map<String, Object> m = s.userJson(u);
				m.putAll(School.rates(counts));
				list.add(m);
			}
		}
		return ok(list);
	}

	/** A school leader's rows per college, a college leader's per department, a department's per specialty. */
	private static Object byUnit(School s, Req r) {
		School.User t = caller(s, r);
		switch (t == null ? "" : t.teacherrole) {
			case "5": {
				List<Object> list = new ArrayList<>();
				for (School.Unit college : s.d.colleges) {
					list.add(row(s, r, "C:" + college.id, "collge", college.name, "collgeid", college.id));
				}
				return ok(list);
			}
			case "4":
				return departments(s, r, t.college);
			case "3":
				return specialties(s, r, t.department);
			default:
				return fail("没有查看权限");
		}
	}

	private static Object departments(School s, Req r, int college) {
		School.User t = caller(s, r);
		if (t == null || t.rank() < 4) {
			return fail("没有查看权限");
		}
		List<Object> list = new ArrayList<>();
		for (School.Unit dept : s.d.departments) {
			if (dept.parent == college) {
				list.add(row(s, r, "D:" + dept.id, "department", dept.name, "departmentId", dept.id));
			}
		}
		return ok(list);
	}

	private static Object specialties(School s, Req r, int department) {
		School.User t = caller(s, r);
		if (t == null || t.rank() < 3) {
			return fail("没有查看权限");
		}
		List<Object> list = new ArrayList<>();
		for (School.Specialty sp : s.d.specialties) {
			if (sp.department == department) {
				list.add(row(s, r, "S:" + sp.id, "specialtyName", sp.name, "specialtyid", sp.id));
			}
		}
		return ok(list);
	}

	/** A leader's row: the unit's name and id, its number of students and their rates. */
	private static Map<String, Object> row(School s, Req r, String unit, String nameKey, String name, String idKey,
			Object id) {
		List<School.User> students = s.students(s.classesIn(unit));
		long[] days = range(r);
		Map<String, Object> row = School.rates(s.tally(students, days[0], days[1]));
		row.put(nameKey, name);
		row.put(idKey, id);
		row.put("count", students.size());
		return row;
	}
}
