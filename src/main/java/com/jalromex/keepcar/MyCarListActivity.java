/*
 * Lists the logged-in user's cars and lets one be marked as default. The list reloads from
 * GetUserCarList on every onResume, so edits made in MyCarDetailActivity show up on return. A row
 * tap opens that screen with from=1 and the car id, and the add button opens it with from=2. The
 * adapter's select callback sends ChangeUserCarSelect and reloads the list on success.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.adapter.MyCarListAdapter;
import com.jalromex.bean.MyCarBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆列表
 */
public class MyCarListActivity extends Activity implements View.OnClickListener{
	private TextView tv_title,tv_right;
	private ImageView iv_left;
	private Button bt_add;//添加车辆按钮
	private MyCarListAdapter adapter;
	private ListView car_list;
	/**
	 * The adapter gets this list object, so it is changed in place with clear and addAll and then
	 * notified, never reassigned.
	 */
	private ArrayList<MyCarBean> mList=new ArrayList<MyCarBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_car_list_layout);
		initTopBar();
		initView();
	}

	private void initTopBar() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_right=(TextView) findViewById(R.id.tv_right);
		iv_left=(ImageView) findViewById(R.id.iv_left);
		tv_title.setText("我的车辆");
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		car_list=(ListView) findViewById(R.id.car_list);
		bt_add=(Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);
		adapter=new MyCarListAdapter(MyCarListActivity.this, mList, R.layout.list_my_car_item);
		adapter.setOnSelClickListener(new MyCarListAdapter.OnSelClickListener() {
			
			@Override
			public void onSelClick(int position) {
				// position indexes mList, the list the adapter was built on.
				modifyDefaultCar(mList.get(position).getId());
			}
		});
		car_list.setAdapter(adapter);
		car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(MyCarListActivity.this,MyCarDetailActivity.class);
				intent.putExtra("from", 1);
				// arg2 is the clicked row position and is used directly as the mList index.
				intent.putExtra("carId", mList.get(arg2).getId());
				startActivity(intent);				
			}
			
		});
	}
	/**
	 * Runs on first show and again after returning from the detail screen, where a car may have
	 * been added, changed or deleted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCarList();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_add:
			Intent intent=new Intent(MyCarListActivity.this,MyCarDetailActivity.class);
			intent.putExtra("from", 2);
			startActivity(intent);
			break;
		}		
	}
	
	/**
	 * On state 1 the list contents are replaced, and -1 means "no cars": the list is cleared and a
	 * toast is shown. Any other state keeps the old rows. The adapter is refreshed in each of
	 * these cases; a null result or bad JSON skips the refresh.
	 */
	private void getCarList(){
		HttpRequest httpRequest=new HttpRequest(this,new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result==null){
					Toast.makeText(MyCarListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					JSONObject json;
					try {
						json = new JSONObject(result);
						int state=json.getInt("state");
						if(state==1){
							String obj=json.getString("obj");
							Gson gson=new Gson();
							Type type=new TypeToken<List<MyCarBean>>(){}.getType();
							List<MyCarBean> tempList = gson.fromJson(obj, type);
							if(tempList!=null){
								mList.clear();
								mList.addAll(tempList);								
							}
						}else if(state==-1){
							mList.clear();
							Toast.makeText(MyCarListActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
    	httpRequest.get("http://api.service.example/Interface/WebService.asmx/GetUserCarList", "UserId="+MainApp.theApp.userId, true);
	}
	
	/**
	 * 修改默认车辆
	 */
	private void modifyDefaultCar(int carId){
		// Sends ChangeUserCarSelect for the given car. The server holds the default choice, so the
		// rows are fetched again instead of being changed locally.
		HttpRequest httpRequest=new HttpRequest(this,new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result==null){
					Toast.makeText(MyCarListActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					JSONObject json;
					try {
						json = new JSONObject(result);
						int state=json.getInt("state");
						if(state==1){
							Toast.makeText(MyCarListActivity.this, "修改默认车型成功！", Toast.LENGTH_SHORT).show();
							// The reload redraws the rows with the default marker as the server
							// now reports it.
							getCarList();
						}else{
							Toast.makeText(MyCarListActivity.this, "修改默认车型失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
    	httpRequest.get("http://api.service.example/Interface/WebService.asmx/ChangeUserCarSelect", "UserId="+MainApp.theApp.userId+"&CarId="+carId, false);
	}
	
	
	
}
