/*
 * Shows one topic class's discussions: an ad slider above a paged, pull-to-refresh list of topics,
 * for the class id passed through newInstance. initView wires the views, fetches the ads and
 * starts the first list load through onHeaderRefresh. Header and footer gestures set the
 * upRefresh/downLoad flags and pageIndex, then call getDiscussList. Its callback reads those
 * shared flags to decide whether to clear mList, stops both indicators, and appends the parsed
 * rows. Tapping an ad opens a web page or a partner page, and tapping a row opens that topic's
 * talk list.
 */
package com.jalromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.DiscussListAdapter;
import com.jalromex.bean.AdBean;
import com.jalromex.bean.DiscussBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.MyTalkListActivity;
import com.jalromex.keepcar.PartnerDetailActivity;
import com.jalromex.keepcar.R;
import com.jalromex.keepcar.WebViewActivity;
import com.jalromex.util.AppDefs;
import com.jalromex.util.LogUtil;
import com.jalromex.view.ADView.AbSlidingPlayView;
import com.jalromex.views.pulllistview.AbPullToRefreshView;
import com.jalromex.views.pulllistview.AbPullToRefreshView.OnFooterLoadListener;
import com.jalromex.views.pulllistview.AbPullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragemntChildDiscuss extends Fragment implements
		OnHeaderRefreshListener, OnFooterLoadListener {

	/**
	 * Root view, inflated once and kept across onCreateView calls so the list, slider and loaded
	 * rows survive the fragment's view being recreated.
	 */
	private View view;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Screen width in pixels, read in initView; the slider height is 0.6 of it, so a
	 * 1080-pixel-wide display gives a 648-pixel-tall slider.
	 */
	private int width;
	private ListView listView;
	private DiscussListAdapter adapter;
	private ScrollView sv;
	private AbSlidingPlayView mSlidingPlayView = null;
	/**
	 * Handed to the list adapter in initView; the request callbacks change it and then call
	 * notifyDataSetChanged so the list redraws.
	 */
	private ArrayList<DiscussBean> mList = new ArrayList<DiscussBean>();
	private List<AdBean> adList = new ArrayList<AdBean>();

	/**
	 * Despite the name, this holds an item offset sent as skip: 0 on a header refresh and the
	 * current row count on a footer load, e.g. 20 rows loaded gives skip=20.
	 */
	private int pageIndex = 0;

	/**
	 * These mark which gesture started the pending list request; the response handler reads them
	 * to decide whether to clear the list first, then resets both and stops both indicators.
	 */
	private boolean upRefresh = false;
	private boolean downLoad = false;

	private static final String ARG_POSITION = "position";
	/**
	 * Topic class id read from the arguments in onCreate; used for the ad request and for every
	 * list page request.
	 */
	private int toppiclClass;

	/**
	 * @param topicClassId
	 *            topic class id
	 */
	public static FragemntChildDiscuss newInstance(int topicClassId) {
		FragemntChildDiscuss f = new FragemntChildDiscuss();
		Bundle b = new Bundle();
		// Kept in the arguments Bundle so the id is still there when the system recreates the
		// fragment and onCreate reads it again.
		b.putInt(ARG_POSITION, topicClassId);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through newInstance: without arguments getArguments() returns null and
		// this line throws.
		toppiclClass = getArguments().getInt(ARG_POSITION);
		LogUtil.d("----->" + toppiclClass);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and initialise only on the first call; later calls reuse the cached view and
		// first detach it from its old parent, because a view that already has a parent cannot be
		// added to another.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_child_discuss_layout,
					null);
			initView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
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
		sv = (ScrollView) view.findViewById(R.id.sv);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		listView = (ListView) view.findViewById(R.id.lv_view);

		mSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.adView);
		// Placeholder page with a default image, so the slider shows something until a successful
		// ad reply replaces all pages.
		View mPlayView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ad_view_item, null);
		ImageView mPlayImage = (ImageView) mPlayView
				.findViewById(R.id.mPlayImage);
		mPlayImage.setBackgroundResource(R.drawable.add_default);
		mSlidingPlayView.addView(mPlayView);
		mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		mSlidingPlayView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (width * 0.6)));
		mSlidingPlayView.setParentScrollView(sv);
		mSlidingPlayView.setGravity(Gravity.CENTER);

		mSlidingPlayView.startPlay();

		adapter = new DiscussListAdapter(getActivity(), mList,
				R.layout.list_discuss_item);
		listView.setAdapter(adapter);
		// The position indexes mList directly; the topic id and the whole bean go out as extras,
		// so the bean type must be one putExtra accepts.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						MyTalkListActivity.class);
				intent.putExtra("TopicId", mList.get(position).getId());
				intent.putExtra("discuss", mList.get(position));
				startActivity(intent);
			}
		});

		// Ads and the first list page are requested independently; the header refresh here
		// performs the initial load with skip 0.
		getAD(toppiclClass);
		onHeaderRefresh(mAbPullToRefreshView);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		upRefresh = false;
		downLoad = true;
		pageIndex = mList.size();
		getDiscussList(toppiclClass);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		pageIndex = 0;
		getDiscussList(toppiclClass);
	}

	/**
	 * 获取广告
	 */
	private void getAD(int id) {
		HttpRequest httpRequest = new HttpRequest(getActivity(),
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						// The reply may arrive after the fragment is detached; getActivity() is
						// then null, so the handler returns before touching views or showing a
						// toast.
						if (getActivity() == null) {
							return;
						}
						if (result == null) {
							Toast.makeText(getActivity(), "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only state 1 is handled; any other state leaves the slider as it
								// was, placeholder included.
								if (json.getInt("state") == 1) {
									String obj = json.getString("obj");
									Gson gson = new Gson();
									Type type = new TypeToken<List<AdBean>>() {
									}.getType();
									List<AdBean> tempList = gson.fromJson(obj,
											type);
									if (tempList != null) {
										adList.clear();
										adList.addAll(tempList);

										// Removes every page, the placeholder included, before
										// adding one page per ad in list order.
										mSlidingPlayView.removeAllViews();
										for (final AdBean bean : adList) {
											View mPlayView = LayoutInflater.from(
													getActivity()).inflate(
													R.layout.ad_view_item, null);
											ImageView mPlayImage = (ImageView) mPlayView
													.findViewById(R.id.mPlayImage);
											MainApp.theApp.mImageLoader
													.displayImage(
															bean.getImg(),
															mPlayImage,
															MainApp.theApp.options);
											mPlayImage
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// billClass 1 opens the web view with billValue as
															// the ad id; 2 opens the partner detail with
															// billValue as the shop id and type 0; any other
															// value leaves the image without an action.
															if (bean.getBillClass() == 1) {
																Intent intent = new Intent(
																		getActivity(),
																		WebViewActivity.class);
																intent.putExtra(
																		"title",
																		"广告详情");
																intent.putExtra(
																		"from",
																		"ad");
																intent.putExtra(
																		"adId",
																		bean.getBillValue());
																startActivity(intent);
															} else if (bean
																	.getBillClass() == 2) {
																Intent intent = new Intent(
																		getActivity(),
																		PartnerDetailActivity.class);
																intent.putExtra(
																		"shopId",
																		bean.getBillValue());
																intent.putExtra(
																		"typeId",
																		0);
																startActivity(intent);
															}
														}
													});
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
		httpRequest.get(
				"http://api.example/Interface/WebService.asmx/GetTypeBillList",
				"TypeId=" + id, true);
	}

	/**
	 * 获取话题列表
	 */
	private void getDiscussList(int toppicId) {
		HttpRequest httpRequest = new HttpRequest(getActivity(),
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (getActivity() == null) {
							return;
						}
						// Flag handling runs before the result check, so the indicators stop and a
						// refresh clears the list even when the request failed and result is null.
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
									Type type = new TypeToken<List<DiscussBean>>() {
									}.getType();
									List<DiscussBean> tempList = gson.fromJson(
											obj, type);
									if (tempList != null) {
										// Appended rather than replaced: on a refresh the list was
										// already cleared above, and on a footer load the new page
										// follows the rows already shown.
										mList.addAll(tempList);
									}
								} else if (state == -1) {
									// 0数据
									Toast.makeText(getActivity(), "暂无数据！",
											Toast.LENGTH_SHORT).show();
								} else if (state == -2) {
									// 没有更多数据
									Toast.makeText(getActivity(), "没有更多数据！",
											Toast.LENGTH_SHORT).show();
								}

								// Runs for every parsed state, so a -1 or -2 reply after a refresh
								// still redraws the now empty list.
								adapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		String url = "http://api.example/Interface/WebService.asmx/GetTopicList";
		// skip comes from pageIndex and take is the fixed page size AppDefs.DEFAULT_SIZE; with a
		// page size of 10, loading after one full page sends skip=10&take=10.
		String para = "TopicClassId=" + toppicId + "&skip=" + pageIndex
				+ "&take=" + AppDefs.DEFAULT_SIZE;
		httpRequest.get(url, para, false);

	}
}
