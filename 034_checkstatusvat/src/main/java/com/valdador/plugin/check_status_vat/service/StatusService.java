/*
 * Contract for filling status fields on list entries, either with one lookup per entry or grouped
 * by date, and for checking a single NIP on a given date.
 */
package com.valdador.plugin.check_status_vat.service;

import com.valdador.plugin.check_status_vat.schemas.StatusNIPDto;
import com.valdador.plugin.check_status_vat.schemas.StatusNIPTabDto;

import java.util.List;

import org.joda.time.LocalDate;

public interface StatusService {
    void fillStatuses(List<StatusNIPTabDto> nips);

    void fillStatuses(List<StatusNIPTabDto> nips, Boolean skipEmptyValue);
    StatusNIPDto getOne(String nip, LocalDate date);
}
