/*
 * Shows the series of one car brand as a list and sends the chosen series back by broadcast.
 * onCreate reads the brand id and name from the launching intent, binds an ArrayAdapter to
 * seriesList, then calls getCarSeries. The reply fills modelList and seriesList in the same order,
 * so one list position indexes both. A tap broadcasts the brand id, the series id, and the brand
 * name joined with the series title, then calls AppManager's finishAllActivity.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.AutoModel;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarSmallSeriesActivity extends Activity implements View.OnClickListener{

	private ImageView main_left;
	private TextView main_title;
	private TextView tv_right;
	private ArrayAdapter<String> adapter;
	
	private ListView list;
	/**
	 * Titles shown by the adapter; each sits at the same index as its AutoModel in modelList.
	 */
	private List<String> seriesList = new ArrayList<String>();
	private int brandId;
	private String brandName;
	private ArrayList<AutoModel> modelList = new ArrayList<AutoModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_car_info_layout);
		// Registered with AppManager, which is later asked to finishAllActivity once a series is
		// chosen.
		AppManager.getAppManager().addActivity(this);
		// Defaults to 0 when the launcher supplied no brandId extra; that 0 is then sent as the
		// BrandId query value.
		brandId = getIntent().getIntExtra("brandId", 0);
		brandName = getIntent().getStringExtra("brandName");
		initTopBar();
		list = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_car_info, seriesList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setAction("com.jalromex.getCarBrand");
				intent.putExtra("BrandId", brandId);
				// The position indexes modelList directly, which holds because seriesList is
				// rebuilt from modelList in the same order.
				intent.putExtra("CatenaId", modelList.get(position).getId());
				// Joined with no separator, e.g. brand "A" and title "B1" give "AB1".
				intent.putExtra("carInfo", brandName + modelList.get(position).getTitle());
				sendBroadcast(intent);
				AppManager.getAppManager().finishAllActivity();
			}
		});
		getCarSeries(brandId);
	}

	private void initTopBar() {
		main_left = (ImageView) findViewById(R.id.iv_left);
		main_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.INVISIBLE);
		main_title.setText("选择车系");
		main_left.setOnClickListener(this);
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
	 * 获得车型
	 * 
	 * @param BrandId
	 */
	private void getCarSeries(int BrandId) {
		// Fetches the series for the given brand; on state 1 the "obj" field is parsed as a JSON
		// array of AutoModel. A null result or malformed JSON shows a toast and leaves both lists
		// unchanged.
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(SelectCarSmallSeriesActivity.this,
									"网络不稳定!", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								if (json.getInt("state") == 1) {
									String body = json.getString("obj");
									Gson gson = new Gson();
									java.lang.reflect.Type type = new TypeToken<List<AutoModel>>() {
									}.getType();
									List<AutoModel> templist = gson.fromJson(
											body, type);
									// Both lists are cleared only when parsing produced a list, so
									// an obj that parses to null keeps the previous rows.
									if (templist != null) {
										modelList.clear();
										seriesList.clear();
										modelList.addAll(templist);
										for (AutoModel car : modelList) {
											seriesList.add(car.getTitle());
										}
									}
								}
								// Runs for every parsed reply, including states other than 1,
								// where the lists are untouched.
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(SelectCarSmallSeriesActivity.this,
										"网络不稳定!", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		httpRequest.get("http://api.backend.example/Interface/WebService.asmx/GetCatenaList",
				"BrandId=" + BrandId, true);
	}

	
}
