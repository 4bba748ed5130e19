/*
 * Downloads an APK from a URL into external storage, resuming interrupted transfers. Byte counts
 * are kept in a sidecar .cfg file next to a .tmp file. start2 loads saved progress once, then runs
 * each attempt on a new thread. Inconsistent states send the flow through retry, which calls
 * start2 again until retryCount reaches zero. Worker threads post message codes 3 (failure), 4
 * (progress percent) and 5 (finished file path) to a Handler. The Handler updates the dialog and
 * can install the file.
 */
package calmevex.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * Must be set before start2; it names the output file through its MD5 and is the address
     * opened on each attempt.
     */
    public String url;
    public String saveDir;
    public Context context;
    public String fileName;
    /**
     * Guards the one-time setup in start2, so retries reuse the in-memory lengths instead of
     * rereading the .cfg file.
     */
    public boolean started;
    /**
     * Expected full file size; 0 means unknown or reset, and a negative value comes from a server
     * that gave no content length.
     */
    public long totalLength = 0;
    /**
     * Number of extra attempts left; retry decrements it and reports failure once it is 0.
     */
    public int retryCount;
    public DownloadCallback callback;
    /**
     * Bytes already written to the .tmp file; it is also the start offset of the Range request.
     */
    public long downloadedLength = 0;
    public boolean installAfterDownload = true;

    public Downloader(Context context) {
        this.context = context;
    }

    /**
     * Starts or resumes the download. It can be re-entered from retry on a worker thread, and
     * every call spawns a new thread.
     */
    public void start2() {
        if(!started) {
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(!new File(saveDir).exists())
                new File(saveDir).mkdirs();
            // The name depends only on the URL, so the same URL always maps to the same .apk, .tmp
            // and .cfg files.
            fileName = LYMd5.md5sum(url) + ".apk";
            File cfgFile = new File(saveDir,fileName+".cfg");
            if(cfgFile.exists() && cfgFile.isFile()){
                FileInputStream is = null;
                try{
                    is = new FileInputStream(cfgFile);
                    // The .cfg file holds two little-endian longs, total then downloaded; a short
                    // file throws EOFException after a partial read, and that is only logged.
                    totalLength = readLong(is);
                    downloadedLength = readLong(is);
                } catch (FileNotFoundException e){
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(is != null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Set even when reading the .cfg file failed, so the saved progress is never reread
            // for this instance.
            started = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null only when building the URL or opening the connection threw; that case falls
                // through to retry at the end.
                HttpURLConnection conn = openConnection2();
                if(conn != null){
                    int code;
                    try {
                        code = conn.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An unreadable status becomes 0, which the range check below treats as a
                        // failure.
                        code = 0;
                    }
                    // Only 2xx and 3xx statuses proceed; anything else disconnects and retries.
                    if(code < 200 || code >= 400){
                        conn.disconnect();
                        // 416 means the saved offset is past the end of the server file, so the
                        // saved progress is discarded before retrying.
                        if(code == 416){
                            File cfgFile = new File(saveDir,fileName+".cfg");
                            if(cfgFile.exists())
                                cfgFile.delete();
                            totalLength = 0;
                            downloadedLength = 0;
                        }
                        retry();
                        return;
                    }

                    // For a Range response this is the remaining byte count, not the full size; it
                    // is -1 when the server sends no length.
                    final int connLength = conn.getContentLength();
                    File file = new File(saveDir,fileName);
                    File tmpFile = new File(saveDir,fileName+".tmp");
                    if(file.exists()){
                        long localLength = file.length();
                        // A completed file whose length matches the response is reported as
                        // finished without reading the body. Any other existing file is deleted
                        // and the download restarts from zero.
                        if (localLength == connLength){
                            conn.disconnect();
                            Message msg = new Message();
                            msg.what = 5;
                            msg.obj = file.getAbsolutePath();
                            handler.sendMessage(msg);
                            return;
                        }
                        file.delete();
                        if(tmpFile.exists())
                            tmpFile.delete();

                        conn.disconnect();
                        downloadedLength = 0;
                        totalLength = 0;
                        saveProgress();
                        retry();
                        return;
                    }
                    // A fresh start takes the response length as the full size.
                    if(downloadedLength == 0 || totalLength == 0){
                        totalLength = connLength;
                    }
                    else if(downloadedLength + connLength != totalLength){
                        downloadedLength = 0;
                        totalLength = 0;
                        saveProgress();
                        if(tmpFile.exists())
                            tmpFile.delete();
                        conn.disconnect();
                        retry();
                        return;
                    }
                    InputStream is = null;
                    try {
                        is = conn.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if(is == null){
                        conn.disconnect();
                        retry();
                        return;
                    }
                    RandomAccessFile os = null;
                    try {
                        os = new RandomAccessFile(tmpFile, "rw");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if(os == null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        conn.disconnect();
                        // A .tmp file that cannot be opened reports failure directly instead of
                        // retrying.
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    long fileLength = 0;
                    try {
                        fileLength = os.length();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the .cfg file claims more bytes than the .tmp file holds, the two
                    // disagree, so both are reset and the download starts over.
                    if(downloadedLength > fileLength){
                        downloadedLength = 0;
                        totalLength = 0;
                        saveProgress();
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        conn.disconnect();
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(tmpFile.exists())
                            tmpFile.delete();
                        retry();
                        return;
                    }
                    // On a fresh start, the dialog shows 0% before any bytes arrive.
                    if(downloadedLength == 0){
                        Message msg = new Message();
                        msg.obj = 0;
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                    byte[] buffer = new byte[1024 * 8];
                    int len;
                    int progress0 = 0;
                    try {
                        // Positions writes after the bytes already saved, so a resumed body
                        // continues the partial file.
                        os.seek(downloadedLength);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                            downloadedLength += len;
                            // Progress is persisted after every chunk of up to 8 KB, so an
                            // interruption loses at most the chunk in progress.
                            saveProgress();
                            int progress = (int) (downloadedLength * 100 / totalLength);
                            // A message is sent only when the percent rises by at least two; for
                            // example, from 10, a value of 11 is skipped and 12 is sent.
                            if(progress - 1 > progress0){
                                progress0 = progress;

                                Message msg = new Message();
                                msg.obj = progress;
                                msg.what = 4;
                                handler.sendMessage(msg);
                            }
                        }
                        is.close();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A negative total (unknown length) counts as complete once the stream ends;
                    // otherwise the byte counts must match exactly.
                    if(downloadedLength == totalLength || totalLength < 0){
                        // The .tmp file becomes the final .apk only after a complete transfer, so
                        // an existing .apk is taken as finished on later runs.
                        if(tmpFile.renameTo(new File(saveDir,fileName))) {
                            Message msg = new Message();
                            msg.what = 5;
                            msg.obj = new File(saveDir,fileName).getAbsolutePath();
                            handler.sendMessage(msg);
                        }
                        else
                            handler.sendEmptyMessage(3);
                    }
                    else
                        handler.sendEmptyMessage(3);
                    conn.disconnect();
                }
                else {
                    retry();
                }

            }
        }).start();
    }

    /**
     * Overwrites the .cfg file with the current total and downloaded lengths; write errors are
     * only logged.
     */
    public final void saveProgress(){
        File cfgFile = new File(saveDir,fileName+".cfg");
        FileOutputStream os = null;
        try{
            os = new FileOutputStream(cfgFile);
            writeLong(os,totalLength);
            writeLong(os,downloadedLength);
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the eight bytes lowest first; for example, 0x0102 becomes 02 01 followed by six zero
     * bytes.
     */
    public static void writeLong(OutputStream out, long v) throws IOException {
        out.write((int)((v >>> 0) & 0xFF));
        out.write((int)((v >>> 8) & 0xFF));
        out.write((int)((v >>> 16) & 0xFF));
        out.write((int)((v >>> 24) & 0xFF));
        out.write((int)((v >>> 32) & 0xFF));
        out.write((int)((v >>> 40) & 0xFF));
        out.write((int)((v >>> 48) & 0xFF));
        out.write((int)((v >>> 56) & 0xFF));
    }

    public static int readByte(InputStream in) throws IOException {
        int b = in.read();
        // The stream's -1 end marker becomes an EOFException, so a truncated .cfg file fails
        // instead of yielding a wrong number.
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    public static long readLong(InputStream in) throws IOException{
        long ch1 = readByte(in);
        long ch2 = readByte(in);
        long ch3 = readByte(in);
        long ch4 = readByte(in);
        long ch5 = readByte(in);
        long ch6 = readByte(in);
        long ch7 = readByte(in);
        long ch8 = readByte(in);
        // Reassembles the bytes in the same low-first order that writeLong uses.
        return ((ch1 & 0xFF) << 0) | ((ch2 & 0xFF) << 8) | ((ch3 & 0xFF) << 16) | ((ch4 & 0xFF) << 24) |
                ((ch5 & 0xFF) << 32) | ((ch6 & 0xFF) << 40) | ((ch7 & 0xFF) << 48) | ((ch8 & 0xFF) << 56);
    }

    /**
     * Runs on the worker thread; the 500 ms sleep blocks that thread before start2 launches a new
     * one.
     */
    public final void retry(){
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(retryCount > 0){
            --retryCount;
            start2();
        }
        else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructs the Downloader; that thread must have a Looper. It applies worker results to the
     * dialog reached through the callback.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Failure re-enables the update button so the user can tap to try again.
                case 3:
                    if(callback != null){
                        ((calmevex.download.DownloadCallback)callback).holder.holder.manager.tipsDialog.updateButton.setText("立即升级");
                        ((calmevex.download.DownloadCallback)callback).holder.holder.manager.tipsDialog.setUpdateEnabled(true);

                        LYToastUtils.show(((calmevex.download.DownloadCallback)callback).holder.holder.manager.context,"下载失败,点击重试");
                    }
                    break;
                // Progress shows the percent in the button text and disables the button while
                // downloading.
                case 4:
                    LYLog.i("download process",msg.obj+"%");
                    if(callback != null){
                        ((calmevex.download.DownloadCallback)callback).holder.holder.manager.tipsDialog.setUpdateText("下载中("+(Integer) msg.obj+"%)");
                        ((calmevex.download.DownloadCallback)callback).holder.holder.manager.tipsDialog.setUpdateEnabled(false);
                    }
                    break;
                // On success the .cfg file is removed, since the .apk now exists, and the file is
                // installed when installAfterDownload is set.
                case 5:
                    if(callback != null){
                        ((calmevex.download.DownloadCallback)callback).holder.holder.manager.tipsDialog.updateButton.setText("安装中");
                        ((calmevex.download.DownloadCallback)callback).holder.holder.manager.tipsDialog.setUpdateEnabled(true);
                    }
                    File cfg = new File(saveDir,fileName+".cfg");
                    if(cfg.exists()){
                        cfg.delete();
                    }
                    if(installAfterDownload)
                        LYPackageUtils.installApp(context, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Builds a GET connection without connecting. IOExceptions are logged and whatever was created
     * so far is returned, which may be null.
     */
    public final HttpURLConnection openConnection2() {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setInstanceFollowRedirects(true);
            // Requests only the bytes after those already saved; header names are case-insensitive
            // in HTTP.
            if (downloadedLength > 0) {
                urlConnection.setRequestProperty("RANGE", "bytes="
                        + downloadedLength + "-");
            }
            urlConnection.setRequestProperty("User-Agent", "AnyDownloader");
            urlConnection.setReadTimeout(30000 /* milliseconds */);
            urlConnection.setUseCaches(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return urlConnection;
    }

    public interface DownloadCallback {
    }
}
