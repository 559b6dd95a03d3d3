/*
 * Builds a transfer file as text records: the header record first, then one record per transfer in
 * list order, each produced by a shared Formatter. All records are then written to the file in one
 * pass. Both public methods follow this path and differ only in which Formatter methods they call.
 */
package com.valdador.plugin.plusingintegrator.elixir.service;

import com.valdador.plugin.plusingintegrator.elixir.dto.multicashint.MultiCashIntDto;
import com.valdador.plugin.plusingintegrator.elixir.dto.multicashpla.MultiCashPlaDto;
import com.valdador.plugin.plusingintegrator.elixir.util.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ElixirServiceImpl implements ElixirService {

    /**
     * Formatter has no instance fields, so one static instance serves every call.
     */
    private static final Formatter FORMATTER = new Formatter();

    @Override
    public void createMultiCashIntTransferFile(MultiCashIntDto dto, File file) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add(FORMATTER.multiCashIntTransferHeader(dto.getHeader()));

        dto.getTransfers()
                .stream()
                .map(FORMATTER::multiCashIntTransfer)
                .forEach(lines::add);

        writeLines(lines, file);
    }

    @Override
    public void createMultiCashPlaTransferFile(MultiCashPlaDto dto, File file) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add(FORMATTER.multiCashPlaTransferHeader(dto.getHeader()));

        dto.getTransfers()
                .stream()
                .map(FORMATTER::multiCashPlaTransfer)
                .forEach(lines::add);

        writeLines(lines, file);
    }

    private void writeLines(List<String> lines, File file) throws IOException {
        // The file is opened in append mode, so calling again on an existing file adds a second
        // batch after the first instead of replacing it. Text is encoded as UTF-8.
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                // No separator is written between records because each formatted record begins
                // with its own CRLF. As a result, the file also starts with a CRLF.
                outputStream.write(line);
            }
        }
    }
}
