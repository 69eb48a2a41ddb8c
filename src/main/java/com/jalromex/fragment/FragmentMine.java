/*
 * Shows the user's account page: on each resume it switches between a logged-out view and a
 * logged-in view that masks the account number and fetches the points balance and current car from
 * a web service. Taps open other screens, and the guarded entries send users who are not logged in
 * (userId not above zero) to the login screen instead. The view is inflated once and reused across
 * recreations, and initView must have filled the widget fields before onResume or the network
 * callbacks write to them. Both fetches go through HttpRequest.get with no cache set and no
 * dialog, and their callbacks stop early once the fragment has no activity.
 */
package com.jalromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.MyCarBean;
import com.jalromex.bean.UserBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.keepcar.CollectionListActivity;
import com.jalromex.keepcar.HongBaoListActivity;
import com.jalromex.keepcar.JoinUsActivity;
import com.jalromex.keepcar.LoginActivity;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.MyCarListActivity;
import com.jalromex.keepcar.MyMessageListActivity;
import com.jalromex.keepcar.R;
import com.jalromex.keepcar.SettingsActivity;
import com.jalromex.keepcar.ShareAppActivity;
import com.jalromex.keepcar.UseShopListActivity;
import com.jalromex.keepcar.WebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends Fragment implements View.OnClickListener{
	private View view;
	private ImageView iv_setting;
	private RelativeLayout rl_car;
	private TextView tv_login,tv_car_num,tv_collection;
	private TextView tv_us,tv_packet,tv_share,tv_shop,tv_message;
	private TextView tv_name,tv_phone;
	private RelativeLayout rl_intergral,rl_code;
	private TextView tv_intergral;
	/**
	 * Holds the car list from the last successful getCarList reply; each such reply replaces its
	 * contents wholesale.
	 */
	private ArrayList<MyCarBean> mList=new ArrayList<MyCarBean>();
	
	/**
	 * 重写FragmentMine的OncreateView（）
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field so later onCreateView calls reuse it and its looked-up
		// widgets; initView runs only on the first inflation.
		if(view==null){
			view=inflater.inflate(R.layout.fragment_mine_layout, null);
			initView(view);
		}else {
			// A reused view may still be attached to its old parent, and Android throws if a view
			// that has a parent is added to another container, so it is detached first.
			ViewGroup parent = (ViewGroup) view.getParent();  
	        if (parent != null) {  
	            parent.removeView(view);  
	        }  
		}
		return view;
	}
	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		iv_setting=(ImageView)view.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		rl_car=(RelativeLayout)view.findViewById(R.id.rl_car);
		rl_car.setOnClickListener(this);
		tv_us=(TextView)view.findViewById(R.id.tv_us);
		tv_us.setOnClickListener(this);
		tv_share=(TextView)view.findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		tv_collection=(TextView)view.findViewById(R.id.tv_collection);
		tv_collection.setOnClickListener(this);
		tv_message=(TextView)view.findViewById(R.id.tv_message);
		tv_message.setOnClickListener(this);
		tv_shop=(TextView)view.findViewById(R.id.tv_shop);
		tv_shop.setOnClickListener(this);
		tv_packet=(TextView)view.findViewById(R.id.tv_packet);
		tv_packet.setOnClickListener(this);
		tv_intergral=(TextView)view.findViewById(R.id.tv_intergral);
		tv_car_num=(TextView)view.findViewById(R.id.tv_car_num);
		
		tv_name=(TextView)view.findViewById(R.id.tv_name);
		tv_phone=(TextView)view.findViewById(R.id.tv_phone);
		tv_login=(TextView)view.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		rl_intergral=(RelativeLayout)view.findViewById(R.id.rl_intergral);
		rl_code=(RelativeLayout)view.findViewById(R.id.rl_code);
		rl_code.setOnClickListener(this);
		rl_intergral.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A userId above zero marks a logged-in user; onClick uses the same test for its guarded
		// entries.
		if (MainApp.theApp.userId>0) {
			tv_login.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			tv_phone.setVisibility(View.VISIBLE);
			tv_name.setText(MainApp.theApp.mLoginUtils.getNickname());
			String phoneNum=MainApp.theApp.mLoginUtils.getAccount();
			if (!TextUtils.isEmpty(phoneNum)) {
				// Masks the middle of the account: for 12345678901 it keeps characters 0-2 and
				// 7-10 and shows 123****8901.
				tv_phone.setText(phoneNum.substring(0,3)+"****"+phoneNum.substring(7,11));
			}
			//获取点数
			getScore();
			getCarList();
		}else {
			tv_login.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.GONE);
			tv_phone.setVisibility(View.GONE);
			// Clearing these keeps values from an earlier login from showing after logout.
			tv_car_num.setText("");
			tv_intergral.setText("");
		}
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Shop, packet, car, collection and message need a login and otherwise open LoginActivity;
		// login, settings, points, invitation code, share and join-us open directly.
		switch (v.getId()) {
		case R.id.tv_shop:
			if (MainApp.theApp.userId>0) {
				Intent intentUse = new Intent(getActivity(),UseShopListActivity.class);
				startActivity(intentUse);
			}else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);//进入登录界面
				startActivity(loginIntent);
			}
			break;
		case R.id.tv_packet:
			if (MainApp.theApp.userId>0) {
				Intent intentRed = new Intent();
				intentRed.setClass(getActivity(), HongBaoListActivity.class);
				startActivity(intentRed);
			}else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.tv_login://登录
			Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
			startActivity(intentLogin);
			break;
		case R.id.iv_setting://设置
			Intent intent = new Intent(getActivity(),SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_car:
			if (MainApp.theApp.userId>0) {
				Intent intentCarList = new Intent(getActivity(),MyCarListActivity.class);
				startActivity(intentCarList);
			}else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.tv_collection://收藏
			if (MainApp.theApp.userId>0) {
				Intent intentCollection = new Intent(getActivity(),CollectionListActivity.class);
				startActivity(intentCollection);
			}else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.rl_intergral:
			Intent intentIntergral = new Intent();
			intentIntergral.setClass(getActivity(), WebViewActivity.class);
			intentIntergral.putExtra("from", "mine");
			intentIntergral.putExtra("title", "我的积分");
			intentIntergral.putExtra("typeId", 1);//都用typeId来控制点击加载那个网页 1为积分
			startActivity(intentIntergral);
			break;
		case R.id.rl_code://邀请码
			Intent intentCode = new Intent();
			intentCode.setClass(getActivity(), WebViewActivity.class);
			intentCode.putExtra("from", "mine");
			intentCode.putExtra("title", "我的邀请码");
			intentCode.putExtra("typeId", 3);//都用typeId来控制点击加载那个网页 1为积分 3为我的邀请码
			startActivity(intentCode);
			break;
		case R.id.tv_message://消息
			if (MainApp.theApp.userId>0) {
				Intent intentMsg = new Intent(getActivity(),MyMessageListActivity.class);
				startActivity(intentMsg);
			}else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.tv_share://分享
			Intent intentShare = new Intent(getActivity(),ShareAppActivity.class);
			startActivity(intentShare);
			break;
		case R.id.tv_us://加入我们
			Intent intentJoin = new Intent(getActivity(),JoinUsActivity.class);
			startActivity(intentJoin);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取点数
	 */
	private void getScore() {
		HttpRequest httpRequest = new HttpRequest(getActivity(), new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				// The reply can arrive after the fragment is detached; without an activity there
				// is no context for the toast.
				if (getActivity() == null) {
					return;
				}
				// HttpRequest delivers null when the request fails or the status is not 200 with a
				// body.
				if (result == null) {
					Toast.makeText(getActivity(), "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else {
					JSONObject json;
					try {
						json = new JSONObject(result);
						// Only state 1 is used; any other state, or bad JSON (only printed),
						// leaves the balance text unchanged.
						int state = json.getInt("state");
						if (state == 1) {// 获得点数成功
							// 说明成功
							String obj = json.getString("obj");
							// obj is itself a JSON array string; only its first element is parsed
							// as a UserBean, and an empty array leaves the text untouched.
							JSONArray ja = new JSONArray(obj);
							if (ja.length() > 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<UserBean>() {}.getType();
								UserBean userbean = gson.fromJson(ja.getString(0), type);
								if (userbean!=null) {
									tv_intergral.setText(String.valueOf(userbean.getIntegration()));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		// The user id goes in the query string under User_Id; false means no progress dialog is
		// shown.
		httpRequest.get("http://adm.service.example/Interface/WebService.asmx/GetUserIntegration", "User_Id="+MainApp.theApp.userId,false);
	}
	
	/**
	 * 获取当前的车辆
	 */
	private void getCarList() {
		HttpRequest httpRequest = new HttpRequest(getActivity(), new HttpRequestCallback<String>() {
			public void onResult(String result) {
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					Toast.makeText(getActivity(), "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					// Cleared before parsing, so a reply with a failed state, bad JSON or no
					// selected car leaves the car text blank.
					tv_car_num.setText("");
					JSONObject json;
					try {
						json = new JSONObject(result);
						int state = json.getInt("state");
						if (state == 1) {// 获取车辆列表成功
							// 说明成功
							String obj = json.getString("obj");
							Gson gson = new Gson();
							Type type = new TypeToken<List<MyCarBean>>() {}.getType();
							// Gson parses the whole obj string into the list; a null result leaves
							// mList as it was.
							List<MyCarBean> tempList = gson.fromJson(obj, type);
							if (tempList != null) {
								mList.clear();
								mList.addAll(tempList);
								for (MyCarBean bean : tempList) {
									// The first car whose select flag is exactly "Y" is shown as
									// its brand and catena titles joined by a space, e.g. "A" and
									// "B" give "A B"; return stops at that first match.
									if ("Y".equals(bean.getSelect())) {
										tv_car_num.setText(bean.getBrandTitle() + " " + bean.getCatenaTitle());
										return;
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// This service takes the id as UserId, unlike the User_Id key of the points request.
		httpRequest.get("http://adm.service.example/Interface/WebService.asmx/GetUserCarList", "UserId="+MainApp.theApp.userId,false);
	}
}
