/*
 * On a click in the reading screen, takes the ad at the activity's current adIndex and asks
 * whether to download its adres_url. When no ad images are loaded, it does nothing.
 */
package alretra.yt.yht.nyxhd.UI;

import android.view.View;

import alretra.yt.yht.nyxhd.image.AdImageLoader;
import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.util.HashMap;

// 阅读界面点击广告栏，下载当前广告的资源
final class AdCoverClickListener implements View.OnClickListener {
	private MagazineRead read;

	AdCoverClickListener(MagazineRead activity) {
		read = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!AdImageLoader.images.isEmpty()) {
			HashMap ad = (HashMap) ResponseHandler.ads.get(read.adIndex);
			MagazineRead.confirmDownload(read, (String) ad.get("adres_url"));
		}
	}
}
