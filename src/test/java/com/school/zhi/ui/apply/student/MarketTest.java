/*
 * Drives the 集市 tile. The home screen has three category grids, a type popup and a search box. A
 * category or search-result screen adds paging and a type drop-down. There is also the user's own
 * goods list, plus the detail and publish screens. Some tests add goods through ServerCalls or
 * stop SchoolServer to see how the app reports a failing server. addPhoto is also used by
 * LostFoundTest to attach a picture.
 */
package com.school.zhi.ui.apply.student;

import static com.school.zhi.TestApp.login;
import static com.school.zhi.TestApp.next;
import static com.school.zhi.TestApp.openHome;
import static com.school.zhi.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.jzxiang.pickerview.DropDownListPopup;
import com.school.zhi.R;
import com.school.zhi.TestApp;
import com.school.zhi.ui.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	static NewMarket market(String userid) {
		NewMarket home = (NewMarket) openHome(login(userid), "集市");
		// Waiting on gv3's adapter is taken as the home having loaded; the tests then read gv1 and
		// gv2 straight away.
		waitFor(() -> ((GridView) home.findViewById(R.id.gv3)).getAdapter() != null);
		return home;
	}

	/** The grid's goods names, in order. */
	static String names(GridView grid) {
		StringBuilder names = new StringBuilder();
		// A grid with no adapter yet gives an empty result instead of throwing.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Cells with a good_name view are read from it; any other cell must have item_title.
			TextView name = (TextView) cell.findViewById(cell.findViewById(R.id.good_name) != null ? R.id.good_name : R.id.item_title);
			names.append(name.getText()).append(' ');
		}
		return names.toString().trim();
	}

	static Activity tap(Activity screen, GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).performClick();
		return next(screen);
	}

	private static PopupWindow popup(View anchor) {
		// Each poll taps the anchor again, so a tap made before the screen can show the popup is
		// repeated until one is showing.
		waitFor(() -> {
			anchor.performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The message of the latest message dialog (BaseActivity's WxAlertDialog), or "". */
	static String dialogMessage() {
		// Gives an empty string when no dialog has been shown or the latest one has no
		// wxalert_message view.
		TextView message = ShadowDialog.getLatestDialog() == null ? null
				: (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wxalert_message);
		return message == null ? "" : message.getText().toString();
	}

	private static void search(Activity screen, String keyword) {
		EditText box = (EditText) screen.findViewById(R.id.et_search);
		box.setText(keyword);
		// Fires the search action on the box, as pressing search on the soft keyboard does.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void homeShowsEachCategoryAndOpensTheChosenTypeByItsId() {
		NewMarket home = market("stu101");
		assertEquals("高等数学教材 英语四级真题", names((GridView) home.findViewById(R.id.gv1)));
		assertEquals("二手Kindle", names((GridView) home.findViewById(R.id.gv2)));
		assertEquals("护眼台灯", names((GridView) home.findViewById(R.id.gv3)));
		ListView types = (ListView) popup(home.findViewById(R.id.sort_list)).getContentView().findViewById(R.id.lv_content);
		// The type popup lists four entries, and tapping entry 3 opens that type's category
		// screen.
		assertEquals(4, types.getAdapter().getCount());
		types.performItemClick(null, 3, 3);
		MarketActivity sports = (MarketActivity) next(home);
		GridView grid = (GridView) sports.findViewById(R.id.id_market_gv);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals("羽毛球拍", names(grid));
	}

	@Test
	public void searchFromTheHomeAndFromACategoryAndItsChecks() {
		NewMarket home = market("stu101");
		// A lone space counts as no keyword and brings up the message dialog.
		search(home, " ");
		waitFor(() -> "请输入搜索关键字".equals(dialogMessage()));
		// Lower-case kindle still finds 二手Kindle.
		search(home, "kindle");
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		MarketActivity found = (MarketActivity) next(home);
		GridView grid = (GridView) found.findViewById(R.id.id_market_gv);
		// The search-result screen hides its ll_top bar.
		assertEquals(View.GONE, found.findViewById(R.id.ll_top).getVisibility());
		assertEquals("二手Kindle", names(grid));
		assertEquals("二手Kindle", ((TextView) tap(found, grid, 0).findViewById(R.id.good_name)).getText().toString());

		home.more1(null);
		MarketActivity books = (MarketActivity) next(home);
		// Searching from a category screen: a miss shows a dialog, and a hit opens a new result
		// screen. The lamp found here is listed in the home's third grid, not among the books.
		search(books, "不存在的东西");
		waitFor(() -> "暂无此商品".equals(dialogMessage()));
		search(books, "台灯");
		waitFor(() -> shadowOf(books).peekNextStartedActivity() != null);
		assertEquals("护眼台灯", names((GridView) next(books).findViewById(R.id.id_market_gv)));
	}

	@Test
	public void aCategoryAndMyGoodsPageByPageAndTheDropDownSwitchesCategory() throws Exception {
		// Adds eleven type-1 goods for stu101 priced 1 to 11. Type 1 then holds 13 goods with the
		// two books on the home grid, and stu101 owns 14 with the three listed in the detail test.
		for (int i = 1; i <= 11; i++) {
			ServerCalls.get("backStageMarket/insertGoods?userid=stu101&type=1&price=" + i + "&goodsname=book" + i);
		}
		NewMarket home = market("stu101");
		home.more1(null);
		MarketActivity books = (MarketActivity) next(home);
		GridView grid = (GridView) books.findViewById(R.id.id_market_gv);
		// A page holds ten goods, newest first: book11 down to book2.
		waitFor(() -> grid.getAdapter().getCount() == 10);
		assertTrue(names(grid).startsWith("book11 book10"));
		books.onFooterRefresh(null); // pulled up at the bottom: the next page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The second page adds the remaining three, book1 and the two books already listed, for 13
		// in all.
		waitFor(() -> grid.getAdapter().getCount() == 13);
		assertTrue(names(grid).endsWith("book1 高等数学教材 英语四级真题"));
		books.onHeaderRefresh(null); // pulled down at the top: the first page again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A header refresh reloads page one alone, back to ten.
		waitFor(() -> grid.getAdapter().getCount() == 10);

		// The drop-down is the third child of ll_top; item 1 switches the same grid to the
		// category holding the Kindle.
		View dropDown = ((ViewGroup) books.findViewById(R.id.ll_top)).getChildAt(2);
		PopupWindow popup = popup(dropDown);
		assertTrue(popup instanceof DropDownListPopup);
		((ListView) popup.getContentView()).performItemClick(null, 1, 1);
		waitFor(() -> "二手Kindle".equals(names(grid)));

		MarketPublishList mine = myGoods(home);
		GridView published = (GridView) mine.findViewById(R.id.lv_mypublish);
		// My goods page the same way: ten at first, then all 14 after a footer refresh.
		assertEquals(10, published.getAdapter().getCount());
		mine.onFooterRefresh(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> published.getAdapter().getCount() == 14);
		mine.onHeaderRefresh(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> published.getAdapter().getCount() == 10);
	}

	@Test
	public void detailContactsTheSellerAndMyOwnGoodsAreMarkedSold() {
		NewMarket home = market("stu101");
		Activity detail = tap(home, (GridView) home.findViewById(R.id.gv2), 0);
		// good_nowprice and good_price each show their amount with a ￥ prefix.
		assertEquals("￥350", ((TextView) detail.findViewById(R.id.good_nowprice)).getText().toString());
		assertEquals("￥500", ((TextView) detail.findViewById(R.id.good_price)).getText().toString());
		detail.findViewById(R.id.good_button).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Contacting the seller opens a chat addressed by the seller's user id.
		assertEquals("stu102", chat.getStringExtra("userId"));

		GridView mine = (GridView) myGoods(home).findViewById(R.id.lv_mypublish);
		assertEquals("蓝牙耳机 山地自行车 高等数学教材", names(mine));
		// The first of the user's goods opens with its button hidden, while the third shows the
		// mark-sold button.
		assertEquals(View.GONE, tap(home, mine, 0).findViewById(R.id.good_button).getVisibility());
		Activity book = tap(home, mine, 2);
		TextView sold = (TextView) book.findViewById(R.id.good_button);
		assertEquals(View.VISIBLE, sold.getVisibility());
		assertEquals("我已出售", sold.getText().toString());
		sold.performClick();
		waitFor(() -> "出售成功".equals(ShadowToast.getTextOfLatestToast()));
		GridView again = (GridView) myGoods(home).findViewById(R.id.lv_mypublish);
		// After marking it sold, the third cell of the reloaded list includes the sold label.
		assertTrue(ServerCalls.text(again.getAdapter().getView(2, null, again)).contains("已出售"));
	}

	@Test
	public void publishingWithNoTypeListLoadedSaysWhyItFailed() throws Exception {
		MarketPublishList list = myGoods(market("stu101"));
		// Stops the server after the list has opened, so the publish screen's requests get no
		// connection.
		SchoolServer.stop();
		list.findViewById(R.id.iv_publish_bottom).performClick();
		MarketPublish publish = (MarketPublish) next(list);
		((EditText) publish.findViewById(R.id.edtitle)).setText("乒乓球拍");
		((EditText) publish.findViewById(R.id.cellphone)).setText("25");
		((EditText) publish.findViewById(R.id.content)).setText("九成新");
		publish.comint(null);
		// The failure toast carries Volley's error name, and the form stays open.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("NoConnectionError"));
		assertFalse(publish.isFinishing());
		SchoolServer.start();
	}

	private static MarketPublishList myGoods(NewMarket home) {
		home.findViewById(R.id.right_image).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		MarketPublishList list = (MarketPublishList) next(home);
		waitFor(() -> ((GridView) list.findViewById(R.id.lv_mypublish)).getAdapter() != null);
		return list;
	}

	/** Picks a photo from the gallery, crops it as the crop screen answers and waits for the upload. */
	static void addPhoto(Activity screen) {
		screen.findViewById(R.id.addpic).performClick();
		// Item 1 of the chooser dialog is the gallery, so it must start an ACTION_PICK request.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a media content Uri, after which the screen must ask for a crop.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries a 300 by 300 bitmap in the data extra. Callers wait for the
		// upload that follows through picUrl or uploadedImages.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void publishAnItemWithAPhotoThenItIsInMyListAndItsCategory() throws Exception {
		NewMarket home = market("stu101");
		MarketPublishList list = myGoods(home);
		list.findViewById(R.id.iv_publish_bottom).performClick();
		MarketPublish publish = (MarketPublish) next(list);
		Spinner types = (Spinner) publish.findViewById(R.id.sort_list);
		waitFor(() -> types.getAdapter() != null);
		// Position 3, the same position tapped in the type popup at the end.
		types.setSelection(3);
		addPhoto(publish);
		waitFor(() -> !publish.picUrl.isEmpty());

		publish.comint(null);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.edtitle)).setText("乒乓球拍");
		publish.comint(null);
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.cellphone)).setText(".");
		publish.comint(null);
		assertEquals("请描述您的宝贝", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.content)).setText("九成新");
		publish.comint(null);
		waitFor(() -> "价格不正确".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) publish.findViewById(R.id.cellphone)).setText("25");
		publish.comint(null);
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && publish.isFinishing());

		assertTrue(names((GridView) myGoods(home).findViewById(R.id.lv_mypublish)).startsWith("乒乓球拍"));
		// The stored goods record holds the uploaded picture's URL under goodsurl.
		assertTrue(ServerCalls.get("backStageMarket/goodsList?userid=stu101").contains("\"goodsurl\":\"" + publish.picUrl + "\""));
		ListView kinds = (ListView) popup(home.findViewById(R.id.sort_list)).getContentView().findViewById(R.id.lv_content);
		kinds.performItemClick(null, 3, 3);
		GridView sports = (GridView) next(home).findViewById(R.id.id_market_gv);
		// The chosen category now has two goods, with the new one first.
		waitFor(() -> sports.getAdapter().getCount() == 2);
		assertTrue(names(sports).startsWith("乒乓球拍"));
	}
}
