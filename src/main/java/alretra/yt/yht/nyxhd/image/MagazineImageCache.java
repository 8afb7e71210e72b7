/*
 * Downloads magazine cover images into the image cache directory, records each saved file in the
 * MagazineReamImageList table and hands the decoded bitmaps to the UI. The constructor gathers the
 * non-empty cover addresses with their magazine maps and starts the thread itself, so callers must
 * not call start again. run first reads the file paths stored by the previous pass, clears the
 * table and deletes those files. It then downloads each cover in order, saves the new rows, pads
 * the result to at least ten bitmaps with the default image, publishes them in the static bitmaps
 * field and notifies DukMagazine.uiHandler.
 */
package alretra.yt.yht.nyxhd.image;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import alretra.yt.yht.nyxhd.UI.AppConfig;
import alretra.yt.yht.nyxhd.UI.DukMagazine;
import alretra.yt.yht.nyxhd.UI.R;
import alretra.yt.yht.nyxhd.db.DataStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 网络图片加载器
 */
public final class MagazineImageCache extends Thread {

    /**
     * Replaced once per pass after all downloads and padding, so from then on it holds ten or more
     * entries: covers in order, then defaults.
     */
    public static ArrayList bitmaps = new ArrayList();
    private ArrayList loadedBitmaps = new ArrayList();
    private Bitmap currentBitmap = null;
    private URL currentUrl = null;
    private ArrayList coverUrls = new ArrayList();
    private ArrayList coverItems = new ArrayList();// 每个封面地址所属的期刊
    private ArrayList imageItems = new ArrayList();// 每张已存图片所属的期刊
    private String fileName;
    private String currentCoverUrl;
    private String cacheDir = AppConfig.imageCacheDir;
    /**
     * Paths of covers that were saved, index-aligned with imageItems; failed covers are absent
     * here, so these lists can be shorter than loadedBitmaps.
     */
    private ArrayList imagePaths = new ArrayList();
    private Message message;
    private DataStore dbHelper;
    private HashMap currentItem;
    private ArrayList oldImagePaths = new ArrayList();
    private Context context;
    private ArrayList magazines = new ArrayList();

    public MagazineImageCache(ArrayList magazineList, Context activityContext) {
        this.context = activityContext;
        this.magazines = magazineList;
        dbHelper = new DataStore(this.context);
        message = new Message();
        for (int i = 0; i < magazineList.size(); i++) {
            currentItem = ((HashMap) magazineList.get(i));
            currentCoverUrl = (String) currentItem.get("cover");
            // Skipping empty cover strings before adding to both lists keeps coverUrls and
            // coverItems index-aligned.
            if (!"".equals(currentCoverUrl)) {
                this.coverUrls.add(currentCoverUrl);
                this.coverItems.add(currentItem);
            }
        }
        this.start();
    }

    /**
     * Rows pair each saved image path with the magazine its cover came from. If the table already
     * has rows, the files in oldImagePaths are deleted and the table is cleared first. run() has
     * already emptied it, so this applies only if rows were added in between.
     */
    private void saveImageList() {
        //存入数据库之前需要判断，是否已经有存入，如果有需要清空
        ContentValues values = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = "MagazineReamImageList";
        Cursor cursor = db.query(tableName, null, null, null, null, null, "id asc");
        if (cursor.getCount() != 0) {

            deleteOldImages();
            // A where clause of "1" matches every row, so the whole table is emptied.
            db.delete(tableName, "1", null);    //存入数据库之前判断有存入记录之后，执行数据库删除操作

        }
        for (int i = 0; i < imagePaths.size(); i++) {
            values = new ContentValues();
            currentItem = (HashMap) imageItems.get(i);
            values.put("periodical_id", (String) currentItem.get("periodical_id"));
            values.put("name", (String) currentItem.get("name"));
            values.put("cover", (String) currentItem.get("cover"));
            values.put("resurl", (String) currentItem.get("res_url"));
            values.put("ImagePath", (String) imagePaths.get(i));
            db.insert(tableName, null, values);
        }
        cursor.close();
        db.close();
    }

    private void deleteOldImages() {
        for (int i = 0; i < oldImagePaths.size(); i++) {
            String imgPath = (String) this.oldImagePaths.get(i);
            File file = new File(imgPath);
            file.delete();
        }
    }

