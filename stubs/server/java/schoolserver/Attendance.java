package schoolserver;

import static schoolserver.Accounts.caller;
import static schoolserver.School.fail;
import static schoolserver.School.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Signs, re-sign and leave requests, their approval, and course adjustment. */
final class Attendance {
	private Attendance() {
	}

	static void register(Map<String, SchoolServer.Api> routes) {
		routes.put("currentCourse.do", Attendance::currentCourse);
		routes.put("sign.do", Attendance::sign);
		routes.put("reSign.do", Attendance::reSign);
		routes.put("signRecode.do", Attendance::signRecords);
		routes.put("courseListForDate.do", Attendance::missedCourses);
		routes.put("queryGuide.do", Attendance::counsellor);
		routes.put("vacate.do", Attendance::vacate);
		routes.put("vacateList.do", Attendance::leaves);
		routes.put("approvalVacate.do", Attendance::approveLeaves);
		routes.put("queryLeaveByGuideuserid.do", Attendance::leavesToApprove);
		routes.put("queryRemindCount.do", Attendance::remindCounts);
		routes.put("lookStatisticas.do", Attendance::requestsByClass);
		routes.put("verifyReSign.do", Attendance::verifyReSigns);
		routes.put("teacherAdjustCourse.do", Attendance::adjustCourse);
		routes.put("queryAdjustCourseList.do", (s, r) -> upcoming(s, r, false));
		routes.put("queryAdjustCourseListByT.do", (s, r) -> upcoming(s, r, true));
	}

	private static School.User student(School s, Req r) {
		School.User u = caller(s, r);
		return u == null || u.teacher() ? null : u;
	}

	private static Object currentCourse(School s, Req r) {
		School.User u = student(s, r);
		School.Course c = u == null ? null : s.currentCourse(u.classid);
		return c == null ? fail("当前没有课程") : ok(s.courseJson(c, u));
	}

	/** Signs the student in for the course open now (late once it has begun); his place becomes where he signed. */
	private static Object sign(School s, Req r) {
		School.User u = student(s, r);
		School.Course c = u == null ? null : s.currentCourse(u.classid);
		if (c == null) {
			return fail("当前没有课程");
		}
		School.Sign sign = record(s, u, c);
		if (sign.singflag != 0) {
			return fail("您已签到");
		}
		if (r.located()) {
			u.lon = r.text("lng");
			u.lat = r.text("lat");
		}
		sign.singflag = 1;
		sign.signtime = School.now();
		sign.status = sign.signtime > c.begintime ? 1 : 0;
		return ok(sign.status == 1 ? "签到成功(迟到)" : "签到成功");
	}

	/** The student's sign record for the course, made when there is none. */
	private static School.Sign record(School s, School.User u, School.Course c) {
		School.Sign sign = s.sign(u.userid, c.id);
		if (sign == null) {
			sign = new School.Sign();
			sign.id = s.nextId();
			sign.userid = u.userid;
			sign.course = c.id;
			s.d.signs.add(sign);
		}
		return sign;
	}

	private static Object reSign(School s, Req r) {
		School.User u = student(s, r);
		School.Course c = s.course(r.text("courseId"));
		if (u == null || c == null || !c.classid.equals(u.classid) || c.begintime > School.now()) {
			return fail("没有该课程");
		}
		if (r.text("resignRenson").isEmpty()) {
			return fail("请填写补签原因");
		}
		School.Sign sign = record(s, u, c);
		if (sign.singflag != 0) {
			return fail("该课程已签到");
		}
		if (sign.isverify == 13) {
			return fail("已提交过补签申请,请等待审批");
		}
		sign.isresign = 1;
		sign.isverify = 13;
		sign.resignrenson = r.text("resignRenson");
		sign.verifyrenson = "";
		sign.signtime = School.now();
		return ok("补签申请已提交");
	}

