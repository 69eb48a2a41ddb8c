package com.jalromex.keepcar;

import static com.jalromex.keepcar.Rows.*;
import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.bean.CollectionBean;
import com.jalromex.bean.EvaluateBean;
import com.jalromex.bean.PartnerBean;
import com.jalromex.bean.PartnerProBean;
import com.jalromex.bean.ProjectBean;
import com.jalromex.bean.UseShopBean;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Before
	public void logInAndLocate() {
		MainApp.theApp.userId = 1;
		MainApp.theApp.lat = 32.4555;
		MainApp.theApp.lng = 119.9231;
	}

	private static PartnerListActivity shops(int typeId) {
		// The title extra is the same for every typeId asked.
		return start(PartnerListActivity.class, new Intent().putExtra("typeId", typeId).putExtra("title", "洗车"));
	}

	private static List<String> titles(PartnerListActivity a) {
		List<String> list = new ArrayList<String>();
		for (PartnerBean b : items((ListView) a.findViewById(R.id.lv_view), PartnerBean.class)) {
			list.add(b.getTitle());
		}
		return list;
	}

	/** Opens the kind (tv_title) or sort (tv_right) pop-up and picks a row. */
	private static void pick(PartnerListActivity a, int button, int position) {
		click(a, button);
		// The pop-up is not among the activity's views, so its list is reached through the latest
		// PopupWindow recorded by the application's shadow.
		ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_select);
		// The pop-up's rows may come with an answer, so this waits until the list has a row at the
		// position.
		waitFor(() -> lv.getAdapter().getCount() > position);
		// A null view is enough: performItemClick runs the list's item-click listener for that
		// position as a tap would.
		lv.performItemClick(null, position, 0);
	}

	private static PartnerDetailActivity shop(int id, String title) {
		PartnerDetailActivity d = start(PartnerDetailActivity.class, new Intent().putExtra("shopId", id));
		// The detail is ready once its shop name shows the given title, which also checks that the
		// shopId opened the right shop.
		waitFor(() -> title.equals(((TextView) d.findViewById(R.id.tv_shopname)).getText().toString()));
		return d;
	}

	@Test
	public void aClassesShopsFilteredByKindAndSortedByDistance() {
		PartnerListActivity a = shops(1);
		// Four shops at first; kind row 1 leaves three, and sort row 1 puts them in the order
		// checked below.
		waitFor(() -> titles(a).size() == 4);
		pick(a, R.id.tv_title, 1);
		waitFor(() -> titles(a).size() == 3);
		pick(a, R.id.tv_right, 1);
		waitFor(() -> titles(a).get(0).equals("路路通救援"));
		assertEquals(Arrays.asList("路路通救援", "康车汽车服务中心", "途虎养车工场店"), titles(a));
		double last = 0;
		for (PartnerBean b : items((ListView) a.findViewById(R.id.lv_view), PartnerBean.class)) {
			// Distances must not fall from row to row, and each project a shop shows must belong
			// to the picked kind.
			assertTrue(b.getDistance() >= last);
			last = b.getDistance();
			for (ProjectBean p : b.getObj()) {
				assertEquals("精致洗车", p.getTitle());
			}
		}
	}

	@Test
	public void aShopsProjectsByKindFavouritedFoundInFavouritesAndDeleted() {
		PartnerDetailActivity d = shop(3, "途虎养车工场店");
		ListView lv = d.findViewById(R.id.lv_project);
		List<PartnerProBean> kinds = items(lv, PartnerProBean.class);
		assertEquals(5, kinds.size());
		assertEquals("普通洗车", kinds.get(0).getTitle());
		assertEquals(30.0, kinds.get(0).getObj().get(0).getNowPrice(), 0);
		// row binds a fresh view from the adapter with no convertView, so the click goes to that
		// view's listener.
		row(lv, 0).findViewById(R.id.tv_collection).performClick();
		waitForToast("收藏成功！");
		// Opening the shop again reloads it, so the 已收藏 label shows the favourite was stored, not
		// only redrawn.
		PartnerDetailActivity again = shop(3, "途虎养车工场店");
		waitFor(() -> "已收藏".equals(((TextView) row((ListView) again.findViewById(R.id.lv_project), 0)
				.findViewById(R.id.tv_collection)).getText().toString()));

		CollectionListActivity c = start(CollectionListActivity.class, new Intent());
		ListView cl = c.findViewById(R.id.lv_view);
		waitFor(() -> favourite(cl, 3) != null);
		swipeAndDelete(cl, favourite(cl, 3), R.id.rel_right_delete);
		waitForToast("删除成功！");
		assertNull(favourite(cl, 3));
	}

	/**
	 * The favourites row whose bean id equals the shop id, or null when there is none.
	 */
	private static CollectionBean favourite(ListView lv, int shopId) {
		for (CollectionBean b : items(lv, CollectionBean.class)) {
			if (b.getId() == shopId) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void theEvaluationsOfOneKind() {
		PartnerDetailActivity d = shop(1, "康车汽车服务中心");
		ListView lv = d.findViewById(R.id.lv_project);
		row(lv, 1).findViewById(R.id.rl_eva).performClick();
		EvaluateListActivity e = next(d, EvaluateListActivity.class);
		ListView el = e.findViewById(R.id.lv_view);
		waitFor(() -> items(el, EvaluateBean.class).size() == 1);
		EvaluateBean b = items(el, EvaluateBean.class).get(0);
		assertEquals("普通洗车", b.getKindTitle());
		assertEquals("洗得很干净，速度也快。", b.getContent());
	}

	@Test
	public void aUsedShopListedAndDeleted() {
		UseShopListActivity u = start(UseShopListActivity.class, new Intent());
		ListView lv = u.findViewById(R.id.lv_view);
		waitFor(() -> items(lv, UseShopBean.class).size() == 1);
		UseShopBean b = items(lv, UseShopBean.class).get(0);
		assertEquals("途虎养车工场店", b.getTitle());
		swipeAndDelete(lv, b, R.id.rel_right_delete);
		waitForToast("删除成功！");
		assertTrue(items(lv, UseShopBean.class).isEmpty());
		start(UseShopListActivity.class, new Intent());
		waitForToast("暂无数据！");
	}

	@Test
	public void favouritingWhenLoggedOutOpensLogin() {
		// Logged out by setting userId to 0 after @Before has set 1.
		MainApp.theApp.userId = 0;
		PartnerDetailActivity d = shop(1, "康车汽车服务中心");
		row((ListView) d.findViewById(R.id.lv_project), 0).findViewById(R.id.tv_collection).performClick();
		next(d, LoginActivity.class);
	}

	@Test
	public void pagingStatesNoDataAndNoMoreData() {
		// City 2 with class 7 has no shops, so the list gives the empty-data toast; city 1 with
		// class 1 gives four on one page, so loading the footer gets the no-more-data toast and
		// the list keeps four.
		MainApp.theApp.curCityId = 2;
		shops(7);
		waitForToast("暂无数据！");
		MainApp.theApp.curCityId = 1;
		PartnerListActivity a = shops(1);
		waitFor(() -> titles(a).size() == 4);
		// Called directly, as the pull view would call it when its footer is dragged.
		a.onFooterLoad((AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView));
		waitForToast("没有更多数据！");
		assertEquals(4, titles(a).size());
	}

	@Test
	public void aSortOptionChangesTheOrder() {
		PartnerListActivity a = shops(1);
		waitFor(() -> titles(a).size() == 4);
		assertEquals(Arrays.asList("速洁洗车", "康车汽车服务中心", "途虎养车工场店", "路路通救援"), titles(a));
		// Sort row 3 swaps the second and third shops of the default order.
		pick(a, R.id.tv_right, 3);
		waitFor(() -> titles(a).get(1).equals("途虎养车工场店"));
		assertEquals(Arrays.asList("速洁洗车", "途虎养车工场店", "康车汽车服务中心", "路路通救援"), titles(a));
	}
}
