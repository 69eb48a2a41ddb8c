/*
 * Shows the signed-in user's red packets in a pull-to-refresh, swipe-to-delete list, and in
 * "select" mode lets the user pick one and return it to the caller. Each page is fetched from the
 * server ten items at a time into mList, which the adapter displays directly. The header and
 * footer gestures set the upRefresh or downLoad flag and the skip offset before calling
 * getHongbapList; the shared callback reads those flags to decide whether to replace or append. A
 * delete call removes the local row only after the server confirms it.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.RedpacketListAdapter;
import com.jalromex.adapter.RedpacketListAdapter.OnItemDeleteClickListener;
import com.jalromex.bean.UserRedCardBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.view.SwipeListView;
import com.jalromex.views.pulllistview.AbPullToRefreshView;
import com.jalromex.views.pulllistview.AbPullToRefreshView.OnFooterLoadListener;
import com.jalromex.views.pulllistview.AbPullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HongBaoListActivity extends Activity implements OnClickListener,OnHeaderRefreshListener,OnFooterLoadListener{
	private TextView tv_title,tv_right;
	private ImageView iv_left;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private SwipeListView listView;
	private RedpacketListAdapter adapter;
	/**
	 * Backing list shared with the adapter; the loader and the delete callback both change it and
	 * then call notifyDataSetChanged.
	 */
	private List<UserRedCardBean> mList = new ArrayList<UserRedCardBean>();
	// skip offset sent to the server, 10 items per page
	private int pageIndex = 0;
	/**
	 * When this is "select", the title, the endpoint used and the item-tap behaviour all change.
	 */
	private String from;
	/**
	 * Record which gesture started the pending request so the callback can decide whether to clear
	 * the list. Both are false on the first load from initView.
	 */
	private boolean upRefresh = false,downLoad = false;
	/**
	 * Sent only in select mode, as the TypeId filter; it is 0 when the intent has no such extra.
	 */
	private int typeId ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_collection_list_layout);
		
		from = getIntent().getStringExtra("from");
		typeId = getIntent().getIntExtra("typeId", 0);
		
		initTopBar();
		initView();
		
	}
	private void initTopBar(){
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.INVISIBLE);
		if("select".equals(from)){
			tv_title.setText("选择红包");
		}else{
			tv_title.setText("我的红包");
		}
		iv_left.setOnClickListener(this);
	}
	private void initView(){
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		listView = (SwipeListView) findViewById(R.id.lv_view);
		adapter = new RedpacketListAdapter(this, mList, R.layout.list_redpacket_item);
		adapter.setOnItemDeleteClickListener(new OnItemDeleteClickListener() {
			
			@Override
			public void onRightClick(int position) {
				// The adapter's position indexes mList directly; it is captured here and removed
				// only after the server reports success.
				delHongBao(mList.get(position).getUserRedCardId(), position);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside select mode a tap does nothing.
				if("select".equals(from)){
					Intent intent = new Intent();
					intent.putExtra("RedID", mList.get(position).getUserRedCardId());
					intent.putExtra("RedNum", mList.get(position).getNum());
					// Hands the chosen card id and its number back to the caller under the result
					// code defined on PayActivity.
					setResult(PayActivity.SELECT_RED, intent);
					finish();
				}
			}
		});
		// Both flags are still false here, so the first page is appended to the empty list and no
		// refresh indicator is finished.
		getHongbapList(true);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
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
		// Skip equals the rows already shown: with 20 loaded, the request asks for
		// skip=20&take=10.
		pageIndex = mList.size();
		getHongbapList(false);
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		pageIndex = 0;
		getHongbapList(false);
	}
	private void getHongbapList(boolean isShow){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				// The list is cleared only when a response arrived, so a failed refresh keeps the
				// old rows visible.
				if(upRefresh){
					if(result != null){
						mList.clear();
					}
					upRefresh = false;
					downLoad = false;
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				// Both indicators are finished whichever gesture started the request, and both
				// flags are reset.
				if(downLoad){
					upRefresh = false;
					downLoad = false;
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				if(result == null){
					Toast.makeText(HongBaoListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<UserRedCardBean>>() {
							}.getType();
							// Parses the "obj" string into cards; a null result is skipped, and
							// the cards are appended after any rows already present.
							List<UserRedCardBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								mList.addAll(tempList);
							}
						}else if(state == -1){
							Toast.makeText(HongBaoListActivity.this, "暂无红包！", Toast.LENGTH_SHORT).show();
						}else if(state == -2){
							Toast.makeText(HongBaoListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		// Select mode queries a different endpoint and adds the TypeId filter; both requests take
		// 10 rows from the current pageIndex.
		if("select".equals(from)){
			httpRequest.get("http://adm.example/Interface/WebService.asmx/SelectUserRedCard", 
					"UserId=" + MainApp.theApp.userId + "&TypeId=" + typeId + "&skip=" + pageIndex + "&take=10",isShow);
		}else{
			httpRequest.get("http://adm.example/Interface/WebService.asmx/GetUserRedCard", 
					"UserId=" + MainApp.theApp.userId + "&skip=" + pageIndex + "&take=10",isShow);
		}
	}
	
	/**
	 * Sends a delete request for one card id; on state 1 it removes the row at the captured
	 * position, and otherwise it only shows a toast.
	 */
	private void delHongBao(int id,final int position){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(HongBaoListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state == 1){
							Toast.makeText(HongBaoListActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
							mList.remove(position);
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(HongBaoListActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get("http://adm.example/Interface/WebService.asmx/DelUserRedCard",
				"UserRedCardId=" + id,true);
	}
	
}
