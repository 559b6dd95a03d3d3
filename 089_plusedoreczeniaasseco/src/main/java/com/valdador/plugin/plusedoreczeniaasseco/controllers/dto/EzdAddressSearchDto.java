package com.valdador.plugin.plusedoreczeniaasseco.controllers.dto;

import com.valdador.plugin.plusedoreczeniaasseco.dto.EZDADESearchReqVo;

/**
 * Pairs an EZD address search request with the PCM configuration id it runs under. The setters and
 * the implicit no-arg constructor allow binding from a request.
 */
public class EzdAddressSearchDto {

    private String pcmConfigId;
    private EZDADESearchReqVo searchRequest;

    public String getPcmConfigId() {
        return pcmConfigId;
    }

    public EZDADESearchReqVo getSearchRequest() {
        return searchRequest;
    }

    public void setPcmConfigId(String pcmConfigId) {
        this.pcmConfigId = pcmConfigId;
    }

    public void setSearchRequest(EZDADESearchReqVo searchRequest) {
        this.searchRequest = searchRequest;
    }
}
