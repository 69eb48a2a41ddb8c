/*
 * Builds the home screen. It shows a city title driven by location fixes, an ad carousel, a grid
 * of service categories and a paged list of shared discussions, all inside a pull-to-refresh
 * scroll view. initView wires the widgets, starts location and fires three requests: ads,
 * categories and shares. Each reply is a JSON envelope whose "state" field gates parsing and whose
 * "obj" field Gson turns into a list that refills the list an adapter reads. The pull callbacks
 * set pageIndex and the upRefresh/downLoad flags, then reissue all three requests, and the share
 * callback reads those flags to clear the list and end the spinners.
 */
package com.jalromex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.DiscussListAdapter;
import com.jalromex.bean.AdBean;
import com.jalromex.bean.DiscussBean;
import com.jalromex.bean.HomeClassBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.keepcar.AnswerListActivity;
import com.jalromex.keepcar.CreateTalkActivity;
import com.jalromex.keepcar.LoginActivity;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.MyTalkListActivity;
import com.jalromex.keepcar.PartnerDetailActivity;
import com.jalromex.keepcar.PartnerListActivity;
import com.jalromex.keepcar.R;
import com.jalromex.keepcar.SelectCityActivity;
import com.jalromex.keepcar.UserGetHongBaoActivity;
import com.jalromex.keepcar.WebViewActivity;
import com.jalromex.util.AppDefs;
import com.jalromex.util.LogUtil;
import com.jalromex.view.ADView.AbSlidingPlayView;
import com.jalromex.view.ListViewForScrollView;
import com.jalromex.view.MyGridView;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the title bar, packet, share and answer views, and
 * the header/footer listener for the pull-to-refresh view.
 */