    @Override
    public void run() {
        //删除字段和内容相关的缓存图片
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = "MagazineReamImageList";
        Cursor cursor = db.query(tableName, null, null, null, null, null, "id asc");
        if (cursor.getCount() != 0) {
            int ImagePathColumn = cursor.getColumnIndex("ImagePath");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Concatenating with "" turns a null column value into the text "null" instead of
                // a null entry.
                String vImagePath = "" + cursor.getString(ImagePathColumn);
                this.oldImagePaths.add(vImagePath);
                cursor.moveToNext();
            }
        }   
        db.delete(tableName, "1", null);    //清空数据库中的旧记录
        cursor.close();
        db.close();

        // Files are removed only after their rows are gone and the database is closed; a file that
        // cannot be deleted is simply left on disk.
        deleteOldImages();


        for (int i = 0; i < this.coverUrls.size(); i++) {
            this.currentCoverUrl = (String) this.coverUrls.get(i);

            try {
                currentUrl = new URL(this.currentCoverUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed address still gets a default bitmap, keeping loadedBitmaps in cover
                // order, but adds no path or database row.
                loadedBitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.moren));
                continue;
            }

            // The cache file name is the text after the last '/'; for example ".../c/12.jpg" gives
            // "12.jpg". An address ending in '/' gives an empty name, which is replaced by a
            // random UUID with a .tmp suffix.
            String fn = currentCoverUrl.substring(currentCoverUrl.lastIndexOf('/') + 1);
            if (fn == null || "".equals(fn.trim())) {
                fn = UUID.randomUUID() + ".tmp";
            }
            fileName = fn;


            try {
                HttpURLConnection conn = (HttpURLConnection) currentUrl.openConnection();
                conn.setDoInput(true);

                conn.connect();
                InputStream is = conn.getInputStream();

                File dir = new File(cacheDir);
                // If the directory cannot be created the failure is only printed; opening the file
                // below then throws an IOException and the cover falls back to the default image.
                if (!dir.exists() && !dir.isDirectory()) {
                    if (dir.mkdirs()) {
                        System.out.println(" ok:Creat File sucssful!!! ");
                    } else {
                        System.out.println(" err:Creat File wrong!!! ");
                    }
                }




                File file = new File(cacheDir, fileName);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                RandomAccessFile fileOutputStream = new RandomAccessFile(file, "rwd");
                fileOutputStream.seek(0);

                byte[] buffer = new byte[1024];
                int byteCount = 0;

                // Copies the response in chunks of up to 1024 bytes until read returns -1 at end
                // of stream.
                while ((byteCount = is.read(buffer)) != -1) {

                    fileOutputStream.write(buffer, 0, byteCount);

                }
                fileOutputStream.close();
                is.close();

                // 获得Bitmap
                Bitmap bitmap = null;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                // Full-size decode: no bounds-only pass and no downsampling. decodeFile returns
                // null for data it cannot decode, and that null is still added.
                opts.inSampleSize = 1;

                bitmap = BitmapFactory.decodeFile(cacheDir + "/" + fileName, opts);

                loadedBitmaps.add(bitmap);
                String imagePath = cacheDir + "/" + fileName;
                this.imagePaths.add(imagePath);
                // Uses the same index i as coverUrls, so each saved path is paired with the
                // magazine its cover belongs to.
                this.imageItems.add(this.coverItems.get(i));
            } catch (IOException e) {
                e.printStackTrace();
                // 下载失败的封面用默认图片占位，后面的封面仍对应各自的期刊
                loadedBitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.moren));
            }
        }

        saveImageList();

        // For example, 7 covers give 3 defaults and 10 bitmaps; with 12 covers imageLength is -2
        // and the check below skips padding.
        int imageLength = 10 - loadedBitmaps.size();
        if (loadedBitmaps.size() < 10) {
            // 不足10张时用默认图片补齐
            for (int i = 0; i < imageLength; i++) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.moren, opts);
                loadedBitmaps.add(bitmap);
            }
        }

        bitmaps = (ArrayList) loadedBitmaps.clone();

        // 通知界面图片已加载
        message.what = 3;
        // Sent only after bitmaps has been replaced, so the handler can read the finished list.
        DukMagazine.uiHandler.sendMessage(message);


    }
}
