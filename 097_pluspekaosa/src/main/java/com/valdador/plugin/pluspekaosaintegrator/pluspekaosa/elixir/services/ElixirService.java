/*
 * Declares the transfer export operations: writing domestic, foreign or PLA transfer DTOs to a
 * file, and a generic path for column data taken from workflow variables. In that generic path,
 * convertFromRawData produces a map from column label to a list of row values, which is the shape
 * validate and createBankTransferFile take.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.services;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.DomesticBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.ForeignBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.PlaBankTransferDto;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ElixirService {
    void writeToFileDomesticTransfer(List<DomesticBankTransferDto> dto, File file) throws IOException;

    void writeToFileForeignTransfer(List<ForeignBankTransferDto> dto, File file) throws IOException;

    void createBankTransferFile(Map<String, List<?>> dto, boolean exportHeader, File file) throws IOException;

    Map<String, List<?>> convertFromRawData(Map<String, Variable> dto);

    void validate(Map<String, List<?>> data) throws IllegalArgumentException;

    void createPlaTransferFile(PlaBankTransferDto dto, File file) throws IOException;
}
