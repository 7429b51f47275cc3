/*
 * Runnable that reads the download URL from the given Intent under the "wy_key_download_url"
 * string resource, logs it, stores it on the service and starts the download on whichever thread
 * runs it.
 */
package com.lorlenix.wygamesdk.download;

import android.content.Intent;

import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

/**
 * 开始下载线程
 */
class DownloadStartTask implements Runnable {
    final DownloadService service;
    final Intent intent;

    DownloadStartTask(DownloadService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        // 从Intent中获取下载地址
        service.downloadUrl = intent.getStringExtra(ResIdUtils.getString(ResIdUtils.getResId("wy_key_download_url", "string")));
        LogUtils.debug("下载地址：" + service.downloadUrl);
        // 开始下载
        service.startDownload();

    }
}
