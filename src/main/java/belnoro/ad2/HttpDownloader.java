package belnoro.ad2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ep.commonbase.api.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import belnoro.ad.AdUtils;

/**
 * Downloads one url into savePath/fileName through HttpClientFactory. The file is written under a
 * ".tmp" name first and renamed once complete, so a partial file never has the final name.
 */
public class HttpDownloader {

	/**
	 * 0 is success; every failure code is negative.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_NO_NETWORK = -1;
	public static final int CODE_HTTP_ERROR = -2;
	public static final int CODE_IO_ERROR = -3;
	public static final int CODE_CHECK_FAILED = -4;
	public static final int CODE_BAD_PARAM = -5;

	public Context context;
	//保存目录
	public String savePath;
	//保存文件名
	public String fileName;

	public HttpDownloader(Context context) {
		this.context = context;
	}

	/**
	 * 文件校验
	 */
	public interface FileChecker {
		boolean check(String filePath);
	}

	/**
	 * Returns CODE_SUCCESS when the file is in place: already there (and passing checker) or
	 * downloaded now. With forceDelete an existing file is removed and fetched again. name only
	 * labels the download in the log.
	 */
	public int download(String name, String url, boolean forceDelete, FileChecker checker) {
		// savePath and fileName must be set on the instance before calling.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileName)) {
			return CODE_BAD_PARAM;
		}
		File dir = new File(savePath);
		if (!dir.exists()) {
			// The mkdirs result is not checked. A directory that cannot be made shows up later as
			// CODE_IO_ERROR.
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		if (file.exists()) {
			if (forceDelete) {
				file.delete();
			} else if (checker == null || checker.check(file.getAbsolutePath())) {
				return CODE_SUCCESS;
			} else {
				file.delete();
			}
		}
		// A null context skips the network check.
		if (context != null && !AdUtils.isNetworkConnected2(context)) {
			return CODE_NO_NETWORK;
		}
		Log.d("HttpDownloader", "download " + name + " : " + url);
		// The temporary file sits in the same directory, so the finished download is only renamed,
		// never copied.
		File tmpFile = new File(dir, fileName + ".tmp");
		InputStream in = null;
		FileOutputStream out = null;
		try {
			HttpClient client = new HttpClientFactory().createClient();
			HttpResponse response = client.execute(new HttpGet(url));
			// Only 200 counts. The body of any other status is left unread.
			if (response.getStatusLine().getStatusCode() != 200) {
				return CODE_HTTP_ERROR;
			}
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return CODE_HTTP_ERROR;
			}
			in = entity.getContent();
			out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			Log.e("HttpDownloader", "download error : " + e.getMessage());
			tmpFile.delete();
			return CODE_IO_ERROR;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The earlier delete has cleared the final name before this rename.
		if (!tmpFile.renameTo(file)) {
			tmpFile.delete();
			return CODE_IO_ERROR;
		}
		// The fresh file must pass the same check. A failing file is deleted, so the next call
		// downloads it again.
		if (checker != null && !checker.check(file.getAbsolutePath())) {
			file.delete();
			return CODE_CHECK_FAILED;
		}
		return CODE_SUCCESS;
	}
}
