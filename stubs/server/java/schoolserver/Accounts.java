package schoolserver;

import static schoolserver.School.fail;
import static schoolserver.School.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Login, profile, contacts, uploads and versions of the school server stand-in. */
final class Accounts {
	private Accounts() {
	}

	static void register(Map<String, SchoolServer.Api> routes) {
		routes.put("login.do", Accounts::login);
		routes.put("exit.do", (s, r) -> ok("退出成功"));
		routes.put("changePwd.do", Accounts::changePassword);
		routes.put("modifyNickname.do", Accounts::modifyNickname);
		routes.put("modifyUserInfo.do", Accounts::modifyUserInfo);
		routes.put("modifyUserAge.do", Accounts::modifyUserAge);
		routes.put("classInfo.do", Accounts::classInfo);
		routes.put("uploadImg.do", Accounts::uploadImage);
		routes.put("updateVersion.do", Accounts::versions);
		routes.put("friends.do", Accounts::friends);
		routes.put("friendInfo.do", Accounts::friendInfo);
		routes.put("addFriend.do", Accounts::addFriend);
		routes.put("deleteFriend.do", Accounts::deleteFriend);
		routes.put("findFriends.do", Accounts::findFriends);
	}

	/** The user named by "userId" (or "userid", as some callers spell it), or null. */
	static School.User caller(School s, Req r) {
		String id = r.get("userId");
		return s.user(id != null ? id : r.text("userid"));
	}

