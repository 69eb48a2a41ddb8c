/*
 * Shows the current user's messages in a pull-to-refresh list that loads 10 at a time from a web
 * service. Tapping a message marks it read on the server and removes it from the list. Header
 * refresh and footer load set the upRefresh/downLoad flags and pageIndex, then call getMsgList.
 * Its callback reads those flags to decide whether to clear mList, finishes both pull states and
 * appends the parsed page. mList is shared with the adapter, so each change is followed by
 * notifyDataSetChanged.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.MyMessageListAdapter;
import com.jalromex.bean.MyMessageBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageListActivity extends Activity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	private ImageView iv_left;
	private TextView tv_title;
	private TextView tv_right;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView listView;
	private MyMessageListAdapter adapter ;
	/**
	 * This same instance is handed to the adapter in initView, so change it in place; reassigning
	 * it would leave the adapter showing the old list.
	 */
	private List<MyMessageBean> mList = new ArrayList<MyMessageBean>();
	/**
	 * Sent as the server's skip value: 0 for a refresh and the current list size for a load-more.
	 * For example, 20 loaded items give skip=20&take=10.
	 */
	private int pageIndex = 0;
	/**
	 * upRefresh and downLoad record which pull gesture started the pending request; getMsgList's
	 * callback reads them and resets both.
	 */
	private boolean upRefresh = false;//下拉刷新
	private boolean downLoad = false;//上拉加载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_collection_list_layout);
		
		initTopBar();
		initView();
		
	}
	
	private void initTopBar(){
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.INVISIBLE);
		
		tv_title.setText("我的消息");
		
		iv_left.setOnClickListener(this);
	}
	
	private void initView(){
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		listView = (ListView) findViewById(R.id.lv_view);
		adapter = new MyMessageListAdapter(this, mList, R.layout.list_my_message_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ListView position indexes mList directly because no header view is added
				// here.
				readMsg(mList.get(position).getMessageId(), position);
			}
		});
		
		// The first load passes true for the request's last argument; both pull handlers pass
		// false.
		getMsgList(true);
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
		// The skip count equals the number of items already shown, so the next page continues
		// after them.
		pageIndex = mList.size();
		getMsgList(false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		// Back to the first page; the callback clears mList only when a response actually arrived.
		pageIndex = 0;
		getMsgList(false);
	}
	
	
	/**
	 * isShow is forwarded unchanged as the last argument of HttpRequest.get.
	 */
	private void getMsgList(boolean isShow){
		HttpRequest httpRequest = new HttpRequest(MyMessageListActivity.this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(upRefresh){
					// The old items stay when the request returned null, so a failed refresh does
					// not empty the list.
					if(result != null){
						mList.clear();
					}
					upRefresh = false;
					downLoad = false;
					// Both finish calls run whichever gesture started the request, so neither pull
					// state is left open.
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
					Toast.makeText(MyMessageListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
				}else {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						// State 1 carries the page as a JSON array string under "obj", which Gson
						// parses into MyMessageBean objects. States -1 and -2 only show a toast,
						// and any other state just redraws.
						if(state == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<MyMessageBean>>(){}.getType();
							List<MyMessageBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								mList.addAll(tempList);
							}
						} else if (state == -1) {
							Toast.makeText(MyMessageListActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						}else if (state == -2) {
							Toast.makeText(MyMessageListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		httpRequest.get("http://admin.shop.example/Interface/WebService.asmx/GetUserMessage", "UserId=" + MainApp.theApp.userId  + "&skip="+pageIndex+"&take=10", isShow);
	}
	
	/**
	 * position is captured so the success branch can remove that same row.
	 */
	private void readMsg(int MessageId,final int position){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(MyMessageListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if (state == 1) {
							// On success the read message is dropped from the list and the rows
							// below it shift up.
							mList.remove(position);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(MyMessageListActivity.this, "无法阅读！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get("http://admin.shop.example/Interface/WebService.asmx/UpdateUserMessage", "MessageId="+MessageId, true);
	}
}
