/*
 * Turns transfer data into bank transfer files: Formatter lays out each record and writeLines
 * appends the resulting strings to the target file. Generic data is a map from column key to a
 * list of values. convertFromRawData builds it from workflow variables, validate checks each value
 * against its BankTransferKey, and createBankTransferFile writes one row per list index. Domestic
 * and foreign DTO lists map one DTO to one line, and createPlaTransferFile writes a header
 * followed by separated transfer blocks.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.services;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.DomesticBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.ForeignBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto.PlaBankTransferDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.enums.BankTransferKey;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.Formatter;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.TypeConverter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.stereotype.Service;

@Service
public class ElixirServiceImpl implements ElixirService {

    /**
     * The Formatter instance methods shown read no instance fields, so one shared instance serves
     * every call.
     */
    private static final Formatter FORMATTER = new Formatter();

    @Override
    public void createBankTransferFile(Map<String, List<?>> transfers, boolean fileHeaderLine, File file) throws IOException {
        List<String> lines = new ArrayList<>();
        if (fileHeaderLine) {
            lines.add(Formatter.writeHeaderLine(new ArrayList<>(transfers.keySet())));
        }
        // The first column's list size sets the row count, so every other column needs at least
        // that many entries or get(index) throws; an empty map gives no rows. Example:
        // {amount:[10,20], name:[A,B]} gives "10;A" and "20;B", each ending in CRLF, and a null
        // entry is written as "null".
        IntStream.range(0, transfers.values().stream().findFirst().map(List::size).orElse(0)).forEach(index -> {
            List<String> line = new LinkedList<>();
            transfers.values().forEach(item -> line.add(String.valueOf(item.get(index))));
            lines.add(Formatter.bankTransfer(line));
        });
        writeLines(lines, file);
    }

    @Override
    public void writeToFileDomesticTransfer(List<DomesticBankTransferDto> bankTransfers, File file) throws IOException {
        List<String> linesToWrite = bankTransfers.stream().map(FORMATTER::domesticBankTransfer).collect(Collectors.toList());
        writeLines(linesToWrite, file);
    }

    @Override
    public void writeToFileForeignTransfer(List<ForeignBankTransferDto> bankTransfers, File file) throws IOException {
        List<String> linesToWrite = bankTransfers.stream().map(FORMATTER::foreignBankTransfer).collect(Collectors.toList());
        writeLines(linesToWrite, file);
    }

    // Appends the lines to the file as UTF-8.
    private void writeLines(List<String> lines, File file) throws IOException {
        // Append mode means calling two writers on one file concatenates their output; nothing is
        // added between strings, so each must carry its own line ending.
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                outputStream.write(line);
            }
        }
    }

    /**
     * Object arrays become a fixed-size list view and collections are copied. Any other value,
     * such as a single scalar, becomes an empty list and so adds no rows.
     */
    private List<?> convertObjectToList(Object obj) {
        List<?> list = new ArrayList<>();
        if (obj.getClass().isArray()) {
            list = Arrays.asList((Object[]) obj);
        } else if (obj instanceof Collection) {
            list = new ArrayList<>((Collection<?>) obj);
        }
        return list;
    }

    @Override
    public Map<String, List<?>> convertFromRawData(Map<String, Variable> mappings) {
        // The LinkedHashMap keeps the input map's iteration order, which later becomes the column
        // and header order.
        return mappings.entrySet().stream().collect(Collectors.toMap(
                Map.Entry::getKey,
                e -> convertObjectToList(
                        TypeConverter.fromRawData(e.getValue().getValue(), e.getValue().getType(), e.getValue().getType().javaType())),
                (prev, next) -> next, LinkedHashMap::new));
    }

    @Override
    public void validate(Map<String, List<?>> parameters) throws IllegalArgumentException {
        try {
            parameters.forEach((s, objects) -> {
                // An unknown key ends validation before any of its values reach a validator.
                BankTransferKey key = Arrays.stream(BankTransferKey.values()).filter(transferKey -> transferKey.getKey().equals(s)).findFirst().orElseThrow(() -> new IllegalArgumentException("Transfer key not found"));
                objects.forEach(o -> key.getValidator().accept(o, key.getKey()));
            });
        } catch (Exception e) {
            throw new IllegalArgumentException("Validation failed: " + e.getMessage());
        }
    }

    @Override
    public void createPlaTransferFile(PlaBankTransferDto dto, File file) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add(FORMATTER.plaTransferHeader(dto.getHeader(), dto.getDecimalSeparator()));
        // The header has no trailing line ending and each transfer block begins with one, so the
        // pieces chain directly. PLA_TRANSFER_SEPARATOR goes between blocks only: two transfers
        // give header, block, separator, block.
        IntStream.range(0, dto.getTransfers().size()).forEach(index -> {
            if (index > 0) {
                lines.add(Formatter.PLA_TRANSFER_SEPARATOR);
            }
            lines.add(FORMATTER.plaTransfer(dto.getTransfers().get(index), dto.getDecimalSeparator()));
        });
        writeLines(lines, file);
    }
}