	private static Object login(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null || !u.password.equals(r.text("pwd"))) {
			return fail("用户名或密码错误");
		}
		if (!r.text("imei").isEmpty()) {
			u.imei = r.text("imei");
		}
		if (r.located()) {
			u.lon = r.text("lng");
			u.lat = r.text("lat");
		}
		Map<String, Object> profile = s.userJson(u);
		profile.put("password", u.password);
		profile.put("imei", u.imei);
		profile.put("sfzno", u.sfzno);
		int[] t = u.teacher() ? new int[5] : s.tally(List.of(u), 0, Long.MAX_VALUE);
		int leaves = 0, resigns = 0;
		for (School.Leave l : s.d.leaves) {
			leaves += l.userid.equals(u.userid) && l.isapproval == 11 ? 1 : 0;
		}
		for (School.Sign g : s.d.signs) {
			resigns += g.userid.equals(u.userid) && g.isresign == 1 ? 1 : 0;
		}
		profile.put("vacateNumber", leaves);
		profile.put("beLateNumber", t[School.LATE]);
		profile.put("unSignNumber", t[School.TRUANT]);
		profile.put("reSignNumber", resigns);
		return ok(profile);
	}

	private static Object changePassword(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.password.equals(r.text("oldPwd"))) {
			return School.o("retCode", "Error02", "retMsg", "原始密码不正确");
		}
		if (r.text("newPwd").isEmpty()) {
			return fail("新密码不能为空");
		}
		u.password = r.text("newPwd");
		u.updatetime = School.now();
		return ok("修改成功");
	}

	private static Object modifyNickname(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.text("nick").isEmpty()) {
			return fail("昵称不能为空");
		}
		u.nick = r.text("nick");
		u.updatetime = School.now();
		return ok("修改成功");
	}

	/** Changes the keys present and not empty: headUrl, phoneNo, sex ("0" female, "1" male). */
	private static Object modifyUserInfo(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		String sex = r.text("sex");
		if (!sex.isEmpty() && !sex.equals("0") && !sex.equals("1")) {
			return fail("性别不正确");
		}
		if (!sex.isEmpty()) {
			u.sex = Integer.parseInt(sex);
		}
		if (!r.text("headUrl").isEmpty()) {
			u.headurl = r.text("headUrl");
		}
		if (!r.text("phoneNo").isEmpty()) {
			u.phoneno = r.text("phoneNo");
		}
		u.updatetime = School.now();
		return ok("修改成功");
	}

	private static Object modifyUserAge(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		String birthday = r.text("birthday");
		long time = School.parseTime(birthday);
		if (time < 0 || time > School.now()) {
			return fail("生日不正确");
		}
		u.birthday = birthday.substring(0, 10);
		u.updatetime = School.now();
		return ok("修改成功");
	}

	/** A student's class, or the first class a counsellor guides or a course teacher teaches. */
	private static Object classInfo(School s, Req r) {
		School.User u = caller(s, r);
		List<School.Clazz> classes = u == null || u.rank() > 2 ? List.of() : s.classesOf(u);
		return classes.isEmpty() ? fail("暂无班级信息") : ok(s.classJson(classes.get(0)));
	}

	/** Keeps the image (part "photo") and answers the URL it is served at. */
	private static Object uploadImage(School s, Req r) {
		if (r.file == null || r.file.length == 0) {
			return fail("没有收到图片");
		}
		String name = "img" + s.nextId() + (r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		s.uploads.put(name, r.file);
		return ok("http://" + r.host() + "/sca-server/upload/" + name);
	}

	/** The versions, newest first. */
	private static Object versions(School s, Req r) {
		List<Object> list = new ArrayList<>();
		List<School.Version> versions = new ArrayList<>(s.d.versions);
		versions.sort(Comparator.comparingLong((School.Version v) -> v.updateTime).reversed());
		for (School.Version v : versions) {
			list.add(School.o("versionNo", v.versionNo, "versionMsg", v.versionMsg, "url", v.url,
					"updateTime", v.updateTime, "flag", v.flag));
		}
		return ok(list);
	}

	/** The category of b among a's contacts: "1" for classmates, else the one added, else null. */
	private static String category(School s, School.User a, School.User b) {
		if (s.classmates(a, b)) {
			return "1";
		}
		for (String[] f : s.d.friends) {
			if (f[0].equals(a.userid) && f[1].equals(b.userid) || f[1].equals(a.userid) && f[0].equals(b.userid)) {
				return f[2];
			}
		}
		return null;
	}

	/** The user's contacts (classmates and added friends), each the friend's profile. */
	private static Object friends(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		List<Object> list = new ArrayList<>();
		for (School.User f : s.d.users) {
			String category = f == u ? null : category(s, u, f);
			if (category != null) {
				Map<String, Object> m = s.userJson(f);
				m.put("fuserid", f.userid);
				m.put("fimid", f.userid);
				m.put("category", category);
				list.add(m);
			}
		}
		return ok(list);
	}

	/** One user's profile together with his class and school. */
	private static Object friendInfo(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		Map<String, Object> m = s.userJson(u);
		School.Clazz c = s.clazz(u.classid);
		if (c != null) {
			s.classJson(c).forEach(m::putIfAbsent);
		}
		m.putIfAbsent("college", m.get("collge"));
		return ok(m);
	}

	private static Object addFriend(School s, Req r) {
		School.User u = caller(s, r), f = s.user(r.text("fuserId"));
		String category = r.text("category");
		if (u == null || f == null || u == f) {
			return fail("用户不存在");
		}
		if (!category.matches("[1-4]")) {
			return fail("分组不正确");
		}
		removeFriend(s, u, f);
		s.d.friends.add(new String[] {u.userid, f.userid, category});
		return ok("添加成功");
	}

	private static Object deleteFriend(School s, Req r) {
		School.User u = caller(s, r), f = s.user(r.text("fuserId"));
		if (u == null || f == null) {
			return fail("用户不存在");
		}
		if (s.classmates(u, f)) {
			return fail("本班好友不能删除!");
		}
		removeFriend(s, u, f);
		return ok("删除成功");
	}

	private static void removeFriend(School s, School.User a, School.User b) {
		s.d.friends.removeIf(f -> f[0].equals(a.userid) && f[1].equals(b.userid)
				|| f[1].equals(a.userid) && f[0].equals(b.userid));
	}

	/** Up to ten people who are not yet the user's contacts, the nearest first when both have a place. */
	private static Object findFriends(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		double[] here = r.located() ? new double[] {Double.parseDouble(r.text("lng")),
				Double.parseDouble(r.text("lat"))} : place(u);
		List<School.User> others = new ArrayList<>();
		for (School.User f : s.d.users) {
			if (f != u && category(s, u, f) == null) {
				others.add(f);
			}
		}
		others.sort(Comparator.comparingDouble((School.User f) -> distance(here, place(f))).thenComparingInt(f -> f.id));
		List<Object> list = new ArrayList<>();
		for (School.User f : others.subList(0, Math.min(10, others.size()))) {
			list.add(s.userJson(f));
		}
		return ok(list);
	}

	private static double[] place(School.User u) {
		try {
			return new double[] {Double.parseDouble(u.lon), Double.parseDouble(u.lat)};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double distance(double[] a, double[] b) {
		return a == null || b == null ? Double.MAX_VALUE : Math.hypot(a[0] - b[0], a[1] - b[1]);
	}
}
