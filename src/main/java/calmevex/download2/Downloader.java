/*
 * Downloads one URL to a file on a worker thread and can resume a partial download across runs.
 * Bytes go to "<fileName>.tmp" in savePath. After each chunk, totalSize and downloadedSize are
 * saved to "<fileName>.cfg", so a later startDownload can send a Range request from where it
 * stopped. Each attempt runs on a new thread, and failures pass through retryDownload, which
 * restarts while retryCount allows. Results reach the listener through the handler as message 3
 * (failure or cancellation), 4 (percent) or 5 (path of the finished file).
 */
package calmevex.download2;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;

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
    public String url;
    /**
     * Restarts still allowed. retryDownload decrements it before each restart and reports failure
     * once it is 0, so the default of 1 permits one restart after the first attempt.
     */
    public int retryCount = 1;
    /**
     * Checked between chunks on the worker thread. Setting it stops the copy loop, which then ends
     * with message 3.
     */
    public boolean cancelled;
    public String savePath;
    public String fileName;

    /**
     * Set after the first startDownload resolves savePath, fileName and stored progress, so
     * restarts from retryDownload skip that setup.
     */
    public boolean initialized;
    /**
     * Full file length, taken from the response that started the download without a Range header.
     * 0 means no usable resume state; -1 comes from a response without a length.
     */
    public long totalSize = 0;
    /**
     * Bytes already written to the .tmp file. It is also the offset sent in the Range header and
     * the position where writing resumes.
     */
    public long downloadedSize = 0;
    public DownloadListener2 listener;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the Downloader. The worker thread posts here, so listener callbacks run on that
     * thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3://下载失败
                    if (listener != null) {
                        // A cancelled copy loop also ends in message 3, so cancellation is
                        // reported as onComplete and not as an error.
                        if (cancelled) {
                            listener.onComplete();
                        } else {
                            listener.onError();
                        }
                    }
                    break;
                // obj carries the integer percent.
                case 4:
                    LYLog.i("DownloadUtils", "download process: "+msg.obj+"%");
                    if (listener != null) {
                        listener.onProgress((Integer)msg.obj);
                    }
                    break;
                // obj holds the absolute path of the finished file. The .cfg progress record is
                // deleted only after the listener has been notified.
                case 5:
                    String fullPath = (String)msg.obj;
                    LYLog.i("DownloadUtils", "download succeed: " + fullPath);
                    if (listener != null) {
                        listener.onFileReady(fullPath);
                    }
                    File cfgFile = new File(savePath, fileName+".cfg");
                    if (cfgFile.exists()) {
                        cfgFile.delete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public Downloader(Context args) {

    }

    /**
     * Resolves the target once, then starts a fresh worker thread on every call. retryDownload
     * calls it again from a worker thread, so each attempt repeats the whole request and all
     * checks.
     */
    public void startDownload()
    {
        if (!initialized) {
            // The default directory is c_download under external storage, created if it does not
            // exist.
            if(TextUtils.isEmpty(savePath))
                savePath = new File(Environment.getExternalStorageDirectory(),"c_download").getAbsolutePath();
            if(!new File(savePath).exists())
                new File(savePath).mkdirs();
            if (TextUtils.isEmpty(fileName)) {
                // The MD5 of the URL maps the same URL to the same .tmp and .cfg names across
                // runs, which is what lets loadProgress find earlier progress.
                fileName = LYMd5.md5sum(url);
            }
            // Must come after savePath and fileName are set, because the .cfg path is built from
            // them.
            loadProgress();
            initialized = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = openConnection3();
                // Null means the URL could not be built or opened; it is handled like any other
                // failed attempt.
                if (conn == null) {
                    retryDownload();
                    return;
                }
                int code = 0;
                // If getResponseCode throws, code stays 0 and falls into the non-2xx/3xx branch
                // below, which retries.
                try {
                    code = conn.getResponseCode();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LYLog.d("DownloadUtils", "code="+code);
                if (code >= 200 && code < 400) {
                    // Redirects that reach this code are followed by hand. Location becomes the
                    // new url, the file name is re-derived from it (replacing any name the caller
                    // set), and progress stored under that new name is loaded before restarting.
                    if(code == 301 || code == 302){
                        String location = conn.getHeaderField("Location");
                        url = location;
                        LYLog.d("DownloadUtils", "Location: "+url);
                        conn.disconnect();
                        if(TextUtils.isEmpty(savePath))
                            savePath = new File(Environment.getExternalStorageDirectory(),"c_download").getAbsolutePath();
                        if(!new File(savePath).exists())
                            new File(savePath).mkdirs();
                        fileName = LYMd5.md5sum(url);
                        loadProgress();
                        // Offsets the decrement in retryDownload, so following a redirect does not
                        // use up a retry.
                        ++retryCount;
                        retryDownload();
                    } else {
                        // get Content Size
                        int fileLength = conn.getContentLength();
                        File destFile = new File(savePath, fileName);
                        File cacheFile = new File(savePath, fileName + ".tmp");

                        // A finished file of the expected length is reported as done without
                        // reading the body. Any other length discards it together with the .tmp
                        // file and stored progress, and the next attempt starts from zero.
                        if (destFile.exists()) {
                            if (destFile.length() == fileLength) {
                                // file exist and correct
                                conn.disconnect();
                                Message msg = new Message();
                                msg.what = 5;
                                msg.obj = destFile.getAbsolutePath();
                                handler.sendMessage(msg);
                            } else {
                                // file exist but error, redownload from beginning
                                destFile.delete();
                                if (cacheFile.exists()) {
                                    cacheFile.delete();
                                }
                                conn.disconnect();
                                downloadedSize = 0;
                                totalSize = 0;
                                saveProgress();
                                retryDownload();
                            }
                        } else {
                            // Either counter at 0 means there is no usable resume state, so this
                            // response's length is taken as the full size.
                            if (downloadedSize == 0 || totalSize == 0) {
                                // first time
                                totalSize = fileLength;
                            } else {
                                // not first time, check if passed resume
                                if (downloadedSize + fileLength != totalSize) {
                                    // resume error, something is wrong.
                                    downloadedSize = 0;
                                    totalSize = 0;
                                    saveProgress();
                                    if (cacheFile.exists()) {
                                        cacheFile.delete();
                                    }
                                    conn.disconnect();
                                    retryDownload();
                                    return;
                                }
                            }
                            InputStream is = null;
                            try {
                                is = conn.getInputStream();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Null here means getInputStream threw.
                            if (is == null) {
                                conn.disconnect();
                                retryDownload();
                                return;
                            }
                            RandomAccessFile ra_file = null;
                            try {
                                ra_file = new RandomAccessFile(cacheFile, "rw");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // If the .tmp file cannot be opened, the download ends with message 3
                            // directly instead of retrying.
                            if (ra_file == null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                conn.disconnect();
                                handler.sendEmptyMessage(3);
                                return;
                            }

                            long raFileLen = 0;
                            try {
                                raFileLen = ra_file.length();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Stored progress claims more bytes than the .tmp file holds, so the
                            // partial file cannot be resumed and the download starts over.
                            if (downloadedSize > raFileLen) {
                                downloadedSize = 0;
                                totalSize = 0;
                                saveProgress();
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                conn.disconnect();
                                try {
                                    ra_file.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (cacheFile.exists()) {
                                    cacheFile.delete();
                                }
                                retryDownload();
                                return;
                            }

                            // A fresh download reports 0% before any bytes arrive; a resumed one
                            // does not.
                            if (downloadedSize == 0) {
                                Message sndMsg = new Message();
                                sndMsg.obj = 0;
                                sndMsg.what = 4;
                                handler.sendMessage(sndMsg);
                            }

                            // get file stream from server and write to file
                            int count = 0;
                            byte[] b = new byte[8192];
                            long readStep = 0;
                            try {
                                // Writing continues right after the bytes already present; on a
                                // fresh start this is offset 0.
                                ra_file.seek(downloadedSize);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Progress is saved after every chunk of up to 8192 bytes, so an
                                // interrupted run resumes from the last chunk written.
                                while ((count = is.read(b)) != -1) {
                                    if (cancelled) {
                                        break;
                                    }
                                    ra_file.write(b, 0, count);
                                    downloadedSize += count;
                                    saveProgress();
                                    // Percent of the whole file. A message goes out only when the
                                    // value exceeds the last reported one by at least 2: from
                                    // readStep 0, step 1 is skipped, step 2 is sent, then 4, and
                                    // so on. With totalSize -1 the value is negative and nothing
                                    // is sent.
                                    int step = (int)(downloadedSize * 100 / totalSize);
                                    if (step-1 > readStep) {
                                        readStep = step;
                                        Message sndMsg = new Message();
                                        sndMsg.obj = step;
                                        sndMsg.what = 4;
                                        handler.sendMessage(sndMsg);
                                    }
                                }
                                // close the streams
                                is.close();
                                ra_file.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // The download is complete when every byte arrived, or when the length
                            // was unknown (-1) and the stream ended. A cancelled or short transfer
                            // sends message 3 and leaves the .tmp and .cfg files in place for a
                            // later resume.
                            if (downloadedSize == totalSize || totalSize < 0) {
                                // success, rename
                                if (cacheFile.renameTo(new File(savePath, fileName))) {
                                    Message sndMsg = new Message();
                                    sndMsg.what = 5;
                                    sndMsg.obj = new File(savePath, fileName).getAbsolutePath();
                                    handler.sendMessage(sndMsg);
                                } else {
                                    handler.sendEmptyMessage(3);
                                }
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                            conn.disconnect();
                        }
                    }
                } else {
                    // On 416 (range not satisfiable), stored progress is cleared, so the retry
                    // requests the whole file without a Range header. The existing .tmp file is
                    // left as is and gets overwritten from offset 0.
                    if (code == 416) {
                        File cfgFile = new File(savePath, fileName + ".cfg");
                        if (cfgFile.exists()) {
                            cfgFile.delete();
                        }
                        downloadedSize = 0;
                        totalSize = 0;
                    }
                    conn.disconnect();
                    retryDownload();
                }
            }
        }).start();

    }

    /**
     * Runs on the worker thread. It waits 500 ms, then either restarts through startDownload,
     * which spawns a new thread, or sends message 3 once retryCount is 0.
     */
    public final void retryDownload() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (retryCount > 0) {
            --retryCount;
            try {
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Builds a GET request for the URL after it passes through LYHttpUtils.rewriteUrl. Nothing is
     * sent here; the request goes out when the caller reads the response code. Returns null if the
     * URL is malformed or opening fails.
     */
    public final HttpURLConnection openConnection3() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(LYHttpUtils.rewriteUrl(this.url));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(true);
            // Requests the bytes from downloadedSize to the end. HTTP header names are
            // case-insensitive, so the upper-case name is accepted.
            if(downloadedSize > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + downloadedSize + "-");
            }
            conn.setRequestProperty("User-Agent", "AnyDownloader");
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Rewrites the .cfg file as 16 bytes: totalSize, then downloadedSize, each encoded by
     * writeLong. Errors are only printed, and the values in memory are unaffected.
     */
    public final void saveProgress() {
        File cfg = new File(savePath, fileName + ".cfg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cfg);
            writeLong(out, totalSize);
            writeLong(out, downloadedSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads back what saveProgress wrote. Without a .cfg file the fields keep their current
     * values. A file shorter than 16 bytes throws EOFException, which is printed, and a field is
     * replaced only after all 8 of its bytes were read.
     */
    public final void loadProgress() {
        File cfg = new File(savePath, fileName + ".cfg");
        if (cfg.exists() && cfg.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(cfg);
                totalSize = readLong(in);
                downloadedSize = readLong(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Callbacks arrive on the handler's thread. onProgress receives a percent and onFileReady the
     * absolute path; onComplete follows a cancellation and onError any other failure.
     */
    public interface DownloadListener2 {
        void onComplete();
        void onProgress(int i);
        void onFileReady(String fullPath);
        void onError();
    }

    /**
     * Little-endian: the first byte read is the lowest. Example: bytes 0x10 0x27 followed by six
     * zeros give 0x2710, which is 10000. The & 0xFFL widens each byte to long, so the shifts of 32
     * and more are done in 64 bits.
     */
    public static long readLong(InputStream in) throws IOException {
        return ((readByte(in) & 0xFFL) << 0)
                | ((readByte(in) & 0xFFL) << 8)
                | ((readByte(in) & 0xFFL) << 16)
                | ((readByte(in) & 0xFFL) << 24)
                | ((readByte(in) & 0xFFL) << 32)
                | ((readByte(in) & 0xFFL) << 40)
                | ((readByte(in) & 0xFFL) << 48)
                | ((readByte(in) & 0xFFL) << 56);
    }

    /**
     * Turns end of stream (-1) into EOFException, so a truncated record is never read as zero
     * bytes.
     */
    public static int readByte(InputStream in) throws IOException {
        int c = in.read();
        if (c != -1) {
            return c;
        }
        throw new EOFException();
    }

    /**
     * Inverse of readLong, writing the lowest byte first. OutputStream.write keeps only the low 8
     * bits of each int, so 10000 is written as 0x10 0x27 followed by six zero bytes.
     */
    public static void writeLong(OutputStream out, long value) throws IOException {
        out.write((int) (value >>> 0));
        out.write((int) (value >>> 8));
        out.write((int) (value >>> 16));
        out.write((int) (value >>> 24));
        out.write((int) (value >>> 32));
        out.write((int) (value >>> 40));
        out.write((int) (value >>> 48));
        out.write((int) (value >>> 56));
    }
}
