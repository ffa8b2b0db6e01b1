package schoolserver;

import static schoolserver.Accounts.caller;
import static schoolserver.School.backStage;
import static schoolserver.School.fail;
import static schoolserver.School.num;
import static schoolserver.School.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The second-hand market and lost and found. */
final class Market {
	private static final int MY_GOODS_PAGE = 10;

	private Market() {
	}

	static void register(Map<String, SchoolServer.Api> routes) {
		routes.put("goodsType.do", Market::types);
		routes.put("goodsList.do", Market::goodsOfType);
		routes.put("queryVagueGoods.do", Market::search);
		routes.put("backStageMarket/goodsList", Market::myGoods);
		routes.put("backStageMarket/insertGoods", Market::insert);
		routes.put("lostClaimList.do", Market::lostList);
		routes.put("publishLostClaim.do", Market::publishLost);
		routes.put("updateLostClaim.do", Market::completeLost);
	}

	private static Object types(School s, Req r) {
		List<Object> list = new ArrayList<>();
		for (School.GoodsType t : s.d.goodsTypes) {
			list.add(School.o("id", t.id, "typeid", t.typeid, "typename", t.typename));
		}
		return ok(list);
	}

	private static List<School.Goods> newestFirst(School s) {
		List<School.Goods> list = new ArrayList<>(s.d.goods);
		list.sort(Comparator.comparingLong((School.Goods g) -> g.inserttime).thenComparingInt(g -> g.id).reversed());
		return list;
	}

	private static Map<String, Object> json(School.Goods g) {
		return School.o("id", g.id, "goodsid", g.goodsid, "userid", g.userid, "goodsname", g.goodsname,
				"goodsmsg", g.goodsmsg, "goodsurl", g.goodsurl, "price", num(g.price), "nowprice", num(g.nowprice),
				"type", g.type, "issale", g.issale, "pass", g.pass, "inserttime", g.inserttime);
	}

	/** Approved goods of "type", page "offset" (from 1) of "pageSize". */
	private static Object goodsOfType(School s, Req r) {
		int size = Math.max(1, r.number("pageSize", 10)), page = Math.max(1, r.number("offset", 1));
		List<Object> list = new ArrayList<>();
		int index = 0;
		for (School.Goods g : newestFirst(s)) {
			if (g.pass == 1 && (r.text("type").isEmpty() || r.text("type").equals(g.type))
					&& index++ >= (page - 1) * size && list.size() < size) {
				list.add(json(g));
			}
		}
		return ok(list);
	}

	/** Approved goods whose name or description holds "keywords" (not blank); the price as a whole number. */
	private static Object search(School s, Req r) {
		String words = r.text("keywords").toLowerCase();
		if (words.trim().isEmpty()) {
			return fail("请输入搜索关键字");
		}
		List<Object> list = new ArrayList<>();
		for (School.Goods g : newestFirst(s)) {
			if (g.pass == 1 && (g.goodsname + " " + g.goodsmsg).toLowerCase().contains(words)) {
				Map<String, Object> m = json(g);
				m.put("price", Math.round(g.price));
				list.add(m);
			}
		}
		return list.isEmpty() ? fail("暂无此商品") : ok(list);
	}

	/** The goods "userid" published, in every review state, page "page" (from 1). */
	private static Object myGoods(School s, Req r) {
		String userid = r.text("userid");
		List<School.Goods> mine = new ArrayList<>();
		for (School.Goods g : newestFirst(s)) {
			if (g.userid.equals(userid)) {
				mine.add(g);
			}
		}
		int page = Math.max(1, r.number("page", 1));
		List<Object> list = new ArrayList<>();
		for (School.Goods g : mine.subList(Math.min(mine.size(), (page - 1) * MY_GOODS_PAGE),
				Math.min(mine.size(), page * MY_GOODS_PAGE))) {
			Map<String, Object> m = json(g);
			m.put("myCount", mine.size());
			m.put("passedtime", g.pass == 0 ? null : g.passedtime);
			list.add(m);
		}
		Map<String, Object> answer = backStage(true, "success");
		answer.put("totalPage", Math.max(1, (mine.size() + MY_GOODS_PAGE - 1) / MY_GOODS_PAGE));
		answer.put("list", list);
		return answer;
	}

