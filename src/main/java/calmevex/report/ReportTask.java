/*
 * Sends report GET requests in the background and marks the matching report flag on the task info
 * afterwards. doInBackground requests each URL in order and logs the response. onFinish maps the
 * report type to one of four flags.
 */
package calmevex.report;

import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.model.LYUpdateTaskInfo;

import java.util.List;

/**
 * 提交数据上报任务
 *
 */
public final class ReportTask implements LYRxJavaUtil.OnRxAndroidListener {
    public final List urls;
    public final int reportType;
    public final LYUpdateTaskInfo taskInfo;

    public ReportTask(List list, int i2, LYUpdateTaskInfo taskInfo0) {
        this.urls = list;
        this.reportType = i2;
        this.taskInfo = taskInfo0;
    }


    @Override
    public Object doInBackground() {
        // Each element is cast to String on iteration, so a non-String entry throws
        // ClassCastException.
        for (String str : (List<String>) this.urls) {
            String okHttpGet = LYHttpUtils.okHttpGet(str);
            LYLog.d("UpdateCpdTaskUtils", str + "\nresponse=" + okHttpGet + "_reportType=" + this.reportType);
        }
        // The result is 200 whatever the responses were, so onFinish marks the report once all
        // requests return.
        return 200;
    }

    @Override
    public void onFinish(Object t) {
        int responseCode = (int) t;
        if (responseCode == 200) {
            // Types 1000 to 1003 set the show, click, download and install flags respectively;
            // other types leave all flags unchanged.
            int i2 = this.reportType;
            if (i2 == 1000) {
                this.taskInfo.showReport = true;
            } else if (i2 == 1001) {
                this.taskInfo.clickReport = true;
            } else if (i2 == 1002) {
                this.taskInfo.downloadReport = true;
            } else if (i2 == 1003) {
                this.taskInfo.installReport = true;
            }
        }

    }

    @Override
    public void onError(Throwable th) {
    }
}
