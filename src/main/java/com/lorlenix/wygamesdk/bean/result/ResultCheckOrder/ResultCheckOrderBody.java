/*
 * Adds the checked order to the common status; its id and pay_status are both read back as
 * strings, and nothing here sets them.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCheckOrder;

import com.lorlenix.wygamesdk.bean.result.ResultBaseBody;

public class ResultCheckOrderBody extends ResultBaseBody {
    private Order order;

    public Order getOrder() {
        return order;
    }

    public static class Order {
        private String id;
        private String pay_status;

        public String getId() {
            return id;
        }

        public String getPay_status() {
            return pay_status;
        }
    }
}
