/*
 * Shows a swipeable full-screen gallery of strategy pictures with a title, a description, a
 * position counter, a favorite toggle and a save-to-storage button. Data arrives once, on the
 * first window-focus change: either the picture group's images are requested by id, or a photo
 * list passed in the intent is used directly. updateGallery parses a response, and refresh binds
 * mPicDatas to the adapter. The gallery's selection listener keeps currentIndex, currentPhoto and
 * the text views in step, and the download listener and swipe-to-close gesture read that shared
 * state. Saving runs on a worker thread and reports back through mHandler, which shows toasts on
 * the main thread.
 */
package com.telnovel.game;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.adapt.AlbumGalleryAdapter;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.MD5;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.MyGallery;
import com.telnovel.game.view.NormalEmptyView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大图展示画廊界面
 */
public class StrategyPicDetailActivity extends StrategyBaseActivity implements View.OnClickListener{
	
	private TextView backIv;
	/**
	 * 标题
	 */
	private TextView titleTv;
	/**
	 * 图片描述
	 */
	private TextView detailTv;
	/**
	 * 下载
	 */
	private TextView downloadIv;
	/**
	 * 收藏
	 */
	private TextView favIv;
	/**
	 * 说明布局
	 */
	private RelativeLayout detailRl;
	/**
	 * 记录图集更多图片的翻页数量,用于下一页数据请求
	 */
	private int picMore = 0;
	/**
	 * 每页展示最大数量
	 */
	private int listSize = 20;
	/**
	 * 记录当前当前显示的图片信息实体
	 */
	private Photo currentPhoto;
	/**
	 * 图片信息实体集合
	 */
	private List<Photo> mPicDatas = null;
	/**
	 * 显示图片的画廊
	 */
	public MyGallery mGallery;
	/**
	 * 显示画廊的指引标识
	 */
	private TextView indexTv;

	/**
	 * 总图片数量
	 */
	private int totalImageCount = 0;
	/**
	 * Gallery适配器对象
	 */
	private AlbumGalleryAdapter mAdapter;
	/**
	 * 保存图片的本地目录
	 */
	private final static String PIC_SAVE_DIRECTORY = "17173/strategy_pic/";
	/**
	 * 保存成功提示
	 */
	private final static int MSG_SAVE_SUCC = 1;
	/**
	 * 保存失败提示
	 */
	private final static int MSG_SAVE_FAIL = 2;
	/**
	 * 保存图片已存在提示
	 */
	private final static int MSG_SAVE_EXISTS = 3;
	/**
	 * 数据加载成功 ,UI刷新
	 */
	private final static int MSG_DATA_LOAD_SUCCESS = 4;
	
	/**
	 * 加载失败
	 */
	private final static int MSG_DATA_LOAD_FAIL = 5;
	/**
	 * JPEG图片文件后缀
	 */
	private final static String JPEG_FILE_EXTEN=".jpg";
	/**
	 * GIF图片文件后缀
	 */
	private final static String GIF_FILE_EXTEN=".gif";
	/**
	 * 是否第一次启动当前界面:解决界面加载,数据未加载,读图片信息空指针问题
	 */
	private boolean firstEnter = true;
	/**
	 * 此组图集所有截图,阶梯,原图url,Description等
	 */
	private StrategyPicGroup groupBean = null;
	/**
	 * 数据请求器
	 */
	private RequestManager dm ;
	/**
	 * Error view shown when a group request fails; clicking it asks for the group's images again.
	 */
	private NormalEmptyView vEmptyView;
	/**
	 * 手势检测器
	 */
	private GestureDetector gestureDetector;
	
	/**
	 * 当前图片索引
	 */
	private int currentIndex;
	
	/**
	 * 加载更多所需要使用的URL
	 */
	private String requesturl;
	/**
	 * 当前页数的,默认是0
	 */
	private int currentPage;
	/**
	 * Container made visible together with vEmptyView only when the first group request fails.
	 */
	private LinearLayout emptyLL;
	/**
	 * 类型-从列表数据
	 */
	public static final int DATA_CMS_GROUP = 1;
	/**
	 * 类型-从图集数据
	 */
	public static final int DATA_PIC_GROUP = 2;
	/**
	 * 其它
	 */
	public static final int DATA_OTHER = 3;
	
