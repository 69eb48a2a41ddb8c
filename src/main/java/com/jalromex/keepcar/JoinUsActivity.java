/*
 * Collects a franchise application: business name, contact name, phone, main brand and a province,
 * city and district chosen from server lists. The three area levels cascade. Tapping the province
 * box fetches provinces and opens a picker, and picking one fetches that province's cities and
 * opens the next picker, and so on down to districts. The chosen ids live in curProvince, curCity
 * and curArea, where 0 means not chosen. Changing a higher level clears the lower ones. Submitting
 * checks every field in order, URL-encodes the text fields, and sends all of it in one GET query;
 * on success the screen closes.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.AreaBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinUsActivity extends Activity implements OnClickListener{
	private TextView tv_title,tv_right;
	private ImageView iv_left;
	
	private EditText et_business_name,et_name,et_phone,et_brand;
	private CheckBox cb_province,cb_city,cb_area;
	private Button bt_sure;
	/**
	 * Pickers are rebuilt from scratch each time their list is fetched.
	 */
	private AlertDialog pDialog,cDialog,aDialog;
	
	private List<AreaBean> pList = new ArrayList<AreaBean>();
	private List<AreaBean> cList = new ArrayList<AreaBean>();
	private List<AreaBean> aList = new ArrayList<AreaBean>();
	/**
	 * Each array holds the titles of the matching list in the same order, so a picker's `which`
	 * index finds the id in pList, cList or aList.
	 */
	private String[] pArrays,cArrays,aArrays;
	/**
	 * Area ids of the current choice; 0 means nothing is chosen yet, and the checks in onClick
	 * rely on that.
	 */
	private int curProvince,curCity,curArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_join_us_layout);
		
		initTopBar();
		initView();
		
	}
	
	private void initTopBar(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("加入我们");
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}
	
	private void initView(){
		et_business_name = (EditText) findViewById(R.id.et_business_name);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_brand = (EditText) findViewById(R.id.et_brand);
		
		cb_province = (CheckBox) findViewById(R.id.cb_province);
		cb_city = (CheckBox) findViewById(R.id.cb_city);
		cb_area = (CheckBox) findViewById(R.id.cb_area);
		
		// The check boxes act as buttons that open the pickers; their checked state is reset when
		// an item is picked.
		cb_province.setOnClickListener(this);
		cb_city.setOnClickListener(this);
		cb_area.setOnClickListener(this);
		
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		case R.id.cb_province:
			getProvince();
			break;
		case R.id.cb_city:
			// A city can be requested only after a province has been chosen, and a district only
			// after a city.
			if(curProvince == 0){
				Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
			}else{
				getCity(curProvince);
			}
			break;
		case R.id.cb_area:
			if(curCity == 0){
				Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
			}else{
				getArea(curCity);
			}
			break;
		case R.id.bt_sure:
			// Fields are checked in screen order, and the first missing one stops submission with
			// its own toast via break.
			String title = et_business_name.getText().toString();
			if(TextUtils.isEmpty(title)){
				Toast.makeText(this, "请填写加盟商名称", Toast.LENGTH_SHORT).show();
				break;
			}
			String name = et_name.getText().toString();
			if(TextUtils.isEmpty(name)){
				Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			String phone = et_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
				break;
			}
			String brand = et_brand.getText().toString();
			if(TextUtils.isEmpty(brand)){
				Toast.makeText(this, "请填写主营品牌", Toast.LENGTH_SHORT).show();
				break;
			}
			if(curProvince == 0){
				Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
				break;
			}
			if(curCity == 0){
				Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
				break;
			}
			if(curArea == 0){
				Toast.makeText(this, "请选择区县市", Toast.LENGTH_SHORT).show();
				break;
			}
			// Text fields are encoded because join concatenates them straight into the query
			// string; the ids are ints and need no encoding. If encoding throws, the trace is
			// printed and nothing is sent.
			try {
				title = URLEncoder.encode(title, "utf-8");
				name = URLEncoder.encode(name, "utf-8");
				phone = URLEncoder.encode(phone, "utf-8");
				brand = URLEncoder.encode(brand, "utf-8");
				join(title, name, phone, brand);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Builds and shows the province picker from pArrays; it must run after pArrays has been
	 * filled.
	 */
	private void initPDialog(){
		pDialog = new AlertDialog.Builder(this).setItems(
				pArrays, 
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb_province.setText(pArrays[which]);
						// A tap toggles a CheckBox, so it is unchecked again once a choice is
						// made.
						cb_province.setChecked(false);
						// Picking the same province again keeps the current city and district.
						if(curProvince != pList.get(which).getId()){//换了省份，城市和区县须重选
							curCity = 0;
							curArea = 0;
							cb_city.setText("");
							cb_area.setText("");
						}
						curProvince = pList.get(which).getId();
						// Moves straight on to the city fetch, which opens the city picker when
						// its response arrives.
						getCity(curProvince);
						pDialog.dismiss();
					}
				}).setTitle("省份").create();
		pDialog.setCanceledOnTouchOutside(true);
		pDialog.show();
	}
	
	private void initCDialog(){
		cDialog = new AlertDialog.Builder(this).setItems(
				cArrays, 
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb_city.setText(cArrays[which]);
						cb_city.setChecked(false);
						if(curCity != cList.get(which).getId()){//换了城市，区县须重选
							curArea = 0;
							cb_area.setText("");
						}
						curCity = cList.get(which).getId();
						// Moves straight on to the district fetch and its picker.
						getArea(curCity);
						cDialog.dismiss();
					}
				}).setTitle("城市").create();
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.show();
	}
	
	private void initADialog(){
		aDialog = new AlertDialog.Builder(this).setItems(
				aArrays, 
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb_area.setText(aArrays[which]);
						cb_area.setChecked(false);
						// The district is the last level, so nothing further is fetched.
						curArea = aList.get(which).getId();
						aDialog.dismiss();
					}
				}).setTitle("区县").create();
		aDialog.setCanceledOnTouchOutside(true);
		aDialog.show();
	}
	
	/**
	 * Fetches all provinces with no parameters. On state 1 with a parsed list, it replaces pList,
	 * rebuilds pArrays and opens the picker. Any other state or a JSON error leaves things
	 * unchanged without a message.
	 */
	private void getProvince(){
		new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(JoinUsActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<AreaBean>>() {
							}.getType();
							List<AreaBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								pList.clear();
								pList.addAll(tempList);
								// Rebuilding the array from the refreshed list keeps index i of
								// pArrays matching index i of pList.
								pArrays = new String[pList.size()];
								for(int i = 0;i < pList.size();i++){
									pArrays[i] = pList.get(i).getTitle();
								}
								initPDialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).get("http://adm.example/Interface/WebService.asmx/GetJoinProvince", "", true);
	}
	
	/**
	 * Same pattern as getProvince, filtered by ProvinceId; it fills cList and cArrays and then
	 * opens the city picker.
	 */
	private void getCity(int pId){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(JoinUsActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<AreaBean>>() {
							}.getType();
							List<AreaBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								cList.clear();
								cList.addAll(tempList);
								cArrays = new String[cList.size()];
								for(int i = 0;i < cList.size();i++){
									cArrays[i] = cList.get(i).getTitle();
								}
								initCDialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get("http://adm.example/Interface/WebService.asmx/GetJoinCity", 
				"ProvinceId=" + pId,true);
	}
	/**
	 * Same pattern again, filtered by CityId; it fills aList and aArrays and then opens the
	 * district picker.
	 */
	private void getArea(int cId){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(JoinUsActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state == 1){
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<AreaBean>>() {
							}.getType();
							List<AreaBean> tempList = gson.fromJson(obj, type);
							if(tempList != null){
								aList.clear();
								aList.addAll(tempList);
								aArrays = new String[aList.size()];
								for(int i = 0;i < aList.size();i++){
									aArrays[i] = aList.get(i).getTitle();
								}
								initADialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get("http://adm.example/Interface/WebService.asmx/GetJoinArea", 
				"CityId=" + cId,true);
	}
	
	/**
	 * Expects already URL-encoded text. The content parameter carries the brand text and is sent
	 * as Content. A state of 1 closes the activity; any other state shows a failure toast.
	 */
	private void join(String title,String name,String phone,String content){
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if(result == null){
					Toast.makeText(JoinUsActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state == 1){
							Toast.makeText(JoinUsActivity.this, "提交成功，请等待回复！", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(JoinUsActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The three chosen ids are added as plain numbers after the encoded text fields.
		httpRequest.get("http://adm.example/Interface/WebService.asmx/SetJoin", 
				"Title=" + title + "&Name=" + name + "&Phone=" + 
				phone + "&Content=" + content + "&ProvinceId=" + 
				curProvince + "&CityId=" + curCity + "&AreaId=" + curArea,true);
	}
}
