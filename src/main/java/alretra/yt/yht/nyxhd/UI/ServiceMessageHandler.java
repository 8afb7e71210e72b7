/*
 * Turns result codes posted to MagazineService.messageHandler into toasts shown through the
 * service context. Codes 1001 to 1006 report network, user-info, password, feedback,
 * already-registered and not-logged-in results. Code 1005 also sends what=1 to feedback.handler,
 * and code 1 (registration success) sends what=2 to DukMagazine.uiHandler. Code 2 reports a
 * finished download and opens the file with FileOpener when it is an .apk. Unknown codes are
 * ignored.
 */
package alretra.yt.yht.nyxhd.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class ServiceMessageHandler extends Handler {
	private MagazineService service;

	ServiceMessageHandler(MagazineService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			Toast.makeText(service, "网络错误，正在重试", Toast.LENGTH_SHORT).show();
			break;
		case 1002:
			Toast.makeText(service, "用户信息错误", Toast.LENGTH_SHORT).show();
			break;
		case 1004:
			Toast.makeText(service, "用户密码错误", Toast.LENGTH_SHORT).show();
			break;
		case 1005:
			Toast.makeText(service, "反馈提交成功", Toast.LENGTH_SHORT).show();
			Message message=new Message();
			message.what=1;
			feedback.handler.sendMessage(message);
			break;
		case 1006:
			Toast.makeText(service, "用户账号已注册", Toast.LENGTH_SHORT).show();
			break;
		case 1003:
			Toast.makeText(service, "您尚未登录", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(service, "注册成功", Toast.LENGTH_SHORT).show();
			// A fresh Message is built each time, because a Message must not be sent again while
			// it is still queued.
			service.pendingMessage = new Message();
			service.pendingMessage.what = 2;
			DukMagazine.uiHandler.sendMessage(service.pendingMessage);
			break;
		case 2:
			Toast.makeText(
					service,
					alretra.yt.yht.nyxhd.download.DownloadCenter.currentFileName + "下载完成",
					Toast.LENGTH_SHORT).show();
			// The "COUNT" extra holds the downloaded file's path. The extension is the lower-cased
			// text after the last dot, so "Game.APK" gives "apk"; a path with no dot yields the
			// whole string.
			String result = msg.getData().getString("COUNT");
			String tempString = result.substring(
					result.lastIndexOf(".") + 1, result.length())
					.toLowerCase();// 取文件后缀名
			String type = "";
			if (tempString.equals("m4a") || tempString.equals("mp3")
					|| tempString.equals("mid") || tempString.equals("xmf")
					|| tempString.equals("ogg") || tempString.equals("wav")) {
				type = "audio";
			} else if (tempString.equals("3gp") || tempString.equals("mp4")) {
				type = "video";
			} else if (tempString.equals("jpg") || tempString.equals("gif")
					|| tempString.equals("png") || tempString.equals("jpeg")
					|| tempString.equals("bmp")) {
				type = "image";
			} else if (tempString.equals("apk")) {
				type = "application/vnd.android.package-archive";
			} else {
				type = "*";
			}
			// Only the package-archive type leads to an action; every other extension ends with
			// the toast.
			if (type.equals("application/vnd.android.package-archive")) {
				FileOpener openFile = new FileOpener(service);
				openFile.open(new File(result));
			}
			break;
		}

	}
}
