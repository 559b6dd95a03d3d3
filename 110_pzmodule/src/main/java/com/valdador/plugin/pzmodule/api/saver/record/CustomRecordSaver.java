package com.valdador.plugin.pzmodule.api.saver.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.result.CustomSaveResult;

import java.util.List;

import org.enhydra.shark.api.SharkTransaction;

public interface CustomRecordSaver {

    /**
     * Wykonuje zapis danych do programu.
     *
     * @param transaction   - transakcja silnika
     * @param configuration - konfiguracja danych programu
     * @param saveInfo      - informacje o zapisie
     * @param records       - dane do zapisu
     * @return - rezultat zapisu
     */
    CustomSaveResult save(SharkTransaction transaction, ConfigurationDto configuration, SaveInfo saveInfo, List<Record> records);
}
