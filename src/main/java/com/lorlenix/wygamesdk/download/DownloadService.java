/*
 * Downloads a file through the system DownloadManager and, once it finishes successfully, opens
 * the platform package installer on it. onCreate registers a receiver for download-complete
 * broadcasts before any start command arrives. onStartCommand then reads the URL from the Intent
 * on a worker thread and calls startDownload, which stores the enqueue id in downloadId. When the
 * broadcast arrives, onDownloadComplete looks up that id and, on success, passes the local file to
 * installApk and stops the service. downloadUrl and downloadId are the state shared between these
 * steps, so only the most recent request is tracked.
 */
package com.lorlenix.wygamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.lorlenix.wygamesdk.utils.ResIdUtils;

import java.io.File;

/**
 * 下载并安装应用的服务
 */
public class DownloadService extends Service {

    private DownloadManager downloadManager; // 下载管理类
    /**
     * Id returned by enqueue; onDownloadComplete filters its query by it, so a later start
     * overwrites it and only the newest download is checked.
     */
    private long downloadId; // 下载ID
    /**
     * Package-private so DownloadStartTask can set it before calling startDownload; it is also
     * written from the worker thread in onStartCommand.
     */
    String downloadUrl;      // 下载地址
    /**
     * Does not read the broadcast's own id extra; onDownloadComplete relies on the stored
     * downloadId instead.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDownloadComplete();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported, so clients must use startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate so the receiver is in place before the first download is
        // enqueued; onDestroy removes it.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // service.
        unregisterReceiver(downloadReceiver);
    }


    /**
     * Each start spawns a new thread that overwrites downloadUrl and then enqueues; the intent is
     * declared final so the Runnable can read it.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // 创建子线程开始下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 从Intent中获取下载地址
                downloadUrl = intent.getStringExtra(ResIdUtils.getString(ResIdUtils.getResId("key_download_url", "string")));
                // 开始下载
                startDownload();
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * 开始下载
     */
    void startDownload() {
        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // 设置在漫游状态下是否可以下载
        request.setAllowedOverRoaming(false);
        // 根据下载地址的扩展名获取文件的MIME类型
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        // 设置下载文件的MIME类型
        request.setMimeType(mimeString);
        // 下载过程中在通知栏显示下载通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 设置在系统的下载列表里面可见
        request.setVisibleInDownloadsUi(true);
        // 设置下载路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        // 获取DownloadManager对象
        downloadManager = (DownloadManager) ResIdUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // 提交下载请求
        downloadId = downloadManager.enqueue(request); // 返回当前请求的 ID
    }

    /**
     * 下载完成广播到达后调用此方法
     */
    final void onDownloadComplete() {
        // 创建查询对象
        DownloadManager.Query query = new DownloadManager.Query();
        // 设置要查询的文件ID
        query.setFilterById(downloadId);
        // 执行查询,返回一个Cursor
        Cursor cursor = downloadManager.query(query);
        // 移动到第一行
        if (cursor.moveToFirst()) {
            // 获取下载状态
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // 判断是否下载成功
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                // 获取下载文件的绝对路径
                String fileName = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                // 安装应用程序
                installApk(new File(fileName));
                // The service stops only after a successful download; a failed status or a missing
                // row leaves it running with its receiver registered.
                stopSelf();
            }
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

    /**
     * 安装应用程序
     */
    private void installApk(File apkFile) {
        // 判断文件是否存在
        if (apkFile.exists()) {
            // 创建安装意图对象
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 设置安装文件Uri
            Uri uri;
            // 判断是不是7.0以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(ResIdUtils.getContext(),
                        ResIdUtils.getContext().getPackageName() + ".fileprovider", apkFile);
                // Read permission lets the installer open the content Uri; NEW_TASK is needed
                // because startActivity is called from a non-Activity context.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                uri = Uri.fromFile(apkFile);
                // setFlags replaces any flags, which is equivalent here because the intent is
                // freshly created.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // 设置文件类型
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // 启动安装Activity
            ResIdUtils.getContext().startActivity(intent);
        }
    }
}
