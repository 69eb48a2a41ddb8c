/*
 * Shows a paged list of questions from a web service, filtered by a category picked from a
 * drop-down popup that opens when the title is tapped. onCreate wires the top bar and list, builds
 * the popup, then requests the category list and the first page. Pull-down refresh, pull-up load
 * and category picks all go through getAnswerList. The upRefresh and downLoad flags, set before
 * each request, tell the response callback whether to clear mList or append to it. pageIndex
 * carries the skip offset into the query.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.AnswerListAdapter;
import com.jalromex.adapter.SelectAdapter;
import com.jalromex.bean.AnswerBean;
import com.jalromex.bean.SelectBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱车随问列表
 *
 */
public class AnswerListActivity extends Activity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ImageView iv_left, iv_right;
	private TextView tv_title;
	private ListView listView;
	private AbPullToRefreshView mAbPullToRefreshView = null;//下拉刷新
	private AnswerListAdapter adapter;
	private List<AnswerBean> mList = new ArrayList<AnswerBean>();
	private List<SelectBean> typeList = new ArrayList<SelectBean>();//筛选集合
	/**
	 * Id of the chosen category, 0 until the user picks one; sent as AskClass_Id and handed to the
	 * feedback screen.
	 */
	private int selectType;
	private ListView lvSelct;
	private View popView;
	private PopupWindow popSelectWindow;
	private SelectAdapter selAdapter;
	/**
	 * Used as the skip offset of the query rather than a page number: 0 on refresh, the current
	 * list size on load-more.
	 */
	private int pageIndex = 0;// 页码
	/**
	 * Set by onHeaderRefresh so the next response replaces mList instead of appending; the
	 * callback resets it.
	 */
	private boolean upRefresh = false;//是否刷新 
	/**
	 * Set by onFooterLoad so the next response is appended and the footer spinner is stopped.
	 */
	private boolean downLoad = false;//是否加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_answer_list_layout);
		initTopBar();
		initView();
	}

	/** 初始化头部 */
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);

		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
		// its own minimum size first.
		Drawable img = getResources().getDrawable(R.drawable.icon_down);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv_title.setCompoundDrawables(null, null, img, null);

		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_title.setOnClickListener(this);
	}

	/** 初始化列表 */
	private void initView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		listView = (ListView) findViewById(R.id.lv_view);
		adapter = new AnswerListAdapter(this, mList, R.layout.list_answer_item);
		listView.setAdapter(adapter);
		// The popup and its adapter must exist before getTypeList runs, because that request's
		// callback notifies selAdapter.
		initPopWindow();
		getTypeList();
		getAnswerList(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			Intent intent = new Intent(this,FeedBackActivity.class);
			intent.putExtra("from", 2);
			intent.putExtra("selectType", selectType);
			startActivity(intent);
			break;
		case R.id.tv_title:// 显示popWindow
			// Opens the category list just below the title, 20 pixels lower.
			popSelectWindow.showAsDropDown(v, 0, 20); 
			break;
		
		default:
			break;
		}
	}

	/** 初始化popWindow */
	private void initPopWindow(){
		selAdapter = new SelectAdapter(this, typeList); 
		int width = getWindowManager().getDefaultDisplay().getWidth();
		popView = LayoutInflater.from(this).inflate(R.layout.pop_down_list,
				null);
		lvSelct = (ListView) popView.findViewById(R.id.lv_select);
		lvSelct.setAdapter(selAdapter);
		lvSelct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup adapter is built on typeList itself, so the clicked position indexes
				// typeList directly.
				selectType = typeList.get(position).getId();
				tv_title.setText(typeList.get(position).getTitle());
				
				// All flags are cleared before the tapped item is marked, so at most one category
				// is shown as selected.
				for (SelectBean bean : typeList) {
					bean.setSelect(false);
				}
				typeList.get(position).setSelect(true);
				pageIndex = 0;
				// Reloads from the first page for the new category, without the isShow display
				// used by the first load.
				onHeaderRefresh(mAbPullToRefreshView);
				popSelectWindow.dismiss();
			}
		});

		popSelectWindow = new PopupWindow(popView, width,
				LayoutParams.MATCH_PARENT);
		// Focus, outside-touch and a background drawable together let a tap outside the popup or
		// the back key dismiss it.
		popSelectWindow.setFocusable(true);
		popSelectWindow.setOutsideTouchable(true);
		popSelectWindow.setBackgroundDrawable(new BitmapDrawable());
		popSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		upRefresh = false;
		downLoad = true;
		// Example: with 20 items loaded the query asks for skip=20 and take=10, which are the 21st
		// to 30th items.
		pageIndex = mList.size();
		getAnswerList(false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		pageIndex = 0;
		getAnswerList(false);
	}
	
	/** 获取松问列表 */
	private void getAnswerList(boolean isShow){
		// Category at request time. If the user switches from category 3 to 5 before this reply
		// arrives, 3 no longer equals selectType and the reply is dropped.
		final int askClass = selectType;
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if(askClass != selectType){//分类已换，这是旧分类的结果
					return;
				}
				// A refresh reply replaces the list, so old rows are cleared before the new ones
				// are added, and both spinners are stopped.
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
				
				// A null result is treated as a failed request; the list is still notified so the
				// view matches mList after a refresh cleared it.
				if(result==null){
					Toast.makeText(AnswerListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						// state 1 carries the rows in "obj" as a JSON array string parsed by Gson;
						// -1 means no data and -2 means no further pages.
						int state = json.getInt("state");
						if(state==1){
							List<AnswerBean> tempList ;
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<AnswerBean>>() {
							}.getType();
							tempList = gson.fromJson(obj, type);
							// Gson can yield null, for example when "obj" is the literal null, so
							// only a non-null result is appended.
							if(tempList!=null){
								mList.addAll(tempList); 
							}
						}else if(state==-1){
							Toast.makeText(AnswerListActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						}else if(state==-2){
							Toast.makeText(AnswerListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}
			}

		});
		// Query: the selected category, a fixed UserId of 0, the skip offset and a page size of
		// 10.
		StringBuilder param = new StringBuilder();
		param.append("AskClass_Id=").append(selectType);
		param.append("&UserId=0");
		param.append("&skip=").append(pageIndex);
		param.append("&take=10");
		// isShow is true only for the first load from initView; refresh, load-more and category
		// picks pass false.
		httpRequest.get("http://api.example/Interface/WebService.asmx/GetAskList", param.toString(),isShow);
	}
	
	/** 获取分类列表 */
	private void getTypeList(){
		// Fills the popup's categories once at start; no category is marked selected until the
		// user taps one.
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if(result==null){
					Toast.makeText(AnswerListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
					
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state==1){
							List<SelectBean> tempList ;
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<SelectBean>>() {
							}.getType();
							tempList = gson.fromJson(obj, type);
							if(tempList!=null){
								// The list is replaced only on a non-null success result, so a
								// failure keeps whatever categories were there.
								typeList.clear();
								typeList.addAll(tempList); 
							}
						}else if(state==-1){
							Toast.makeText(AnswerListActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						} 
						// Notifies even on state -1, with typeList left unchanged.
						selAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
		
		httpRequest.get("http://api.example/Interface/WebService.asmx/GetAskClassList", "",true);
	}
	
}
