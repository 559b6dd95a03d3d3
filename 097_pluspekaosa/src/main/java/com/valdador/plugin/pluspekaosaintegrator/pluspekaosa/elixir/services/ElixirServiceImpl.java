/*
 * Implements the transfer exports by turning data into text lines and appending them, UTF-8
 * encoded, to a file. DTO lists become one line per DTO, and a PLA export puts a header line
 * before its transfers. A column map is transposed so each row index yields one line, optionally
 * preceded by a header of the column names. convertFromRawData builds such maps from workflow
 * variables, and validate checks each column against BankTransferKey.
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

    private static final Formatter FORMATTER = new Formatter();

    @Override
    public void createBankTransferFile(Map<String, List<?>> data, boolean header, File file) throws IOException {
        List<String> lines = new ArrayList<>();

        if (Boolean.TRUE.equals(header)) {
            // Header order is the map's iteration order, which matches the value order in every
            // row because both walk the same map. An empty map yields no rows.
            lines.add(Formatter.writeHeaderLine(new ArrayList<>(data.keySet())));
        }

        // one line per row index, taking the value at that index from every column
        IntStream.range(0, data.values().stream().findFirst()
                .map(List::size)
                .orElse(0)
        ).forEach(i -> {
            List<String> line = new LinkedList<>();
            // The row count comes from the first column only. A shorter later column makes get(i)
            // throw IndexOutOfBoundsException, and a null value becomes the text "null". For
            // example, {Kwota=[10.0, 20.0], Waluta=[PLN, EUR]} yields rows [10.0, PLN] and [20.0,
            // EUR].
            data.values().forEach(v -> line.add(String.valueOf(v.get(i))));
            lines.add(Formatter.bankTransfer(line));
        });
        writeLines(lines, file);
    }

    @Override
    public void writeToFileDomesticTransfer(List<DomesticBankTransferDto> dto, File file) throws IOException {
        List<String> linesToWrite = dto.stream()
                .map(FORMATTER::domesticBankTransfer)
                .collect(Collectors.toList());
        writeLines(linesToWrite, file);
    }

    @Override
    public void writeToFileForeignTransfer(List<ForeignBankTransferDto> dto, File file) throws IOException {
        List<String> linesToWrite = dto.stream()
                .map(FORMATTER::foreignBankTransfer)
                .collect(Collectors.toList());
        writeLines(linesToWrite, file);
    }

    private void writeLines(List<String> linesToWrite, File file) throws IOException {
        // The file opens in append mode, so repeated calls add to its content. No separator is
        // written between entries, so each formatted string must already hold its own line break.
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file, true),
                StandardCharsets.UTF_8)) {
            for (String line : linesToWrite) {
                outputStream.write(line);
            }
        }
    }

    private List<?> convertObjectToList(Object obj) {
        List<?> list = new ArrayList<>();
        // Any other object gives an empty list. The array cast accepts only object arrays; a
        // primitive array throws ClassCastException.
        if (obj.getClass().isArray()) {
            list = Arrays.asList((Object[]) obj);
        } else if (obj instanceof Collection) {
            list = new ArrayList<>((Collection<?>) obj);
        }
        return list;
    }

    @Override
    public Map<String, List<?>> convertFromRawData(Map<String, Variable> data) {
        // LinkedHashMap keeps the incoming column order, which later fixes the header and row
        // order. The merge function never runs, because source map keys are unique.
        return data.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey,
                        e -> convertObjectToList(TypeConverter.fromRawData(e.getValue().getValue(),
                                e.getValue().getType(), e.getValue().getType().javaType())),
                        (prev, next) -> next, LinkedHashMap::new));
    }

    @Override
    public void validate(Map<String, List<?>> parameters) throws IllegalArgumentException {
        // Any exception, from the key lookup or from a validator, ends validation at the first
        // failure. It is rethrown as an IllegalArgumentException prefixed with "Validation failed:
        // ".
        try {
            parameters.forEach((s, objects) -> {
                BankTransferKey key = Arrays.stream(BankTransferKey.values())
                        .filter(e -> e.getKey().equals(s))
                        .findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("Transfer key not found"));

                objects.forEach(o -> key.getValidator().accept(o, key.getKey()));
            });
        } catch (Exception e) {
            throw new IllegalArgumentException("Validation failed: " + e.getMessage());
        }
    }

    @Override
    public void createPlaTransferFile(PlaBankTransferDto dto, File file) throws IOException {
        List<String> lines = new ArrayList<>();
        // The header is formatted before the transfers, and both use the DTO's decimal separator.
        lines.add(FORMATTER.plaTransferHeader(dto.getHeader(), dto.getDecimalSeparator()));
        dto.getTransfers().stream()
                .map(transfer -> FORMATTER.plaTransfer(transfer, dto.getDecimalSeparator()))
                .forEach(lines::add);
        writeLines(lines, file);
    }
}
