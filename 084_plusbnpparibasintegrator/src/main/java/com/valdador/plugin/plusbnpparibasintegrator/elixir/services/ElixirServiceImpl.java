/*
 * Writes bank transfer files and prepares their input. convertFromRawData turns workflow variables
 * into an ordered map of label to value list, validate checks it against BankTransferKey, and
 * createBankTransferFile writes its columns as semicolon rows. The DTO-based writers format each
 * record through a shared Formatter. Each writer builds all lines first and then appends them to
 * the file in UTF-8.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.services;

import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.DomesticTransferDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.ForeignTransferHeaderDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.enums.BankTransferKey;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.util.Formatter;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.util.TypeConverter;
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
    public void createBankTransferFile(Map<String, List<?>> transfers, boolean fileHeaderLine, File file) throws IOException {
        List<String> lines = new ArrayList<>();
        if (Boolean.TRUE.equals(fileHeaderLine)) {
            lines.add(Formatter.writeHeaderLine(new ArrayList<>(transfers.keySet())));
        }
        // The first column's size sets the row count, 0 for an empty map; a shorter list makes
        // get(index) throw IndexOutOfBoundsException and extra values in longer lists are skipped.
        // Header and rows iterate the same map, so their column orders agree.
        IntStream.range(0, transfers.values().stream().findFirst().map(List::size).orElse(0))
                .forEach(index -> {
                    List<String> line = new LinkedList<>();
                    transfers.values().forEach(item -> line.add(String.valueOf(item.get(index))));
                    lines.add(Formatter.bankTransfer(line));
                });
        writeLines(lines, file);
    }

    @Override
    public void createDomesticTransferFile(List<DomesticTransferDto> transfers, File file) throws IOException {
        List<String> lines = transfers.stream()
                .map(FORMATTER::domesticTransfer)
                .collect(Collectors.toList());
        writeLines(lines, file);
    }

    @Override
    public void createForeignTransferFile(ForeignTransferHeaderDto transferHeader, List<ForeignTransferDto> transfers, File file) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add(FORMATTER.foreignTransferHeader(transferHeader));
        transfers.stream().map(FORMATTER::foreignTransfer).forEach(lines::add);
        writeLines(lines, file);
    }

    private void writeLines(List<String> lines, File file) throws IOException {
        // Opened in append mode, so repeated calls on one file add to it; no separator is added
        // between lines, so any line breaks must come from the formatted strings.
        try (OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                outputStream.write(line);
            }
        }
    }

    /**
     * Object arrays become a fixed-size list view and any Collection is copied into an ArrayList;
     * any other value yields an empty list.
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
        // LinkedHashMap keeps the source map's iteration order, which becomes the file's column
        // order; the merge function never runs because the source keys are unique. Each raw value
        // is read as its variable's own Java type.
        return mappings.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> this.convertObjectToList(TypeConverter
                        .fromRawData(e.getValue().getValue(), e.getValue().getType(), e.getValue().getType().javaType())), (u, v) -> v, LinkedHashMap::new));
    }

    @Override
    public void validate(Map<String, List<?>> parameters) throws IllegalArgumentException {
        try {
            parameters.forEach((s, objects) -> {
                // Matches the label, not the enum name: "Kwota" is found but "KWOTA" throws; the
                // first unknown key or failing value ends the check.
                BankTransferKey key = Arrays.stream(BankTransferKey.values())
                        .filter(e -> e.getKey().equals(s))
                        .findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("Transfer key not found"));
                objects.forEach(o -> key.getValidator().accept(o, key.getKey()));
            });
        } catch (Exception e) {
            // Every failure is rethrown as one IllegalArgumentException carrying only the original
            // message, with the cause not attached.
            throw new IllegalArgumentException("Validation failed: " + e.getMessage());
        }
    }
}
