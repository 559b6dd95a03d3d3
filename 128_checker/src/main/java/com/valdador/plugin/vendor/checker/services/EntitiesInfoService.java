/*
 * Declares two API lookups: one returns ResponseEntities for a single ParamData, the other a
 * ResponseEntityDto for a list of them, and both may throw ConnectionException.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.exception.ConnectionException;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntities;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntityDto;

import java.util.List;

/**
 * Serwis do komunikacji z API.
 *
 */
public interface EntitiesInfoService {

	ResponseEntities getEntities(ParamData param) throws ConnectionException;

	ResponseEntityDto getResponseEntityDto(List<ParamData> paramDataList) throws ConnectionException;
}
