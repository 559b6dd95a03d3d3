// Stands in for the PlusOCR plugin's service of the invoice positions read by OCR: kept in memory.
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.domain.PositionRow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class PositionRowServiceImpl implements PositionRowService {

    private final List<PositionRow> rows = new CopyOnWriteArrayList<>();

    @Override
    public void save(PositionRow row) {
        rows.add(row);
    }

    @Override
    public List<PositionRow> getRows(OcrData data) {
        return rows.stream().filter(row -> row.getData() == data).collect(Collectors.toList());
    }
}
