/*
 * Formats each transfer into one record line through a single shared formatter and appends all
 * lines to the given file, encoded as CP1250.
 */
package com.valdador.plugin.santander.elixir.service;

import com.valdador.plugin.santander.elixir.dto.BankTransfer;
import com.valdador.plugin.santander.elixir.formatter.ElixirFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.springframework.stereotype.Service;

@Service
public class ElixirService {

    private static ElixirFormatter formatter = new ElixirFormatter();

    @SneakyThrows
    public void writeToFile(List<BankTransfer> transfers, File file) {
        List<String> linesToWrite = transfers
                .stream().map(transfer -> formatter.toString(transfer)).collect(Collectors.toList());
        writeLines(linesToWrite, file, Charset.forName("CP1250"));
    }

    private void writeLines(List<String> lines, File file, Charset charset) throws IOException {
        // The stream opens in append mode, so an existing file keeps its contents and the new
        // records follow them.
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file,true),charset)) {
            for (String line : lines) {
                outputStream.write(line);
            }
        }
    }

}
