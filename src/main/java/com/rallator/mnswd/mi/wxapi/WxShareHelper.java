/*
 * Sends image and web page shares to a WeChat chat using SdkConfig.wxShareAppId, an id kept
 * separate from SdkConfig.wxAppId. Both share methods create an IWXAPI for that id, show the
 * wy_no_install_wx toast and return when WeChat is missing, and otherwise wrap the content in a
 * WXMediaMessage inside a session-scene SendMessageToWX.Req. bmpToByteArray encodes the image
 * thumbnail as PNG bytes.
 */
package com.rallator.mnswd.mi.wxapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

public class WxShareHelper {

   public static void sharePic(final String transaction, final boolean isShareLink, final Bitmap bitmap) {
        // With no share app id, sharePic returns silently, whereas shareWeb shows a parameter
        // error toast.
        if (!TextUtils.isEmpty(SdkConfig.wxShareAppId)) {
            final IWXAPI wxapi = WXAPIFactory.createWXAPI(ResIdUtils.getContext(), SdkConfig.wxShareAppId);
            if (!wxapi.isWXAppInstalled()) {
                ToastUtils.show(ResIdUtils.getString(ResIdUtils.getResId("wy_no_install_wx", "string")));
                return;
            } else {
                final WXImageObject imgObj = new WXImageObject(bitmap);

                final WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // The thumbnail is scaled to a fixed 200x200, so a 400x200 bitmap is squashed to a
                // square. It is recycled after encoding and the source bitmap right after, so
                // callers must not use the bitmap after this call.
                final Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                msg.thumbData = bmpToByteArray(thumb, true);
                bitmap.recycle();

                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transaction;
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxapi.sendReq(req);
            }

        }
    }

    /**
     * Compresses the bitmap to PNG in memory, recycles it if asked, and returns the copied bytes.
     * Errors from close are only printed.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void shareWeb(final String webpageUrl, final String title, final String description, final Bitmap bitmap) {
        if (!TextUtils.isEmpty(SdkConfig.wxShareAppId)) {
            final IWXAPI wxapi = WXAPIFactory.createWXAPI(ResIdUtils.getContext(), SdkConfig.wxShareAppId);
            if (!wxapi.isWXAppInstalled()) {
                ToastUtils.show(ResIdUtils.getString(ResIdUtils.getResId("wy_no_install_wx", "string")));
                return;
            } else {
                final WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = webpageUrl;
                final WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = title;
                msg.description = description;
                // The bitmap is passed to setThumbImage as it is and, unlike in sharePic, is not
                // recycled here.
                msg.setThumbImage(bitmap);

                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A fixed transaction label, so every web share carries the same id in its
                // response.
                req.transaction = "webpage";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxapi.sendReq(req);
            }

        } else {
            ToastUtils.show(ResIdUtils.getString(ResIdUtils.getResId("wy_wx_login_parameter_error", "string")));
        }

    }
}
