/*
 * Shows a paged list of comments for one TypeId and AdminId, with a header view above the rows and
 * pull-to-refresh plus load-more gestures. The first load and both gestures go through
 * getCommentsList, which sends skip and take=10 to the GetCommentsList service. The upRefresh and
 * downLoad flags record which gesture started the request, so the callback knows whether to clear
 * the list and when to stop the spinners. Parsed rows are appended to mList, the list the adapter
 * was built on, and notifyDataSetChanged redraws it.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.EvaluateListAdapter;
import com.jalromex.bean.EvaluateBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价列表
 */
public class EvaluateListActivity extends Activity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private ImageView iv_left;

	private TextView tv_title, tv_right;

	private AbPullToRefreshView mAbPullToRefreshView = null;

	private ListView listView;

	private EvaluateListAdapter adapter;

	private View topView;

	/**
	 * Read from the starting intent, 0 when absent, and sent unchanged with every page request.
	 */
	private int TypeId, AdminId;

	private String title;

	/**
	 * Shared with the adapter by reference, so rows are changed here and then announced with
	 * notifyDataSetChanged rather than handing the adapter a new list.
	 */
	private ArrayList<EvaluateBean> mList = new ArrayList<EvaluateBean>();

	/**
	 * This is a skip offset rather than a page number: a load more asks for the ten after the items
	 * already shown, so a failed load asks for the same ten again.
	 */
	private int pageIndex = 0;// 页码

	/**
	 * Set by the gesture handlers and cleared in the callback; the first load leaves both false,
	 * so no spinner is stopped for it.
	 */
	private boolean upRefresh = false;// 是否刷新

	private boolean downLoad = false;// 是否加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_evaluate_list_layout);
		title = getIntent().getStringExtra("title");
		TypeId = getIntent().getIntExtra("TypeId", 0);
		AdminId = getIntent().getIntExtra("AdminId", 0);
		initTopBar();
		initView();
	}

	private void initTopBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right.setVisibility(View.INVISIBLE);
		tv_title.setText(title);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		topView = LayoutInflater.from(this).inflate(
				R.layout.evaluate_list_top_layout, null);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		listView = (ListView) findViewById(R.id.lv_view);
		// The header is added before setAdapter, as ListView requires on older Android versions.
		listView.addHeaderView(topView);
		adapter = new EvaluateListAdapter(this, mList,
				R.layout.list_evaluate_item);
		listView.setAdapter(adapter);
		// The first load passes true for the request's last flag; both gestures pass false.
		getCommentsList(true);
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

	/**
	 * 加载更多
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		upRefresh = false;
		downLoad = true;
		// Example: with 23 rows shown, the request asks for skip=23&take=10.
		pageIndex = mList.size();
		getCommentsList(false);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		// A refresh restarts from the first row; the list itself is cleared only in the callback.
		pageIndex = 0;
		getCommentsList(false);
	}

	/**
	 * 获取评论列表
	 */
	private void getCommentsList(boolean isShow) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						// The old items are cleared only when a refresh answer arrives, so they stay
						// visible until then, and after a failed one.
						if (upRefresh) {
							if (result != null) {
								mList.clear();
							}
							upRefresh = false;
							downLoad = false;
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						// Both blocks end with the same reset, so after either gesture both flags
						// are false and both spinners are told to finish.
						if (downLoad) {
							upRefresh = false;
							downLoad = false;
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						if (result == null) {
							Toast.makeText(EvaluateListActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
							adapter.notifyDataSetChanged();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								int state = json.getInt("state");
								if (state == 1) {
									String obj = json.getString("obj");
									Gson gson = new Gson();
									Type type = new TypeToken<List<EvaluateBean>>() {
									}.getType();
									// The obj field is read as text and parsed again by Gson into
									// a list of EvaluateBean.
									List<EvaluateBean> tempList = gson.fromJson(
											obj, type);
									if (tempList != null) {
										mList.addAll(tempList);
									}
								} else if (state == -1) {
									Toast.makeText(EvaluateListActivity.this,
											"暂无数据！", Toast.LENGTH_SHORT).show();
								} else if (state == -2) {
									Toast.makeText(EvaluateListActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
								}
								// States -1 and -2 only show a toast, and any other state besides
								// 1 is silent; in every parsed case the adapter is still notified.
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
		httpRequest.get("http://backend.example/Interface/WebService.asmx/"
				+ "GetCommentsList", "TypeId=" + TypeId
				+ "&AdminId=" + AdminId + "&skip=" + pageIndex + "&take=10",
				isShow);
	}

}
