/*
 * Compile-time constants shared by the UI: the app name, the service action, the notification id,
 * ad switches, request parameters, and the on-device paths for data, config, page records and the
 * image cache.
 */
package alretra.yt.yht.nyxhd.UI;

/**
 * 应用配置
 */
public final class AppConfig {
	public static final String appName = "Duk杂志";
	public static final String serviceAction = "alretra.yt.yht.nyxhd.UI.MagazineService";
	/**
	 * This is the id that ExitConfirmListener cancels on exit.
	 */
	public static final int notificationId = 1;
	public static final boolean reportOnStart = true;// 启动时请求广告列表
	public static final boolean adsEnabled = true;
	public static final int legendAdIndex = 2;// Android_Legend.apk推广广告的位置
	public static final String engineId = "duk_android";
	public static final String extraParamName = "channel_id";
	public static final String extraParamValue = "0";
	public static final String dataDir = "/sdcard/Duk/";
	public static final String configDir = dataDir;
	public static final String configFileName = "config.ini";// 含version=行
	public static final String pageRecordFile = "pagerecord.txt";
	/**
	 * The cache path is derived from dataDir, so changing dataDir also moves configDir and the
	 * cache.
	 */
	public static final String imageCacheDir = dataDir + "cache";
}
