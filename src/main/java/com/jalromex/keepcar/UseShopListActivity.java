/*
 * Shows the shops the signed-in user has used, in a swipeable list with pull-to-refresh at the top
 * and load-more at the bottom. Every load goes through getShopList, which asks for one page by
 * skip and take. The upRefresh and downLoad flags, set just before a request, tell the shared
 * callback whether to replace or append rows and which pull animations to end. A row's delete
 * action calls delUse with its id and position, and a successful reply removes that row locally.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.UseShopListAdapter;
import com.jalromex.bean.UseShopBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AppDefs;
import com.jalromex.view.SwipeListView;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用过的店铺列表
 *
 */
public class UseShopListActivity extends Activity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private ImageView iv_left;
	private TextView tv_title;
	private TextView tv_right;

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private SwipeListView listView;
	private UseShopListAdapter adapter;
	/**
	 * Backs the adapter directly; the callbacks change it and then call notifyDataSetChanged.
	 */
	private List<UseShopBean> mList = new ArrayList<UseShopBean>();
	
	/**
	 * Sent as the skip value: 0 for a fresh load, otherwise the number of rows already held.
	 */
	private int pageIndex = 0;
	/**
	 * True while a header refresh is pending; makes the callback clear mList before appending.
	 */
	private boolean upRefresh = false;
	/**
	 * True while a footer load is pending; new rows are appended after the existing ones.
	 */
	private boolean downLoad = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_collection_list_layout);
		initTopBar();
		initView();
	}
	
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.INVISIBLE);
		tv_title.setText("使用过的店铺");
		iv_left.setOnClickListener(this);
	}
	
	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		listView = (SwipeListView) findViewById(R.id.lv_view);
		adapter = new UseShopListAdapter(this, mList,
				R.layout.list_collection_item);
		adapter.setOnItemDeleteClickListener(new UseShopListAdapter.OnItemDeleteClickListener() {
			@Override
			public void onRightClick(int position) {
				// The position is captured at click time and reused when the reply arrives to
				// remove the row.
				delUse(mList.get(position).getUseId(), position);
			}
		});
		listView.setAdapter(adapter);
		getShopList(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		upRefresh = false;
		downLoad = true;
		// Skip equals the rows already loaded, e.g. with 20 rows held the request asks for skip=20
		// and take=AppDefs.DEFAULT_SIZE.
		pageIndex = mList.size();
		getShopList(false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		// Restarts from the first record; the old rows are dropped only once a non-null reply
		// comes back.
		pageIndex = 0;
		getShopList(false);
	}

	/**
	 * 获得记录列表
	 * 
	 * @param canShow
	 */
	private void getShopList(boolean canShow) {
		// The first load leaves both flags false, so it neither clears nor ends a pull animation
		// and just appends to the empty list. canShow is passed as the last argument of get: true
		// for the first load, false for pulls.
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (upRefresh) {
							if (result != null) {
								// A failed refresh (null result) keeps the rows already shown
								// instead of emptying the list.
								mList.clear();
							}
							upRefresh = false;
							downLoad = false;
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						// Both branches reset the flags and end both the header and footer
						// animations, so whichever pull started the request is released.
						if (downLoad) {
							upRefresh = false;
							downLoad = false;
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						if (result == null) {
							Toast.makeText(UseShopListActivity.this,
									"网络不稳定！", Toast.LENGTH_SHORT).show();
							adapter.notifyDataSetChanged();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								int state = json.getInt("state");
								// Only state 1 adds rows; -1 and -2 show toasts and leave mList as
								// it is, and other states only refresh the view.
								if (state == 1) {
									String obj = json.getString("obj");
									Gson gson = new Gson();
									java.lang.reflect.Type type = new TypeToken<List<UseShopBean>>() {
									}.getType();
									List<UseShopBean> tempList = gson.fromJson(
											obj, type);
									if (tempList != null) {
										mList.addAll(tempList);
									}
								} else if (state == -1) {
									Toast.makeText(UseShopListActivity.this,
											"暂无数据！", Toast.LENGTH_SHORT).show();
								} else if (state == -2) {
									Toast.makeText(UseShopListActivity.this,
											"没有更多数据！", Toast.LENGTH_SHORT).show();
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
		httpRequest.get(
				"http://api.backend.example/Interface/WebService.asmx/GetUseList",
				"UserId=" + MainApp.theApp.userId + "&skip=" + pageIndex
						+ "&take=" + AppDefs.DEFAULT_SIZE, canShow);
	}
	
	/**
	 * 删除
	 * @param UseId
	 */
	private void delUse(int UseId, final int position) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(UseShopListActivity.this,
									"网络不稳定！", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only state 1 removes the row; any other state or malformed JSON
								// leaves the list untouched.
								if (json.getInt("state") == 1) {
									Toast.makeText(UseShopListActivity.this,
											"删除成功！", Toast.LENGTH_SHORT).show();
									mList.remove(position);
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(UseShopListActivity.this,
											"删除失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		httpRequest.get(
				"http://api.backend.example/Interface/WebService.asmx/DelUse",
				"UserId=" + MainApp.theApp.userId + "&UseId=" + UseId, true);
	}
}
