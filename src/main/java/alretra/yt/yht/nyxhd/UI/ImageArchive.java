/*
 * Treats a ZIP archive as an ordered list of page images. Only non-directory entries are counted
 * and numbered, in enumeration order.
 */
package alretra.yt.yht.nyxhd.UI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// 杂志文件为ZIP，文件条目按顺序为各页图片
public class ImageArchive {

	/**
	 * Any open or read error yields 0 pages, so a broken file looks the same as an empty one.
	 */
	public static int getImageCount(String path) {
		try {
			ZipFile zip = new ZipFile(path);
			int count = 0;
			for (Enumeration en = zip.entries(); en.hasMoreElements();) {
				if (!((ZipEntry) en.nextElement()).isDirectory()) count++;
			}
			zip.close();
			return count;
		} catch (Exception e) {
			return 0;
		}
	}

	// n从1开始
	public static byte[] readImage(String path, int n) throws Exception {
		ZipFile zip = new ZipFile(path);
		try {
			int i = 0;
			for (Enumeration en = zip.entries(); en.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) en.nextElement();
				// i is only incremented for files. Example: with entries dir/, a.jpg and b.jpg, n
				// = 2 returns b.jpg.
				if (entry.isDirectory() || ++i != n) continue;
				InputStream in = zip.getInputStream(entry);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int len; (len = in.read(buf)) != -1;) out.write(buf, 0, len);
				in.close();
				return out.toByteArray();
			}
			// Reached when n is below 1 or above the page count. The finally block still closes
			// the archive.
			throw new Exception("第" + n + "页不存在");
		} finally {
			zip.close();
		}
	}
}
