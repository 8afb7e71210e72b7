/*
 * Shows the application name and the installed version name in a plain text view. If the package
 * lookup fails, only the name and the label appear, and the stack trace is printed.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

// 关于：应用名称和版本
public class About extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		TextView text = new TextView(this);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		text.setText(AppConfig.appName + "\n版本：" + version);
		setContentView(text);
	}
}
