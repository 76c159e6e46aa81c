/*
 * Queues a file download through the system DownloadManager into a public external directory and
 * returns the download ID.
 */
package velrono.com.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * 下载更新文件
 */
public class UpdateDownload {

	/**
	 * 用系统下载管理器把 url 下载到外部存储的 dir/fileName，返回下载ID；
	 * dir 的第一级须是公共目录(如 "/Download/Student/" 的 Download)，其余作为子路径
	 */
	public static long DownloadUdate(Activity activity, String url, String dir, String fileName) {
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Example: dir "/Download/Student/" and file "a.apk" become "Download/Student/a.apk",
		// which is split at the first slash into "Download" and "Student/a.apk".
		String path = (dir + "/" + fileName).replaceAll("/+", "/").replaceFirst("^/", "");
		int slash = path.indexOf('/');
		request.setDestinationInExternalPublicDir(path.substring(0, slash), path.substring(slash + 1));
		return manager.enqueue(request);
	}
}