	/** Publishes goods; there is no review screen, so they are approved at once. */
	private static Object insert(School s, Req r) {
		School.User u = s.user(r.text("userid"));
		if (u == null) {
			return backStage(false, "用户不存在");
		}
		if (r.text("goodsname").isEmpty()) {
			return backStage(false, "商品名称不能为空");
		}
		School.Goods g = new School.Goods();
		try {
			g.price = Double.parseDouble(r.text("price"));
			g.nowprice = r.text("nowprice").isEmpty() ? g.price : Double.parseDouble(r.text("nowprice"));
		} catch (NumberFormatException e) {
			return backStage(false, "价格不正确");
		}
		g.id = s.nextId();
		g.goodsid = "G" + g.id;
		g.userid = u.userid;
		g.goodsname = r.text("goodsname");
		g.goodsmsg = r.text("goodsmsg");
		g.goodsurl = r.text("goodsurl");
		g.type = r.text("type").isEmpty() ? s.d.goodsTypes.get(0).typeid : r.text("type");
		g.inserttime = g.passedtime = School.now();
		s.d.goods.add(g);
		return backStage(true, "success");
	}

	/** Marks the goods "id" (its goodsid) sold. */
	static Object sell(School s, Req r) {
		School.Goods g = School.find(s.d.goods, x -> x.goodsid.equals(r.text("id")));
		if (g == null) {
			return backStage(false, "没有该商品");
		}
		g.issale = 1;
		return backStage(true, "success");
	}

	/** Every item; "tstatus" as the viewer sees it: 2 his own, 1 completed, 0 open. */
	private static Object lostList(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		List<School.Lost> items = new ArrayList<>(s.d.lost);
		items.sort(Comparator.comparingLong((School.Lost l) -> l.publishtime).thenComparingInt(l -> l.id).reversed());
		List<Object> list = new ArrayList<>();
		for (School.Lost l : items) {
			School.User publisher = s.user(l.publishid);
			int tstatus = l.publishid.equals(u.userid) ? 2 : l.completestatus == 1 ? 1 : 0;
			list.add(School.o("id", l.id, "publishid", l.publishid, "Nick",
					publisher.nick.isEmpty() ? publisher.username : publisher.nick, "title", l.title,
					"ldescribe", l.ldescribe, "images", l.images, "place", l.place, "cellphone", l.cellphone,
					"publishtime", l.publishtime, "publishstatus", l.publishstatus,
					"completestatus", l.completestatus, "tstatus", tstatus));
		}
		return ok(list);
	}

	/** "publishstatus" 1 lost, 2 found; "describe" is kept as ldescribe. */
	private static Object publishLost(School s, Req r) {
		School.User u = caller(s, r);
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.text("title").isEmpty()) {
			return fail("请填写标题");
		}
		School.Lost l = new School.Lost();
		l.id = s.nextId();
		l.publishid = u.userid;
		l.title = r.text("title");
		l.ldescribe = r.text("describe");
		l.images = r.text("images");
		l.place = r.text("place");
		l.cellphone = r.text("cellphone");
		long time = School.parseTime(r.get("publishtime"));
		l.publishtime = time < 0 ? School.now() : time;
		l.publishstatus = r.text("publishstatus").equals("2") ? 2 : 1;
		s.d.lost.add(l);
		return ok("发布成功");
	}

	private static Object completeLost(School s, Req r) {
		School.User u = caller(s, r);
		School.Lost l = School.find(s.d.lost, x -> String.valueOf(x.id).equals(r.text("id")));
		if (l == null) {
			return fail("没有该信息");
		}
		if (u == null || !l.publishid.equals(u.userid)) {
			return fail("只有发布者可以操作");
		}
		l.completestatus = 1;
		return ok("操作成功");
	}
}
