package schoolserver;

import static schoolserver.Accounts.caller;
import static schoolserver.School.fail;
import static schoolserver.School.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Notices: publishing to classes or units, the inbox with read status, the publisher's list. */
final class Notices {
	private Notices() {
	}

	static void register(Map<String, SchoolServer.Api> routes) {
		routes.put("userReceiveInformThree.do", (s, r) -> received(s, r, 3));
		routes.put("userReceiveInformList.do", (s, r) -> received(s, r, Integer.MAX_VALUE));
		routes.put("updateReadstatus.do", Notices::markRead);
		routes.put("queryNextList.do", Notices::targets);
		routes.put("publishInform.do", Notices::publish);
		routes.put("userPublishInformList.do", Notices::published);
	}

	private static List<School.Notice> newestFirst(School s) {
		List<School.Notice> list = new ArrayList<>(s.d.notices);
		list.sort(Comparator.comparingLong((School.Notice n) -> n.publishtime).thenComparingInt(n -> n.id).reversed());
		return list;
	}

	private static Map<String, Object> json(School s, School.Notice n, School.User reader) {
		School.User publisher = s.user(n.publishid);
		return School.o("id", n.id, "title", n.title, "content", n.content, "item", n.item, "publishid", n.publishid,
				"publishname", publisher.username, "publishtime", n.publishtime,
				"readstatus", reader == null ? null : n.readstatus.get(reader.userid), "receiveid", n.receiveid,
				"receiverole", publisher.rank(), "universityid", String.valueOf(s.d.university.id));
	}

	/** The newest notices the user received, with his read status. */
	private static Object received(School s, Req r, int most) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		List<Object> list = new ArrayList<>();
		for (School.Notice n : newestFirst(s)) {
			if (n.readstatus.containsKey(u.userid) && list.size() < most) {
				list.add(json(s, n, u));
			}
		}
		return ok(list);
	}

	private static Object markRead(School s, Req r) {
		School.User u = caller(s, r);
		School.Notice n = School.find(s.d.notices, x -> String.valueOf(x.id).equals(r.text("id")));
		if (u == null || n == null || !n.readstatus.containsKey(u.userid)) {
			return fail("没有该通知");
		}
		n.readstatus.put(u.userid, 1);
		return ok("已读");
	}

	/**
	 * What a teacher can send to: a counsellor or course teacher his classes; a department leader
	 * the specialties of his department, a college leader its departments, the school leader the
	 * colleges, each with a unit key in "classid" that publishInform.do expands.
	 */
	private static Object targets(School s, Req r) {
		School.User t = caller(s, r);
		if (t == null || !t.teacher()) {
			return fail("没有可发送的对象");
		}
		List<Object> list = new ArrayList<>();
		if (t.rank() <= 2) {
			for (School.Clazz c : s.classesOf(t)) {
				list.add(s.classJson(c));
			}
		} else if (t.rank() == 3) {
			for (School.Specialty sp : s.d.specialties) {
				if (sp.department == t.department) {
					list.add(unit(s, "S:" + sp.id, sp.name, sp.id, sp.department));
				}
			}
		} else {
			for (School.Unit dept : s.d.departments) {
				if (t.rank() == 4 && dept.parent == t.college) {
					list.add(unit(s, "D:" + dept.id, dept.name, "", dept.id));
				}
			}
			for (School.Unit college : s.d.colleges) {
				if (t.rank() == 5) {
					list.add(School.o("classid", "C:" + college.id, "classname", college.name, "collegeid", college.id,
							"college", college.name, "university", s.d.university.name,
							"universityid", s.d.university.id));
				}
			}
		}
		return ok(list);
	}

	private static Map<String, Object> unit(School s, String key, String name, String specialty, int department) {
		School.Unit dept = School.unit(s.d.departments, department);
		School.Unit college = School.unit(s.d.colleges, dept.parent);
		return School.o("classid", key, "classname", name, "specialtyid", specialty, "departmentid", dept.id,
				"department", dept.name, "dept", dept.name, "collegeid", college.id, "college", college.name,
				"university", s.d.university.name, "universityid", s.d.university.id);
	}

	/** "receiveId": targets from queryNextList.do joined by commas. */
	private static Object publish(School s, Req r) {
		School.User t = caller(s, r);
		if (t == null || !t.teacher()) {
			return fail("没有发布权限");
		}
		if (r.text("title").isEmpty() || r.text("content").isEmpty()) {
			return fail("标题和内容不能为空");
		}
		List<School.User> recipients = s.recipients(t, r.text("receiveId"));
		if (recipients.isEmpty()) {
			return fail("请选择班级");
		}
		School.Notice n = new School.Notice();
		n.id = s.nextId();
		n.title = r.text("title");
		n.content = r.text("content");
		n.publishid = t.userid;
		n.publishtime = School.now();
		n.receiveid = r.text("receiveId");
		for (School.User u : recipients) {
			n.readstatus.put(u.userid, 0);
		}
		s.d.notices.add(n);
		return ok("发布成功");
	}

	private static Object published(School s, Req r) {
		School.User t = caller(s, r);
		if (t == null) {
			return fail("用户不存在");
		}
		List<Object> list = new ArrayList<>();
		for (School.Notice n : newestFirst(s)) {
			if (n.publishid.equals(t.userid)) {
				list.add(json(s, n, null));
			}
		}
		return ok(list);
	}
}
