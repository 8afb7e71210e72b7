/*
 * Collects one image address per entry of ResponseHandler.ads when constructed, then, when started
 * as a thread, downloads each address in order and publishes the decoded bitmaps through the
 * static images list. The address list is fixed at construction, so ads added to
 * ResponseHandler.ads afterwards are not downloaded by this instance.
 */
package alretra.yt.yht.nyxhd.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从网络上下载广告图片
 */
public final class AdImageLoader extends Thread {

    /**
     * Shared by all instances and replaced only at the end of run, so until a download pass
     * finishes it holds the previous pass's list, or stays empty.
     */
    public static ArrayList images = new ArrayList();
    private ArrayList loadedBitmaps = new ArrayList();
    private ArrayList imageUrls = new ArrayList();
    private Message handler = new Message();

    /**
     * Index i of imageUrls matches index i of ResponseHandler.ads, because exactly one address is
     * added per ad.
     */
    public AdImageLoader() {
        HashMap currentItemMap = new HashMap();
        String currentAdType = null;
        String currentImageUrl = null;

        // 判断ADS对象的状态
        if (!ResponseHandler.ads.isEmpty()) {
            for (int i = 0; i < ResponseHandler.ads.size(); i++) {
                currentItemMap = (HashMap) ResponseHandler.ads.get(i);
                // adtype "1" takes the icon address from "adicon"; adtype "2" takes the large
                // image address from "adimg_url".
                currentAdType = (String) currentItemMap.get("adtype");

                // 判断广告图片的类型，图标还是大图
                if (currentAdType.equals("1")) // ICON
                {
                    currentImageUrl = (String) currentItemMap.get("adicon");
                } else if (currentAdType.equals("2")) // IMG
                {
                    currentImageUrl = (String) currentItemMap.get("adimg_url");
                }

                // 将所有的ImageUrl存入imageUrls列表
                imageUrls.add(currentImageUrl);
            }
        }

    }

    // 开始下载图片
    @Override
    public final void run() {
        // A malformed URL or an IOException adds null in place of that image, so positions still
        // line up with ResponseHandler.ads. A null result from decodeStream is still added.
        for (int i = 0; i < imageUrls.size(); i++) {
            URL currentUrl = null;
            try {
                currentUrl = new URL((String) imageUrls.get(i));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                loadedBitmaps.add(null);
            }

            if (currentUrl != null) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) currentUrl.openConnection();
                    conn.setDoInput(true);

                    conn.connect();
                    InputStream inputStream = conn.getInputStream();

                    BufferedInputStream bis = new BufferedInputStream(inputStream);

                    Bitmap bitmap = BitmapFactory.decodeStream(bis);


                    bis.close();
                    inputStream.close();
                    loadedBitmaps.add(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    loadedBitmaps.add(null);
                }
            }
        }
        // Publishing a shallow copy in one assignment gives readers the finished list rather than
        // loadedBitmaps while it is still growing.
        images = (ArrayList) loadedBitmaps.clone();

    }

}
