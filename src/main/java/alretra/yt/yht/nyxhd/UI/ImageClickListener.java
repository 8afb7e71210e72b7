/*
 * Click on the promotion image: asks to download the URL of the ad at the fixed
 * AppConfig.legendAdIndex, whichever ad is currently shown.
 */
package alretra.yt.yht.nyxhd.UI;

import android.view.View;

import alretra.yt.yht.nyxhd.image.ResponseHandler;

import java.util.HashMap;

// 点击推广图片，下载Android_Legend.apk
final class ImageClickListener implements View.OnClickListener {
	private DukMagazine magazine;

	ImageClickListener(DukMagazine activity) {
		magazine = activity;
	}

	@Override
	public final void onClick(View view) {
		HashMap ad = (HashMap) ResponseHandler.ads.get(AppConfig.legendAdIndex);
		magazine.confirmDownload((String) ad.get("adres_url"));
	}
}
