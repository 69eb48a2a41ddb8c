/*
 * Checks the demo login's message list: rows show each message's title, time and content, tapping
 * a message reads it and drops it from the list, and a message already read from another list
 * screen is refused. listed starts a fresh list screen and waits until it has rows.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.bean.MyMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	private static ListView listed() {
		MyMessageListActivity screen = start(MyMessageListActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.lv_view);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static MyMessageBean item(ListView list, int position) {
		return (MyMessageBean) list.getAdapter().getItem(position);
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void messagesListedAndOneRead() {
		WebPagesTest.logInDemo();
		ListView list = listed();
		View row = list.getAdapter().getView(0, null, list);
		MyMessageBean first = item(list, 0);
		assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(first.getTime(), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(first.getContent(), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertFalse(first.getTitle().isEmpty());

		int count = list.getAdapter().getCount();
		tap(list, 0);
		// Reading removes the row from this list, and a new list screen no longer returns that
		// message id.
		waitFor(() -> list.getAdapter().getCount() == count - 1);
		ListView again = listed();
		for (int i = 0; i < again.getAdapter().getCount(); i++) {
			assertNotEquals(first.getMessageId(), item(again, i).getMessageId());
		}
	}

	@Test
	public void aMessageThatCannotBeReadKeepsItsRow() {
		WebPagesTest.logInDemo();
		ListView one = listed();
		// Both screens load the same messages, so reading row 0 on one leaves the other still
		// holding a message that is already read.
		ListView other = listed();
		tap(one, 0);
		waitFor(() -> one.getAdapter().getCount() == other.getAdapter().getCount() - 1);
		int count = other.getAdapter().getCount();
		MyMessageBean alreadyRead = item(other, 0);
		tap(other, 0);
		waitForToast("无法阅读！");
		// The refused read keeps the row count and the very same bean at position 0.
		assertEquals(count, other.getAdapter().getCount());
		assertSame(alreadyRead, item(other, 0));
	}
}
