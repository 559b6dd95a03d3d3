/*
 * Mutable request holder pairing an edorConfigId with a BaeSearch query object, each read and
 * written through a plain getter and setter.
 */
package com.valdador.plugin.plusedoreczenia.controller.dto;

import com.valdador.plugin.plusedoreczenia.dto.searchengine.BaeSearch;

public class EDeliverySearchDto {

    private String edorConfigId;
    private BaeSearch baeSearch;

    public String getEdorConfigId() {
        return edorConfigId;
    }

    public BaeSearch getBaeSearch() {
        return baeSearch;
    }

    public void setEdorConfigId(String edorConfigId) {
        this.edorConfigId = edorConfigId;
    }

    public void setBaeSearch(BaeSearch baeSearch) {
        this.baeSearch = baeSearch;
    }
}
