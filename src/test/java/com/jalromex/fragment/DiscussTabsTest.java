/*
 * Robolectric tests of the discussion screen's class tabs. The public helpers show and topics are
 * reused by other tests to host a fragment and to wait for a topic list to fill. The test checks
 * the tab titles, which class a new topic takes from the current tab, and the first topic's row.
 * It also checks that clicking a topic opens its reply list with the topic passed along.
 */
package com.jalromex.fragment;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.bean.DiscussBean;
import com.jalromex.bean.TalkBean;
import com.jalromex.keepcar.CreateTalkActivity;
import com.jalromex.keepcar.MyTalkListActivity;
import com.jalromex.keepcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class DiscussTabsTest {
	/** The screen that hosts a fragment, as the main tabs do. */
	public static class Host extends FragmentActivity {
	}

	/**
	 * WebService is started before the fragment is added, so it is running when the fragment first
	 * asks for data. commitNow attaches the fragment synchronously, so its views exist when this
	 * returns.
	 */
	public static FragmentActivity show(Fragment fragment) {
		WebService.start();
		FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}

	/** The list of a topic class's page, once it has loaded its topics. */
	public static ListView topics(View page) {
		ListView list = page.findViewById(R.id.lv_view);
		// Waits for both data and laid-out children, since callers read rows through getChildAt
		// straight after.
		waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the create button and returns the TopicClassId extra of the activity it starts, or -1
	 * when the extra is absent. getNextStartedActivity removes that intent, so later checks see
	 * only newer starts.
	 */
	private static int classOfNewTopic(FragmentActivity host) {
		click(host, R.id.iv_right);
		Intent create = shadowOf(host).getNextStartedActivity();
		assertEquals(CreateTalkActivity.class.getName(), create.getComponent().getClassName());
		return create.getIntExtra("TopicClassId", -1);
	}

	@Test
	public void classTabsListTheirTopicsAndOpenOne() {
		FragmentActivity host = show(new FragemntDiscuss());
		// The first child of the tabs view holds one TextView per class.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
		waitFor(() -> tabs.getChildCount() == 4);
		assertEquals("车友交流", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("大家分享", ((TextView) tabs.getChildAt(3)).getText().toString());
		// A topic created from the first tab belongs to its class, before any swipe.
		assertEquals(1, classOfNewTopic(host));

		ViewPager pager = host.findViewById(R.id.pager);
		ListView list = topics(pager.getChildAt(0));
		assertEquals("新手上路求带", text(list.getChildAt(0), R.id.tv_title));
		assertEquals("139****5678", text(list.getChildAt(0), R.id.tv_person));

		// Clicking the third tab selects pager page 2, and the assertion below expects class 3:
		// tabs count from 0, classes from 1.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3, classOfNewTopic(host));

		// list is still the first page's list, so this opens that class's second topic.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// peek leaves the intent queued, so next() can still open the reply screen from it.
		Intent started = shadowOf(host).peekNextStartedActivity();
		DiscussBean topic = (DiscussBean) started.getSerializableExtra("discuss");
		assertEquals(topic.getId(), started.getIntExtra("TopicId", 0));
		MyTalkListActivity talk = next(host, MyTalkListActivity.class);
		ListView replies = talk.findViewById(R.id.lv_view);
		// Index 0 shows the topic's title and index 1 is a reply, three entries in all.
		waitFor(() -> replies.getAdapter().getCount() == 3);
		assertEquals("周末自驾去郊外，有一起的吗", text(replies.getChildAt(0), R.id.tv_title));
		assertEquals("好的，周六见！", ((TalkBean) replies.getAdapter().getItem(1)).getContent());
	}
}
