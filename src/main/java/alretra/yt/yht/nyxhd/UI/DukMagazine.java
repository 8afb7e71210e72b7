/*
 * Runs the main magazine screen: a cover flow and list of magazines, a rotating ad banner, an
 * options menu, and the download, statistics and session state these need. onCreate builds the
 * views and helpers, starts a service, schedules two timers and binds DdyCnt. When that service
 * reports a server address through onResponse, the address goes into HttpRequestThread.serverUrl,
 * request codes are sent through RequestDispatcher, and the service is unbound. Many fields are
 * static or package-visible so that the separate listener, handler and timer classes, each built
 * with this activity, can read and change them. The back key and the "退到桌面" menu item post an
 * ongoing notification and switch to the home screen without finishing the activity.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ddy.DdyCnt;

import alretra.yt.yht.nyxhd.db.DataStore;
import alretra.yt.yht.nyxhd.download.DownloadCenter;
import alretra.yt.yht.nyxhd.download.DownloadThread;
import alretra.yt.yht.nyxhd.image.AdImageLoader;
import alretra.yt.yht.nyxhd.image.ResponseHandler;
import alretra.yt.yht.nyxhd.image.HttpRequestThread;
import alretra.yt.yht.nyxhd.image.RequestDispatcher;
import alretra.yt.yht.nyxhd.image.StatisticsClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DukMagazine extends Activity implements com.ddy.ResponseListener {
    /**
     * Created in initViews and static, so code outside this activity can post UI work through it.
     */
    public static Handler uiHandler;
    /**
     * Assigned only in startForceUpdate, after the download thread has been started.
     */
    public static Handler downloadHandler;
	public static boolean loggedIn = false;
	/**
	 * Set true in onCreate and never reset in this class.
	 */
	private static boolean created = false;
	/**
	 * Holds the login button's text as read at creation time.
	 */
	public static String loginText = "";
	/**
	 * Refreshed by isNetworkAvailable in onCreate and in confirmDownload.
	 */
	public static boolean networkAvailable = false;
	private Timer refreshTimer;
	ProgressBar loadBar;
	private LinearLayout bottomBar;
	private ProgressDialog loadingDialog;
    private NotificationManager notificationManager;
	Calendar cal;
	/**
	 * Index into ResponseHandler.periodicals that markMagazineRemoved acts on.
	 */
	int selectedIndex;
	private String screenSize;
	private String deviceModel;
	private String deviceId;
	String pendingUrl;
	String pendingName;
	EditText userIdEdit;
	EditText passwordEdit;
	EditText registerUserIdEdit;
	EditText registerNameEdit;
	EditText registerPasswordEdit;
	EditText registerRepasswordEdit;
	EditText registerEmailEdit;
	ListView magazineList;
	private Intent navIntent;
	private CoverFlow coverFlow;
	TextView loginButton;
	TextView nameText;
	TextView adText;
	TextView resultText;
	ImageView loginImage;
	ImageView adImage;
	ImageView legendImage;
	CoverAdapter coverAdapter;
	MagazineListAdapter listAdapter;
	Dialog loginDialog;
	Dialog registerDialog;
	private StatisticsClient deviceInfo;
	RequestDispatcher requestClient;
	DownloadCenter downloadManager;
	DataStore dbHelper;
	private TimerTask minuteTask;
	private TimerTask refreshTask;
	private Timer minuteTimer;
	/**
	 * Fixed state codes; defaultState is the third argument to every dispatch here, and loadState
	 * starts at it and becomes 1 through markLoaded.
	 */
	private int stateZero=0;
	private int stateOne=1;
	private int stateTwo=2;
	private int stateThree=3;
	private int stateFour=4;
	private int stateFive=5;
	private int stateSix=6;
	private int defaultState=0;
	private int altState=1;
	static boolean pendingFlag=false;// 用户自己登录或注册中
	int loadState=defaultState;
	/**
	 * Position in the ad rotation; showNextAd wraps it back to 0.
	 */
	int adIndex=0;
	HashMap appInfoMap= new HashMap();
	HashMap cacheMap=new HashMap();
	/**
	 * Each entry is a map with service_id, type, pv and last_datetime, kept by recordVisit.
	 */
	ArrayList statsList=new ArrayList();
	/**
	 * Ten raw resources that the second options item decodes into page bitmaps.
	 */
	private int[] pageDrawableIds={R.drawable.i0001,R.drawable.i0002,R.drawable.i0003,R.drawable.i0004,R.drawable.i0005,R.drawable.i0006,R.drawable.i0007,R.drawable.i0008,R.drawable.i0009,R.drawable.i0010};
	DdyCnt ddyConnection = null;
	/**
	 * Tracks whether serviceConnection is bound, so the unbind in onResponse and the one in
	 * onDestroy together run at most once.
	 */
	private boolean serviceBound = false;
	private ServiceConnection serviceConnection = new DdyServiceConnection(this);

    /**
     * The guard matters because unbinding a connection that is not bound makes unbindService throw
     * IllegalArgumentException.
     */
    final void unbindDdyService() {
        if (this.serviceBound) {
            unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
    }

	@Override
	public final void onResponse(String url) {
        System.out.println("----Response: " + url);
		HttpRequestThread.serverUrl = url;
        // Request codes 0, 1 and 4 are always sent once the address is known; 6 is sent only when
        // AppConfig.reportOnStart is set.
        this.requestClient.dispatch(null, 0, defaultState, null);
        this.requestClient.dispatch(null, 1, defaultState, null);
        this.requestClient.dispatch(null, 4, defaultState, null);
        if (AppConfig.reportOnStart) {
            this.requestClient.dispatch(null, 6, defaultState, null);
        }
        // Unbinds after the first response, so the later call in onDestroy does nothing.
        unbindDdyService();
	} // end onResponse

	/**
	 * Only R.id.delmag is handled, and only by asking for confirmation; the delete itself is done
	 * by DeleteConfirmListener.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		item.getMenuInfo();
		switch(item.getItemId())
		{
		case R.id.delmag:
			new AlertDialog.Builder(this)
			.setTitle("删除")
			.setMessage("确定删除？将会删除在本地的源文件")
			.setPositiveButton("确定", new DeleteConfirmListener(this))
			.setNegativeButton("取消", new DeleteCancelListener(this))
			.show();
			break;
		}
		return super.onContextItemSelected(item);
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.magazine);
		this.dbHelper = new DataStore(this);
		created = true;
		startService(new Intent(AppConfig.serviceAction).setPackage(getPackageName()));
		this.navIntent = new Intent();
		cal = Calendar.getInstance();
		downloadManager = new DownloadCenter(this);
		TelephonyManager tmanager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		this.screenSize= display.getWidth()+"*"+display.getHeight();
		this.deviceModel= Build.MODEL;
		// The model, screen size and device id are handed to StatisticsClient through static
		// setters; getDeviceId requires the phone-state permission.
		this.deviceId= tmanager.getDeviceId();
		this.deviceInfo= new StatisticsClient(this);
		StatisticsClient.setModel(deviceModel);
		StatisticsClient.setScreen(screenSize);
		StatisticsClient.setImei(deviceId);
		requestClient = new RequestDispatcher(this);
		// Listeners are attached only after this call, because the views are null until initViews
		// looks them up.
		initViews();
		this.legendImage.setOnClickListener(new ImageClickListener(this));
        this.loginButton.setOnClickListener(new LoginButtonListener(this));
        this.coverFlow.setOnItemClickListener(new CategoryItemClickListener(this));
        this.coverFlow.setOnItemSelectedListener(new DukMagazineItemSelectedListener(this));
        this.bottomBar.setOnClickListener(new BottomClickListener(this));
        this.magazineList.setOnItemClickListener(new DukMagazineItemClickListener(this));
        this.magazineList.setOnItemLongClickListener(new ListItemLongClickListener(this));
        loginText = this.loginButton.getText().toString();
        // May show the offline dialog while creation carries on.
        networkAvailable = isNetworkAvailable();

        minuteTimer = new Timer();
        refreshTimer = new Timer();
		minuteTask = new MinuteTimerTask(this);
		// First run after 60000 ms, then every 60000 ms.
		minuteTimer.schedule(this.minuteTask, 60000L, 60000L);
		refreshTask= new RefreshTimerTask(this);
		// playTime is taken as seconds, so a playTime of 5 gives a 5000 ms delay and period; a
		// playTime of 0 makes Timer.schedule throw IllegalArgumentException.
		refreshTimer.schedule(refreshTask, ResponseHandler.playTime*1000,ResponseHandler.playTime*1000);
        bindService(new Intent(this, DdyCnt.class), this.serviceConnection, BIND_AUTO_CREATE);
        // Set true right after bindService, whatever that call returned.
        this.serviceBound = true;
    }

	/**
	 * Item ids 0 to 5 must match the cases in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "下载管理");
		menu.add(0, 1, 0, "帮助");
		menu.add(0, 2, 0, "反馈");
		menu.add(0, 3, 0, "关于");
		menu.add(0, 4, 0, "退到桌面");
		menu.add(0, 5, 0, "退出程序");
		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		// Both timers are cancelled so their tasks stop running against this destroyed activity.
		minuteTimer.cancel();
		refreshTimer.cancel();
		unbindDdyService();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event acts, so holding the key does not post the notification
		// again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
            showNotification();
            Intent i = new Intent("android.intent.action.MAIN");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory("android.intent.category.HOME");
            startActivity(i);
		}
		// Returns false for every key, reporting the event as unhandled.
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case 0:
			this.navIntent.setClass(this,DownLoad.class);
			startActivity(navIntent);
			break;
		case 1 :
			// Marks for MagazineRead that it is opened from here before the bitmaps are handed
			// over.
			MagazineRead.fromList=true;

	    	System.out.println("the memory is:"+Runtime.getRuntime().freeMemory());
	    	ArrayList bitlist=new ArrayList();
	    	BitmapFactory.Options options=new BitmapFactory.Options();
	    	options.inSampleSize=1;
	    	// RGB_565 uses 2 bytes per pixel instead of 4, and a sample size of 1 keeps full
	    	// resolution.
	    	options.inPreferredConfig=Bitmap.Config.RGB_565;
	    	options.inPurgeable=true;
			options.inInputShareable=true;
	    	int i = 0;
			// Decodes in blocks of ten and then the remainder; with 25 ids, num is 2, the loop
			// runs for i = 0 and 10, i ends at 20 and the last 5 are decoded one by one. With the
			// current 10 ids, one block runs and lastnum is 0.
			int num=pageDrawableIds.length/10;
			System.out.println("the memory is 111111111:" + Runtime.getRuntime().freeMemory());
			if(pageDrawableIds.length>=10)
					{
					for(;i<10*num;i=i+10){
						InputStream is1=getResources().openRawResource(pageDrawableIds[i]);
						InputStream is2=getResources().openRawResource(pageDrawableIds[i+1]);
						InputStream is3=getResources().openRawResource(pageDrawableIds[i+2]);
						InputStream is4=getResources().openRawResource(pageDrawableIds[i+3]);
						InputStream is5=getResources().openRawResource(pageDrawableIds[i+4]);
						InputStream is6=getResources().openRawResource(pageDrawableIds[i+5]);
						InputStream is7=getResources().openRawResource(pageDrawableIds[i+6]);
						InputStream is8=getResources().openRawResource(pageDrawableIds[i+7]);
						InputStream is9=getResources().openRawResource(pageDrawableIds[i+8]);
						InputStream is10=getResources().openRawResource(pageDrawableIds[i+9]);
						Bitmap bits1=BitmapFactory.decodeStream(is1,null, options);
						Bitmap bits2=BitmapFactory.decodeStream(is2,null, options);
						Bitmap bits3=BitmapFactory.decodeStream(is3,null,options);
						Bitmap bits4=BitmapFactory.decodeStream(is4,null,options);
						Bitmap bits5=BitmapFactory.decodeStream(is5,null,options);
						Bitmap bits6=BitmapFactory.decodeStream(is6,null,options);
						Bitmap bits7=BitmapFactory.decodeStream(is7,null,options);
						Bitmap bits8=BitmapFactory.decodeStream(is8,null,options);
						Bitmap bits9=BitmapFactory.decodeStream(is9,null,options);
						Bitmap bits10=BitmapFactory.decodeStream(is10,null,options);
						bitlist.add(bits1);
						bitlist.add(bits2);
						bitlist.add(bits3);
						bitlist.add(bits4);
						bitlist.add(bits5);
						bitlist.add(bits6);
						bitlist.add(bits7);
						bitlist.add(bits8);
						bitlist.add(bits9);
						bitlist.add(bits10);
			}
		    int lastnum=pageDrawableIds.length-i;
		    for(int j=0;j<lastnum;j++)
		    	bitlist.add(BitmapFactory.decodeStream(getResources().openRawResource(pageDrawableIds[i+j]),null,options));
			}
		    	  // Only one of the two branches applies: arrays of fewer than ten ids are decoded
		    	  // here one by one.
		    	  if(pageDrawableIds.length<10){
			    		 for(int j=0;j<pageDrawableIds.length;j++)
			    		 {
			    		    bitlist.add(BitmapFactory.decodeStream(getResources().openRawResource(pageDrawableIds[j]),null,options));
			    		 }
			       }
		    	     System.out.println("the memory is head:"+Runtime.getRuntime().freeMemory());
			   	// The static MagazineRead.pageBitmaps is how the started activity receives the
			   	// pages.
			   	MagazineRead.pageBitmaps=(ArrayList)bitlist.clone();
			System.out.println("the memory is:"+Runtime.getRuntime().freeMemory());
			Intent readIntent = new Intent();
			readIntent.setClass(this,MagazineRead.class);
			startActivity(readIntent);
			// Placed right after startActivity so the zoom animation applies to this switch.
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			break;
		case 2:
			Intent feedbackIntent = new Intent();
			feedbackIntent.setClass(this,feedback.class);
			startActivity(feedbackIntent);
			break;
		case 3:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(this,About.class);
			startActivity(aboutIntent);
			break;
		case 4:
			// Same steps as the back key: an ongoing notification, then the home screen.
			showNotification();
            Intent homeIntent=new Intent("android.intent.action.MAIN");
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addCategory("android.intent.category.HOME");
            startActivity(homeIntent);
            break;

		case 5:
			showExitDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		// Codes 6 and 4 are sent again on every start, including the first start right after
		// onCreate, besides the sends from onResponse.
		if (AppConfig.reportOnStart) {
            this.requestClient.dispatch(null, 6, defaultState, null);
		}
        this.requestClient.dispatch(null, 4, defaultState, null);
        super.onStart();
	} // end onStart

	private void initViews() {
		// The spinner dialog is only prepared here; it is not shown in this method.
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.setTitle("提示");
		this.loadingDialog.setMessage("加载中，请稍后");
		this.loginImage=(ImageView)findViewById(R.id.Login);
		this.adImage=(ImageView)findViewById(R.id.adImage);
		this.adText=(TextView)findViewById(R.id.adtext);
		loginButton=(TextView)findViewById(R.id.loginbtn);
		this.nameText=(TextView)findViewById(R.id.nametext);
		this.legendImage=(ImageView)findViewById(R.id.imagetest);
		// Stays 1 unless an entry named Android_Legend.apk is found in the downloading or
		// downloaded lists, and then legendImage is hidden. Each entry must hold a String under
		// FileName, or the equals call throws a NullPointerException.
		int findFlag = 1;
	  for(int i=0;i<DownloadCenter.downloadingList.size();i++)
	  {
		  if(((String)((HashMap)DownloadCenter.downloadingList.get(i)).get("FileName")).equals("Android_Legend.apk"))
		  {
			  findFlag = 0;
		  }
	  }
	  for(int i=0;i<DownloadCenter.downloadedList.size();i++)
	  {
		  if(((String)((HashMap)DownloadCenter.downloadedList.get(i)).get("FileName")).equals("Android_Legend.apk"))
		  {
			  findFlag = 0;
		  }
	  }
	  if(findFlag==0)
	    this.legendImage.setVisibility(View.GONE);

		this.coverFlow=(CoverFlow)findViewById(R.id.Gallery01);
		this.magazineList=(ListView)findViewById(R.id.maglist);
		this.bottomBar=(LinearLayout)findViewById(R.id.bottom);
		this.coverAdapter=new CoverAdapter(this);
		this.coverFlow.setAdapter(this.coverAdapter);
		// Starts the cover flow at position 200 rather than 0.
		this.coverFlow.setSelection(200);
		this.coverFlow.setAnimationDuration(1000);
		this.listAdapter=new MagazineListAdapter(this);
		this.magazineList.setAdapter(this.listAdapter);
		// Created last, after every view it might touch has been found.
		uiHandler = new UiHandler(this);
	} // end initViews

	final void showExitDialog()
	{
		new AlertDialog.Builder(this)
		.setTitle("退出")
		.setMessage("确定退出" + AppConfig.appName + "?")
		.setPositiveButton("确定", new ExitConfirmListener(this))
        .setNegativeButton("取消", new ExitCancelListener(this))
		.create().show();
	}

	final boolean isNetworkAvailable()
	{
        // Returns true only when there is an active network and it reports itself available.
        // Otherwise it shows a settings-or-continue dialog and returns false at once, without
        // waiting for the user's choice.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        boolean networkAvaialble = false;
        if (connectivityManager.getActiveNetworkInfo() != null) {
            networkAvaialble = connectivityManager.getActiveNetworkInfo().isAvailable();
        }

        if (!networkAvaialble) {
			new AlertDialog.Builder(this)
				.setTitle("网络连接失败")
				.setMessage("请检查您的网络设置，点击继续显示缓存数据")
				.setPositiveButton("设置", new NetworkSettingsListener(this))
				.setNeutralButton("继续", new ContinueOfflineListener(this))
				.show();
        }
        return networkAvaialble;
	}

    /**
     * Always uses the same AppConfig.notificationId, so repeated calls replace the notification
     * instead of stacking new ones.
     */
    private void showNotification(){   	
    	notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	final CharSequence tickerText=AppConfig.appName;
    	final int icon= R.drawable.icon;
		long when = System.currentTimeMillis();
		final Notification notification= new Notification();
		notification.icon = icon;
		notification.tickerText = tickerText;
		notification.when = when;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the notification in place when notifications
		// are cleared.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;//一直运行，无法清除标题栏。
		final Context context  = DukMagazine.this;
		final CharSequence contentTitle = AppConfig.appName;
		final CharSequence contentText  = AppConfig.appName+"正在运行";
		final Intent notificationIntent = new Intent(this, DukMagazine.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping the notification reopens DukMagazine; FLAG_UPDATE_CURRENT refreshes the extras
		// of any existing PendingIntent.
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);//标题栏中显示的信息
		notificationManager.notify( AppConfig.notificationId , notification);//发出通知
	}

	// Shows the current ad and advances to the next one
	void showNextAd() {
		HashMap map = new HashMap();
		// ResponseHandler.ads and AdImageLoader.images are read at the same index, so they must
		// stay the same length and order.
		if (!AdImageLoader.images.isEmpty()) {
			map = (HashMap) ResponseHandler.ads.get(adIndex);
			String adType = (String) map.get("adtype");
			// Type "1" shows the ad's description and type "2" clears the text; any other type
			// leaves the previous text.
			if (adType.equals("1")) {
				String adDesc = (String) map.get("addesc");
				this.adText.setText(adDesc);
			} else if (adType.equals("2")) {
				this.adText.setText("");
			}
			this.adImage.setImageBitmap((Bitmap) AdImageLoader.images.get(adIndex));
			// The legend image is shown only on the ad at AppConfig.legendAdIndex, and only while
			// Android_Legend.apk is in neither download list; every other ad hides it.
			if (adIndex == AppConfig.legendAdIndex) {
				int findFlag = 1;
				for (int i = 0; i < DownloadCenter.downloadingList.size(); i++) {
					if (((String) ((HashMap) DownloadCenter.downloadingList.get(i)).get("FileName")).equals("Android_Legend.apk")) {
						findFlag = 0;
					}
				}
				for (int i = 0; i < DownloadCenter.downloadedList.size(); i++) {
					if (((String) ((HashMap) DownloadCenter.downloadedList.get(i)).get("FileName")).equals("Android_Legend.apk")) {
						findFlag = 0;
					}
				}
				if (findFlag != 0) {
					this.legendImage.setVisibility(View.VISIBLE);
				}
			} else {
				this.legendImage.setVisibility(View.GONE);
			}
			// With 3 images the index runs 0, 1, 2, then reaches 3 and is reset to 0.
			if (adIndex < AdImageLoader.images.size()) {
				adIndex++;
			}
			if (adIndex == AdImageLoader.images.size()) {
				adIndex = 0;
			}
		}
	}

	void showUpdateDialog() {
		new AlertDialog.Builder(this)
		.setTitle("更新提示")
		.setMessage(AppConfig.appName + "有新版本发布，是否现在更新？")
		.setPositiveButton("确定", new UpdateConfirmListener(this))
		.setNegativeButton("取消", new UpdateCancelListener(this))
		.create().show();
	}

	// Replaces the stored magazine list with the current one
	void saveMagazineList() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("MagazineList", null, null, null, null, null, "id asc");
		// The where clause "1" is true for every row, so the whole table is cleared before the
		// current list is inserted.
		db.delete("MagazineList", "1", null);
		for (int i = 0; i < ResponseHandler.periodicals.size(); i++) {
			HashMap map = (HashMap) ResponseHandler.periodicals.get(i);
			// Every map must hold periodical_id, name, pres_url, Log, Time and pres_path, with Log
			// and Time parsing as ints. A missing key or a bad number throws and leaves only the
			// rows inserted so far.
			String magazineId = map.get("periodical_id").toString();
			String name = map.get("name").toString();
			String url = map.get("pres_url").toString();
			int log = Integer.parseInt(map.get("Log").toString());
			int time = Integer.parseInt(map.get("Time").toString());
			String path = map.get("pres_path").toString();
			map.get("Time");
			ContentValues values = new ContentValues();
			values.put("MagazineID", magazineId);
			values.put("MagazineUrl", url);
			values.put("MagazineName", name);
			values.put("MagazineLog", Integer.valueOf(log));
			values.put("MagazineTime", Integer.valueOf(time));
			values.put("MagazinePath", path);
			db.insert("MagazineList", null, values);
		}
		cursor.close();
		db.close();
	}

	void confirmDownload(String url) {
		// When offline, isNetworkAvailable has already shown its dialog, and no download prompt
		// follows.
		networkAvailable = isNetworkAvailable();
		if (networkAvailable) {
			new AlertDialog.Builder(this)
			.setTitle("下载提示")
			.setMessage("确定下载？您可以在后台下载，浏览其他的内容")
			.setPositiveButton("确定", new DownloadConfirmListener(this, url))
			.setNegativeButton("取消", new DownloadCancelListener(this))
			.create().show();
		}
	}

	// Counts a visit of the given service, adding a new entry on the first visit
	void recordVisit(String serviceId, String type) {
		cal = Calendar.getInstance();
		// The month is 1-based after adding 1, and no field is zero-padded, so minute 5 is written
		// as ":5".
		String dateTime = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
		for (int i = 0; i < statsList.size(); i++) {
			HashMap map = (HashMap) statsList.get(i);
			// Entries are matched by the string form of service_id; a repeat visit only raises pv
			// and keeps the first last_datetime and type.
			if (serviceId.equals(map.get("service_id").toString())) {
				int pv = Integer.parseInt(map.get("pv").toString()) + 1;
				map.remove("pv");
				map.put("pv", pv);
				statsList.set(i, map);
				return;
			}
		}
		HashMap map = new HashMap();
		map.put("service_id", serviceId);
		map.put("type", type);
		map.put("pv", 1);
		map.put("last_datetime", dateTime);
		statsList.add(map);
	}

	void startForceUpdate(String url) {
		// Replaces the whole screen with the forced-update layout, so the main views are no longer
		// shown.
		this.setContentView(R.layout.forceupdata);
		this.loadBar = (ProgressBar) findViewById(R.id.loadbar);
		this.resultText = (TextView) findViewById(R.id.result);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Environment.getExternalStorageDirectory();
		} else {
			// A missing or read-only card only produces a toast; the download thread below is
			// still started.
			Toast.makeText(this, "SDCard不存在或者写保护", Toast.LENGTH_LONG).show();
		}
		// The target directory is the fixed path /sdcard/Duk/DownLoad/.
		new DownloadThread(this, url, "/sdcard/Duk/DownLoad/").start();
		downloadHandler = new DownloadProgressHandler(this);
	}

	void markLoaded() {
		this.loadState = 1;
	}

	// Marks the selected magazine as not downloaded and forgets its finished download
	void markMagazineRemoved() {
		// Sets Log to 1 both in the in-memory entry and in the MagazineList row with the same URL,
		// and drops that URL's FinishTaskList row.
		HashMap map = (HashMap) ResponseHandler.periodicals.get(selectedIndex);
		String url = map.get("pres_url").toString();
		map.remove("Log");
		map.put("Log", 1);
		ResponseHandler.periodicals.set(selectedIndex, map);
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("MagazineLog", Integer.valueOf(1));
		db.update("MagazineList", values, "MagazineUrl = ?", new String[]{url});
		db.delete("FinishTaskList", "FileUrl = ?", new String[]{url});
		db.close();
		for (int i = 0; i < DownloadCenter.downloadedList.size(); i++) {
			if (url.equals(((HashMap) DownloadCenter.downloadedList.get(i)).get("FileUrl").toString())) {
				// The i-- makes the loop recheck the same index after a removal. Removing index 2
				// from four entries moves i back to 1, and the loop then checks the entry that
				// moved into index 2.
				DownloadCenter.downloadedList.remove(i--);
			}
		}
	}

	/**
	 * Each call starts a new LoadThread that receives this activity.
	 */
	void startLoadThread() {
		new LoadThread(this).start();
	}
}
