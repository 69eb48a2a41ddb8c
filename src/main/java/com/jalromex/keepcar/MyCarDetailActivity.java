/*
 * Shows one car of the current user so it can be viewed, changed or deleted, or collects a new car
 * to add. The "from" extra picks the mode: 1 loads an existing car by id and shows the delete
 * button, 2 starts empty. The brand and series arrive from another screen by broadcast, and the
 * plate area and plate code are chosen in NumberPicker dialogs whose lists come from the web
 * service. The id fields BrandId, CatenaId, PlateAreaId and PlateCodeId are filled by the detail
 * load, the broadcast and the dialogs. The save button checks these fields before sending the
 * change or add request.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.CarAreaOrLetterBean;
import com.jalromex.bean.MyCarDetail;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarDetailActivity extends Activity implements View.OnClickListener{
	private TextView tv_title,tv_right,tv_car,tv_province,tv_letter;
	private ImageView iv_left;
	private Button bt_delete,bt_save;
	private EditText et_no;

	/**
	 * Mode from the launching intent. With 1, delete is shown and save calls ChangeUserCar. With
	 * 2, delete is hidden and save calls SetUserCar. Any other value leaves delete as the layout
	 * sets it, and save sends no request after validation.
	 */
	private int from=0;
	private RelativeLayout rl_serires;
	/**
	 * Filled in place by getCarArea: areaList by flag 1 and letterList by flag 2. The picker
	 * dialogs open only while the matching list is non-empty.
	 */
	private List<CarAreaOrLetterBean> areaList=new ArrayList<>();
	private List<CarAreaOrLetterBean> letterList=new ArrayList<>();
	private MyCarDetail curBean;

	public static final String ACTION_NAME="com.jalromex.getCarBrand";
	/**
	 * Takes the brand and series picked elsewhere through ACTION_NAME. A missing id extra becomes
	 * 0, which the save checks reject as "no series chosen".
	 */
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_NAME)){
				BrandId=intent.getIntExtra("BrandId", 0);
				CatenaId=intent.getIntExtra("CatenaId", 0);
				String carInfo=intent.getStringExtra("carInfo");
				tv_car.setText(carInfo);
			}
		}
	};

	private NumberPicker mPSpinner;
	private String[] pVaues;
	private AlertDialog pDialog;
	/**
	 * Indices into areaList and letterList of the current picker choice. They are also the
	 * starting value when a picker is opened again.
	 */
	private int province=0,letter=0;
	private NumberPicker mlSpinner;
	private String[] lVaues;
	private AlertDialog lDialog;

	//系列  车系id
	private int BrandId;
	private int CatenaId;
	//车牌城市
	private int PlateAreaId;
	private int PlateCodeId;
	private String carNum;
	//车id
	private int carId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_car_detail_layout);
		// 注册接收车系名车系id
		registerBoradcastReceiver();
		// Defaults to 0 when the extra is absent, as in add mode.
		carId=getIntent().getIntExtra("carId",0);
		from=getIntent().getIntExtra("from", 0);
		initTopBar();
		initView();
		if(from==1){//查看详情
			getCarDetail(carId);
		}
		// The area list is needed in both modes. PlateAreaId is set only by getCarDetail's
		// callback or the area dialog, so it is 0 here unless that callback has already run. A
		// loaded car's code list is requested from that callback instead.
		getCarArea(1,PlateAreaId);
		if(PlateAreaId!=0){
			getCarArea(2, PlateAreaId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);

		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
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
		tv_car=(TextView) findViewById(R.id.tv_car);
		tv_province=(TextView) findViewById(R.id.tv_province);
		tv_letter=(TextView) findViewById(R.id.tv_letter);
		et_no=(EditText) findViewById(R.id.et_no);
		bt_delete=(Button) findViewById(R.id.bt_delete);
		bt_save=(Button) findViewById(R.id.bt_save);
		tv_province.setOnClickListener(this);
		tv_letter.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		bt_save.setOnClickListener(this);
		
		if(from==1){
			bt_delete.setVisibility(View.VISIBLE);
		}else if(from==2){
			bt_delete.setVisibility(View.GONE);
		}
		rl_serires=(RelativeLayout) findViewById(R.id.rl_serires);
		rl_serires.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_serires:
			Intent intent=new Intent(MyCarDetailActivity.this,SelectCarBrandActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_province:
	        // The list stays empty until the GetPlateAreaList response arrives, so an earlier tap
	        // does nothing.
	        if(areaList!=null&&areaList.size()>0){
	        	initPDialog(areaList);
	        }
			break;
		case R.id.tv_letter:
			// Codes depend on an area, so this list is empty until an area is known and its
			// GetPlateCodeList response has arrived.
			if(letterList!=null&&letterList.size()>0){
				initLDialog(letterList);
			}
			break;
		case R.id.bt_save:
			// The checks run in order and stop at the first missing item, which is shown as a
			// toast and ends the save. Each id uses 0 to mean "not chosen".
			if(BrandId==0||CatenaId==0){
				Toast.makeText(this, "请选择车系", Toast.LENGTH_SHORT).show();
				break;
			}
			if(PlateAreaId==0){
				Toast.makeText(this, "请选择车牌地区", Toast.LENGTH_SHORT).show();
				break;
			}
			if(PlateCodeId==0){
				Toast.makeText(this, "请选择车牌编号", Toast.LENGTH_SHORT).show();
				break;
			}
			carNum=et_no.getText().toString();
			if(TextUtils.isEmpty(carNum)){
				Toast.makeText(this, "请填写车牌号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The plate text is joined raw into the query string, so it is percent-encoded first;
			// for example, a space becomes "+" and non-ASCII characters become UTF-8 escapes. If
			// encoding throws, the unencoded text is sent.
			try {
				carNum=URLEncoder.encode(carNum, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(from==1){//更换车辆
				saveUserCar(BrandId, CatenaId, PlateAreaId, PlateCodeId, carNum);
			}else if(from==2){//添加车辆
				setUserCar(BrandId, CatenaId, PlateAreaId, PlateCodeId, carNum);
			}
			break;
		case R.id.bt_delete:
			delCar(carId);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Requests GetUserCar for one car id. It expects {"state":..., "obj":...}, where obj holds a
	 * JSON array, and uses only the first element. A non-1 state or an empty array leaves the
	 * screen unfilled, and JSON errors are only logged.
	 */
	private void getCarDetail(int carId){
		HttpRequest httpRequest=new HttpRequest(this,new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result==null){
					Toast.makeText(MyCarDetailActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					JSONObject json;
					try {
						json = new JSONObject(result);
						int state=json.getInt("state");
						if(state==1){
							// getString returns the array's text whether obj is a quoted string or
							// a nested array, and JSONArray parses either.
							String obj=json.getString("obj");
							JSONArray ja = new JSONArray(obj);
							if(ja.length()>0){
								Gson gson=new Gson();
								Type type=new TypeToken<MyCarDetail>(){}.getType();
								curBean = gson.fromJson(ja.getString(0), type);
								if(curBean!=null){
									tv_car.setText(curBean.getBrandTitle()+" "+curBean.getCatenaTitle());
									tv_province.setText(curBean.getPlateAreaTitle());
									tv_letter.setText(curBean.getPlateCodeTitle());
									et_no.setText(curBean.getCarPlateNum());
									// Copying the ids lets an unchanged loaded car pass the save
									// checks without reopening any picker. province and letter
									// stay 0, so the pickers still open at their first entry.
									BrandId=curBean.getBrandId();CatenaId=curBean.getCatenaId();PlateAreaId=curBean.getPlateAreaId();PlateCodeId=curBean.getPlateCodeId();
									// Fetches the codes for this car's area, so the code picker
									// works without first choosing an area.
									getCarArea(2, PlateAreaId);
								}
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
        httpRequest.get("http://api.service.example/Interface/WebService.asmx/GetUserCar", "CarId="+carId, true);
	}
	
	/**
	 * @param flag 1 车牌地区 2 车牌编号
	 */
     private void getCarArea(final int flag, int PlateAreaId){
     	// flag 1 requests the area list with no parameters, and flag 2 requests the codes of the
     	// given area id; any other flag sends nothing. The PlateAreaId parameter shadows the field
     	// of the same name.
     	HttpRequest httpRequest=new HttpRequest(this,new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				if(result==null){
					Toast.makeText(MyCarDetailActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					JSONObject json;
					try {
						json = new JSONObject(result);
						int state=json.getInt("state");
						if(state==1){
							String obj=json.getString("obj");
							Gson gson=new Gson();
							Type type=new TypeToken<List<CarAreaOrLetterBean>>(){}.getType();
							List<CarAreaOrLetterBean> tempList = gson.fromJson(obj, type);
							// Clearing and refilling in place keeps the same list objects that the
							// dialog methods read from. A null parse result leaves the previous
							// contents untouched.
							if(tempList!=null){
								if(flag==1){
									areaList.clear();
									areaList.addAll(tempList);
								}else if(flag==2){
									letterList.clear();
									letterList.addAll(tempList);
								}
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
    	if(flag==1){
    		 httpRequest.get("http://api.service.example/Interface/WebService.asmx/GetPlateAreaList", "", false); 
    	}else if(flag==2){
    		httpRequest.get("http://api.service.example/Interface/WebService.asmx/GetPlateCodeList", "PlateAreaId="+PlateAreaId, false);
    	}
	}

    /**
     * Builds a picker whose index i shows list[i]'s title, so the chosen index maps straight back
     * to an area id. Callers pass a non-empty list, so the maximum value is at least 0.
     */
    private void initPDialog(final List<CarAreaOrLetterBean> list){
	    LayoutInflater mInflater=LayoutInflater.from(this);
	    View view=mInflater.inflate(R.layout.dialog_select, null);
	    pVaues=new String[list.size()];
	    for(int i=0;i<list.size();i++){
	    	pVaues[i]=list.get(i).getTitle();
	    }
	    mPSpinner = (NumberPicker) view.findViewById(R.id.np_select);
		mPSpinner.setMaxValue(pVaues.length - 1);
		mPSpinner.setMinValue(0);
		mPSpinner.setDisplayedValues(pVaues);
		mPSpinner.setValue(province);
		mPSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// province follows every scroll, even one later cancelled, so the next open and
				// the next confirm use the last scrolled position.
				province=mPSpinner.getValue();
			}
		});
		pDialog=new AlertDialog.Builder(this).setTitle("选择车牌").setView(view)
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_province.setText(pVaues[province]);
					// Picking a different area makes the old code invalid, so the code index, the
					// id and the text are cleared. For example, going from area 5 to area 7 sets
					// PlateCodeId to 0, and save then asks for a code. Picking the same area keeps
					// the code.
					if(PlateAreaId!=list.get(province).getId()){//换了地区，编号须重选
						letter=0;
						PlateCodeId=0;
						tv_letter.setText("");
					}
					PlateAreaId=list.get(province).getId();
					// The code list is fetched again for the confirmed area in both cases.
					getCarArea(2, PlateAreaId);
				}
			})
	           .setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismissing does not restore province, which already follows the scrolled
					// position.
					pDialog.dismiss();
				}
			})
	           .create();
	    pDialog.show();
    }
    
    /**
     * Same picker pattern as the area dialog, but for plate codes. codeList holds the list that
     * built the labels, and the confirm handler reads ids from it.
     */
    private void initLDialog(List<CarAreaOrLetterBean> list){
	    LayoutInflater mInflater=LayoutInflater.from(this);
	    View view=mInflater.inflate(R.layout.dialog_select, null);
	    final List<CarAreaOrLetterBean> codeList=list;
	    lVaues=new String[list.size()];
	    for(int i=0;i<list.size();i++){
	    	lVaues[i]=list.get(i).getTitle();
	    }
	    mlSpinner = (NumberPicker) view.findViewById(R.id.np_select);
		mlSpinner.setMaxValue(lVaues.length - 1);
		mlSpinner.setMinValue(0);
		mlSpinner.setDisplayedValues(lVaues);
		mlSpinner.setValue(letter);
		mlSpinner.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				letter=mlSpinner.getValue();
			}
		});
		lDialog=new AlertDialog.Builder(this).setTitle("选择车编号").setView(view)
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_letter.setText(lVaues[letter]);
					// The chosen index gives both the shown title and the stored code id.
					PlateCodeId=codeList.get(letter).getId();
				}
			})
	           .setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					lDialog.dismiss();
				}
			})
	           .create();
	    lDialog.show();
    }
    
    /**
     * Adds a car for the logged-in user through SetUserCar. CarPlateNum must already be
     * URL-encoded. On state 1 the screen closes; any other state, or unparseable JSON, shows a
     * failure toast.
     */
    private void setUserCar(int BrandId,int CatenaId,int PlateAreaId,int PlateCodeId,String CarPlateNum){
    	HttpRequest httpRequest=new HttpRequest(this,new HttpRequestCallback<String>() {
    		
    		@Override
    		public void onResult(String result) {
    			if(result==null){
    				Toast.makeText(MyCarDetailActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
    			}else{
    				JSONObject json;
    				try {
    					json = new JSONObject(result);
    					int state=json.getInt("state");
    					if(state==1){
    						Toast.makeText(MyCarDetailActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
    						finish();
    					}else{
    						Toast.makeText(MyCarDetailActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    					Toast.makeText(MyCarDetailActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
    				}
    			}
    		}
    	});
    	// The ids are ints and need no encoding; only the plate number is text.
    	httpRequest.get("http://api.service.example/Interface/WebService.asmx/SetUserCar", "UserId="+MainApp.theApp.userId+"&BrandId="+BrandId+"&CatenaId="+
                   CatenaId+"&PlateAreaId="+PlateAreaId+"&PlateCodeId="+PlateCodeId+"&CarPlateNum="+CarPlateNum, true);
    }

    /**
     * Same flow as setUserCar, but it calls ChangeUserCar and appends the field carId to name the
     * car being replaced. Success and failure show the same "add" toasts.
     */
    private void saveUserCar(int BrandId,int CatenaId,int PlateAreaId,int PlateCodeId,String CarPlateNum){
    	HttpRequest httpRequest=new HttpRequest(this,new HttpRequestCallback<String>() {
    		
    		@Override
    		public void onResult(String result) {
    			if(result==null){
    				Toast.makeText(MyCarDetailActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
    			}else{
    				JSONObject json;
    				try {
    					json = new JSONObject(result);
    					int state=json.getInt("state");
    					if(state==1){
    						Toast.makeText(MyCarDetailActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
    						finish();
    					}else{
    						Toast.makeText(MyCarDetailActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    					Toast.makeText(MyCarDetailActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
    				}
    			}
    		}
    	});
    	httpRequest.get("http://api.service.example/Interface/WebService.asmx/ChangeUserCar", "UserId="+MainApp.theApp.userId+"&BrandId="+BrandId+"&CatenaId="+
                   CatenaId+"&PlateAreaId="+PlateAreaId+"&PlateCodeId="+PlateCodeId+"&CarPlateNum="+CarPlateNum+"&CarId="+carId, true);
    }
    /**
     * Deletes the car through DelUserCar. The query reads the field carId. State 1 closes the
     * screen, another state shows a failure toast, and a JSON error is only logged.
     */
    private void delCar(int carid){
    	HttpRequest httpRequest=new HttpRequest(this,new HttpRequestCallback<String>() {
    		
    		@Override
    		public void onResult(String result) {
    			if(result==null){
    				Toast.makeText(MyCarDetailActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
    			}else{
    				JSONObject json;
    				try {
    					json = new JSONObject(result);
    					int state=json.getInt("state");
    					if(state==1){
    						Toast.makeText(MyCarDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
    						finish();
    					}else{
    						Toast.makeText(MyCarDetailActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	});
    	httpRequest.get("http://api.service.example/Interface/WebService.asmx/DelUserCar", "UserId="+MainApp.theApp.userId+"&CarId="+carId, true);
    }

}
