package schoolserver;

import static schoolserver.Accounts.caller;
import static schoolserver.School.backStage;
import static schoolserver.School.fail;
import static schoolserver.School.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Jobs and applications, school news, the home banner and the term-start page. */
final class Campus {
	private static final int NEWS_PAGE = 10;

	private Campus() {
	}

	static void register(Map<String, SchoolServer.Api> routes) {
		routes.put("findjoblist.do", Campus::jobs);
		routes.put("ifApply.do", Campus::applied);
		routes.put("applyWork.do", Campus::apply);
		routes.put("backStageNews/selectHomePageImage", Campus::banner);
		routes.put("backStageNews/newsList", Campus::newsList);
		routes.put("backStageNews/newsDetail", Campus::newsDetail);
		routes.put("backStageNews/termBeginsPage", Campus::termPage);
	}

	/** Job posts, newest first; this path answers "0" for success. */
	private static Object jobs(School s, Req r) {
		List<School.Job> jobs = new ArrayList<>(s.d.jobs);
		jobs.sort(Comparator.comparingLong((School.Job j) -> j.create_date).reversed());
		List<Object> list = new ArrayList<>();
		for (School.Job j : jobs) {
			list.add(School.o("id", j.id, "job_name", j.job_name, "job_company", j.job_company,
					"job_position", j.job_position, "job_salary", j.job_salary, "job_time", j.job_time,
					"job_detail", j.job_detail, "create_date", j.create_date));
		}
		return School.o("retCode", "0", "retMsg", list);
	}

	/** The application key: the user and the job id. */
	private static String application(School.User u, Req r) {
		return u.userid + "/" + r.text(r.get("jobId") != null ? "jobId" : "id");
	}

	private static Object applied(School s, Req r) {
		School.User u = caller(s, r);
		return u != null && s.applications.contains(application(u, r)) ? ok("已报名") : fail("未报名");
	}

	private static Object apply(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		return s.applications.add(application(u, r)) ? ok("申请成功") : fail("您已报名");
	}

	/** Whether content of a college (0 for the whole school) is shown to "collegeid". */
	private static boolean shown(int college, Req r) {
		int asked = r.number("collegeid", 0);
		return college == 0 || asked == 0 || college == asked;
	}

	private static Object banner(School s, Req r) {
		List<Object> images = new ArrayList<>();
		for (School.Image i : s.d.homeImages) {
			if (shown(i.college, r)) {
				images.add(School.o("image_url", i.image_url));
			}
		}
		Map<String, Object> answer = backStage(true, "success");
		answer.put("homePageImageList", images);
		return answer;
	}

	private static List<Object> news(School s, Req r) {
		List<School.News> news = new ArrayList<>(s.d.news);
		news.sort(Comparator.comparingLong((School.News n) -> n.publish_time).reversed());
		List<Object> list = new ArrayList<>();
		for (School.News n : news) {
			if (shown(n.college, r)) {
				list.add(School.o("id", n.id, "news_title", n.news_title, "publish_time", n.publish_time));
			}
		}
		return list;
	}

	/** The college's news, newest first, page "page" (from 1). */
	private static Object newsList(School s, Req r) {
		List<Object> all = news(s, r);
		int page = Math.max(1, r.number("page", 1));
		Map<String, Object> answer = backStage(true, "success");
		answer.put("totalPage", Math.max(1, (all.size() + NEWS_PAGE - 1) / NEWS_PAGE));
		answer.put("newsList", all.subList(Math.min(all.size(), (page - 1) * NEWS_PAGE),
				Math.min(all.size(), page * NEWS_PAGE)));
		return answer;
	}

	private static Object newsDetail(School s, Req r) {
		School.News n = School.find(s.d.news, x -> String.valueOf(x.id).equals(r.text("id")));
		if (n == null) {
			return backStage(false, "没有该新闻");
		}
		Map<String, Object> answer = backStage(true, "success");
		answer.putAll(School.o("news_title", n.news_title, "content", n.content, "newsFrom", n.newsFrom,
				"publishTime", n.publish_time));
		return answer;
	}

	/** The college's term-start page (else the school's): profile, images and news. */
	private static Object termPage(School s, Req r) {
		School.TermPage page = null;
		for (School.TermPage p : s.d.termPages) {
			if (p.college == r.number("collegeid", 0) || p.college == 0 && page == null) {
				page = p;
			}
		}
		if (page == null) {
			return backStage(false, "暂无内容");
		}
		List<Object> images = new ArrayList<>();
		for (String url : page.images) {
			images.add(School.o("image_url", url));
		}
		Map<String, Object> answer = backStage(true, "success");
		answer.put("schoolProfile", School.o("news_title", page.news_title, "news_content", page.news_content));
		answer.put("newsList", news(s, r));
		answer.put("newsImageList", images);
		return answer;
	}
}
