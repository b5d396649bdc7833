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
        HttpURLConnection c = null;
        InputStream i = null;
        OutputStream o = null;
        Integer result = 1;

        try {
            URL address = new URL(this.url);
            c = (HttpURLConnection)address.openConnection();
            c.connect();
            if(c.getResponseCode() == 200) {
                result = 0;
                int len = c.getContentLength();
                i = c.getInputStream();
                o = new FileOutputStream(this.target);
                byte[] data = new byte[4096];
                long total = 0L;
                WaitingActivity activity = WaitingActivity.getInstance();

                int count;
                while((count = i.read(data)) != -1) {
                    total += (long)count;
                    if(len > 0) {
                        activity.postMessage(1, (int)(total * 100L / (long)len));
                    }

                    o.write(data, 0, count);
                }

                PluginManager.needUpdate = true;
                LogUtils.info("Update", "needUpdateModuleList=true");
            }
        } catch (Exception e) {
            LogUtils.info("Update", "Module download failed: " + e);
            if(o != null) {
                try {
                    o.close();
                } catch (IOException ignored) {
                }
                this.target.delete();
            }
            result = null;
        } finally {
            try {
                if(o != null) {
                    o.close();
                }

                if(i != null) {
                    i.close();
                }
            } catch (IOException e) {
            }

            if(c != null) {
                c.disconnect();
            }

            PluginManager.onDownloadDone();
            if(PluginManager.isAllDownloaded()) {
                LogUtils.info("Update", "All Module downloaded!");
                PluginManager.updating = false;
                WaitingActivity activity1 = WaitingActivity.getInstance();
                if(activity1 != null && ! activity1.isFinishing()) {
                    activity1.postMessage(0, 0);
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
