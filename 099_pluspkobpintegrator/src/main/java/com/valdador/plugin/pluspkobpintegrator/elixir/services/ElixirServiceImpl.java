/*
 * Turns lists of transfer DTOs of four kinds into text records and appends them to a file. Each
 * public method maps every DTO through the shared Formatter to one finished line and passes the
 * collected lines to writeLines. writeLines opens the file once, in append mode, as UTF-8. All
 * formatting happens before the file is opened, so an exception while formatting leaves the file
 * untouched.
 */
package com.valdador.plugin.pluspkobpintegrator.elixir.services;

import com.valdador.plugin.pluspkobpintegrator.elixir.dto.CustomBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.DomesticBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.ForeignBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.dto.SplitPaymentBankTransferDto;
import com.valdador.plugin.pluspkobpintegrator.elixir.utils.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ElixirServiceImpl implements ElixirService {

    public static final String FILE_EXTENSION = ".pli";

    /**
     * Formatter holds only constants, so this single instance is shared by every call of every
     * method.
     */
    private static final Formatter FORMATTER = new Formatter();

    @Override
    public void writeToFileDomesticTransfer(List<DomesticBankTransferDto> bankTransfers, File file) throws IOException {
        // toList collects eagerly, so every record is built before writeLines opens the file. An
        // empty list still creates or opens the file but adds nothing to it.
        List<String> linesToWrite = bankTransfers.stream()
                .map(FORMATTER::formatDomesticBankTransfer)
                .toList();

        writeLines(linesToWrite, file);
    }

    @Override
    public void writeToFileSplitPaymentTransfer(List<SplitPaymentBankTransferDto> bankTransfers, File file) throws IOException {
        List<String> linesToWrite = bankTransfers.stream()
                .map(FORMATTER::formatSplitPaymentTransfer)
                .toList();

        writeLines(linesToWrite, file);
    }

    @Override
    public void writeToFileForeignTransfer(List<ForeignBankTransferDto> bankTransfers, File file) throws IOException {
        List<String> linesToWrite = bankTransfers.stream()
                .map(FORMATTER::formatForeignBankTransfer)
                .toList();

        writeLines(linesToWrite, file);
    }

    @Override
    public void writeToFileCustomTransfer(List<CustomBankTransferDto> bankTransfers, File file) throws IOException {
        List<String> linesToWrite = bankTransfers.stream()
                .map(FORMATTER::formatCustomBankTransfer)
                .toList();

        writeLines(linesToWrite, file);
    }

    private void writeLines(List<String> lines, File file) throws IOException {

        // The true flag appends to any existing content instead of replacing it, so two calls with
        // the same file leave both batches in it. Try-with-resources closes the writer even when a
        // write fails.
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                // Each line already ends in CRLF from the formatter, so no separator is written
                // between lines.
                outputStream.write(line);
            }
        }
    }
}
