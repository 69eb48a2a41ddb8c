package com.jalromex.keepcar;

import static com.jalromex.keepcar.Rows.*;
import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.bean.UserRedCardBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
	/**
	 * Class names indexed by typeId: index 0 is empty so that the names of typeId 1 to 7 sit at
	 * their own index, which indexOf turns getOne's name back into.
	 */
	private static final List<String> CLASSES = Arrays.asList("", "洗车", "美容", "保养", "喷漆", "改装", "轮胎", "救援");

	@Before
	public void logIn() {
		MainApp.theApp.userId = 1;
	}

	/** Gets a packet on the get screen: its class name. */
	private static String getOne() {
		UserGetHongBaoActivity g = start(UserGetHongBaoActivity.class, new Intent());
		waitFor(() -> g.findViewById(R.id.ll_user_get_hongbao).getVisibility() == View.VISIBLE);
		return ((TextView) g.findViewById(R.id.tv_hongbao_type)).getText().toString();
	}

	private static ListView packets(Intent intent) {
		HongBaoListActivity a = start(HongBaoListActivity.class, intent);
		ListView lv = a.findViewById(R.id.lv_view);
		// Waiting also ends on any toast, such as the empty-list one, so an empty answer does not
		// time out; start reset the toasts, so an older toast does not count.
		waitFor(() -> !lv.getAdapter().isEmpty() || ShadowToast.getTextOfLatestToast() != null);
		return lv;
	}

	/** The newest of the user's packets: they are listed newest first. */
	private static UserRedCardBean newest(ListView lv) {
		return items(lv, UserRedCardBean.class).get(0);
	}

	private static boolean offered(int typeId, UserRedCardBean red) {
		// from=select with a typeId opens the list for picking within that class, and every packet
		// it offers must carry that class's name.
		for (UserRedCardBean b : items(packets(new Intent().putExtra("from", "select").putExtra("typeId", typeId)), UserRedCardBean.class)) {
			assertEquals(CLASSES.get(typeId), b.getTypeName());
			if (b.getUserRedCardId() == red.getUserRedCardId()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void getARedPacketListItAndDeleteIt() {
		String type = getOne();
		ListView lv = packets(new Intent());
		UserRedCardBean got = newest(lv);
		assertEquals(type, got.getTypeName());
		swipeAndDelete(lv, got, R.id.rel_right_delete);
		waitForToast("删除成功！");
		assertFalse(items(lv, UserRedCardBean.class).contains(got));
	}

	@Test
	public void aRedPacketOfAnotherClassIsNotOffered() {
		int typeId = CLASSES.indexOf(getOne());
		UserRedCardBean got = newest(packets(new Intent()));
		assertTrue(offered(typeId, got));
		// typeId % 7 + 1 is the next class, wrapping from 7 back to 1 (3 gives 4, 7 gives 1), so
		// it is never the packet's own class.
		assertFalse(offered(typeId % 7 + 1, got));
	}
}
