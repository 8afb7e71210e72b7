/*
 * Turns an integer mode into one server call through StatisticsClient. Each case first sets the
 * static request type on StatisticsClient, then calls the matching send method with values taken
 * from the caller's map. The constructor reads the local version number once from the config file,
 * and mode 0 reports that version. Modes outside 0 to 7 do nothing.
 */
package alretra.yt.yht.nyxhd.image;

import android.content.Context;

import alretra.yt.yht.nyxhd.UI.AppConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

public final class RequestDispatcher {

	private Context context;
	private StatisticsClient sender;
	/**
	 * Replaced by the caller's map on every dispatch; which keys are read depends on the mode.
	 */
	private HashMap params = new HashMap();// 参数列表
	private int codeZero = 0;
	private int codeOne = 1;
	private int codeTwo = 2;
	private int codeThree = 3;
	private int codeFour = 4;
	private int codeFive = 5;
	private int codeSix = 6;
	private int codeSeven = 7;

	private int mode;
	private int option;

	private String version;// 版本号

	public RequestDispatcher(Context ctx) {
		context = ctx;
		sender = new StatisticsClient(context);
		// The version is read once per dispatcher, so later edits to the config file are not seen
		// by this instance.
		loadVersion();
		System.out.println("当前版本号：" + version);
	}

	// 加载本机版本号
	private void loadVersion() {
		// 从配置文件中获取版本号
		String FileName = AppConfig.configDir + AppConfig.configFileName;
		try {
			FileReader fr = new FileReader(FileName);
			BufferedReader reader = new BufferedReader(fr);
			String line = new String();
			// Every line is scanned, and each line containing "version=" overwrites version, so
			// the last match wins. Text before the marker is ignored, so "app.version=2.0.1"
			// yields "2.0.1".
			while ((line = reader.readLine()) != null) {
				int iVersionBegin = line.indexOf("version=");
				if (iVersionBegin != -1) {
					int iVersionLen = "version=".length();
					int iFirstSub = iVersionBegin + iVersionLen;
					int iFirstEnd = line.length();
					version = line.substring(iFirstSub, iFirstEnd);// 取版本号
				}

			}
			fr.close();
		} catch (Exception e) {
			System.out.println("MagNetManager未能读取到文件！");
			// If the file can't be opened or read, the version falls back to "01.01.01". If the
			// file exists but has no "version=" line, version stays null.
			version = "01.01.01";
		}
	}

	// 分配请求
	public final void dispatch(HashMap paramap, int type, int opt, ArrayList logList) {
		params = paramap;
		mode = type;
		option = opt;
		// Modes 1, 2 and 7 call toString on values from the map, so the keys they use, such as
		// "UesID" and "UesrPass", must be present and non-null.
		switch (mode) {
		case 0:
			StatisticsClient.setType("update");
			sender.reportEngineVersion(version);
			break;
		case 1:
			StatisticsClient.setType("online");
			// Option 1 sends the stored credentials and option 0 logs in as a guest. Any other
			// option sets the type but sends nothing.
			if (option == 1) {
				// Online
				sender.loginUser(params.get("UesID").toString(), params
						.get("UesrPass").toString());
			}
			if (option == 0) {
				// Guest
				sender.loginGuest();
			}
			break;
		case 2:
			StatisticsClient.setType("register");
			sender.registerUser(params.get("UesID").toString(), params.get(
					"UesrPass").toString(), params.get("User_name").toString(),
					params.get("UesrReEmail").toString());
			break;
		case 3:
			StatisticsClient.setType("live");
			// Mode 3 is the only one that reads logList; the other modes are called with null for
			// it.
			sender.reportServiceStats(logList);
			break;
		case 4:
			StatisticsClient.setType("periodicallist");
			sender.requestPeriodicalList();
			break;
		case 5:
			StatisticsClient.setType("recommendlist");
			sender.requestRecommendList();
			break;
		case 6:
			StatisticsClient.setType("adlist");
			sender.requestAdList();
			break;
		case 7:
			StatisticsClient.setType("feedback");
			sender.sendFeedback(params.get("user_id").toString(), params.get(
					"content").toString());
			break;
		default:
			break;
		}
	}

}
