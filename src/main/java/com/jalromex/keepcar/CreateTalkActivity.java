/*
 * Lets the user compose a topic with one picture, a title and a description, then posts it to the
 * backend's SetTopic service. A popup offers the camera or an in-app photo picker, and the chosen
 * picture lands in curBtm. The finish button requires that picture before it reads the two text
 * fields. addTopic compresses the bitmap to JPEG, turns it into text and sends it with the topic
 * class id from the starting intent and the user id from MainApp. A success reply closes the
 * screen; any other reply leaves it open for another try.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AbViewUtil;
import com.jalromex.util.Base64Coder;
import com.jalromex.util.FileUtils;
import com.jalromex.util.ImageUtils;
import com.jalromex.util.LogUtil;
import com.jalromex.view.CameraPopWindow;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建讨论
 */
public class CreateTalkActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the camera intent; onActivityResult tells the picture sources apart by
	 * these codes.
	 */
	public static final int GET_PIC_FROM_CAMERA = 10;

	public static final int GET_PIC_FROM_ALBUM = 11;

	public static final int GET_PIC_FROM_CUT = 12;

	private ImageView iv_left;

	private TextView tv_title, tv_right;

	private ImageButton ib_add;

	private EditText et_theme, et_content;

	private CameraPopWindow cameraPopView;

	/**
	 * Read from the intent extra in onCreate, 0 when absent; it picks the heading and is sent as
	 * the topic's class.
	 */
	private int TopicClassId;

	private String title, content;

	/**
	 * The picture to upload; it is null until a camera or album result arrives, and the finish
	 * button refuses to submit while it is null.
	 */
	private Bitmap curBtm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_create_talk_layout);
		TopicClassId = getIntent().getIntExtra("TopicClassId", 0);
		LogUtil.d("------>" + TopicClassId);
		initTopBar();
		initView();
	}

	private void initTopBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		// Id 4 gets its own heading; every other id, including the default 0, gets the
		// create-discussion heading.
		if (TopicClassId == 4) {
			tv_title.setText("大家分享");
		} else {
			tv_title.setText("创建讨论");
		}
		tv_right.setText("完成");
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		ib_add = (ImageButton) findViewById(R.id.ib_add);
		ib_add.setOnClickListener(this);
		et_theme = (EditText) findViewById(R.id.et_theme);
		et_content = (EditText) findViewById(R.id.et_content);
		cameraPopView = new CameraPopWindow(this);
		cameraPopView
				.setBtnClickListener(new CameraPopWindow.OnBtnClickListener() {

					@Override
					public void pictureClick() {
						Intent intent = new Intent(CreateTalkActivity.this,
								SelectPhotoActivity.class);
						// Asks the picker for at most one image; the result is read from MainApp's
						// shared selection list, not from the returned intent.
						intent.putExtra("max", 1);
						startActivityForResult(intent, GET_PIC_FROM_ALBUM);
						cameraPopView.dismiss();
					}

					@Override
					public void cancelClick() {
						cameraPopView.dismiss();
					}

					@Override
					public void cameraClick() {
						// With no output URI, the camera returns only a small thumbnail bitmap in
						// the result extras, which is what onActivityResult reads.
						Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(it, GET_PIC_FROM_CAMERA);
						cameraPopView.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap;
		if (requestCode == GET_PIC_FROM_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				// Without an SD card the camera result is dropped with a toast, so curBtm keeps
				// its previous value.
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(CreateTalkActivity.this, "SD不可用",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					bitmap = (Bitmap) data.getExtras().get("data");
					// curBtm is assigned even when the extra is null, which keeps the finish
					// button blocked.
					curBtm = bitmap;
					if (bitmap != null) {
						ib_add.setImageBitmap(bitmap);
					}
				}
			}
		} else if (requestCode == GET_PIC_FROM_ALBUM) {
			if (resultCode == Activity.RESULT_OK) {
				// Each selected path is scaled to the window size and replaces the previous
				// bitmap, so if several were selected only the last stays in curBtm and on the
				// button.
				for (int i = 0; i < MainApp.theApp.mSelectedImage.size(); i++) {
					bitmap = ImageUtils.getimage(
							MainApp.theApp.mSelectedImage.get(i),
							AbViewUtil.getWindowWidth(this),
							AbViewUtil.getWindowHeigh(this));
					curBtm = bitmap;
					ib_add.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.ib_add:
			cameraPopView.showAsDropDown(v);
			break;

		case R.id.tv_right:
			// Checks run in the order picture, title, description; the first missing one shows its
			// toast and stops, so no request goes out.
			if (curBtm == null) {
				Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show();
				return;
			}
			title = et_theme.getText().toString();
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, "请输入主题", Toast.LENGTH_SHORT).show();
				return;
			}
			content = et_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入话题简介", Toast.LENGTH_SHORT).show();
				return;
			}
			addTopic();
			break;

		default:
			break;
		}
	}

	/**
	 * 添加主题
	 */
	private void addTopic() {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(CreateTalkActivity.this, "网络不稳定",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								int state = json.getInt("state");
								if (state == 1) {
									Toast.makeText(CreateTalkActivity.this,
											"创建话题成功", Toast.LENGTH_SHORT)
											.show();
									finish();
								} else {
									Toast.makeText(CreateTalkActivity.this,
											"创建话题失败", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// JPEG quality 60 trades size for detail; the bytes are then turned into text so they can
		// travel as an ordinary form value.
		curBtm.compress(Bitmap.CompressFormat.JPEG, 60, output);
		byte[] b = output.toByteArray();
		String img = Base64Coder.encodeLines(b);
		// key and value are parallel arrays: the i-th key names the i-th value, so their order
		// must stay matched.
		String[] key = { "TopicClassId", "UserId", "Title", "Content", "Img" };
		String[] value = { TopicClassId + "", MainApp.theApp.userId + "",
				title, content, img };
		httpRequest
				.postForString("http://backend.example/Interface/WebService.asmx/SetTopic", key, value, true);
	}

}
