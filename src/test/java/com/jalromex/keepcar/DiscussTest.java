/*
 * Robolectric tests of creating topics, replying with pictures and the album picker, with user 1
 * set on MainApp. Pictures arrive by two routes: the camera, answered with a bitmap result, and
 * the album, read from the in-memory Media provider registered as MediaStore. submitTopic checks
 * each post by hosting that class's topic fragment and expecting the new topic first in its list.
 * The refusals test walks the create screen's checks in order, then the reply check and the
 * picker's limit.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.bean.TalkBean;
import com.jalromex.fragment.DiscussTabsTest;
import com.jalromex.fragment.FragemntChildDiscuss;
import com.jalromex.view.MyGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussTest {
	/** A seeded topic of class 1 without replies. */
	private static final int TOPIC = 2;

	/** The device's MediaStore: keeps the inserted rows and answers them. */
	public static class Media extends ContentProvider {
		/**
		 * Rows in insertion order; nothing is ever removed.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Ids are 1, 2, and so on, by insertion order; none is reused because delete removes
			// nothing.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, arguments and order are ignored: every stored row is returned with only
			// the requested columns, and a column a row lacks comes back null.
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues v : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = v.get(projection[i]);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// The screens' requests run as user 1, whose nickname the tests expect on new topics and
		// replies.
		MainApp.theApp.userId = 1;
		// Marks external storage as mounted before putPicture writes under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Media under the MediaStore authority, so image inserts and queries in these
		// tests go to its list.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	private static Bitmap bitmap(int color) {
		// A small solid 60x40 bitmap, enough to encode as JPEG and to return as a camera result.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Puts a JPEG file under the external storage folder dir and its row into MediaStore. */
	private static File putPicture(String dir, String name) throws IOException {
		// The picker names an album after the picture's parent folder, so DCIM/Camera appears as
		// Camera.
		File file = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues v = new ContentValues();
		// The DATA column holds the absolute path, which the picker later reports as the chosen
		// picture.
		v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return file;
	}

	/** Clicks a button of the picture source popup that the last click opened. */
	private static void popup(int id) {
		// Reads the latest popup window recorded for the app, so it must come after the click that
		// opened the popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Answers the camera that the popup started with a picture. */
	private static void takePicture(Activity a) {
		popup(R.id.tv_camera);
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The result carries the bitmap in the data extra, as a camera capture without an output
		// file returns it.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(Color.RED)));
	}

	private static void clickItem(AdapterView<?> v, int position) {
		// Runs pending main-looper work so the grid has laid out its children before getChildAt.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The position is also passed as the id.
		v.performItemClick(v.getChildAt(position), position, position);
	}

	/** Submits the topic, then finds it first in its class's list. */
	private static void submitTopic(CreateTalkActivity create, String title, int topicClass) {
		type(create, R.id.et_theme, title);
		type(create, R.id.et_content, "内容：" + title);
		click(create, R.id.tv_right);
		waitForToast("创建话题成功");
		assertTrue(create.isFinishing());
		// Hosts a fresh topic fragment for the class and waits for its list to fill.
		ListView list = DiscussTabsTest.topics(DiscussTabsTest.show(FragemntChildDiscuss.newInstance(topicClass)).getWindow().getDecorView());
		assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("车主小王", ((TextView) list.getChildAt(0).findViewById(R.id.tv_person)).getText().toString());
	}

	@Test
	public void replyWithTwoPicturesThenViewTheSecond() throws IOException {
		MyTalkListActivity talk = start(MyTalkListActivity.class, new Intent().putExtra("TopicId", TOPIC));
		// A topic with no replies shows this toast once it has loaded.
		waitForToast("暂无数据！");
		GridView add = talk.findViewById(R.id.gv_pic);
		// Position 0 is the add cell. After one picture the add cell moves to position 1, which
		// the second click uses.
		clickItem(add, 0);
		takePicture(talk);
		clickItem(add, 1);
		takePicture(talk);
		// Two pictures plus the add cell make 3.
		assertEquals(3, add.getAdapter().getCount());
		type(talk, R.id.et_content, "算我一个");
		click(talk, R.id.bt_eva);
		waitForToast("回复成功！");
		ListView list = talk.findViewById(R.id.lv_view);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A successful reply leaves the grid with only the add cell.
		assertEquals(1, add.getAdapter().getCount());

		// Position 0 is the topic itself; position 1 is the new reply.
		TalkBean reply = (TalkBean) list.getAdapter().getItem(1);
		assertEquals("算我一个", reply.getContent());
		assertEquals("车主小王", reply.getNickName());
		// Only two pictures were sent, so the third picture field has no address.
		assertEquals("", reply.getReplyImg3());
		// Opens the second picture's URL and reads one byte to confirm the upload is served back.
		try (InputStream in = new URL(reply.getReplyImg2()).openStream()) {
			assertTrue(in.read() >= 0);
		}
		// Builds the reply's row directly through the adapter to reach its picture grid without
		// scrolling.
		MyGridView pics = list.getAdapter().getView(1, null, list).findViewById(R.id.gv_pic);
		assertEquals(2, pics.getAdapter().getCount());
		// Clicking the second picture opens the viewer at index 1, counted as 2/2.
		pics.performItemClick(null, 1, 1);
		ViewPagerActivity viewer = next(talk, ViewPagerActivity.class);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_count)).getText().toString());
	}

	@Test
	public void createTopicWithCameraPicture() {
		CreateTalkActivity create = start(CreateTalkActivity.class, new Intent().putExtra("TopicClassId", 2));
		assertEquals("创建讨论", ((TextView) create.findViewById(R.id.tv_title)).getText().toString());
		click(create, R.id.ib_add);
		takePicture(create);
		submitTopic(create, "雨天开车的经验", 2);
	}

	@Test
	public void shareWithAlbumPicture() throws IOException {
		File file = putPicture("DCIM/Camera", "share.jpg");
		CreateTalkActivity create = start(CreateTalkActivity.class, new Intent().putExtra("TopicClassId", 4));
		// Class 4 gives the create screen the same title as the fourth tab.
		assertEquals("大家分享", ((TextView) create.findViewById(R.id.tv_title)).getText().toString());
		click(create, R.id.ib_add);
		popup(R.id.tv_picture);
		IntentForResult album = shadowOf(create).getNextStartedActivityForResult();
		// Builds the picker from the album intent, as the system would start it.
		SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, album.intent).setup().get();
		assertEquals("Camera", ((TextView) picker.findViewById(R.id.id_choose_dir)).getText().toString());
		GridView grid = picker.findViewById(R.id.id_gridView);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		click(picker, R.id.tv_right);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The chosen path is read from MainApp's shared list. The create screen then gets the
		// result with no data intent.
		assertEquals(file.getAbsolutePath(), MainApp.theApp.mSelectedImage.get(0));
		shadowOf(create).receiveResult(album.intent, Activity.RESULT_OK, null);
		submitTopic(create, "周末洗车", 4);
	}

	@Test
	public void refusals() throws IOException {
		CreateTalkActivity create = start(CreateTalkActivity.class, new Intent().putExtra("TopicClassId", 1));
		// Each click checks the next missing piece in order: picture, then theme, then
		// introduction.
		click(create, R.id.tv_right);
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
		click(create, R.id.ib_add);
		takePicture(create);
		click(create, R.id.tv_right);
		assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
		type(create, R.id.et_theme, "主题");
		click(create, R.id.tv_right);
		assertEquals("请输入话题简介", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());

		MyTalkListActivity talk = start(MyTalkListActivity.class, new Intent().putExtra("TopicId", TOPIC));
		click(talk, R.id.bt_eva);
		assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());

		// The album picker starts with nothing chosen and stops at max.
		putPicture("Pictures", "one.jpg");
		putPicture("Pictures", "two.jpg");
		// A leftover entry shows that opening the picker clears the shared list.
		MainApp.theApp.mSelectedImage.add("/an/earlier/choice.jpg");
		// max 1 limits the choice to one picture.
		SelectPhotoActivity picker = start(SelectPhotoActivity.class, new Intent().putExtra("max", 1));
		assertTrue(MainApp.theApp.mSelectedImage.isEmpty());
		// The total counts both pictures added above.
		assertEquals("2张", ((TextView) picker.findViewById(R.id.id_total_count)).getText().toString());
		GridView grid = picker.findViewById(R.id.id_gridView);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		// The second pick goes past max: it is refused with a toast, and the list keeps one path.
		grid.getChildAt(1).findViewById(R.id.id_item_image).performClick();
		assertEquals("最多可以选择1张", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MainApp.theApp.mSelectedImage.size());
	}
}
