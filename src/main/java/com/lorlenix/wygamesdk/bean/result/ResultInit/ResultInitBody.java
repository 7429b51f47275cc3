/*
 * Plain mutable holder for the body of an init result: a status string, an error message and a
 * URL, plus an action list and nested api list, config, device and server beans. Every field
 * starts null and only changes through its setter, so a caller reading a part the result did not
 * fill gets null and has to check for it.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

import java.util.List;

public class ResultInitBody {
    private String status;
    private String errmsg;
    private String url;

    /**
     * May be null or empty; the setter keeps the caller's list reference and the getter hands back
     * that same object, so later changes to the list show through both.
     */
    private List<ResultInitActions> actions;
    private ResultInitApiList api_list;
    private ResultInitConfig config;
    private ResultInitDevice device;
    private ResultInitServer server;


    public List<ResultInitActions> getActions() {
        return actions;
    }

    public ResultInitApiList getApi_list() {
        return api_list;
    }

    public ResultInitConfig getConfig() {
        return config;
    }

    public ResultInitDevice getDevice() {
        return device;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultInitServer getServer() {
        return server;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setActions(List<ResultInitActions> actions) {
        this.actions = actions;
    }

    public void setApi_list(ResultInitApiList api_list) {
        this.api_list = api_list;
    }

    public void setConfig(ResultInitConfig config) {
        this.config = config;
    }

    public void setDevice(ResultInitDevice device) {
        this.device = device;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setServer(ResultInitServer server) {
        this.server = server;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Static nested holder, so it can be built without a ResultInitBody instance; like the outer
     * class, its one field stays null until the setter runs.
     */
    public static class Extend{
        private ResultInitExtend.ExtendBean.AliyunBean aliyun;

        public ResultInitExtend.ExtendBean.AliyunBean getAliyun() {
            return aliyun;
        }

        public void setAliyun(ResultInitExtend.ExtendBean.AliyunBean aliyun) {
            this.aliyun = aliyun;
        }

        /**
         * Holds a single string field, null until its setter is called.
         */
        public static class AliyunBean {
            private String one_click_secret;

            public String getOne_click_secret() {
                return one_click_secret;
            }

            public void setOne_click_secret(String one_click_secret) {
                this.one_click_secret = one_click_secret;
            }
        }
    }
}
