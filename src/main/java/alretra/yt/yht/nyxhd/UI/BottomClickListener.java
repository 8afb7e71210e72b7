/*
 * Handles a click on the main screen's ad bar: it finds the ad currently shown and asks whether to
 * download its adres_url.
 */
package alretra.yt.yht.nyxhd.UI;

import android.view.View;

import alretra.yt.yht.nyxhd.image.AdImageLoader;
import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.util.HashMap;

// 点击广告栏，下载当前广告的资源
final class BottomClickListener implements View.OnClickListener {
	private DukMagazine magazine;

	BottomClickListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(View view) {
		int size = AdImageLoader.images.size();
		if (size != 0) {
			// showNextAd显示后已指向下一条
			HashMap ad = (HashMap) ResponseHandler.ads.get((magazine.adIndex + size - 1) % size);
			magazine.confirmDownload((String) ad.get("adres_url"));
		}
	}
}
