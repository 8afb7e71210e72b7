/*
 * Shows magazine pages one at a time in an ImageSwitcher. Pages come either from the static
 * pageBitmaps list, when fromList is set, or are decoded one by one from the archive named by the
 * "filepath" extra. onCreate restores the last page read for the same file, builds the views, and
 * starts a timer that runs AutoPageTask every playTime seconds. onDestroy cancels the timer,
 * writes the file and page back, and clears fromList. Static helpers and package fields serve the
 * separate listener classes, which change pages, zoom, ads and dialogs.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import alretra.yt.yht.nyxhd.ImageZoom.ImageZoomView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MagazineRead extends Activity implements ViewSwitcher.ViewFactory {
	/**
	 * The caller sets this before starting the activity; onDestroy resets it, so the next launch
	 * defaults to archive mode.
	 */
	public static boolean fromList=false;
	private ImageSwitcher pageSwitcher;
	private ImageView adImage;
	private TextView adText; 
	private LinearLayout adLayout;
	float touchStartX;
	float touchStartY;
	float touchLastX;
	float touchLastY;
	float zoomCenterX;
	float zoomCenterY;
	float zoomStartScale;
	float zoomMinScale;
	long lastTapTime;
	int pageIndex;
	private int savedPage;
	/**
	 * This list is read only in list mode, indexed by pageIndex.
	 */
	public static ArrayList pageBitmaps = new ArrayList();
	int pageCount;
	private String filePath;
	private String savePath;
	private TextView pageNumText;
	
	private Timer timer;
	private TimerTask autoPageTask;
	Handler timerHandler;
	Calendar calendar;
	          	
	private static boolean activityCreated = false;

	EditText accountEdit;
	EditText passwordEdit;
	
	EditText registerUserIdEdit; // 注册界面用户名文本框
	EditText registerNameEdit; // 注册界面昵称文本框
	EditText registerPasswordEdit; // 注册界面用密码文本框
	EditText registerRepasswordEdit; // 注册界面确认密码文本框
	EditText registerEmailEdit; // 注册界面邮箱文本框
	
	Dialog registerDialog;
	Dialog loginDialog;
	
	alretra.yt.yht.nyxhd.image.RequestDispatcher requestClient;
	int adIndex=0;
	alretra.yt.yht.nyxhd.download.DownloadCenter downloadManager;
	
	private alretra.yt.yht.nyxhd.ImageZoom.ZoomControl zoomControl;
	private ZoomTouchListener touchListener;
	
	/**
	 * Each entry maps service_id, type, pv and last_datetime, as built by recordVisit.
	 */
	ArrayList logList=new ArrayList();
	
	ImageView helpImage;
	
	float pinchDistance=0.0F;
	private float dragStartX=0.0F;
	private float dragStartY=0.0F;
	private float dragDistance=0.0F;
	float focusX=0.0F;
	float focusY=0.0F;
	/**
	 * These mode constants are the values stored in actionFlag; several are private, which is why
	 * setActionFlag exists.
	 */
	int modeNone=0;
	private int modeDrag=1;
	int modeZoom=2;
	private int modeFling=3;
	private int modeSwitch=4;
	private int modeSkew=5;
	int actionFlag=0;
	HashMap dataMap=new HashMap();
	HashMap extraDataMap=new HashMap();
	
	// 计算前两个触点之间的距离
	static float spacing(MotionEvent event){
		float x=event.getX(0)-event.getX(1);
		float y=event.getY(0)-event.getY(1);
		return FloatMath.sqrt(x*x+y*y);
	}
	
	//加载上次阅读文件的位置记录
	private void loadState(){
		try {
			FileReader fr=new FileReader(AppConfig.dataDir+AppConfig.pageRecordFile);
			BufferedReader br = new BufferedReader(fr);
			String line=new String();
			while((line=br.readLine())!=null){
				int position=line.indexOf("saveFilepath=");
				if(position!=-1)
				{
					// 13 is the length of "saveFilepath=", so the rest of the line is the path;
					// likewise, 8 below is the length of "pagenum=".
					position+=13;
					savePath=line.substring(position, line.length());
				}
				int position2=line.indexOf("pagenum=");
				if(position2!=-1)
				{
					position2+=8;
					String savePage = line.substring(position2, line.length());
					savedPage = Integer.parseInt(savePage);
				}
			}
			fr.close();
		} catch (Exception e) {
			System.out.println("未能读取到文件！");
			savePath="";
			savedPage=0;
		}
	}
	
	/**
	 * With no network the download prompt is not shown, and the call does nothing.
	 */
	static void confirmDownload(MagazineRead read, String url){
		if(DukMagazine.networkAvailable){
			new AlertDialog.Builder(read).setTitle("下载提示")
					.setMessage("确定下载？您可以在后台下载，浏览其他的内容")
					.setPositiveButton("确定", new DownloadConfirmListener(read, url))
					.setNegativeButton("取消", new DownloadCancelListener(read))
					.create().show();
		}
	}
	
	// 记录访问次数，已有记录时累加pv
	static void recordVisit(MagazineRead read, String serviceId, String type){
		read.calendar=Calendar.getInstance();
		// Calendar months start at 0, hence the +1. No field is zero-padded, so five minutes past
		// nine reads "9:5".
		String dateTime=read.calendar.get(Calendar.YEAR)+"-"+(read.calendar.get(Calendar.MONTH)+1)+"-"
				+read.calendar.get(Calendar.DAY_OF_MONTH)+" "+read.calendar.get(Calendar.HOUR_OF_DAY)+":"
				+read.calendar.get(Calendar.MINUTE);
		for(int i=0;i<read.logList.size();i++){
			HashMap map=(HashMap)read.logList.get(i);
			if(serviceId.equals(map.get("service_id").toString())){
				int pv=Integer.parseInt(map.get("pv").toString())+1;
				map.remove("pv");
				map.put("pv", pv);
				read.logList.set(i, map);
				return;
			}
		}
		HashMap map=new HashMap();
		map.put("service_id", serviceId);
		map.put("type", type);
		map.put("pv", 1);
		map.put("last_datetime", dateTime);
		read.logList.add(map);
	}
	
	/**
	 * pageIndex must already be restored, because the help image, the page label and the
	 * registration check all depend on it.
	 */
	final void initViews() {
		setContentView(R.layout.imagelayout);
		System.gc();
		adText = (TextView) findViewById(R.id.admdtext);
		adImage=(ImageView) findViewById(R.id.admdImage);
		helpImage=(ImageView)findViewById(R.id.imagehelp);
		if(pageIndex!=0)helpImage.setVisibility(View.GONE);
		adLayout=(LinearLayout)findViewById(R.id.adv);
		adLayout.setOnClickListener(new AdCoverClickListener(this));
		updateAdView();
		pageNumText=(TextView)findViewById(R.id.bottomnum);
		// The label shows a 1-based page number.
		pageNumText.setText("第"+(pageIndex+1)+"页");
		pageSwitcher=(ImageSwitcher)findViewById(R.id.images_imageswitcher);
		// setFactory creates the switcher's views at once through makeView, which in archive mode
		// sets pageCount, so the halfway check below uses the archive's page count.
		pageSwitcher.setFactory(this);
		pageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
		pageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
		// The registration dialog appears only on the middle page and only when the user is not
		// logged in; with 9 pages that is index 4.
		if(pageIndex==(this.pageCount/2)&&DukMagazine.loggedIn==false)
		{
			registerDialog=new Dialog(MagazineRead.this);
			registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			registerDialog.setContentView(R.layout.registdialog);
			registerUserIdEdit = (EditText) registerDialog.findViewById(R.id.redialogueserid);
			registerNameEdit = (EditText) registerDialog.findViewById(R.id.redialogname);
			registerPasswordEdit = (EditText) registerDialog.findViewById(R.id.redialogpassword);
			registerRepasswordEdit = (EditText) registerDialog.findViewById(R.id.redialogrepassword);
			registerEmailEdit = (EditText) registerDialog.findViewById(R.id.redialogreemailid);
			Button registOkButton = (Button) registerDialog.findViewById(R.id.registOKbtn);
			Button toLoginButton = (Button) registerDialog.findViewById(R.id.tologin);
			registOkButton.setOnClickListener(new RegisterOkListener(MagazineRead.this));
			toLoginButton.setOnClickListener(new ToLoginListener(MagazineRead.this));
			registerDialog.show();
		}
		helpImage.setOnClickListener(new HelpClickListener(this)); 
	}
	
	/**
	 * adIndex indexes both ResponseHandler.ads and AdImageLoader.images, so the two lists must
	 * have the same order and length. Nothing changes until ad images are loaded.
	 */
	final void updateAdView() {
		HashMap tempMap=new HashMap();
		if(!alretra.yt.yht.nyxhd.image.AdImageLoader.images.isEmpty()){
    		tempMap=(HashMap)alretra.yt.yht.nyxhd.image.ResponseHandler.ads.get(adIndex);
    		String adType=(String)tempMap.get("adtype");
    		// An adtype other than "1" or "2" leaves the previous text in place.
    		if (adType.equals("1")) {
    			String adDesc=(String)tempMap.get("addesc");
    			adText.setText(adDesc);
    		} else if (adType.equals("2")) {
    			adText.setText("");
    		}
    		adImage.setImageBitmap((Bitmap) alretra.yt.yht.nyxhd.image.AdImageLoader.images.get(adIndex));
            // On the legend ad, the help image is shown unless Android_Legend.apk is already
            // downloading or downloaded; in that case its visibility is left unchanged. Any other
            // ad hides it.
            if(adIndex==AppConfig.legendAdIndex){
            	boolean showGuide=true;
    		    for(int i=0;i<alretra.yt.yht.nyxhd.download.DownloadCenter.downloadingList.size();i++){
    		    	HashMap drawMap=(HashMap)alretra.yt.yht.nyxhd.download.DownloadCenter.downloadingList.get(i);
    	    		String fileName=(String)drawMap.get("FileName");
    	    		if(fileName.equals("Android_Legend.apk")){
    	    			showGuide=false;
    	    		}
    		    }
    		    for(int i=0;i<alretra.yt.yht.nyxhd.download.DownloadCenter.downloadedList.size();i++){
    		    	HashMap drawMap=(HashMap)alretra.yt.yht.nyxhd.download.DownloadCenter.downloadedList.get(i);
    	    		String fileName=(String)drawMap.get("FileName");
    	    		if(fileName.equals("Android_Legend.apk")){
    	    			showGuide=false;
    	    		}
    		    }
    		    System.out.println("显示引导阅读界面");
	            if(showGuide){
	            	helpImage.setVisibility(View.VISIBLE);
	            	
	            }
            }else{
            	helpImage.setVisibility(View.GONE);
            }
    		
    	}
	}
	
	/**
	 * This lets listener classes switch into the private drag mode.
	 */
	static void setActionFlag(MagazineRead read){
		read.actionFlag=read.modeDrag;
	}
	
	@Override
	public View makeView() {
		ImageZoomView currentImageZoomView = new ImageZoomView(this);
		zoomControl = new alretra.yt.yht.nyxhd.ImageZoom.ZoomControl();
		touchListener = new ZoomTouchListener(this);
		touchListener.setZoomControl(zoomControl);
		currentImageZoomView.setZoomState(zoomControl.getZoomState());
		if(fromList){
			Bitmap bm=(Bitmap)pageBitmaps.get(pageIndex);
			currentImageZoomView.setImage(bm);
		}else{
			pageCount=ImageArchive.getImageCount(filePath);
			System.out.println("the image num is:"+pageCount);
			try {
				byte []bytes=ImageArchive.readImage(filePath, pageIndex+1);
				BitmapFactory.Options options=new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution; the purgeable options let the
				// system reclaim the pixel memory.
				options.inSampleSize=1;
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap tempbm=BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
				currentImageZoomView.setImage(tempbm);
			} catch (Exception e) {
				Toast toast=Toast.makeText(MagazineRead.this, "文件不存在", Toast.LENGTH_SHORT);
				toast.show();
			}
			System.gc();
		}
		currentImageZoomView.setOnTouchListener(touchListener);
		currentImageZoomView.setLongClickable(true);
		// The aspect quotient is taken after the image is set, because it depends on the image.
		zoomControl.setAspectQuotient(currentImageZoomView.getAspectQuotient());
		currentImageZoomView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		currentImageZoomView.setLayoutParams(new ImageSwitcher.LayoutParams(
                ImageSwitcher.LayoutParams.FILL_PARENT,
                ImageSwitcher.LayoutParams.FILL_PARENT));
		return currentImageZoomView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityCreated=true;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		timer=new Timer();
		requestClient=new alretra.yt.yht.nyxhd.image.RequestDispatcher(this);
		calendar=Calendar.getInstance();
		downloadManager=new alretra.yt.yht.nyxhd.download.DownloadCenter(MagazineRead.this);
		pageCount=pageBitmaps.size();
	if(!fromList){
		filePath = this.getIntent().getExtras().getString("filepath");
		loadState();
		if(this.savePath.equals(filePath)){
			pageIndex=savedPage;
		}
	}
		initViews();
		autoPageTask=new AutoPageTask(this);
		timer.schedule(autoPageTask,
				alretra.yt.yht.nyxhd.image.ResponseHandler.playTime*1000,
				alretra.yt.yht.nyxhd.image.ResponseHandler.playTime*1000);
		timerHandler=new TimerHandler(this);
		
	}
	
	@Override
	public void onDestroy() {
		// The timer is cancelled first so no automatic page turn runs during teardown.
		timer.cancel();
		//存储所阅读文件的信息（以后记忆用），帮助页不是文件，不存
		if (!fromList) try {
			File file = new File(AppConfig.dataDir + AppConfig.pageRecordFile);
			if (file.exists()) {
				System.out.println("存储页码文件存在！");
				file.delete();
				file.createNewFile();
				FileWriter fw = new FileWriter(AppConfig.dataDir + AppConfig.pageRecordFile);
				PrintWriter pw = new PrintWriter(fw);
				pw.println("saveFilepath=" + filePath);
				pw.println("pagenum=" + pageIndex);
				fw.close();
			} else {
				System.out.println("存储页码文件不存在！创建！");
				file.createNewFile();
				FileWriter fw = new FileWriter(AppConfig.dataDir + AppConfig.pageRecordFile);
				PrintWriter pw = new PrintWriter(fw);
				pw.println("saveFilepath=" + filePath);
				pw.println("pagenum=" + pageIndex);
				fw.close();
			}
		} catch (Exception ex) {
			System.out.println("存储页码文件错误！");
		}
		fromList=false;
		super.onDestroy();
	}
}
