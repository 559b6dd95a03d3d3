/*
 * Contract with two members: getNumber returns a Long and release takes one.
 */
package com.valdador.plugin.zst.service;

public interface OrderService {

    public Long getNumber();

    public void release(Long number);

}
