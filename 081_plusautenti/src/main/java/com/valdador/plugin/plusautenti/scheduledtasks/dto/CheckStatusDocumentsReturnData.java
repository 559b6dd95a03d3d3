/*
 * Collects results in five lists that start empty and have no setters, so callers fill them by
 * adding to the lists that the getters return.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.dto;

import java.util.LinkedList;
import java.util.List;

import lombok.Getter;

public class CheckStatusDocumentsReturnData {
    @Getter
    private List<String> documentStatusList = new LinkedList<>();
    @Getter
    private List<String> signStatusList = new LinkedList<>();
    @Getter
    private List<String> rejectionComment = new LinkedList<>();
    @Getter
    private List<String> emailOut = new LinkedList<>();
    @Getter
    private List<String> autentiDocIdsOut = new LinkedList<>();
}