	/**
	 * 更新画廊UI
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created by the activity's field initializer, so it runs on the main
			// thread; the save thread posts here rather than touching views itself. MSG_SAVE_SUCC
			// carries the saved file's absolute path in msg.obj.
			switch (msg.what) {
			case MSG_SAVE_FAIL:
				toast(R.string.pic_save_fail);
				break;
			case MSG_SAVE_SUCC:
				toast(getResources().getString(R.string.pic_save_succ_toast,
						msg.obj.toString()));
				break;
			case MSG_SAVE_EXISTS:
				toast(R.string.pic_has_saved_toast);
				break;
				//更新画廊Gallery的数据
			case MSG_DATA_LOAD_SUCCESS:
				mAdapter.addMoreData(mPicDatas);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onClick(View arg0) {
		// Handles the fav button; leftIv later receives its own listener in initViews, which
		// replaces this one, and both simply finish.
		if(arg0.getId()==R.id.leftIv){
			finish();
		}else if(arg0.getId()==R.id.titleRightIv){
			// The database is re-read on every click, so the toggle follows the stored state: a
			// stored row means remove and show btn_fav, no row means add and show btn_favd.
			if(groupBean != null && isFav()){
			        //取消收藏操作
					if(groupBean!= null) {
						StatisticalDataUtil.setTalkingData("列表类", "图片列表", "取消收藏", "取消收藏" + "-" + groupBean.getTitle());
						DBUtil.rmFavoriteNews(getContentResolver(),groupBean.getPicGroupId());
						UIHelper.toast(mContext, R.string.toast_rm_fav);
						favIv.setBackgroundResource(R.drawable.btn_fav);
					}
			}else{
					//收藏操作
				if(groupBean!= null) {
					StatisticalDataUtil.setTalkingData("列表类", "图片列表", "收藏","收藏" + "-" + groupBean.getTitle());
					DBUtil.addFavoritePicGroup(getContentResolver(), groupBean);
					UIHelper.toast(mContext, R.string.toast_add_fav);
					favIv.setBackgroundResource(R.drawable.btn_favd);
				}
			}
		}
	}
	
	/**
	 * 是否被收藏
	 * @return
	 */
	private boolean isFav(){
		boolean result = false;
		// Picture-group favorites are matched through the video_id column using the group id; any
		// matching row counts as favorited.
		String where = "video_id = " + groupBean.getPicGroupId();
		Cursor cursor = getContentResolver().query(FavoriteProvider.CONTENT_URI, null, where, null, null);
		if(cursor!= null && cursor.getCount() > 0) {
			result = true;
		}
		// The cursor is closed whether or not rows were found.
		if(cursor != null) {
			cursor.close();
		}
		return result;
		
	}
	@Override
	void setContentView() {
		setContentView(R.layout.activity_strategypic_detail);
	}

