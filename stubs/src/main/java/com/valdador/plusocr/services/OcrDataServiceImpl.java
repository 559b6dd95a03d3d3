// Stands in for the PlusOCR plugin's service of the OCR data of processes: kept in memory, one entry a process.
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.OcrData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OcrDataServiceImpl implements OcrDataService {

    private final Map<String, OcrData> data = new ConcurrentHashMap<>();

    @Override
    public OcrData get(String processId) {
        return data.get(processId);
    }

    @Override
    public void update(OcrData ocrData) {
        data.put(ocrData.getProcessId(), ocrData);
    }
}
