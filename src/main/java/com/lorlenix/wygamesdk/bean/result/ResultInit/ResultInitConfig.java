/*
 * Config section of the init response: wx app ids, packages, the H5 URL, float-ball and red-dot
 * image URLs, and two red-dot offsets. The fields line up by name with SdkConfig's init section,
 * as wx_app_id does with wxAppId, and all are read-only here.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitConfig {
    private String wx_app_id;
    private String wx_share_app_id;
    private String packages;
    private String h5_url;
    private String float_image_url;
    private String float_hide_left_image_url;
    private String float_hide_right_image_url;
    private String red_dot_image_url;
    /**
     * These are plain ints, so an offset that is never set reads as 0 rather than null.
     */
    private int red_dot_offset_x;
    private int red_dot_offset_y;

    public String getWx_app_id() {
        return wx_app_id;
    }

    public String getWx_share_app_id() {
        return wx_share_app_id;
    }

    public String getPackages() {
        return packages;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getFloat_image_url() {
        return float_image_url;
    }

    public String getFloat_hide_left_image_url() {
        return float_hide_left_image_url;
    }

    public String getFloat_hide_right_image_url() {
        return float_hide_right_image_url;
    }

    public String getRed_dot_image_url() {
        return red_dot_image_url;
    }

    public int getRed_dot_offset_x() {
        return red_dot_offset_x;
    }

    public int getRed_dot_offset_y() {
        return red_dot_offset_y;
    }
}