	@Override
	void initViews() {
		backIv = (TextView) findViewById(R.id.leftIv);
		backIv.setOnClickListener(this);
		indexTv = (TextView) findViewById(R.id.indexTv);
		titleTv = (TextView) findViewById(R.id.titleTv1);
		detailTv = (TextView) findViewById(R.id.detailTv);
		downloadIv = (TextView) findViewById(R.id.rightIv);
		downloadIv.setOnClickListener(new OnDownloadClickListener());
		downloadIv.setBackgroundResource(R.drawable.btn_downloadpic_selector);
		downloadIv.setVisibility(View.VISIBLE);
		favIv = (TextView) findViewById(R.id.titleRightIv);
		favIv.setBackgroundResource(R.drawable.btn_fav);
		favIv.setVisibility(View.VISIBLE);
		favIv.setOnClickListener(this);
		RelativeLayout lay = (RelativeLayout) findViewById(R.id.layoutTitleBar);
		lay.setBackgroundColor(getResources().getColor(R.color.transparent));
		mGallery = (MyGallery) findViewById(R.id.albumGa);
		detailRl = (RelativeLayout) findViewById(R.id.detailRl);
		// In Android's Configuration, orientation 2 is landscape and 1 is portrait. The
		// description panel is pinned to the bottom with 10px margins and is 80dp tall in
		// landscape or 150dp in portrait. Any other value keeps the layout file's own parameters.
		if (getResources().getConfiguration().orientation == 2) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					PhoneUtils.dip2px(mContext, 80));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			params.setMargins(10, 10, 10, 10);
			detailRl.setLayoutParams(params);
		} else if (getResources().getConfiguration().orientation == 1) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					PhoneUtils.dip2px(mContext, 150));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			params.setMargins(10, 10, 10, 10);
			detailRl.setLayoutParams(params);
		}
		mGallery.setOnItemSelectedListener(new OnGalleryItemSelectedListener());
		
		vEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		vEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries page "0" of the group's images and uses groupBean, which only the
				// DATA_CMS_GROUP entry path sets. Cached or fresh data goes through updateGallery,
				// which hides the error views.
				RequestManager.Request request = RequestBuilder.getStrategyImagesRequest(groupBean.getPicGroupId(), "0");
				dm.requestData(request, new RequestManager.DataLoadListener() {
					
					@Override
					public void onSuccess(int requestCode, String resultCode) {
						updateGallery(resultCode);
					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
						// On a retry failure only the empty view is shown again; emptyLL keeps
						// whatever visibility the first failure gave it.
						vEmptyView.setVisibility(View.VISIBLE);
						vEmptyView.setEmptyType(2);
					}

					@Override
					public void onCacheLoaded(String resultCode) {
						updateGallery(resultCode);
					}
				}, RequestManager.CACHE_TYPE_NORMAL);
			}
			
		});
		
		// View keeps a single click listener, so this replaces the activity as leftIv's handler.
		findViewById(R.id.leftIv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.titleTv1)).setText("图集");
		emptyLL = (LinearLayout) findViewById(R.id.empty_ll);
	}
	/**
	 * 当窗口获取焦点下，显示当前图片的详细信息
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus can change many times, for example after dialogs. The flag makes the intent be
		// read and data loaded only on the first change, by which point the views and dm already
		// exist.
		if(firstEnter)
		{
			firstEnter = false;
			Intent intent = getIntent();
			// A missing "type" extra defaults to DATA_CMS_GROUP, so a caller that passes only
			// picGroup gets a network load.
			int type=intent.getIntExtra("type",DATA_CMS_GROUP);
			if(type==DATA_CMS_GROUP){
				groupBean = (StrategyPicGroup)intent.getSerializableExtra("picGroup");
				if (isFav()) {
					favIv.setBackgroundResource(R.drawable.btn_favd);
				}
				RequestManager.Request request = RequestBuilder.getStrategyImagesRequest(groupBean.getPicGroupId(), "0");
				// Cache and network success both call updateGallery, so cached pictures can appear
				// first and then be replaced by the fresh response.
				dm.requestData(request, new RequestManager.DataLoadListener() {
					
					@Override
					public void onSuccess(int requestCode, String resultCode) {
						updateGallery(resultCode);
					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
						emptyLL.setVisibility(View.VISIBLE);
						vEmptyView.setVisibility(View.VISIBLE);
						vEmptyView.setEmptyType(2);
					}

					@Override
					public void onCacheLoaded(String resultCode) {
						updateGallery(resultCode);
					}
				}, RequestManager.CACHE_TYPE_NORMAL);
			}else if(type==DATA_PIC_GROUP){
				// The caller supplies the photos, the starting index, the loaded page count and
				// the request URL; page and URL feed the load-more check in the selection
				// listener.
				mPicDatas = (List<Photo>)intent.getSerializableExtra("photos");
				if(mPicDatas!=null){
					currentIndex = getIntent().getIntExtra("currentIndex", 0);
					currentPage = getIntent().getIntExtra("currentPage", 0);
					requesturl = getIntent().getStringExtra("requesturl");
					totalImageCount = mPicDatas.size();
					refresh();
					// Selection happens after refresh so the adapter already holds the items; an
					// index of 4 opens the fifth photo and shows "5/…".
					mGallery.setSelection(currentIndex);
					indexTv.setText((currentIndex+1)+"/"+totalImageCount);
				}
			}else if(type==DATA_OTHER){
				mPicDatas = (List<Photo>)intent.getSerializableExtra("photos");
				if(mPicDatas!=null){
					currentIndex = getIntent().getIntExtra("currentIndex", 0);
					refresh();
					mGallery.setSelection(currentIndex);
					// Here the total is the passed list's own size; 12 photos opened at index 3
					// show "4/12".
					totalImageCount=mPicDatas.size();
					indexTv.setText((currentIndex+1)+"/"+totalImageCount);
				}
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * 解析图片列表数据并刷新画廊
	 */
	@SuppressWarnings("unchecked")
	public void updateGallery(String resultCode) {
		// The error views are hidden before parsing, so even a response that yields no list clears
		// the error state.
		vEmptyView.setVisibility(View.GONE);
		emptyLL.setVisibility(View.GONE);
		Map<String, Object> datas = StrategyParser.newInstance().parseImageList(resultCode);
		
		// Expects a map whose "dataList" entry holds an ArrayList of Photo. A null map, a missing
		// key or an empty list leaves the previous gallery unchanged.
		if(datas!= null && datas.get("dataList") != null) {
			List<Photo> list = (ArrayList<Photo>)datas.get("dataList");
		
			if(list == null || list.size() == 0) {
				return;
			}
			mPicDatas = list;
			totalImageCount = mPicDatas.size();
			// The counter restarts at "1/total" because a freshly bound list begins at its first
			// item.
			indexTv.setText("1/"+totalImageCount);
			refresh();
		
		}
	}
	
	/**
	 * The first call creates the adapter and attaches it; later calls swap the list and notify, so
	 * the gallery keeps one adapter instance. A null mPicDatas does nothing.
	 */
	private void refresh() {
		if (null != mPicDatas) {
			if(mAdapter == null)
			{
				mAdapter = new AlbumGalleryAdapter(this);
				mAdapter.setList(mPicDatas);
				mGallery.setAdapter(mAdapter);
			}
			else
			{
				mAdapter.setList(mPicDatas);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 画廊状态监听
	 */
	private class OnGalleryItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The stored index is what the swipe gesture and the load-more check read.
			currentIndex = position;
			indexTv.setText((position+1)+"/"+totalImageCount);
			if (null != mPicDatas) {
				currentPhoto =  mPicDatas.get(position);
				
				// The group title is used only when it is non-empty and the photo has no title of
				// its own; otherwise the photo's title is shown, even if it is empty.
				if(groupBean != null && !TextUtils.isEmpty(groupBean.getTitle())&&TextUtils.isEmpty(currentPhoto.getTitle())){
					titleTv.setText(groupBean.getTitle());
				}else{
					titleTv.setText(currentPhoto.getTitle());
				}
				detailTv.setText(currentPhoto.getContent());
			}
			//判断是否需要进行下一页的请求
			if(!TextUtils.isEmpty(requesturl) && currentPage != 0)
			{
				// More is requested when the selection reaches the last loaded item. With listSize
				// 20 and currentPage 2, that is position 39, because 39+1 equals 2*20. It also
				// needs a non-empty requesturl, a non-zero page and picMore above zero.
				if((currentIndex + 1) == (currentPage * listSize))
				{
					if(picMore > 0)
					{
						sendRequest2LoadMore();
					}
				}
			}
			// The switch event is reported on every selection, including the initial one the
			// gallery fires after binding.
			if (groupBean != null) {
				StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", 2,"图片详情页操作"),"切换", "切换", groupBean.getTitle());
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	void initData() {
		// Every gallery touch is fed to the detector, and onTouch returns the detector's result.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		mGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent e) {
				return gestureDetector.onTouchEvent(e);
			}
		});
		// The first-focus request depends on dm, so initData must have run before the window first
		// gains focus.
		dm = RequestManager.getInstance(mContext);
	}
	
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		/**
		 * Android passes distanceX as the previous x minus the current x, so a negative value
		 * means the finger moves right. On the first image, a mostly horizontal rightward drag
		 * closes the screen with a slide-out animation: dx -25 with dy 2 finishes, while dx -25
		 * with dy 8 scrolls normally.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean isDealer = false;
			// 第一张图片展示时向右滑动,关闭退出
			if (currentIndex == 0) {
				if (Math.abs(distanceY) < 5F && distanceX < -20F) {
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
					isDealer = true;
				} else {
					isDealer = super.onScroll(e1, e2, distanceX, distanceY);
				}
			} else {
				isDealer = super.onScroll(e1, e2, distanceX, distanceY);
			}
			return isDealer;
		}

		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
		
	}
	
	private void sendRequest2LoadMore() {
	}
	
	/**
	 * 下载按钮操作
	 */
	class OnDownloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both statistics calls fire before storage is checked, so saves that then fail are
			// still counted.
			if (groupBean != null) {
				StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/%s", 2,"图片详情页操作"),"下载", "下载", groupBean.getTitle());
				CYAgentUtil.onEvent(StrategyPicDetailActivity.this,"图片相关点击-图片下载","具体标题",groupBean.getTitle());
			}
			if (!PhoneUtils.isExternalMediaMounted()) {
				toast("没有找到SD卡,"+"无法保存图片");
			} else {
				new Thread() {
					public void run() {
						try {
							// The big URL is preferred; the original URL is used only when the big
							// one is empty.
							String imgUrl = "";
							String fileExten = JPEG_FILE_EXTEN;
							// 下载保存图片文件: 1-JPEG, 2-GIF, 3-视频封面
							int photoType = 1;
							if(TextUtils.isEmpty(currentPhoto.getBigUrl()))
							{
								imgUrl = currentPhoto.getOriginalUrl();
							}
							else
							{
								imgUrl = currentPhoto.getBigUrl();
							}
							// Type 0 is treated as 1, a JPEG. Type 2 saves with .gif, and type 3
							// switches the URL to the video cover but keeps .jpg. Any other value
							// keeps the URL and .jpg but takes the byte-copy branch, since only
							// type 1 is re-encoded.
							if(currentPhoto.getType()==0)
							{
								photoType = 1;
							}
							else
							{
								photoType = currentPhoto.getType();
							}
							switch (photoType) {
							case 1:
								break;
							case 3:
								imgUrl = currentPhoto.getVideoCoverUrl();
								break;
							case 2:
								fileExten = GIF_FILE_EXTEN;
								break;
							default:
								break;
							}
							
							Environment.getExternalStorageDirectory().getAbsolutePath();
							// The file name is the MD5 of the chosen URL plus the extension, so
							// saving the same picture twice hits the exists check and only toasts.
							File newFilePath = new File(Environment.getExternalStorageDirectory(),
									PIC_SAVE_DIRECTORY
											+MD5.toMd5(imgUrl) + fileExten);
							// 图片已存在
							if (newFilePath.exists())
								mHandler.sendEmptyMessage(MSG_SAVE_EXISTS);
							else {
								StatisticalDataUtil.setTalkingData("列表类", "直播列表", "下载", newFilePath.getName());
								if(!newFilePath.getParentFile().exists())
								{
									newFilePath.mkdirs();
								}
								newFilePath.delete();
								newFilePath.createNewFile();
								boolean downloadSucc = false;
								// Nothing is fetched here; the image must already be in
								// MainApplication.fb's disk cache. A JPEG is decoded and
								// recompressed at quality 100, while other types copy the cached
								// bytes verbatim, which keeps GIF frames intact.
								if(photoType == 1)
								{
									Bitmap bitmap = MainApplication.fb.getBitmapFromDiskCache(imgUrl);
									if (null != bitmap) {
										FileOutputStream out = new FileOutputStream(newFilePath);
										downloadSucc = bitmap
												.compress(Bitmap.CompressFormat.JPEG,
														100,
														out);
										out.close();
									}
								}
								else
								{
									byte[] bytes = MainApplication.fb.getBytesFromDisk(imgUrl);
									if (null != bytes) {
										FileOutputStream fos = new FileOutputStream(newFilePath);
										fos.write(bytes);
										fos.flush();
										fos.close();
										downloadSucc = true;
									}
								}
								// On success the path is toasted, and a media-scanner broadcast
								// lets gallery apps index the file. On failure the file created
								// above is deleted, so the exists check won't block a later retry.
								if (downloadSucc) {
									mHandler.sendMessage(mHandler
											.obtainMessage(MSG_SAVE_SUCC,
													newFilePath.getAbsolutePath()));
									Uri localUri = Uri
											.fromFile(new File(
													newFilePath
															.getAbsolutePath()));
									Intent localIntent = new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											localUri);
									sendBroadcast(localIntent);
								} else {
									newFilePath.delete();
									mHandler.sendEmptyMessage(MSG_SAVE_FAIL);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception during the save, such as an I/O error, ends up as the
							// failure toast.
							mHandler.sendEmptyMessage(MSG_SAVE_FAIL);
						}
					};
				}.start();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts page timing; onPause ends it under the same page name, so the two calls must stay
		// paired.
		EventReporter.onPageStatisStartForActivity(this, "图片大图页", null);
	}
	
	@Override
	 protected void onPause() { 
		super.onPause(); 
		 EventReporter.onPageStatisEndForActivity(this, "图片大图页", null);
	}
}
