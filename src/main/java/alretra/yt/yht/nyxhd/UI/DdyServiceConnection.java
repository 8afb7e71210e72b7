/*
 * Once the service is bound, stores the service from the DdyCnt binder on the main activity and
 * immediately issues a request with that activity as the callback. On disconnect it clears the
 * stored reference.
 */
package alretra.yt.yht.nyxhd.UI;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ddy.DdyCnt;

// 绑定DdyCnt后请求服务器地址，结果回调DukMagazine.onResponse
final class DdyServiceConnection implements ServiceConnection {
	private DukMagazine magazine;

	DdyServiceConnection(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		magazine.ddyConnection = ((DdyCnt.LocalBinder) binder).getService();
		magazine.ddyConnection.request(magazine);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		magazine.ddyConnection = null;
	}
}
