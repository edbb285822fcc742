package com.lorravan.info.informationplatform.bean;

/**
 * Customer data of an order; only the type of ResultBean is used, by a field nothing fills.
 */
public class CustomerResBean {

    /**
     * Has no fields, so an instance carries no data.
     */
    public static class ResultBean {
    }
}
