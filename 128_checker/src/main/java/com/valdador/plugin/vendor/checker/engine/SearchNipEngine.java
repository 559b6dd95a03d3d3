/*
 * Contract for NIP lookups on the server: searchNip returns one entity response and searchNips an
 * entry list for several numbers; either may fail with IOException or ResponseException.
 */
package com.valdador.plugin.vendor.checker.engine;

import com.valdador.plugin.vendor.checker.exception.ResponseException;
import com.valdador.plugin.vendor.checker.schemas.EntityResponse;
import com.valdador.plugin.vendor.checker.schemas.EntryListResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;

import java.io.IOException;

public interface SearchNipEngine {
    ResponseData<EntityResponse> searchNip(ParamData param) throws IOException, ResponseException;

    ResponseData<EntryListResponse> searchNips(ParamData param) throws IOException, ResponseException;
}
