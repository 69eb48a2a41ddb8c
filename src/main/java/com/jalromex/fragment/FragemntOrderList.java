/*
 * Shows the current user's orders for one status as a paged, pull-to-refresh list, with the status
 * given through newInstance. A header refresh resets the offset to 0, a footer load uses the
 * number of rows already held, and both call getOrderList. Its callback reads the shared
 * upRefresh/downLoad flags to clear the list on refresh and stop the indicators, then appends the
 * parsed orders and redraws.
 */
package com.jalromex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.OrderListAdapter;
import com.jalromex.bean.OrderListBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.R;
import com.jalromex.util.AppDefs;
import com.jalromex.util.LogUtil;
import com.jalromex.views.pulllistview.AbPullToRefreshView;
import com.jalromex.views.pulllistview.AbPullToRefreshView.OnFooterLoadListener;
import com.jalromex.views.pulllistview.AbPullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragemntOrderList extends Fragment implements
		OnHeaderRefreshListener, OnFooterLoadListener {

	/**
	 * Root view, inflated once and reused so the loaded orders survive the fragment's view being
	 * recreated.
	 */
	private View view;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView listView;
	private OrderListAdapter adapter;
	private ArrayList<OrderListBean> mList = new ArrayList<OrderListBean>();

	/**
	 * Item offset sent as skip, not a page number: 0 on refresh, the current row count on footer
	 * load.
	 */
	private int pageIndex = 0;

	/**
	 * These record which gesture started the pending request, so the response can clear the list
	 * for a refresh and stop both indicators either way.
	 */
	private boolean upRefresh = false;
	private boolean downLoad = false;

	private static final String ARG_TYPE = "type";
	/**
	 * Order status read from the arguments in onCreate and sent as the Status parameter.
	 */
	private int type = 0;

	/**
	 * @param type
	 *            order status
	 */
	public static FragemntOrderList newInstance(int type) {
		FragemntOrderList f = new FragemntOrderList();
		Bundle b = new Bundle();
		b.putInt(ARG_TYPE, type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through newInstance; without arguments getArguments() returns null and
		// this throws.
		type = getArguments().getInt(ARG_TYPE);
		LogUtil.d("----->" + type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_child_order_layout, null);
			initView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			// A reused view must be detached from its previous parent before it is returned again.
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	/**
	 * 初始化
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		listView = (ListView) view.findViewById(R.id.lv_view);

		adapter = new OrderListAdapter(getActivity(), mList,
				R.layout.list_order_item);
		listView.setAdapter(adapter);

		// Performs the first load through the refresh path, with skip 0 and an emptied list.
		onHeaderRefresh(mAbPullToRefreshView);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		upRefresh = false;
		downLoad = true;
		// With 20 orders already shown, the next request asks for skip=20.
		pageIndex = mList.size();
		getOrderList(type);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		pageIndex = 0;
		getOrderList(type);
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList(int type) {
		HttpRequest httpRequest = new HttpRequest(getActivity(),
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						// A reply that arrives after the fragment is detached is dropped before
						// any view or toast is touched.
						if (getActivity() == null) {
							return;
						}
						// This runs before the null check, so a failed request still stops the
						// indicators and a refresh still clears the list.
						if (upRefresh) {
							mList.clear();
							adapter.notifyDataSetChanged();
							upRefresh = false;
							downLoad = false;
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
						}
						if (downLoad) {
							upRefresh = false;
							downLoad = false;
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
						}

						if (result == null) {
							Toast.makeText(getActivity(), "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								int state = json.getInt("state");
								if (state == 1) {
									String obj = json.getString("obj");
									Gson gson = new Gson();
									Type type = new TypeToken<List<OrderListBean>>() {
									}.getType();
									List<OrderListBean> tempList = gson
											.fromJson(obj, type);
									if (tempList != null) {
										// Appended rather than replaced: the list was cleared
										// above for a refresh, and a footer load adds its page
										// after the current rows.
										mList.addAll(tempList);
									}
								} else if (state == -1) {
									// 0数据
									Toast.makeText(getActivity(), "暂无订单数据！",
											Toast.LENGTH_SHORT).show();
								} else if (state == -2) {
									// 没有更多数据
									Toast.makeText(getActivity(), "没有更多订单数据！",
											Toast.LENGTH_SHORT).show();
								}

								// Runs for every parsed state, so the list redraws even when no
								// rows were added.
								adapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		String url = "http://api.example/Interface/WebService.asmx/GetOrderList";
		// UserId comes from the application-wide user id, Status from the fragment's type; skip
		// and take page the results by offset and the fixed page size.
		String para = "UserId=" + MainApp.theApp.userId + "&Status=" + type
				+ "&skip=" + pageIndex + "&take=" + AppDefs.DEFAULT_SIZE;
		httpRequest.get(url, para, false);

	}
}