public class FragmentHome extends Fragment implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	/**
	 * The root view is cached for the fragment's whole life, so widgets, loaded lists and the
	 * location listener are set up only once.
	 */
	private View view;
	private ImageView iv_right, iv_answer;
	private MyLocationListener mMyLocationListener;

	
	private RelativeLayout rl_ad;
	/**
	 * The carousel is created in code and first holds a placeholder page; a successful ad reply
	 * replaces its pages.
	 */
	private AbSlidingPlayView mSlidingPlayView = null;
	private List<AdBean> adList = new ArrayList<AdBean>();
	
	/**
	 * classAdapter reads this list directly, so the grid stays empty until the category reply
	 * arrives.
	 */
	private List<HomeClassBean> classList = new ArrayList<HomeClassBean>();
	private classAdapter adapter;
	private MyGridView gv_project ;
	
	private LayoutInflater mInflater;
	/**
	 * Sent as the skip parameter: 0 after a header refresh, or the current share count after a
	 * footer load.
	 */
	private int pageIndex = 0;
	/**
	 * Set by the pull callbacks (header sets upRefresh, footer sets downLoad) and reset by the
	 * share callback once it ends the spinners. On the first load both are false, so no spinner is
	 * touched.
	 */
	private boolean upRefresh = false;
	private boolean downLoad = false;

    // 下拉刷新
 	private AbPullToRefreshView mAbPullToRefreshView = null;

	private ListViewForScrollView lv_share;
	/**
	 * This same list object is given to DiscussListAdapter; the share callback appends to it and
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList<DiscussBean> shareList = new ArrayList<DiscussBean>();
	private DiscussListAdapter adapterShare;

	private TextView tv_title,tv_ourshare,tv_packet;
	private ScrollView sv;
	/**
	 * Screen width in pixels, read once in initView. It sizes the carousel (60% of it) and each
	 * grid cell (a quarter of it).
	 */
	private int width;
	// ITEM图片数组
	private int[] classImgs = new int[] {
            R.drawable.icon_xiche,
            R.drawable.icon_meirong,
            R.drawable.icon_baoyang,
            R.drawable.icon_pengqi,
            R.drawable.icon_gaizhuang,
            R.drawable.icon_luntai,
            R.drawable.icon_jiuyuan,
            R.drawable.icon_chexian
           };
	// ITEM名称数组
	private String[] classNames = new String[] {
			"洗  车", 
			"车美容", 
			"车保养", 
			"车喷漆", 
			"车改装", 
			"换轮胎",
			"紧急救援", 
			"车险续费"
        };
	
	/**
	 * Request code for the city picker; onActivityResult accepts only results carrying it.
	 */
	public static final int SELECT_CITY = 0x20;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// On later calls the cached view may still be attached to its old container. Android
		// refuses to add a view that already has a parent, so it is detached first.
		if (view == null) {
			// Inflating with a null parent means the root layout's own layout params are not
			// applied.
			view = inflater.inflate(R.layout.fragment_home_layout, null);
			initView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}

		}
		return view;
	}
	
	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);

		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		
		tv_ourshare = (TextView) view.findViewById(R.id.tv_ourshare);
		tv_ourshare.setOnClickListener(this);
		tv_packet = (TextView) view.findViewById(R.id.tv_packet);
		tv_packet.setOnClickListener(this);
		// 定位
		mMyLocationListener = new MyLocationListener();
		// The listener is registered on the application-wide location client, so it stays attached
		// beyond this fragment's view, until onDestroy takes it off and stops the client.
		MainApp.theApp.mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数
		MainApp.theApp.mLocationClient.start();  
		
		mInflater = LayoutInflater.from(getActivity());
		
		sv = (ScrollView) view.findViewById(R.id.sv);
		// ================ ad SlidingPlayView============================
		rl_ad = (RelativeLayout) view.findViewById(R.id.rl_ad);
		// Until ads arrive the carousel shows one default image page, so the space is not blank.
		mSlidingPlayView = new AbSlidingPlayView(getActivity());
        
        View mPlayView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_item, null);
        ImageView mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
        mPlayImage.setBackgroundResource(R.drawable.add_default);
        mSlidingPlayView.addView(mPlayView);
        
        mSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Height follows width: on a 720 px wide screen the carousel is 432 px tall.
		mSlidingPlayView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (width * 0.6)));
		mSlidingPlayView.setParentScrollView(sv); 
		rl_ad.addView(mSlidingPlayView);
		mSlidingPlayView.startPlay();
		
		gv_project = (MyGridView) view.findViewById(R.id.gv_project);
		adapter = new classAdapter(getActivity());
		gv_project.setAdapter(adapter);
        gv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The category is matched by its exact title from the server, not by position.
            	// That one title opens a web page, and every other category opens the partner list
            	// with its title and id as typeId.
            	if("车险续费".equals(classList.get(position).getTitle())){
            		Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("from", "home");
					intent.putExtra("title", classList.get(position).getTitle());
					startActivity(intent);
            	}else{
            		Intent intent = new Intent(getActivity(), PartnerListActivity.class);
					intent.putExtra("title", classList.get(position).getTitle());
					intent.putExtra("typeId",  classList.get(position).getId());
					startActivity(intent);
            	}
            }
        });
        
        mAbPullToRefreshView=(AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		// 分享
		lv_share = (ListViewForScrollView) view.findViewById(R.id.lv_share);
		adapterShare = new DiscussListAdapter(getActivity(), shareList, R.layout.list_discuss_item);
	    lv_share.setAdapter(adapterShare);
	    lv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	Intent intent = new Intent(getActivity(), MyTalkListActivity.class);
				// Passing the DiscussBean itself as an extra only compiles if it is Serializable
				// or Parcelable.
				intent.putExtra("TopicId", shareList.get(position).getId());
				intent.putExtra("discuss", shareList.get(position));
				intent.putExtra("from", "share");
				startActivity(intent);
	        }
	    });

	    iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
	    iv_answer.setOnClickListener(this);
	    
		// These run once, when the view is first built. After that only the pull callbacks request
		// the data again.
		getAD();
		getHomeClass();
		getHomeShare();
	}

	@Override
	public void onClick(View v) {
		// iv_right and iv_answer both open the answer list.
		switch (v.getId()) {
		case R.id.iv_right:
			Intent intent2 = new Intent(getActivity(),AnswerListActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_title:
			Intent intent = new Intent(getActivity(), SelectCityActivity.class);
			startActivityForResult(intent, SELECT_CITY);
			break;
		case R.id.tv_packet:
			// A userId above 0 counts as logged in. Otherwise the login screen opens and nothing
			// is awaited, so the user has to tap again after logging in.
			if(MainApp.theApp.userId > 0){
				Intent intent1 = new Intent(getActivity(), UserGetHongBaoActivity.class);
				startActivity(intent1);
			}else{
				Intent intent1= new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent1);
			}
			
			break;
		case R.id.iv_answer:
			Intent intent3 = new Intent(getActivity(),AnswerListActivity.class);
			startActivity(intent3);
			break;
		case R.id.tv_ourshare:
			Intent intentShare = new Intent(getActivity(),
					CreateTalkActivity.class);
			intentShare.putExtra("TopicClassId", 4);
			startActivity(intentShare);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		// Cleanup is in onDestroy rather than onDestroyView because the cached view, and the
		// listener that writes into tv_title, live until the fragment itself goes away.
		super.onDestroy();
		MainApp.theApp.mLocationClient.unRegisterLocationListener(mMyLocationListener);
		MainApp.theApp.mLocationClient.stop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getActivity().RESULT_OK is the static Activity.RESULT_OK reached through an instance. A
		// cancelled picker or one with no data leaves the title as it was.
		if (requestCode == SELECT_CITY && resultCode == getActivity().RESULT_OK && data != null) {
			String cityName = data.getStringExtra("cityName");
			tv_title.setText(cityName);
		}
	}
	
	private void getAD() {
		HttpRequestCallback<String> callback = new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				// A reply can come back after the fragment has left its activity. getActivity() is
				// then null, and returning here avoids building a Toast or inflating views with no
				// context.
				if (getActivity() == null) {
					return;
				}
				
				// A null result is treated as a network failure and only raises a toast; the
				// current carousel stays.
				if (result == null){
					Toast.makeText(getActivity(), "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);

						// Only state 1 is parsed, and any other state is ignored silently. A
						// missing "state" or "obj" key throws JSONException, which is caught
						// below.
						if (json.getInt("state") == 1) {
							String 	obj = json
									.getString("obj");
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<List<AdBean>>() {}.getType();
							// Gson gives null for a JSON null or an empty string. In that case the
							// old ads and pages are kept.
							List<AdBean> tempList = gson.fromJson(obj, type);
							if (tempList != null){
								adList.clear();
								adList.addAll(tempList);
								// Removes the placeholder or the previous ads before adding one
								// page per bean. An empty array leaves the carousel with no pages.
								mSlidingPlayView.removeAllViews();
								
								for (final AdBean bean : adList){
									View mPlayView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_item, null);
									ImageView mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
									MainApp.theApp.mImageLoader.displayImage(bean.getImg(), mPlayImage, MainApp.theApp.options);
									mPlayImage.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// billClass 1 opens the ad web page with billValue as
											// adId, and 2 opens the shop detail with billValue as
											// shopId and typeId 0. Any other value ignores the
											// tap.
											if (bean.getBillClass() == 1){  //广告
												Intent intent = new Intent(getActivity(), WebViewActivity.class);
												intent.putExtra("title", "广告详情");
												intent.putExtra("from", "ad");
												intent.putExtra("adId", bean.getBillValue());
												startActivity(intent);
											}else if (bean.getBillClass() == 2){  //商家
												Intent intent = new Intent(getActivity(), PartnerDetailActivity.class);
												intent.putExtra("shopId", bean.getBillValue());
												intent.putExtra("typeId", 0);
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
		};

		HttpRequest httpRequest = new HttpRequest(getActivity(), callback);
		String url = "http://service.example/Interface/WebService.asmx/GetHomeBillList";
		httpRequest.get(url, "", true);
		
	}
	
	private void getHomeClass() {
		HttpRequestCallback<String> callback = new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if (getActivity() == null) {
					return;
				}
				
				if (result == null){
					Toast.makeText(getActivity(), "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);

						if (json.getInt("state") == 1) {
							String 	obj = json
									.getString("obj");
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<List<HomeClassBean>>() {}.getType();
							List<HomeClassBean> tempList = gson.fromJson(obj, type);
							if (tempList != null){
								classList.clear();
								classList.addAll(tempList);
							}
							// Called even when the parsed list is null, which just redraws the
							// current categories.
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		HttpRequest httpRequest = new HttpRequest(getActivity(), callback);
		String url = "http://service.example/Interface/WebService.asmx/GetTypeList";
		httpRequest.get(url, "", true);

	}
	
	private void getHomeShare() {
		HttpRequestCallback<String> callback = new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if (getActivity() == null) {
					return;
				}
				
				// A header refresh clears the list before the result is checked. A failed refresh
				// therefore leaves it empty, and a successful one fills it from skip 0.
				if (upRefresh) {
					shareList.clear();
					adapterShare.notifyDataSetChanged();
					
					upRefresh = false;
					downLoad = false;
					// Both spinners are ended whichever gesture started the request, so one
					// finished call covers either state.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				
				// After a footer load the flags are reset here so later replies do not end the
				// spinners again. The existing rows are kept for the append below.
				if (downLoad) {
					upRefresh = false;
					downLoad = false;
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				
				if (result == null){
					Toast.makeText(getActivity(), "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if (state == 1) {
							String 	obj = json
									.getString("obj");
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<List<DiscussBean>>() {}.getType();
							List<DiscussBean> tempList = gson.fromJson(obj, type);
							if (tempList != null){
								// Rows are appended, so a footer page lands after the ones already
								// shown.
								shareList.addAll(tempList);
							}
							adapterShare.notifyDataSetChanged();
						} else if (state == -2) {
							Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		HttpRequest httpRequest = new HttpRequest(getActivity(), callback);
		String url = "http://service.example/Interface/WebService.asmx/GetShare";
		// skip is the row offset and take the page size. A footer load sets pageIndex to the number
		// of shares held, so after two pages it sends "skip=20&take=10", and a failed page is asked again.
		String param = "skip=" + pageIndex + "&take=" + AppDefs.DEFAULT_SIZE;
		httpRequest.get(url, param, false);

	}
	

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		upRefresh = false;
		downLoad = true;
		// The offset is taken from what is actually held. If 30 shares are shown the next request
		// starts at 30, whatever was asked before.
		pageIndex = shareList.size();
		// A footer load also reloads the ads and categories, not just the next share page.
		getAD();
		getHomeClass();
		getHomeShare();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		upRefresh = true;
		downLoad = false;
		// Resetting to 0 makes the share request start from the first row, matching the list that
		// the callback clears.
		pageIndex = 0;
		
		getAD();
		getHomeClass();
		getHomeShare();
	}
	
	/**
	 * An inner, non-static class, so it reads the fragment's classList, mInflater and width
	 * directly.
	 */
	class classAdapter extends BaseAdapter {
		
		private Context mContext;
		
		public classAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			// Nothing is returned here; the grid's click listener reads classList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is ignored, so no recycled view
			// ever holds stale data.
			View view = mInflater.inflate(R.layout.home_class_grid_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_class);
			TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
			// The division happens first in ints: width 1082 gives 1082/4 = 270, then 270 * 1.2 =
			// 324, so each cell is 270 wide and 324 tall.
			lp.height = (int) ((width / 4) * 1.2);
			lp.width = (width / 4);
			// The icon comes from the image URL in the category data, not from the local drawable
			// arrays.
			MainApp.theApp.mImageLoader.displayImage(classList.get(position).getImg(), iv, MainApp.theApp.options);
			tv_class.setText(classList.get(position).getTitle());
			
			return view;
		}
		
	}
	
	/**
	 * 实现实位回调监听
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {
	    /**
	     * Every fix overwrites the app-wide latitude, longitude and curCity shared through
	     * MainApp.
	     */
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	        //Receive Location 
	        
	        MainApp.theApp.lat = location.getLatitude();
            MainApp.theApp.lng = location.getLongitude();
            // The district from the fix is stored and shown as the city name.
            MainApp.theApp.curCity = location.getDistrict();

            LogUtil.d("--->" + MainApp.theApp.curCity);
            // Each new fix rewrites the title, replacing any city picked through
            // SelectCityActivity.
            tv_title.setText(MainApp.theApp.curCity);
	        
	    }
		
	}
}
