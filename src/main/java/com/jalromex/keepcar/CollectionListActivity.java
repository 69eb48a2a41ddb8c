/*
 * Lists the current user's collected shops in pages of 10 from a web service, with pull-down
 * refresh and pull-up loading. The upRefresh and downLoad flags, set before each request, tell the
 * response callback whether to clear mList or append to it. A swipe-revealed delete button removes
 * a collection on the server and then drops the row locally. Tapping a row opens the shop's detail
 * screen.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.CollectionListAdapter;
import com.jalromex.bean.CollectionBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.view.SwipeListView;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的列表
 *
 */
public class CollectionListActivity extends Activity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ImageView iv_left;
	private TextView tv_title, tv_right;
	private SwipeListView listView;
	private AbPullToRefreshView mAbPullToRefreshView = null;//下拉刷新
	private CollectionListAdapter adapter;
	private List<CollectionBean> mList = new ArrayList<CollectionBean>();
	/**
	 * Skip offset sent to the server: reset to 0 on refresh and raised by 10 on each load-more.
	 */
	private int pageIndex = 0;// 页码
	/**
	 * Set by onHeaderRefresh so the next response clears mList before adding rows.
	 */
	private boolean upRefresh = false;//是否刷新 
	/**
	 * Set by onFooterLoad so the next response is appended and the footer spinner is stopped.
	 */
	private boolean downLoad = false;//是否加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_collection_list_layout);
		initTopBar();
		initView();
		
	}

	/** 初始化头部 */
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);

		tv_right.setVisibility(View.INVISIBLE);
		tv_title.setText("收藏的店铺");

		iv_left.setOnClickListener(this);

	}

	/** 初始化列表 */
	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		listView = (SwipeListView) findViewById(R.id.lv_view);
		adapter = new CollectionListAdapter(this, mList, R.layout.list_collection_item);
		adapter.setOnItemDeleteClickListener(new CollectionListAdapter.OnItemDeleteClickListener() {
			
			@Override
			public void onRightClick(int position) {
				// Passes the row position along with its CollectId, so a confirmed delete can
				// remove that same row from mList.
				delCollect(mList.get(position).getCollectId(), position);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CollectionListActivity.this,PartnerDetailActivity.class);
				// The detail screen receives the shop's id from the bean, not the collection id.
				intent.putExtra("shopId", mList.get(position).getId());
				startActivity(intent);
			}
		});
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
		// Example: starting from 0, the first load-more asks for skip=10 and take=10, the 11th to
		// 20th items; the next asks for skip=20.
		pageIndex += 10;
		getShopList(false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		pageIndex = 0;
		getShopList(false);
	}
	
	/** 获取店铺列表 */
	private void getShopList(boolean isShow){
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				// A refresh reply replaces the list, so old rows are cleared first and both
				// spinners are stopped.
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
				
				// A null result is treated as a failed request; notifying keeps the view in step
				// with mList after a refresh cleared it.
				if(result==null){
					Toast.makeText(CollectionListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						// state 1 carries the rows in "obj" as a JSON array string for Gson; -1
						// means nothing is collected and -2 means no further pages.
						if(state==1){
							List<CollectionBean> tempList ;
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<CollectionBean>>() {
							}.getType();
							tempList = gson.fromJson(obj, type);
							// Gson can yield null, for example when "obj" is the literal null, so
							// only a non-null list is appended.
							if(tempList!=null){
								mList.addAll(tempList); 
							}
						}else if(state==-1){
							Toast.makeText(CollectionListActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						}else if(state==-2){
							Toast.makeText(CollectionListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
			}

		});
		
		StringBuilder param = new StringBuilder();
		// Query: the logged-in user's id from the application object, the skip offset and a page
		// size of 10.
		param.append("UserId=").append(MainApp.theApp.userId);
		param.append("&skip=").append(pageIndex);
		param.append("&take=10");
		
		httpRequest.get("http://api.example/Interface/WebService.asmx/GetCollectList",param.toString(),isShow);
	}
	
	/** 删除收藏品 */
	private void delCollect(int CollectId,final int position){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result==null){
					Toast.makeText(CollectionListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state==1){
							Toast.makeText(CollectionListActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
							// Only after the server confirms with state 1 is the row dropped
							// locally; the list is not reloaded.
							mList.remove(position);
							adapter.notifyDataSetChanged();
						}else{
							// Any state other than 1 counts as a failed delete and leaves the list
							// unchanged.
							Toast.makeText(CollectionListActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The delete request carries both the user id and the collection id of the swiped row.
		StringBuilder param = new StringBuilder();
		param.append("UserId=").append(MainApp.theApp.userId);
		param.append("&CollectId=").append(CollectId);

		httpRequest.get("http://api.example/Interface/WebService.asmx/DelCollect", param.toString(), true);
	}
}
