/*
 * Holds app-wide state in a single Application instance published through the static theApp, which
 * activities use to read and write the logged-in userId and other shared values. onCreate sets
 * theApp first and restores userId through LoginUtils. It then initialises the shared image loader
 * with the default configuration and placeholder display options, and creates a location client
 * that InitLocation configures.
 */
package com.jalromex.keepcar;

import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalromex.autoupate.DownloadService;
import com.jalromex.bean.CityClassBean;
import com.jalromex.util.LoginUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MainApp extends Application {
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	public  LocationClient mLocationClient;
	public double lng, lat;
	/**
	 * Stays 0 until onCreate restores the stored id. LoginActivity overwrites it after a
	 * successful login.
	 */
	public int userId = 0;
	public String curCity;
	public int curCityId = 1;
	public List<CityClassBean> cyList;
	public LoginUtils mLoginUtils;
	public List<String> mSelectedImage;
	public DownloadService downloadService = null;
	public static MainApp theApp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so other code can reach this instance statically; theApp stays null until
		// the platform calls onCreate.
		theApp = this;
		cyList = new ArrayList<CityClassBean>();
		mSelectedImage = new ArrayList<String>();
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
		if (mLoginUtils == null) {
			mLoginUtils = new LoginUtils(this);
		}
		userId = mLoginUtils.getUserid();

		if (downloadService == null) {
			downloadService = new DownloadService(this);
		}
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				config);
		// One placeholder drawable covers loading, an empty URI and failure. RGB_565 together with
		// integer downsampling keeps decoded bitmaps smaller in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.add_default)
				.showImageForEmptyUri(R.drawable.add_default)
				.showImageOnFail(R.drawable.add_default)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mLocationClient = new LocationClient(getApplicationContext());
		InitLocation();
	}

	public void InitLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// 3000000 ms is fifty minutes between location requests.
		option.setScanSpan(3000000);// 设置发起定位请求的间隔时间为3000000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		// Only the options are applied here; nothing in this class starts the client.
		mLocationClient.setLocOption(option);
	}
}
