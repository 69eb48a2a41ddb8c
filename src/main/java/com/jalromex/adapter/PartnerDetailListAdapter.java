/*
 * Binds a shop's service categories into list rows. Each row shows a category header with its
 * review count and a rebuilt nested list of purchasable projects. convert fills the header and
 * passes the row's container to addProjectView, which inflates one child view per project and
 * wires its taps. Tapping a project opens its HTML info, and tapping pay calls writeOrder, which
 * asks the server to create an order and on success opens the payment screen with it. The shopId
 * fixed at construction goes into every review and order request.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.CreateOrderBean;
import com.jalromex.bean.PartnerProBean;
import com.jalromex.bean.ProjectBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.keepcar.EvaluateListActivity;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.PayActivity;
import com.jalromex.keepcar.R;
import com.jalromex.keepcar.WebViewActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerDetailListAdapter extends BaseCommonAdapter<PartnerProBean> {
	/**
	 * Shared by every nested project view that addProjectView inflates.
	 */
	private LayoutInflater mInflater;
	/**
	 * Set once at construction and sent as AdminId to the review list, the order query and the
	 * payment screen.
	 */
	private int shopId;
	private int typeId;
	public PartnerDetailListAdapter(Context context, List<PartnerProBean> mDatas,
			int itemLayoutId,int shopId,int typeId) {
		super(context, mDatas, itemLayoutId);
		this.mInflater = LayoutInflater.from(context);
		this.shopId = shopId;
		this.typeId = typeId;
	}

	@Override
	public void convert(ViewHolder helper, final PartnerProBean item) {
		ImageView pro_img = helper.getView(R.id.pro_img);
		TextView tv_name = helper.getView(R.id.tv_name);
		TextView tv_eva_count = helper.getView(R.id.tv_eva_count);
		LinearLayout project_ll = helper.getView(R.id.project_ll);
		RelativeLayout rl_eva = helper.getView(R.id.rl_eva);
		rl_eva.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,EvaluateListActivity.class);
				// The category id goes out under TypeId and the shop under AdminId, so the review
				// list gets both keys.
				intent.putExtra("TypeId", item.getId());
				intent.putExtra("AdminId", shopId);
				intent.putExtra("title", item.getTitle());
				mContext.startActivity(intent);
			}
		});
		MainApp.theApp.mImageLoader.displayImage(item.getIcon(), pro_img, MainApp.theApp.options);
		tv_name.setText(item.getTitle());
		// The review count is shown in brackets, for example 12 becomes "(12)".
		tv_eva_count.setText("("+item.getCount()+")");
		addProjectView(project_ll, item);
	}

	/**
	 * Rebuilds the projects of one category inside ll; a null or empty project list leaves ll with
	 * no children.
	 */
	private void addProjectView(LinearLayout ll,final PartnerProBean item) {
		// Clears children left from an earlier bind, so projects of different items do not pile up
		// in one container.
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
				// Project info arrives as HTML and is flattened to plain text for the summary,
				// while the raw HTML is passed on to the detail page.
				tv_content.setText(Html.fromHtml(pb.getInfo()).toString());
				tv_count.setText("已售（"+pb.getSold()+"）件");
				tv_old_price.setText("￥"+pb.getOldPrice());
				tv_now_price.setText("￥"+pb.getNowPrice());
				// Strikes through the original price so it reads as the pre-discount price beside
				// the current one.
				tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// A divider appears under every project but the last: with 3 projects, i = 0 and 1
				// show it and i = 2 hides it.
				if(i==(count-1)){
					line.setVisibility(View.GONE);
				}else {
					line.setVisibility(View.VISIBLE);
				}
				tv_pay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The project's own type id is forwarded to the payment screen, not the
						// adapter's typeId field.
						writeOrder(shopId,pb.getId(),pb.getTypeId());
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
	 * Asks the server for a new order for project proId at shop shopId and opens PayActivity with
	 * the returned order; tid is only forwarded to that screen.
	 */
	private void writeOrder(final int shopId, final int proId,final int tid) {
		HttpRequest httpRequest = new HttpRequest(mContext,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						// A null result is treated as a network failure and only shows the
						// network-error toast.
						if (result == null) {
							Toast.makeText(mContext, "网络不稳定！", Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only state 1 counts as success; any other state shows the same
								// toast.
								if (json.getInt("state") == 1) {
									String obj = json.getString("obj");
									// The obj field holds a JSON array encoded as a string, and
									// only its first element is parsed as the order; an empty
									// array or a null order ends here with no message.
									JSONArray ja = new JSONArray(obj);
									if(ja.length()>0){
										Gson gson=new Gson();
										Type type = new TypeToken<CreateOrderBean>(){}.getType();
										CreateOrderBean order=gson.fromJson(ja.getString(0), type);
										if(order!=null){
											Intent intent=new Intent(mContext, PayActivity.class);
											intent.putExtra("AdminId", shopId);
											intent.putExtra("TeamId", proId);
											intent.putExtra("order", order);
											intent.putExtra("typeId", tid);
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
		// For example, user 5, shop 8 and project 21 give UserId=5&AdminId=8&TeamId=21; the user
		// id comes from app-wide MainApp state.
		httpRequest.get(url,
				"UserId="+MainApp.theApp.userId+"&AdminId="+shopId+"&TeamId="+proId, true);
	}
}
