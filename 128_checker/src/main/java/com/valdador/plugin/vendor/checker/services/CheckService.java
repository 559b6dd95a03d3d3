/*
 * Declares the one check operation: from request parameters and a process id it returns a wrapped
 * EntityCheckResponse and may raise ExecutionException.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.schemas.EntityCheckResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;

import java.util.concurrent.ExecutionException;

public interface CheckService {
	/**
	 * Metoda sprawdzająca
	 */
	public ResponseData<EntityCheckResponse> check(ParamData param, String processId) throws ExecutionException;
	

}
