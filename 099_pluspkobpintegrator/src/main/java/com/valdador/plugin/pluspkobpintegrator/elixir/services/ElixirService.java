package com.valdador.plugin.pluspkobpintegrator.elixir.services;

import com.valdador.plugin.pluspkobpintegrator.elixir.dto.CustomBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.DomesticBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.ForeignBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.SplitPaymentBankTransferDto;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Service for generating .pli files
 */
public interface ElixirService {

    /**
     * Creates a .pli file for Domestic Bank transfer
     * @param bankTransfers          list of {@link DomesticBankTransferDto}
     * @param file where the information will be written
     * @throws IOException error while opening file
     */
    void writeToFileDomesticTransfer(List<DomesticBankTransferDto> bankTransfers, File file) throws IOException;

    /**
     * Creates a .pli file for Split Payment transfer
     * @param bankTransfers   list of {@link SplitPaymentBankTransferDto}
     * @param file          where the information will be written
     * @throws IOException
     */
    void writeToFileSplitPaymentTransfer(List<SplitPaymentBankTransferDto> bankTransfers, File file) throws IOException;

    /**
     * Creates a .pli file for Foreign Bank transfer
     * @param bankTransfers   list of {@link ForeignBankTransferDto}
     * @param file          where the information will be written
     * @throws IOException
     */
    void writeToFileForeignTransfer(List<ForeignBankTransferDto> bankTransfers,File file) throws IOException;

    /**
     * Creates a .pli file for Custom Bank transfer
     * @param bankTransfers   list of {@link CustomBankTransferDto}
     * @param file          where the information will be written
     * @throws IOException
     */
    void writeToFileCustomTransfer(List<CustomBankTransferDto> bankTransfers,File file) throws IOException;
}
