/*
 * Declares the contract that picks the user name for a created summary from the save action, the
 * save info and the process context.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;

import java.util.Map;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;

/**
 * Interface is reponsible for resolving user name for summary creation.
 * 
 */
public interface SummaryUserNameResolver {

	/**
	 * Returns the user name to record; the Shark transaction is passed so an implementation can
	 * query the workflow engine inside it.
	 */
	String resolve(SharkTransaction sharkTransaction, SaveActionDto saveAction, SaveInfo saveInfo,
			Map<String, Object> processContext) throws BaseException;
}
