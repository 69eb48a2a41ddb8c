/*
 * Shows one partner shop's details and lets the user favourite it, call it or navigate to it.
 * onCreate reads shopId and typeId from the launching Intent, builds the list and its header, then
 * requests the shop and, for a logged-in user, its favourite status. Each
 * HttpRequestCallback.onResult fills header views, swaps the banner placeholder for carousel
 * images and appends the shop's projects to mList, which backs the adapter. curBean is set only by
 * a successful shop response, so the route, call and right-hand actions do nothing before it
 * arrives.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.PartnerDetailListAdapter;
import com.jalromex.bean.PartnerDetailBean;
import com.jalromex.bean.PartnerProBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.view.ADView.AbSlidingPlayView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerDetailActivity extends Activity implements
		OnClickListener {

	/**
	 * topBar
	 */

	private TextView tv_title;
	private TextView tv_right;
	private ImageView iv_left;

	/**
	 * First element of the GetShop result; stays null until a response with state 1 and a
	 * non-empty list arrives.
	 */
	private PartnerDetailBean curBean;

	/**
	 * The adapter receives this exact list at construction, so getShop appends into it and calls
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<PartnerProBean> mList = new ArrayList<PartnerProBean>();

	private PartnerDetailListAdapter adapter;

	private ListView listView;
	private TextView tv_shopname;
	private TextView tv_collection;
	private TextView tv_shop_state;
	private TextView tv_time;
	private TextView tv_address;
	private TextView tv_product;
	private TextView tv_service;
	private TextView tv_teck;
	private TextView tv_enviroment;
	private TextView tv_route;
	private TextView tv_call;
	private View topView;
	private AbSlidingPlayView mSlidingPlayView = null;
	/**
	 * Display width in pixels, used to give the banner a height of 0.6 of the width.
	 */
	private int width;
	/**
	 * Sent to the server as AdminId in every request and also handed to the adapter.
	 */
	private int shopId;
	private int typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_partner_detail_layout);
		// Missing extras default to 0, which is then sent to the server as-is.
		shopId = getIntent().getIntExtra("shopId", 0);
		typeId = getIntent().getIntExtra("typeId", 0);
		initTopBar();
		// initView must run before getShop, because the response callback writes into header views
		// and the adapter that initView creates.
		initView();
		getShop(shopId);
		// Favourite status is only queried for a positive userId; otherwise the label keeps its
		// layout text.
		if (MainApp.theApp.userId > 0) {
			isCollection(shopId);
		}
	}

	private void initTopBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_project);

		// The adapter captures shopId and typeId here, which is why onCreate reads both extras
		// before calling initView.
		adapter = new PartnerDetailListAdapter(this, mList,
				R.layout.list_partner_detail_child_item, shopId, typeId);

		// Inflated without a parent because the ListView attaches it as its header further down.
		topView = LayoutInflater.from(this).inflate(
				R.layout.partner_detail_top_layout, null);

		tv_shopname = (TextView) topView.findViewById(R.id.tv_shopname);
		tv_collection = (TextView) topView.findViewById(R.id.tv_collection);
		tv_collection.setOnClickListener(this);
		tv_shop_state = (TextView) topView.findViewById(R.id.tv_shop_state);
		tv_time = (TextView) topView.findViewById(R.id.tv_time);
		tv_address = (TextView) topView.findViewById(R.id.tv_address);

		tv_route = (TextView) topView.findViewById(R.id.tv_route);
		tv_route.setOnClickListener(this);
		tv_call = (TextView) topView.findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);

		tv_product = (TextView) topView.findViewById(R.id.tv_product);
		tv_service = (TextView) topView.findViewById(R.id.tv_service);
		tv_teck = (TextView) topView.findViewById(R.id.tv_teck);
		tv_enviroment = (TextView) topView.findViewById(R.id.tv_enviroment);

		mSlidingPlayView = (AbSlidingPlayView) topView
				.findViewById(R.id.banner);// 滚动更新容器

		// Placeholder page with the default drawable, shown until a shop response with carousel
		// images clears the banner.
		View mPlayView = LayoutInflater.from(this).inflate(
				R.layout.ad_view_item, null);
		ImageView mPlayImage = (ImageView) mPlayView
				.findViewById(R.id.mPlayImage);
		mPlayImage.setBackgroundResource(R.drawable.add_default);
		mSlidingPlayView.addView(mPlayView);

		mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
		width = getWindowManager().getDefaultDisplay().getWidth();

		// Height is 60% of screen width, e.g. 1080 px wide gives a 648 px banner.
		mSlidingPlayView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (width * 0.6)));

		// 启动播放
		mSlidingPlayView.startPlay();
		mSlidingPlayView.setParentListView(listView);
		// The header is added before setAdapter so it is present when the list first binds.
		listView.addHeaderView(topView);
		
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		// The label text doubles as state: only the 收藏 label triggers a request, so tapping 已收藏
		// does nothing; logged-out users are sent to LoginActivity instead.
		case R.id.tv_collection:
			String ty = tv_collection.getText().toString();
			if ("收藏".equals(ty)) {
				if (MainApp.theApp.userId > 0) {
					doCollection(shopId);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_route:
			if (curBean != null) {
				startNavi(curBean.getLatitude(), curBean.getLongitude());
			}
			break;
		case R.id.tv_call:
			if (curBean != null) {
				// ACTION_DIAL only opens the dialer with the shop's number filled in; the user
				// still places the call.
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + curBean.getPhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.tv_right:
			if (curBean != null) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("title", curBean.getTitle());
				intent.putExtra("info", curBean.getInfo());
				startActivity(intent);
			}
			break;
		}
	}

	private void getShop(int id) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						// A null result is treated as a network failure and only reported by a
						// toast.
						if (result == null) {
							Toast.makeText(PartnerDetailActivity.this,
									"网络不稳定！", Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								// A missing state key throws JSONException, which the catch below
								// reports with the same network toast.
								int state = json.getInt("state");
								if (state == 1) {
									// The obj field holds a JSON array string; Gson needs the
									// TypeToken to build a typed List of beans, and only the first
									// bean is used.
									String obj = json.getString("obj");
									Gson gson = new Gson();
									Type type = new TypeToken<List<PartnerDetailBean>>() {
									}.getType();

									List<PartnerDetailBean> tempList = gson
											.fromJson(obj, type);
									if (tempList != null && tempList.size() > 0) {
										curBean = tempList.get(0);
										tv_shopname.setText(curBean.getTitle());
										// Only the exact value "Y" shows the shop as open; any
										// other value, including null, shows it as resting.
										if ("Y".equals(curBean.getBusiness())) {
											tv_shop_state.setText("营业中");
										} else {
											tv_shop_state.setText("休息中");
										}
										// Joined with a dash, e.g. opening 08:00 and closing 18:00
										// display as 08:00-18:00.
										tv_time.setText(curBean.getOpenTime()
												+ "-" + curBean.getEndTime());

										tv_address.setText(curBean.getAddress());

										// Appending an empty string turns each score into text
										// before it is shown.
										tv_product.setText(curBean
												.getProductScore() + "");
										tv_service.setText(curBean
												.getServiceScore() + "");
										tv_teck.setText(curBean
												.getTechnologyScore() + "");
										tv_enviroment.setText(curBean
												.getMilieuScore() + "");
										
										// Clearing happens only when a carousel list exists, so a
										// null list keeps the placeholder while an empty one
										// leaves the banner with no pages.
										if (curBean.getCarouselImg() != null) {
											mSlidingPlayView.removeAllViews();
											for (String img : curBean
													.getCarouselImg()) {
												View mPlayView = LayoutInflater
														.from(PartnerDetailActivity.this)
														.inflate(
																R.layout.ad_view_item,
																null);
												ImageView mPlayImage = (ImageView) mPlayView
														.findViewById(R.id.mPlayImage);
												MainApp.theApp.mImageLoader
														.displayImage(
																img,
																mPlayImage,
																MainApp.theApp.options);

												mSlidingPlayView
														.addView(mPlayView);
											}
										}
										// Appends rather than replaces, so each successful getShop
										// call adds its projects after any already listed.
										mList.addAll(curBean.getObj());
										adapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(PartnerDetailActivity.this,
										"网络不稳定！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		// Sent as a query string, e.g. shop 12 gives AdminId=12.
		String params = "AdminId=" + id;

		httpRequest.get(
				"http://backend.partner.example/Interface/WebService.asmx/GetShop",
				params, true);
	}

	/**
	 * Sets the favourite label from the server: state 1 means already favourited, any other state
	 * resets it to 收藏; parse errors are only logged and leave the label unchanged.
	 */
	private void isCollection(int AdminId) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(PartnerDetailActivity.this,
									"网络不稳定！", Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								int state = json.getInt("state");
								if (state == 1) {
									tv_collection.setText("已收藏");
								} else {
									tv_collection.setText("收藏");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		// E.g. shop 12 and user 5 give AdminId=12&UserId=5.
		String params = "AdminId=" + AdminId + "&UserId="
				+ MainApp.theApp.userId;

		httpRequest.get(
				"http://backend.partner.example/Interface/WebService.asmx/GetCollectShop",
				params, false);
	}

	/**
	 * Favourites the shop for the current user; on success the label changes to 已收藏, which stops
	 * onClick from sending the request again.
	 */
	private void doCollection(int AdminId) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(PartnerDetailActivity.this,
									"网络不稳定！", Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								int state = json.getInt("state");
								if (state == 1) {
									tv_collection.setText("已收藏");
									Toast.makeText(PartnerDetailActivity.this,
											"收藏成功！", Toast.LENGTH_SHORT).show();
								} else {
									// Failure leaves the label at 收藏, so the user can tap again to
									// retry.
									Toast.makeText(PartnerDetailActivity.this,
											"收藏失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(PartnerDetailActivity.this,
										"收藏失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		String params = "AdminId=" + AdminId + "&UserId="
				+ MainApp.theApp.userId;

		httpRequest.get(
				"http://backend.partner.example/Interface/WebService.asmx/SetCollect",
				params, false);
	}

	/**
	 * Builds a route from the app-wide current position in MainApp to the given coordinates and
	 * opens Baidu Maps navigation.
	 */
	public void startNavi(double latitude, double longitude) {
		LatLng pt1 = new LatLng(MainApp.theApp.lat, MainApp.theApp.lng);
		LatLng pt2 = new LatLng(latitude, longitude);

		NaviParaOption para = new NaviParaOption();
		para.endPoint(pt2);
		para.endName("到这里结束");

		para.startPoint(pt1);
		para.startName("从这里开始");

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// When the installed Baidu Maps app cannot navigate, the same route options are opened
			// in the web version instead.
			BaiduMapNavigation.openWebBaiduMapNavi(para, this);

		}
	}
}
