/*
 * Generic component over Transferable types whose transfer method has an empty body, so calls to
 * it do nothing.
 */
package com.valdador.plugin.zst.controller;

import java.awt.datatransfer.Transferable;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class TransferController<T extends Transferable> {
	private static Logger log = Logger.getLogger(TransferController.class);

	public void transfer(T obj) {

	}

}
