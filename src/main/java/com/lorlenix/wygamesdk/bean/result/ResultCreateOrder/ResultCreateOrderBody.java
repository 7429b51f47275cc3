/*
 * Adds the created order to the common status; only the order id is carried.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import com.lorlenix.wygamesdk.bean.result.ResultBaseBody;

public class ResultCreateOrderBody extends ResultBaseBody {
    private Order order;

    public Order getOrder() {
        return order;
    }

    public static class Order {
        private String id;

        public String getId() {
            return id;
        }
    }
}
