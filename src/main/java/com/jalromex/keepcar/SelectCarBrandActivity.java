/*
 * Shows the car brands fetched from the server in a list grouped under pinned letter headers, with
 * a side letter bar for jumping between groups. getCarBrand parses the reply's obj array with Gson
 * into carList. getCarBrandByLetter then sorts that list by each brand's first letter and splits
 * it into CarBrandListBean groups in mList, and the adapter is told to refresh. mList is the list
 * the adapter was built with, and item clicks index into it by section and position. Picking a
 * brand opens SelectCarSmallSeriesActivity with that brand's id and name.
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
import com.jalromex.adapter.CarModelSectionedAdapter;
import com.jalromex.bean.AutoBrandEntity;
import com.jalromex.bean.CarBrandListBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AppManager;
import com.jalromex.view.PinnedHeaderListView.PinnedHeaderListView;
import com.jalromex.view.PinnedHeaderListView.SideBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车品牌
 * 
 */
public class SelectCarBrandActivity extends Activity implements android.view.View.OnClickListener {

	private TextView tv_title;// 标题
	private TextView tv_right;// 右侧点击
	private ImageView iv_left;// 左按钮
	private SideBar sideBar;//侧边栏
	private PinnedHeaderListView listView;//列表
	private TextView dialog;//显示字母动画
	/**
	 * Holds one entry per first letter, each with its brands. getCarBrandByLetter fills it in
	 * place after the adapter has been created with this same list.
	 */
	private List<CarBrandListBean> mList = new ArrayList<CarBrandListBean>();
	private CarModelSectionedAdapter sectionedAdapter;
	/**
	 * Holds the brands from the last parsed reply; it is sorted in place before grouping.
	 */
	private List<AutoBrandEntity> carList = new ArrayList<AutoBrandEntity>();//车品牌列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_car_brand_layout);
		AppManager.getAppManager().addActivity(this);
		initTopBar();
		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used. getPositionForSection
                // answers -1 when no group has that letter, and the list does not move then.
                int position = sectionedAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                	// An offset of 0 places the group's row at the very top of the list.
                	listView.setSelectionFromTop(position, 0);
                }
            }
		});
		listView = (PinnedHeaderListView)this.findViewById(R.id.pinnedListView);
		sectionedAdapter = new CarModelSectionedAdapter(mList);
		listView.setAdapter(sectionedAdapter);
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			
			// Header taps are ignored; only brand rows open the next screen.
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id)
			{}
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section,
					int position, long id) {
				Intent it = new Intent(SelectCarBrandActivity.this, SelectCarSmallSeriesActivity.class);
				// section picks the letter group in mList and position picks the brand within it,
				// so both index the same mList the adapter was given.
				it.putExtra("brandId", mList.get(section).getBrandList().get(position).getId());
				it.putExtra("brandName", mList.get(section).getBrandList().get(position).getTitle());
				startActivity(it);
				
			}
		});
		// The request runs after the adapter and listeners are in place, so the reply refreshes a
		// list that already exists.
		getCarBrand();
	}

	/**
	 * 初始化头部按钮
	 */
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.INVISIBLE);
		tv_title.setText("品牌选择");
		iv_left.setOnClickListener(this);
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
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取车品牌
	 */
	private void getCarBrand() {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(SelectCarBrandActivity.this, "网络不稳定!", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Any state other than 1 leaves the list as it was and shows no
								// message.
								if (json.getInt("state") == 1) {
									String body = json.getString("obj");
									Gson gson = new Gson();
									// TypeToken keeps the generic List<AutoBrandEntity> type,
									// which Gson needs to build elements of the right class.
									Type type = new TypeToken<List<AutoBrandEntity>>() {}.getType();
									List<AutoBrandEntity> templist = gson.fromJson(body, type); // 把Json转化为List
									// Gson returns null for an empty body; the current brands then
									// stay on screen.
									if (templist != null) {// 解析过来的数据不为空
										// clear followed by addAll replaces the previous brands in
										// carList instead of appending to them.
										carList.clear();
										carList.addAll(templist);
										// 按照字母排列
										getCarBrandByLetter(carList);
										// Must come after grouping so that the adapter redraws
										// with the filled mList.
										sectionedAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		String url = "http://api.service.example/Interface/WebService.asmx/GetBrandList";
		String param = "";
		httpRequest.get(url, param,true);
	}
	
	/**
	 * Groups the brands into mList, one CarBrandListBean per run of equal first letters. Sorting
	 * first makes equal letters adjacent, so a new group opens only when a letter differs from the
	 * previous entry's. Example: first letters B, A, B sort to A, B, B, giving an A group with one
	 * brand and a B group with two. A null list leaves mList untouched.
	 */
	private void getCarBrandByLetter(List<AutoBrandEntity> carsList) {
		if(carsList!=null){
			Collections.sort( carsList,new LetterComparator());
			for (int i = 0; i < carsList.size(); i++) {// 根据字母分隔开放到实体类中
				// First letters are compared with equals, so every brand needs a non-null getFirst
				// value.
				if(i==0 || (i!=0 && !carsList.get(i).getFirst().equals(carsList.get(i-1).getFirst()))){//第一个或新的字母开头
					CarBrandListBean b = new CarBrandListBean();
					b.setFirstLetter(carsList.get(i).getFirst());
					mList.add(b);
				}
				// mList always has at least one group here, because the i==0 case opens one first.
				mList.get(mList.size()-1).addCarBean(carsList.get(i));
			}
		}
	}
	// 根据A-Z ASCII值的大小进行排序
	class LetterComparator implements Comparator {
		/**
		 * Orders brands by String.compareTo on their first letters, that is by character code, so
		 * uppercase A to Z sort alphabetically and lowercase letters fall after all uppercase
		 * ones. Collections.sort is stable, so brands that share a letter keep the server's order.
		 */
		public int compare(Object obj1, Object obj2) {
			AutoBrandEntity u1 = (AutoBrandEntity)obj1;
			AutoBrandEntity u2 = (AutoBrandEntity)obj2;
			return u1.getFirst().compareTo(u2.getFirst());
		}
	}

}
