/*
 * Nests two static classes; none of the three declares a field.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitExtend {
    public static class ExtendBean {
        public static class AliyunBean {
        }
    }
}
