/*
 * Shows one discussion topic, passed in the Intent as "discuss" and "TopicId", as a list header
 * above a paged, pull-to-refresh list of its replies, and lets the user post a reply with up to
 * six pictures. Pictures live in picList, which the grid adapter draws: entries with hasDel set
 * hold a chosen picture, and an entry without it shows addBtm and acts as an add button. Tapping
 * an add slot opens CameraPopWindow, whose choices start the camera or SelectPhotoActivity;
 * onActivityResult then fills slots starting at curPosition. Posting turns the filled slots into
 * img1..img6. A successful post resets the grid, clears the text and reloads the replies from page
 * zero.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.AddPictureAdapter;
import com.jalromex.adapter.MyTalkListAdapter;
import com.jalromex.bean.AddPicBean;
import com.jalromex.bean.DiscussBean;
import com.jalromex.bean.TalkBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AbViewUtil;
import com.jalromex.util.Base64Coder;
import com.jalromex.util.FileUtils;
import com.jalromex.util.ImageUtils;
import com.jalromex.view.CameraPopWindow;
import com.jalromex.view.RoundImageView;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的某一个帖子的评论列表
 */
public class MyTalkListActivity extends Activity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	private ImageView iv_left;
	private TextView tv_title;
	private TextView tv_right;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView listView;
	private MyTalkListAdapter adapter ;
	private ArrayList<TalkBean> mList = new ArrayList<TalkBean>();
	private int pageIndex = 0;
	private boolean upRefresh = false;//下拉刷新
	private boolean downLoad = false;//上拉加载
	/**
	 * This is the topic whose replies are listed and answered; it is 0 when the Intent has no
	 * "TopicId" extra.
	 */
	private int TopicId;
	private View topView;
	private DiscussBean discuss;
	private Button bt_eva;
	/**
	 * When the extra is "share" the top bar gets the shared-discussions title; otherwise it gets
	 * the my-discussions title.
	 */
	private String from;
	
	private EditText et_content;
	private GridView gv_pic;
	private AddPictureAdapter addAdapter;
	/**
	 * addBtm is the placeholder drawn in add slots; curBtm holds the last camera result.
	 */
	private Bitmap addBtm;
	private Bitmap curBtm;
	private List<AddPicBean> picList  = new ArrayList<AddPicBean>();
	/**
	 * This is the grid slot last tapped: a camera result goes into it, and album results fill from
	 * it onward.
	 */
	private int curPosition;
	private CameraPopWindow cameraPopView;
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_talk_list_layout);
		TopicId = getIntent().getIntExtra("TopicId", 0);
		discuss = (DiscussBean) getIntent().getSerializableExtra("discuss");
		from = getIntent().getStringExtra("from");
		addBtm = BitmapFactory.decodeResource(
				getResources(), R.drawable.icon_gray_add);
		// The grid starts with one add slot so there is something to tap.
		AddPicBean ab = new AddPicBean();
		ab.setBtm(addBtm);
		picList.add(ab);

		initTopBar();
		initView();
		
		// The first load goes through onHeaderRefresh so the flags and pageIndex are set exactly
		// as for a pull-down.
		onHeaderRefresh(mAbPullToRefreshView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTopBar(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		
		if(!TextUtils.isEmpty(from) && "share".equals(from)){
			tv_title.setText("大家分享");
		}else{
			tv_title.setText("我的讨论");
		}
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}
	
	private void initView(){
		width = MyTalkListActivity.this.getWindowManager().getDefaultDisplay().getWidth();
		
		// The topic view is inflated without a parent and added as a ListView header, so it
		// scrolls together with the replies.
		topView = LayoutInflater.from(this).inflate(R.layout.list_discuss_item, null);
		RoundImageView iv = (RoundImageView) topView.findViewById(R.id.iv);
		iv.setRectAdius(15);
		TextView tv_title = (TextView) topView.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) topView.findViewById(R.id.tv_time);
		TextView tv_content = (TextView) topView.findViewById(R.id.tv_content);
		TextView tv_person = (TextView) topView.findViewById(R.id.tv_person);
		// When the "discuss" extra is missing, the header keeps the layout's own texts and image.
		if(discuss != null){
			tv_title.setText(discuss.getTitle());
			tv_time.setText(discuss.getTime());
			tv_content.setMaxLines(10);
			tv_content.setText(discuss.getContent());
			tv_person.setText(discuss.getNickName());
			MainApp.theApp.mImageLoader.displayImage(discuss.getImg(), iv, MainApp.theApp.options);
		}
		
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		listView = (ListView) findViewById(R.id.lv_view);
		// The header is added before setAdapter, which older Android versions require.
		listView.addHeaderView(topView);
		adapter = new MyTalkListAdapter(this, mList, R.layout.list_talk_item);
		listView.setAdapter(adapter);

		bt_eva = (Button) findViewById(R.id.bt_eva);
		bt_eva.setOnClickListener(this);
		
		et_content = (EditText) findViewById(R.id.et_content);
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		addAdapter = new AddPictureAdapter(this, picList);
		addAdapter.setMax(6);
		addAdapter.setWidth(width);
		gv_pic.setAdapter(addAdapter);
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only add slots (hasDel false) open the picture chooser.
				if(!picList.get(arg2).isHasDel()){
					curPosition = arg2;
					cameraPopView.showAsDropDown(arg1);
				}
			}
		});

		cameraPopView = new CameraPopWindow(this);
		cameraPopView.setBtnClickListener(new CameraPopWindow.OnBtnClickListener() {

			@Override
			public void pictureClick() {
				Intent intent = new Intent(MyTalkListActivity.this, SelectPhotoActivity.class);
				// Album selection is capped by the slots left after the tapped one; for example,
				// tapping slot 2 allows 4 pictures.
				intent.putExtra("max", 6 - curPosition);
				startActivityForResult(intent, CreateTalkActivity.GET_PIC_FROM_ALBUM);
				cameraPopView.dismiss();
			}

			@Override
			public void cancelClick() {
				cameraPopView.dismiss();
			}

			@Override
			public void cameraClick() {
				Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(takeIntent, CreateTalkActivity.GET_PIC_FROM_CAMERA);
				cameraPopView.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CreateTalkActivity.GET_PIC_FROM_CAMERA) {
			if (resultCode == RESULT_OK) {
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				// ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap in
				// the "data" extra.
				curBtm = (Bitmap) data.getExtras().get("data");
				if(curBtm != null){
					picList.get(curPosition).setBtm(curBtm);
					picList.get(curPosition).setHasDel(true);
					// A new add slot is appended only while the list has at most 5 entries. For
					// example, filling slot 2 of a 3-entry list appends a fourth entry.
					if(picList.size()<=5){
						AddPicBean apb = new AddPicBean();
						apb.setBtm(addBtm);
						picList.add(apb);
					}
					addAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode == CreateTalkActivity.GET_PIC_FROM_ALBUM){
			if(resultCode == RESULT_OK){
				// Adds one slot per selected image beyond the first, since slot curPosition
				// already exists. For example, 3 images picked at curPosition 0 grow a 1-entry
				// list to 3 entries.
				for(int i=0;i<MainApp.theApp.mSelectedImage.size()-1;i++){
					AddPicBean apb = new AddPicBean();
					apb.setBtm(addBtm);
					picList.add(apb);
				}
				for(int i=0;i<MainApp.theApp.mSelectedImage.size();i++){
					// Each selected path is decoded, scaled to the window size, into slot
					// curPosition+i.
					Bitmap btm = ImageUtils.getimage(
							MainApp.theApp.mSelectedImage.get(i),
							AbViewUtil.getWindowWidth(MyTalkListActivity.this),
							AbViewUtil.getWindowHeigh(MyTalkListActivity.this));
					picList.get(curPosition+i).setBtm(btm);
					picList.get(curPosition+i).setHasDel(true);
				}
				// After filling, a trailing add slot is appended only while 5 or fewer entries
				// exist.
				if(picList.size()<=5){
					AddPicBean apb = new AddPicBean();
					apb.setBtm(addBtm);
					picList.add(apb);
				}
				addAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_eva:
			String content = et_content.getText().toString();
			// Empty text blocks the post even when pictures are attached.
			if(TextUtils.isEmpty(content)){
				Toast.makeText(this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
			}else{
				setReply(content);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		upRefresh = false;
		downLoad = true;
		// The skip count equals the number of replies already shown, so the next page follows
		// them.
		pageIndex = mList.size();
		getReplyList();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		pageIndex = 0;
		getReplyList();
	}
	
	
	private void getReplyList(){
		HttpRequest httpRequest = new HttpRequest(MyTalkListActivity.this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				// Unlike the message list, mList is cleared on a refresh before the result is
				// checked, so a refresh that returns null leaves the list empty.
				if(upRefresh){
					mList.clear();
					upRefresh = false;
					downLoad = false;
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				if(downLoad){
					upRefresh = false;
					downLoad = false;
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				if(result == null){
					Toast.makeText(MyTalkListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
				}else {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						// State 1 parses the "obj" array into TalkBean objects and appends them;
						// -1 and -2 only show a toast.
						if(state == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<TalkBean>>(){}.getType();
							List<TalkBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								mList.addAll(tempList);
							}
						} else if (state == -1) {
							Toast.makeText(MyTalkListActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						}else if (state == -2) {
							Toast.makeText(MyTalkListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		httpRequest.get("http://admin.shop.example/Interface/WebService.asmx/GetReplyList", "TopicId=" + TopicId  + "&skip="+pageIndex+"&take=10", false);
	}
	
	/**
	 * 获得已添加照片的数量
	 * @return
	 */
	public int getShowCount(){
		// Counts the slots that hold a picture (hasDel true); the mList check only guards the
		// loop.
		int count = 0;
		if(mList != null){
			for(AddPicBean ab : picList){
				if(ab.isHasDel()){
					count++;
				}
			}
		}
		return count;
	}
	
	
	private void setReply(final String content){
		HttpRequest httpRequest = new HttpRequest(MyTalkListActivity.this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(MyTalkListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state == 1){
							Toast.makeText(MyTalkListActivity.this, "回复成功！", Toast.LENGTH_SHORT).show();
							// After a successful post the grid is rebuilt to a single add slot.
							picList.clear();
							addBtm = BitmapFactory.decodeResource(
									getResources(), R.drawable.icon_gray_add);
							AddPicBean ab = new AddPicBean();
							ab.setBtm(addBtm);
							picList.add(ab);
							addAdapter.notifyDataSetChanged();
							et_content.setText("");
							// Reloads from the first page so the new reply appears.
							onHeaderRefresh(mAbPullToRefreshView);
						}else{
							Toast.makeText(MyTalkListActivity.this, "回复失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Six slots map to img1..img6: a filled slot becomes quality-60 JPEG bytes encoded as
		// Base64 lines, and an empty or absent slot becomes an empty string.
		String[] imgs = new String[6];
		for (int i = 0; i < 6; i++) {
			if (picList.size() > i) {
				if (picList.get(i).isHasDel()) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					picList.get(i).getBtm().compress(Bitmap.CompressFormat.JPEG, 60, stream);
					byte[] b = stream.toByteArray();
					String img = Base64Coder.encodeLines(b);
					imgs[i] = img;
				} else {
					imgs[i] = "";
				}
			} else {
				imgs[i] = "";
			}
		}

		// key and value are parallel arrays, so index k of one pairs with index k of the other;
		// grid order is upload order.
		String[] key = new String[] { "TopicId", "UserId", "Content", "img1",
				"img2", "img3", "img4", "img5", "img6" };
		String[] value = new String[] { TopicId + "", MainApp.theApp.userId + "",
				content, imgs[0], imgs[1], imgs[2], imgs[3], imgs[4], imgs[5] };

		httpRequest.postForString("http://admin.shop.example/Interface/WebService.asmx/SetReply", key, value, true);
	}
	
}
