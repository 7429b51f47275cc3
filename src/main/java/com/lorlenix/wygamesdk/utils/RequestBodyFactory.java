/*
 * Builds the JSON bodies for the SDK server calls from key/value pairs, always adding the session
 * token from SdkConfig and the oaid from WyApplication. Each public method names its fields and
 * passes them to body, which wraps the JSON in an application/json RequestBody. createWxBindBody
 * instead returns the raw string, which RetrofitUtils.wxBind wraps itself.
 */
package com.lorlenix.wygamesdk.utils;

import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 组装请求参数（JSON），每个请求都带上会话 token 与 oaid
 */
public class RequestBodyFactory {

    private static final RequestBodyFactory sInstance = new RequestBodyFactory();

    public static RequestBodyFactory getInstance() {
        return sInstance;
    }

    /**
     * keyValues must alternate String key and value: an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    private String json(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        // token and oaid are put after the caller's pairs, so they overwrite any caller key of the
        // same name; a null token is sent as "".
        params.put("token", SdkConfig.token == null ? "" : SdkConfig.token);
        params.put("oaid", WyApplication.getOaid());
        // HashMap has no defined iteration order, so the order of fields in the JSON is not fixed.
        return JsonUtils.toJson(params);
    }

    private RequestBody body(Object... keyValues) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json(keyValues));
    }

    public RequestBody createInitBody(String cpId, String appKey) {
        // The package name comes from the application context, so ResIdUtils.setContext must have
        // run.
        return body("cp_id", cpId, "app_key", appKey, "package_name", ResIdUtils.getContext().getPackageName());
    }

    public RequestBody createAplBody() {
        return body("package_name", ResIdUtils.getContext().getPackageName());
    }

    public RequestBody createAdViewBody(String adType, String adPosition, String sysId, String sysSource, String type) {
        return body("ad_type", adType, "ad_position", adPosition, "sys_id", sysId, "sys_source", sysSource, "type", type);
    }

    public RequestBody createLoginBody(String uid, String account, String pwd, String type, String phone, String code,
                                       String wxCode, ReqLoginOauth oauth) {
        // Gson serializes the oauth object as a nested JSON object under the "oauth" key.
        return body("uid", uid, "account", account, "pwd", pwd, "type", type, "phone", phone, "code", code,
                "wx_code", wxCode, "oauth", oauth);
    }

    public RequestBody createPhoneCodeBody(String phone) {
        return body("phone", phone);
    }

    public RequestBody createBindPhoneBody(String phone, String code) {
        return body("phone", phone, "code", code);
    }

    public RequestBody createRealNameBody(String name, String idNumber) {
        return body("name", name, "id_number", idNumber);
    }

    public RequestBody createChangePwdBody(String oldPwd, String newPwd) {
        return body("old_pwd", oldPwd, "new_pwd", newPwd);
    }

    public String createWxBindBody(String code) {
        return json("code", code);
    }

    public RequestBody createOrderBody(PaymentInfo info) {
        // Each PaymentInfo value is written with whatever type its getter returns.
        return body("amount", info.getOrderAmount(), "role_level", info.getRoleLevel(), "role_name", info.getRoleName(),
                "role_id", info.getRoleId(), "server_id", info.getServerId());
    }

    public RequestBody createCheckOrderBody(String orderId) {
        return body("order_id", orderId);
    }
}
