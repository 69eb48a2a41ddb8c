/*
 * Binds partner shops into list rows that show the shop image, four scores, the distance and the
 * address, plus a rebuilt nested list of that shop's projects. convert fills the shop fields and
 * passes the row's container to addProjectView, which inflates one child view per project. Tapping
 * a project opens its HTML info page. Tapping pay calls writeOrder with the row shop's id and the
 * project id; writeOrder asks the server for a new order and opens the payment screen with it. The
 * typeId given at construction goes to every payment screen this adapter opens.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.CreateOrderBean;
import com.jalromex.bean.PartnerBean;
import com.jalromex.bean.ProjectBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.PayActivity;
import com.jalromex.keepcar.R;
import com.jalromex.keepcar.WebViewActivity;
import com.jalromex.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerListAdapter extends BaseCommonAdapter<PartnerBean> {
	private LayoutInflater mInflater;
	/**
	 * Fixed for the adapter's lifetime and sent as typeId to PayActivity for every order,
	 * whichever project was tapped.
	 */
	private int typeId;
	public PartnerListAdapter(Context context, List<PartnerBean> mDatas,
			int itemLayoutId,int typeId) {
		super(context, mDatas, itemLayoutId);
		this.mInflater = LayoutInflater.from(context);
		this.typeId = typeId;
	}

	@Override
	public void convert(ViewHolder helper, final PartnerBean item) {
		RoundImageView iv = helper.getView(R.id.iv);
		// Rounds the image corners with a radius of 15.
		iv.setRectAdius(15);
		TextView tv_title = helper.getView(R.id.tv_title);
		TextView tv_product = helper.getView(R.id.tv_product);
		TextView tv_service = helper.getView(R.id.tv_service);
		TextView tv_teck = helper.getView(R.id.tv_teck);
		TextView tv_enviroment = helper.getView(R.id.tv_enviroment);
		TextView tv_distance = helper.getView(R.id.tv_distance);
		TextView tv_address = helper.getView(R.id.tv_address);
		LinearLayout project_ll = helper.getView(R.id.project_ll);
		MainApp.theApp.mImageLoader.displayImage(item.getImg(), iv, MainApp.theApp.options);
		tv_title.setText(item.getTitle());
		tv_address.setText(item.getAddress());
		// Each score is appended to an empty string so that setText receives text, because an int
		// argument would be read as a string resource id.
		tv_product.setText(item.getProductScore()+"");
		tv_service.setText(item.getServiceScore()+"");
		tv_teck.setText(item.getTechnologyScore()+"");
		tv_enviroment.setText(item.getMilieuScore()+"");
		// The distance is shown as given with a km suffix, for example 3 becomes "3km".
		tv_distance.setText(item.getDistance()+"km");
		addProjectView(project_ll, item);
	}

	/**
	 * Inflates one child view per project of this shop into ll; a null or empty project list
	 * leaves ll empty.
	 */
	private void addProjectView(LinearLayout ll,final PartnerBean item) {
		// Drops children from the previous bind, so a reused container shows only this shop's
		// projects.
		ll.removeAllViews();
		int count = item.getObj() == null ? 0 : item.getObj().size();
		if (item.getObj() != null && count > 0) {
			for (int i = 0; i < count; i++) {
				View view = mInflater.inflate(R.layout.list_partner_child_item, null);
				ProjectBean pb = item.getObj().get(i);
				LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
				TextView tv_now_price = (TextView) view.findViewById(R.id.tv_now_price);
				TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
				View line = view.findViewById(R.id.line);
				tv_name.setText(pb.getTitle());
				// The HTML info is flattened to plain text for the summary line, and the detail
				// page gets the raw HTML.
				tv_content.setText(Html.fromHtml(pb.getInfo()).toString());
				// The sold count is wrapped in the label, for example 7 gives 已售（7）件.
				tv_count.setText("已售（"+pb.getSold()+"）件");
				tv_old_price.setText("￥"+pb.getOldPrice());
				tv_now_price.setText("￥"+pb.getNowPrice());
				tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// A divider sits below every project except the last, so with 2 projects only the
				// first one shows it.
				if(i==(count-1)){
					line.setVisibility(View.GONE);
				}else {
					line.setVisibility(View.VISIBLE);
				}
				tv_pay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {	
						// The shop id is read from the row's item, so every project in a row
						// orders from that row's shop.
						writeOrder(item.getId(),pb.getId());
					}
				});
				ll_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,WebViewActivity.class);
						intent.putExtra("info", pb.getInfo());
						intent.putExtra("title", pb.getTitle());
						mContext.startActivity(intent);
					}
				});
				ll.addView(view);
			}
		}
	}
	
	/**
	 * Requests an order for project proId at shop shopId; the callback parses the reply and opens
	 * PayActivity when an order comes back.
	 */
	private void writeOrder(final int shopId, final int proId) {
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						// A null result means the request failed, so only the network-error toast
						// is shown.
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only state 1 means success; any other value shows the same
								// toast.
								if (json.getInt("state") == 1) {
									String obj = json.getString("obj");
									// obj is a string holding a JSON array, and only its first
									// element becomes the order; an empty array or a null order
									// does nothing further.
									JSONArray ja = new JSONArray(obj);
									if(ja.length()>0){
										Gson gson=new Gson();
										Type type = new TypeToken<CreateOrderBean>(){}.getType();
										CreateOrderBean order=gson.fromJson(ja.getString(0), type);
										if(order!=null){
											Intent intent=new Intent(mContext, PayActivity.class);
											intent.putExtra("AdminId", shopId);
											intent.putExtra("order", order);
											intent.putExtra("typeId", typeId);
											intent.putExtra("TeamId", proId);
											mContext.startActivity(intent);
										}
									}
								}else{
									Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT).show();
							}
						}
					}
		});
		String url = "http://api.example/Interface/WebService.asmx/WriteOrder";
		// For example, user 5, shop 8 and project 21 give UserId=5&AdminId=8&TeamId=21.
		httpRequest.get(url,
				"UserId="+MainApp.theApp.userId+"&AdminId="+shopId+"&TeamId="+proId, true);
	}
}
