/*
 * Shows a pull-to-refresh list of partners for the type passed in the launching intent, with an ad
 * slider on top and one popup that either filters by category or changes the sort order. On create
 * it builds the fixed sort options, wires the views, then fetches the category list, the ads and
 * the first page of partners. Each HTTP callback fills a shared list and notifies its adapter.
 * Header refresh and footer load set the upRefresh/downLoad flags and pageIndex, which
 * getTeamList's request and callback then read.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.PartnerListAdapter;
import com.jalromex.adapter.SelectAdapter;
import com.jalromex.bean.AdBean;
import com.jalromex.bean.PartnerBean;
import com.jalromex.bean.SelectBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.view.ADView.AbSlidingPlayView;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerListActivity extends Activity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private AbSlidingPlayView mSlidingPlayView = null;
	/**
	 * Backing list of the partner adapter; results are appended here, and it is cleared only when
	 * a header-refresh response arrives.
	 */
	private ArrayList<PartnerBean> mList = new ArrayList<PartnerBean>();
	private PartnerListAdapter adapter;
	private ListView listView;
	private TextView tv_title,tv_right;
	private ImageView iv_left;
	private String title;
	private View popView;
	private ListView lvSelct;
	private PopupWindow popSelectWindow;
	private SelectAdapter selAdapter;
	private SelectAdapter sortAdapter;
	private List<SelectBean> sortList = new ArrayList<SelectBean>();
	private List<SelectBean> proList = new ArrayList<SelectBean>();
	/**
	 * Parallel to sortIcon: index i of both arrays describes the same sort option.
	 */
	private String[] sortStr = new String[]{"价格排序","距离排序","好评排序","销量排序"};
	private int[] sortIcon = new int[]{R.drawable.icon_sort_price,R.drawable.icon_sort_distance,R.drawable.icon_sort_eva,R.drawable.icon_sort_sale};
	/**
	 * Tells the shared popup's click handler whether it is showing proList or sortList.
	 */
	private int flag = 0;//0 分类弹窗 1 排序弹窗
	private int selectType = 0; //分类类型
	private int typeId; //页面种类
	/**
	 * Starts at 1, the id given to the first sort option, and is sent as the "other" query
	 * parameter.
	 */
	private int sort = 1; //排序类型
	private int width;
	/**
	 * Sent as "skip": 0 for a fresh load, or the current list size when loading more.
	 */
	private int pageIndex = 0; //起始项数
	private boolean upRefresh = false; //下拉刷新
	private boolean downLoad = false; //上拉加载

	private List<AdBean> adList = new ArrayList<AdBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_partner_list_layout);
		title = getIntent().getStringExtra("title");
		typeId = getIntent().getIntExtra("typeId", 0);
		// Maps option positions 0..3 to ids 1, 3, 6 and 8; a chosen id becomes the sort value sent
		// to the server.
		for (int i = 0; i < sortStr.length; i++) {
			SelectBean bean = new SelectBean();
			switch (i) {
			case 0:
				bean.setId(1);
				break;
			case 1:
				bean.setId(3);
				break;
			case 2:
				bean.setId(6);
				break;
			case 3:
				bean.setId(8);
				break;
			}
			
			bean.setIcon(sortIcon[i]);
			bean.setTitle(sortStr[i]);
			sortList.add(bean);
		}
		initTopBar();
		initView();
		// Must run after initView, because the popup's list view is given selAdapter, which
		// initView creates.
		initPopWindow();
		getKindList(typeId);
		getAD(typeId);
		// upRefresh is still false here, so this first page is appended to the empty mList.
		getTeamList(typeId,true);
	}
	
	private void initTopBar(){
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_right = (TextView)findViewById(R.id.tv_right);
		iv_left = (ImageView)findViewById(R.id.iv_left);
		tv_title.setText(title);
		
		tv_title.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		listView = (ListView)findViewById(R.id.lv_view);
		
		//设置广告图片轮播条
		mSlidingPlayView = new AbSlidingPlayView(this);
		// Two placeholder pages that show until getAD replaces them with the real ads.
		View mPlayView = LayoutInflater.from(this).inflate(R.layout.ad_view_item, null);
		ImageView mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
		mPlayImage.setBackgroundResource(R.drawable.add_default);
		View mPlayView1 = LayoutInflater.from(this).inflate(R.layout.ad_view_item, null);
		ImageView mPlayImage1 = (ImageView)mPlayView1.findViewById(R.id.mPlayImage);
		mPlayImage1.setBackgroundResource(R.drawable.add_default);
		
	    mSlidingPlayView.addView(mPlayView);
	    mSlidingPlayView.addView(mPlayView1);
	    mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
	    
	    width = getWindowManager().getDefaultDisplay().getWidth();
	    // Slider height is 60% of the screen width, e.g. a 1080 px wide screen gives 648 px.
	    mSlidingPlayView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(width * 0.6)));
	    mSlidingPlayView.startPlay();
	    // Adding a header view shifts every list position by one, which the item click handler
	    // accounts for.
	    listView.addHeaderView(mSlidingPlayView);
	    mSlidingPlayView.setParentListView(listView);
		
		adapter = new PartnerListAdapter(this, mList, R.layout.list_partner_item,typeId);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PartnerListActivity.this, PartnerDetailActivity.class);
				// Subtracts 1 for the slider header, so the first partner row (position 1) maps to
				// mList index 0.
				intent.putExtra("shopId", mList.get(position - 1).getId());
				intent.putExtra("typeId", typeId);
				startActivity(intent);
			}
		});
		
		// selAdapter wraps proList, which stays empty until getKindList fills it; sortAdapter
		// wraps the fixed sortList.
		selAdapter = new SelectAdapter(this, proList);
		selAdapter.setFlag(0);
		sortAdapter = new SelectAdapter(this, sortList);
		sortAdapter.setFlag(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.tv_title:
			flag = 0;
			// The single popup list view is reused, so its adapter is swapped on each open to
			// match flag.
			lvSelct.setAdapter(selAdapter);
			selAdapter.notifyDataSetChanged();
			popSelectWindow.showAsDropDown(v, 0, 20);
			break;
			
		case R.id.tv_right:
			flag = 1;
			lvSelct.setAdapter(sortAdapter);
			sortAdapter.notifyDataSetChanged();
			popSelectWindow.showAsDropDown(v, 0, 20);
			break;
		default:
			break;
		}
	}
	
	private void initPopWindow(){
		
		int width = getWindowManager().getDefaultDisplay().getWidth();
		popView = LayoutInflater.from(this).inflate(R.layout.pop_down_list, null);
		lvSelct = (ListView)popView.findViewById(R.id.lv_select);
		lvSelct.setAdapter(selAdapter);
		lvSelct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A category pick sets typeId to 0, so later requests send TypeId 0 with the
				// chosen KindId; only the tapped entry stays marked as selected.
				if(flag == 0){
					typeId = 0;
					selectType = proList.get(position).getId();
					for (SelectBean b : proList) {
						b.setSelect(false);
					}
					proList.get(position).setSelect(true);
					pageIndex = 0;
					// Reloads from skip 0; the list is cleared when that response arrives.
					onHeaderRefresh(mAbPullToRefreshView);
				}else if(flag == 1){
					// Stores the option's mapped id (1, 3, 6 or 8), not its position.
					sort = sortList.get(position).getId();
					for (SelectBean b : sortList) {
						b.setSelect(false);
					}
					sortList.get(position).setSelect(true);
					pageIndex = 0;
					onHeaderRefresh(mAbPullToRefreshView);
				}
				popSelectWindow.dismiss();
			}
		});
		
		popSelectWindow = new PopupWindow(popView, width, AbsListView.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow可获得焦点
		popSelectWindow.setFocusable(true);
		// 设置PopupWindow可触摸补充框外区域
		popSelectWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popSelectWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
			
		});
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Marks this as a load-more request so the callback keeps existing rows and only stops the
		// footer spinner.
		upRefresh = false;
		downLoad = true;
		
		// With 20 partners loaded, the request asks for skip=20, take=10, i.e. rows 21 to 30.
		pageIndex = mList.size();
		getTeamList(typeId, false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// upRefresh makes the callback clear mList before adding the new first page.
		upRefresh = true;
		downLoad = false;
		pageIndex = 0;
		getTeamList(typeId,false);
	}
	
	/**
	 * Replaces proList only when the "obj" field parses to a list; the adapter is notified for
	 * every parsed state, including -1.
	 */
	private void getKindList(int id){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(PartnerListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<SelectBean>>(){}.getType();
							List<SelectBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								proList.clear();
								proList.addAll(tempList);
							}
						}else if(state == -1){
							Toast.makeText(PartnerListActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						}
						selAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get("http://backend.example/Interface/WebService.asmx/GetKindList","TypeId=" + id, true);
	}
	
	private void getTeamList(int TypeId,boolean isShow){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				// Both refresh indicators are finished and the flags reset before the result is
				// checked, so a failed or null response still stops the spinners; on a refresh the
				// old rows are dropped even then.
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
					Toast.makeText(PartnerListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						
						int state = json.getInt("state");
						// State 1 carries rows in "obj"; -1 and -2 only show a toast, leaving
						// mList as it is.
						if(state == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<PartnerBean>>(){}.getType();
							List<PartnerBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								mList.addAll(tempList);
							}
						}else if(state == -1){
							Toast.makeText(PartnerListActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						}else if(state == -2){
							Toast.makeText(PartnerListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						// Still refreshes the list so a cleared mList is reflected after malformed
						// JSON.
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		// Reads selectType, sort and pageIndex at call time, along with the current city and
		// coordinates from the app object; each request asks for 10 rows.
		httpRequest.get("http://backend.example/Interface/WebService.asmx/GetTeamList","TypeId="+ TypeId + "&KindId=" + selectType + "&CityId=" + MainApp.theApp.curCityId + "&other=" + sort + "&lng=" + MainApp.theApp.lng + "&lat=" + MainApp.theApp.lat + "&skip=" + pageIndex + "&take=10", isShow);
	}
	
	private void getAD(int id){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(PartnerListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						// Any other state leaves the slider's current pages in place.
						if(json.getInt("state") == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<AdBean>>(){}.getType();
							List<AdBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								adList.clear();
								adList.addAll(tempList);
								// Drops the placeholders; an empty "obj" list leaves the slider
								// with no pages.
								mSlidingPlayView.removeAllViews();
								// Each page's click listener captures its own bean, so taps open
								// that ad's target.
								for (final AdBean bean : adList) {
									View mPlayView = LayoutInflater.from(PartnerListActivity.this).inflate(R.layout.ad_view_item, null);
									ImageView mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
									mPlayImage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// billClass 1 opens a web view with the ad id; 2 opens
											// a partner detail page with typeId 0; other values do
											// nothing.
											if(bean.getBillClass() == 1){
												Intent intent = new Intent(PartnerListActivity.this, WebViewActivity.class);
												intent.putExtra("title", "广告详情");
												intent.putExtra("from", "ad");
												intent.putExtra("adId", bean.getBillValue());
												startActivity(intent);
											}else if(bean.getBillClass() == 2){
												Intent intent = new Intent(PartnerListActivity.this, PartnerDetailActivity.class);
												intent.putExtra("shopId", bean.getBillValue());
												intent.putExtra("typeId", 0);
												startActivity(intent);
											}
											
										}
									});
									// The image is loaded into the page view before it is added to
									// the slider.
									MainApp.theApp.mImageLoader.displayImage(bean.getImg(), mPlayImage, MainApp.theApp.options);
									mSlidingPlayView.addView(mPlayView);
								}
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get("http://backend.example/Interface/WebService.asmx/GetTypeBillList", "TypeId=" + id, true);
	}
}
