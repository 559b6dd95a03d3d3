/*
 * Declares how Elixir payment files are produced: domestic and foreign transfers from DTOs, and a
 * generic semicolon-separated file from a column map that is converted from workflow variables and
 * can be validated first.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.services;

import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.DomesticTransferDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferHeaderDto;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ElixirService {
    void createDomesticTransferFile(List<DomesticTransferDto> transfers, File file) throws IOException;

    void createForeignTransferFile(ForeignTransferHeaderDto transferHeader, List<ForeignTransferDto> transfers, File file) throws IOException;

    /**
     * transfers maps each column label to its values, one per row; fileHeaderLine adds a line of
     * the labels first.
     */
    void createBankTransferFile(Map<String, List<?>> transfers, boolean fileHeaderLine, File file) throws IOException;

    Map<String, List<?>> convertFromRawData(Map<String, Variable> mappings);

    void validate(Map<String, List<?>> parameters) throws IllegalArgumentException;
}
