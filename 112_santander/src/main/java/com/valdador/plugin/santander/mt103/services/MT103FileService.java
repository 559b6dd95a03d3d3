/*
 * Appends one international transfer, rendered as text by the injected formatter, to the given
 * file using the CP1250 charset.
 */
package com.valdador.plugin.santander.mt103.services;

import com.valdador.plugin.santander.mt103.formatter.MT103Formatter;
import com.valdador.plugin.santander.mt103.model.InternationalTransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import lombok.SneakyThrows;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MT103FileService {

    @Autowired
    private MT103Formatter formatter;

    @SneakyThrows
    public void writeToFile(InternationalTransfer transfers, File file) {
        // Append mode adds each record after any existing content instead of truncating, and
        // creates the file if absent; try-with-resources closes and flushes the writer.
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("CP1250"))) {
            outputStream.write(formatter.toString(transfers));
        }
    }
}