	/** Every course of the student's class begun within [beginTime, endTime], with his sign. */
	private static Object signRecords(School s, Req r) {
		School.User u = student(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		long from = Math.max(0, School.parseTime(r.get("beginTime")));
		long to = School.parseTime(r.get("endTime"));
		List<Object> list = new ArrayList<>();
		for (School.Course c : s.pastCourses(u, from, to < 0 ? Long.MAX_VALUE : to + 1)) {
			Map<String, Object> row = s.courseJson(c, u);
			School.Sign sign = s.sign(u.userid, c.id);
			row.put("id", sign == null ? "" : String.valueOf(sign.id));
			row.put("userid", u.userid);
			list.add(row);
		}
		return ok(list);
	}

	/**
	 * Courses of the student's class ended by the end of "date" that he did not sign himself, with
	 * the state of his re-sign request (10 none); those missed on approved leave without a request
	 * are left out.
	 */
	private static Object missedCourses(School s, Req r) {
		School.User u = student(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		long[] day = School.dayRange(r.get("date"), null);
		List<Object> list = new ArrayList<>();
		for (School.Course c : s.pastCourses(u, 0, day[1])) {
			School.Sign sign = s.sign(u.userid, c.id);
			boolean requested = sign != null && sign.isverify != 10;
			if (c.endtime <= School.now() && (sign == null || sign.singflag != 1)
					&& (requested || s.leaveDuring(u, c) == null)) {
				list.add(s.courseJson(c, u));
			}
		}
		return ok(list);
	}

	private static Object counsellor(School s, Req r) {
		School.User u = caller(s, r);
		School.Clazz c = u == null ? null : s.clazz(u.classid);
		School.User guide = c == null ? null : s.user(c.guide);
		if (guide == null) {
			return fail("没有找到辅导员");
		}
		return ok(School.o("id", guide.id, "teachename", guide.username, "userid", guide.userid, "classid", c.classid,
				"teaching", guide.teaching, "rolename", "辅导员", "teacherrole", guide.teacherrole));
	}

	private static Object vacate(School s, Req r) {
		School.User u = student(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		long begin = School.parseTime(r.get("beginTime")), end = School.parseTime(r.get("endTime"));
		if (begin < 0 || end < 0) {
			return fail("请选择请假时间");
		}
		if (end <= begin) {
			return fail("结束时间必须晚于开始时间");
		}
		if (r.text("leaveReason").isEmpty()) {
			return fail("请填写请假原因");
		}
		School.User teacher = s.user(r.text("teachUserId"));
		School.Clazz c = s.clazz(u.classid);
		School.Leave l = new School.Leave();
		l.id = s.nextId();
		l.userid = u.userid;
		l.teachuserid = teacher != null && teacher.teacher() ? teacher.userid : c.guide;
		l.begintime = begin;
		l.endtime = end;
		l.days = r.text("days").isEmpty() ? String.valueOf((end - begin) / School.DAY) : r.text("days");
		l.leavereason = r.text("leaveReason");
		s.d.leaves.add(l);
		return ok("请假申请已提交");
	}

	/** The student's leaves overlapping [beginTime, endTime], newest first. */
	private static Object leaves(School s, Req r) {
		School.User u = student(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		long from = School.parseTime(r.get("beginTime")), to = School.parseTime(r.get("endTime"));
		List<Object> list = new ArrayList<>();
		for (School.Leave l : newestFirst(s.d.leaves)) {
			if (l.userid.equals(u.userid) && l.endtime >= from && (to < 0 || l.begintime <= to)) {
				list.add(s.leaveJson(l));
			}
		}
		return ok(list);
	}

	private static List<School.Leave> newestFirst(List<School.Leave> leaves) {
		List<School.Leave> list = new ArrayList<>(leaves);
		list.sort(Comparator.comparingLong((School.Leave l) -> l.begintime).reversed());
		return list;
	}

	/** Whether the teacher may decide for this student: his counsellor or the one asked. */
	private static boolean approves(School s, School.User teacher, School.User student, String asked) {
		School.Clazz c = s.clazz(student.classid);
		return teacher.userid.equals(asked) || c != null && teacher.userid.equals(c.guide);
	}

	/** "leaveId": one id or several joined by commas; "isapproval" 1 approve, 2 refuse. */
	private static Object approveLeaves(School s, Req r) {
		School.User t = caller(s, r);
		String decision = r.text("isapproval");
		if (t == null || !decision.matches("[12]")) {
			return fail("审批参数错误");
		}
		int changed = 0;
		for (String id : r.text("leaveId").split(",")) {
			for (School.Leave l : s.d.leaves) {
				if (String.valueOf(l.id).equals(id.trim()) && l.isapproval == 10
						&& approves(s, t, s.user(l.userid), l.teachuserid)) {
					l.isapproval = decision.equals("1") ? 11 : 12;
					l.disapproval = r.text("disapproval");
					l.approuserid = t.userid;
					changed++;
				}
			}
		}
		return changed == 0 ? fail("没有可审批的请假") : ok("审批成功");
	}

	/** Leaves a counsellor answers for, newest first. */
	private static Object leavesToApprove(School s, Req r) {
		School.User t = s.user(r.text("guideuserid"));
		if (t == null) {
			return fail("用户不存在");
		}
		List<Object> list = new ArrayList<>();
		for (School.Leave l : newestFirst(s.d.leaves)) {
			if (approves(s, t, s.user(l.userid), l.teachuserid)) {
				list.add(s.leaveJson(l));
			}
		}
		return ok(list);
	}

	private static Object remindCounts(School s, Req r) {
		School.User t = caller(s, r);
		if (t == null) {
			return fail("用户不存在");
		}
		int resigns = 0, leaves = 0;
		for (School.User student : s.students(s.classesOf(t))) {
			for (School.Sign g : s.d.signs) {
				resigns += g.userid.equals(student.userid) && g.isverify == 13 ? 1 : 0;
			}
			for (School.Leave l : s.d.leaves) {
				leaves += l.userid.equals(student.userid) && l.isapproval == 10 ? 1 : 0;
			}
		}
		return ok(List.of(School.o("countResign", resigns, "countVacate", leaves)));
	}

	/**
	 * Per class of the teacher, every leave ("vacate") or re-sign request ("reSign") of its
	 * students in all states, each flat with the student and with "id" the request's id; "number"
	 * counts the pending ones. A course teacher sees the re-signs of his own courses.
	 */
	private static Object requestsByClass(School s, Req r) {
		School.User t = caller(s, r);
		String type = r.text("type");
		if (t == null || !t.teacher() || !type.equals("vacate") && !type.equals("reSign")) {
			return fail("查询参数错误");
		}
		List<School.Leave> leaves = newestFirst(s.d.leaves);
		List<Object> list = new ArrayList<>();
		for (School.Clazz c : s.classesOf(t)) {
			List<School.User> students = s.students(List.of(c));
			List<Object> entries = new ArrayList<>();
			int pending = 0;
			for (School.User student : students) {
				if (type.equals("vacate")) {
					for (School.Leave l : leaves) {
						if (l.userid.equals(student.userid)) {
							entries.add(s.leaveJson(l));
							pending += l.isapproval == 10 ? 1 : 0;
						}
					}
				} else {
					for (School.Sign g : s.d.signs) {
						if (g.userid.equals(student.userid) && g.isverify != 10
								&& (!t.teacherrole.equals("2") || t.userid.equals(s.course(g.course).teacher))) {
							entries.add(s.resignJson(g));
							pending += g.isverify == 13 ? 1 : 0;
						}
					}
				}
			}
			list.add(School.o("classId", c.classid, "sclassname", c.classname, "count", students.size(),
					"number", pending, "students", entries));
		}
		return ok(list);
	}

	/** "signId": one id or several joined by commas; "isverify" 1 approve (made-up sign), 2 refuse. */
	private static Object verifyReSigns(School s, Req r) {
		School.User t = caller(s, r);
		String decision = r.text("isverify");
		if (t == null || !decision.matches("[12]")) {
			return fail("审核参数错误");
		}
		int changed = 0;
		for (String id : r.text("signId").split(",")) {
			for (School.Sign g : s.d.signs) {
				if (String.valueOf(g.id).equals(id.trim()) && g.isverify == 13
						&& approves(s, t, s.user(g.userid), s.course(g.course).teacher)) {
					g.isverify = decision.equals("1") ? 11 : 12;
					g.singflag = decision.equals("1") ? 2 : 0;
					g.verifyrenson = r.text("verifyrenson");
					g.verifier = t.userid;
					changed++;
				}
			}
		}
		return changed == 0 ? fail("没有可审核的补签") : ok("审核成功");
	}

	/** Moves one of the teacher's courses: new room and times, marked adjusted. */
	private static Object adjustCourse(School s, Req r) {
		School.User t = caller(s, r);
		School.Course c = s.course(r.text("courseId"));
		if (t == null || c == null || !t.userid.equals(c.teacher)) {
			return fail("只能调整自己的课程");
		}
		long begin = School.parseTime(r.get("beginTime")), end = School.parseTime(r.get("endTime"));
		if (begin < 0 || end <= begin) {
			return fail("请选择正确的上课时间");
		}
		if (!r.text("classRoom").isEmpty()) {
			c.classroom = r.text("classRoom");
		}
		c.begintime = begin;
		c.endtime = end;
		c.cstatus = 1;
		c.updatetime = School.now();
		return ok("调课成功");
	}

	/** Courses not yet over: a course teacher's own, or (byClass) those of a counsellor's classes. */
	private static Object upcoming(School s, Req r, boolean byClass) {
		School.User t = caller(s, r);
		if (t == null) {
			return fail("用户不存在");
		}
		List<School.Clazz> classes = s.classesOf(t);
		List<School.Course> courses = new ArrayList<>();
		for (School.Course c : s.d.courses) {
			boolean mine = byClass ? classes.contains(s.clazz(c.classid)) : t.userid.equals(c.teacher);
			if (mine && c.endtime >= School.now()) {
				courses.add(c);
			}
		}
		courses.sort(Comparator.comparingLong(c -> c.begintime));
		List<Object> list = new ArrayList<>();
		for (School.Course c : courses) {
			list.add(s.courseJson(c, null));
		}
		return ok(list);
	}
}
