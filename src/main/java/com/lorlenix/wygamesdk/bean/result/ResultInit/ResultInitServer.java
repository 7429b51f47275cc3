/*
 * Server section of the init response, carrying only the mqtt string.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitServer {
    private String mqtt;

    public String getMqtt() {
        return mqtt;
    }
}
