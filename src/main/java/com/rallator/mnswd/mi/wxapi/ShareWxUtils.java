/*
 * Builds WeChat share requests for text, an image or a web page and sends them to a chat session
 * through the open SDK. Each public share method reads SdkConfig.wxAppId, creates an IWXAPI bound
 * to the SDK context, and stops early when the id is blank or the WeChat app is not installed.
 * Otherwise it wraps the content in a media object inside a WXMediaMessage, places that in a
 * SendMessageToWX.Req with the session scene, and calls sendReq. bmpToByteArray turns a bitmap
 * into PNG bytes for the image thumbnail.
 */
package com.rallator.mnswd.mi.wxapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

import java.io.ByteArrayOutputStream;

public class ShareWxUtils {

    /**
     * Encodes the bitmap as PNG into an in-memory stream and returns the bytes; PNG is lossless,
     * so the quality value of 100 has no effect. When needRecycle is true the bitmap is recycled
     * right after compress, so the caller must not draw it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // toByteArray returns a copy of the buffer, so the result stays valid after close; any
        // exception from close is only printed.
        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * 用来构造SendMessageToWX.Req的transaction
     */
    private static String buildTransaction(final String type) {
        // Appends the current epoch milliseconds to the type, e.g. type "img" at 1700000000000
        // gives "img1700000000000". A null type yields only the milliseconds, so two calls in the
        // same millisecond with the same type give the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 分享文本
     *
     * @param text 分享文本
     */
    public static void shareText(final String text) {
        // With no app id configured nothing is sent, and only a log line is written.
        if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {

            final IWXAPI wxapi = WXAPIFactory.createWXAPI(ResIdUtils.getContext(), SdkConfig.wxAppId);
            // When WeChat is absent the request is dropped after logging, and the caller gets no
            // signal of it.
            if (!wxapi.isWXAppInstalled()) {
                LogUtils.e("");
                return;
            } else {
                // 初始化一个WXTextObject对象
                final WXTextObject textObj = new WXTextObject();
                textObj.text = text;

                // 用WXTextObject对象初始化一个WXMediaMessage对象
                final WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                // The same text fills both the text object and the message description.
                msg.description = text;

                // 构造一个Req
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id comes from buildTransaction, so it carries the send time in
                // milliseconds.
                req.transaction = buildTransaction("");
                req.message = msg;
                // WXSceneSession sends to a chat conversation rather than to moments or
                // favourites.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // 调用api接口发送数据到微信
                wxapi.sendReq(req);
            }

        } else {
            LogUtils.e("");
        }
    }

    /**
     * 分享图片
     */
    public static void WXsharePic(final String transaction, final boolean isShareLink, final Bitmap bitmap) {
        // A blank app id makes this method return without logging, unlike shareText and shareWeb.
        if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {

            final IWXAPI wxapi = WXAPIFactory.createWXAPI(ResIdUtils.getContext(), SdkConfig.wxAppId);
            if (!wxapi.isWXAppInstalled()) {
                LogUtils.e("");
                return;
            } else {
                // The full bitmap goes into the image object, and a separate 200x200 scaled copy
                // becomes the thumbnail, so a non-square image is stretched in the preview.
                final WXImageObject imgObj = new WXImageObject(bitmap);

                final WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                final Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                // bmpToByteArray recycles the thumbnail after encoding it, and the next line
                // recycles the source bitmap, so callers must not use the bitmap they passed in
                // after this call.
                msg.thumbData = ShareWxUtils.bmpToByteArray(thumb, true);
                bitmap.recycle();

                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Unlike shareText, the transaction id is supplied by the caller instead of being
                // built from the clock.
                req.transaction = transaction;
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxapi.sendReq(req);
            }

        }
    }

    /**
     * 分享网页
     *
     * @param webpageUrl  网页地址
     * @param title       微信标题
     * @param description 微信描述
     * @param bitmap      图标
     */
    public static void shareWeb(final String webpageUrl, final String title, final String description, final Bitmap bitmap) {
        if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {

            final IWXAPI wxapi = WXAPIFactory.createWXAPI(ResIdUtils.getContext(), SdkConfig.wxAppId);
            if (!wxapi.isWXAppInstalled()) {
                LogUtils.e("");
                return;
            } else {

                final WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = webpageUrl;
                final WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = title;
                msg.description = description;
                // The bitmap is given to setThumbImage directly instead of going through
                // bmpToByteArray, and this method does not recycle it.
                msg.setThumbImage(bitmap);

                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxapi.sendReq(req);

            }

        } else {
            LogUtils.e("");
        }

    }
}
