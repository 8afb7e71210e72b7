/*
 * A started, unbindable service whose onStart publishes a ServiceMessageHandler in the static
 * messageHandler field. Other code posts result codes there, and they appear as toasts.
 */
package alretra.yt.yht.nyxhd.UI;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class MagazineService extends Service {

	/**
	 * ServiceMessageHandler replaces this with a new Message before forwarding a registration
	 * success.
	 */
	Message pendingMessage;
	public static Handler messageHandler;
 
   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }
 
   @Override
   public void onStart(Intent intent, int startId) {
	   pendingMessage=new Message();
	   messageHandler = new ServiceMessageHandler(this);
   }
 
}
