/*
 * Downloads one module file over HTTP into a target file and reports percentage progress to
 * WaitingActivity; PluginManager runs it as a Callable on its single-thread executor. On a 200
 * response the body is streamed in 4 KB blocks, then PluginManager.needUpdate is set so the next
 * class-loader request rescans the module directory. Whatever the outcome, the finally block
 * decrements PluginManager's shared pending count, and the task that brings it to zero clears the
 * updating flag and posts message 0 to the waiting screen.
 */
package cn.alrovan.pppayment;

import cn.alrovan.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class ModuleDownloader implements Callable {
    private File target;
    private String url;

    ModuleDownloader(File target, String url) {
        this.target = target;
        this.url = url;
    }

    public Integer download() {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        // Stays 1 when the response is not 200, becomes 0 once the copy starts, and null when any
        // exception is thrown.
        Integer result = 1;

        try {
            URL address = new URL(this.url);
            conn = (HttpURLConnection)address.openConnection();
            conn.connect();
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = 0;
                // Content length is -1 when the server sends none, and the len > 0 guard below
                // then skips progress messages entirely.
                int len = conn.getContentLength();
                in = conn.getInputStream();
                out = new FileOutputStream(this.target);
                byte[] data = new byte[4096];
                long total = 0L;
                WaitingActivity activity = WaitingActivity.getInstance();

                int count;
                while((count = in.read(data)) != -1) {
                    total += count;
                    if(len > 0) {
                        // Multiplying as long before dividing keeps precision, e.g. 8192 bytes of
                        // 16384 gives 819200 / 16384 = 50 percent.
                        activity.postMessage(1, (int)(total * 100L / len));
                    }

                    out.write(data, 0, count);
                }

                PluginManager.needUpdate = true;
                LogUtils.info("Update", "needUpdateModuleList=true");
            }
        } catch (Exception e) {
            LogUtils.info("Update", "Module download failed: " + e);
            if(out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                // The partly written file is removed so a truncated APK does not stay in the
                // module directory.
                this.target.delete();
            }
            result = null;
        } finally {
            try {
                if(out != null) {
                    out.close();
                }

                if(in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }

            if(conn != null) {
                conn.disconnect();
            }

            // Runs for every task, failed or not, so the count reaches zero after exactly the
            // number of tasks updateModules submitted.
            PluginManager.onDownloadDone();
            if(PluginManager.isAllDownloaded()) {
                LogUtils.info("Update", "All Module downloaded!");
                PluginManager.updating = false;
                WaitingActivity activity = WaitingActivity.getInstance();
                if(activity != null && ! activity.isFinishing()) {
                    activity.postMessage(0, 0);
                }
            }
        }

        return result;
    }

    @Override
    public Object call() {
        return this.download();
    }
}
