/*
 * Looks up the VAT status of NIP numbers and writes the results onto DTOs. getStatus validates one
 * number and routes a valid Polish number to engineMF, SPOZA_UE to a fixed message and other
 * countries to engineVies; getOne turns that map into a StatusNIPDto. The two-argument
 * fillStatuses groups non-blank entries by date, batches each group's valid Polish numbers through
 * engineMF, sends the rest through getOne, then handles blank entries last. Result maps share the
 * keys status, requestId and requestDateTime.
 */
package com.valdador.plugin.check_status_vat.service;

import com.valdador.plugin.check_status_vat.engine.CountryCode;
import com.valdador.plugin.check_status_vat.engine.EngineMFWebAPI;
import com.valdador.plugin.check_status_vat.engine.StatusCode;
import com.valdador.plugin.check_status_vat.engine.VerificationNIP;
import com.valdador.plugin.check_status_vat.engine.vies.service.VIESService;
import com.valdador.plugin.check_status_vat.schemas.StatusNIPDto;
import com.valdador.plugin.check_status_vat.schemas.StatusNIPTabDto;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatusServiceImpl implements StatusService {

    /**
     * Used for every country code other than PL and SPOZA_UE.
     */
    @Autowired
    private VIESService engineVies;

    /**
     * Queried per NIP in getStatus and in batches in fillStatusesForDate.
     */
    @Autowired
    private EngineMFWebAPI engineMF;

    @Override
    public void fillStatuses(List<StatusNIPTabDto> nips) {
        // Makes one separate lookup per entry, with no grouping or batching.
        for (StatusNIPTabDto nipStatus : nips) {
            StatusNIPDto statusNIP = getOne(nipStatus.getNip(), nipStatus.getDate());
            nipStatus.setStatus(statusNIP.getStatus());
            nipStatus.setStatusCode(statusNIP.getStatusCode());
            nipStatus.setRequestId(statusNIP.getRequestId());
            nipStatus.setRequestDateTime(statusNIP.getRequestDateTime());
        }
    }

    @Override
    public StatusNIPDto getOne(String nip, LocalDate date) {
        // A null date is passed on as an empty string, not as today's date.
        String dateString = (date == null) ? "" : date.toString();

        Map<String, Object> data = getStatus(nip, dateString);
        String status = data.get("status").toString();
        String requestId = data.get("requestId") == null ? "" : data.get("requestId").toString();
        // Null when no engine was called, as for a blank or SPOZA_UE number, because getStatus
        // then returns a map holding only status.
        Timestamp requestDateTime = (Timestamp) data.get("requestDateTime");

        StatusNIPDto statusNip = new StatusNIPDto();
        statusNip.setNip(nip);
        statusNip.setStatus(status);
        statusNip.setStatusCode(StatusCode.getCode(status));
        statusNip.setRequestId(requestId);
        statusNip.setRequestDateTime(requestDateTime);

        return statusNip;
    }

    private Map<String, Object> getStatus(String nip, String date) {
        Map<String, Object> data = new HashMap<>();
        // Default for blank input, which skips the switch and returns a map holding only this
        // status.
        String status = "Niepoprawny nr NIP";
        if (StringUtils.isNotBlank(nip)) {
            CountryCode countryCode = VerificationNIP.getCountry(nip);
            switch (countryCode) {
                case PL:
                        if (VerificationNIP.verifyPL(nip)) {
                            data = engineMF.getStatusDataByNip(nip, date);
                            status = data.get("status").toString();
                        } else
                            status = "Niepoprawny nr NIP";
                    break;
                case SPOZA_UE:
                        status = "NIP spoza PL i UE – nie podlega weryfikacji";
                    break;
                default:
                        data = engineVies.getStatusVatDataByNip(nip);
                        status = data.get("status").toString();
                    break;
            }
        }

        // Adds or overwrites status so every branch returns the same key, even when no engine
        // filled the map.
        data.put("status", status);
        return data;
    }

    @Override
    public void fillStatuses(List<StatusNIPTabDto> nips, Boolean skipEmptyValue) {
        // Today's date in the default time zone, used as the group key for entries without a date.
        String currentDate = DateTime.now().toLocalDate().toString();


        // Blank NIPs are left out here and handled after all groups; two undated entries and one
        // dated D make two groups, today's and D's.
        Map<String, List<StatusNIPTabDto>> nipsByDate = nips.stream()
                .filter(nip -> StringUtils.isNotBlank(nip.getNip()))
                .collect(Collectors.groupingBy(nip ->
                        nip.getDate() != null ? nip.getDate().toString() : currentDate
                ));


        for (Map.Entry<String, List<StatusNIPTabDto>> entry : nipsByDate.entrySet()) {
            String date = entry.getKey();
            List<StatusNIPTabDto> nipsForDate = entry.getValue();


            fillStatusesForDate(nipsForDate, date);
        }


        nips.stream()
                .filter(nip -> StringUtils.isBlank(nip.getNip()))
                .forEach(nip -> {
                    // Unboxes the Boolean, so a null flag throws NullPointerException once a blank
                    // entry is present; the true branch clears status but leaves statusCode as it
                    // was.
                    if (skipEmptyValue) {
                        nip.setStatus("");
                    } else {
                        nip.setStatus("Niepoprawny nr NIP");
                        nip.setStatusCode(StatusCode.getCode("Niepoprawny nr NIP"));
                    }
                });
    }

    private void fillStatusesForDate(List<StatusNIPTabDto> nips, String date) {
        if (nips.isEmpty()) {
            return;
        }

        // The two filters are exact complements, so each entry lands in exactly one list;
        // getCountry and verifyPL run again for every entry in each stream.
        List<StatusNIPTabDto> polishValidNips = nips.stream()
                .filter(nip -> VerificationNIP.getCountry(nip.getNip()) == CountryCode.PL)
                .filter(nip -> VerificationNIP.verifyPL(nip.getNip()))
                .collect(Collectors.toList());
        List<StatusNIPTabDto> otherNips = nips.stream()
                .filter(nip -> {
                    CountryCode country = VerificationNIP.getCountry(nip.getNip());
                    return country != CountryCode.PL || !VerificationNIP.verifyPL(nip.getNip());
                })
                .collect(Collectors.toList());
        if (!polishValidNips.isEmpty()) {

            // Non-digits are stripped so the batch keys match, e.g. 123-456-32-18 becomes
            // 1234563218; entries with the same digits put the same key in the list twice.
            List<String> cleanNips = polishValidNips.stream()
                    .map(StatusNIPDto::getNip)
                    .map(nip -> nip.replaceAll("\\D", ""))
                    .collect(Collectors.toList());


            Map<String, Map<String, Object>> results = engineMF.getStatusDataByNips(cleanNips, date);


            for (StatusNIPTabDto nipStatus : polishValidNips) {
                String cleanNip = nipStatus.getNip().replaceAll("\\D", "");
                Map<String, Object> data = results.get(cleanNip);
                // Entries with no result in the map are skipped and keep whatever status they had
                // before.
                if (data != null) {
                    mapDataToDto(nipStatus, data);
                }
            }
        }


        for (StatusNIPTabDto nipStatus : otherNips) {
            // Uses the entry's own date, so an undated entry is checked with an empty date string
            // rather than the group's current-date key.
            StatusNIPDto statusNIP = getOne(nipStatus.getNip(), nipStatus.getDate());
            mapStatusNIPToDto(nipStatus, statusNIP);
        }
    }

    /**
     * Same conversion as getOne, applied to a batch result; status must be present, or toString
     * throws NullPointerException.
     */
    private void mapDataToDto(StatusNIPTabDto nipStatus, Map<String, Object> data) {
        String status = data.get("status").toString();
        String requestId = data.get("requestId") == null ? "" : data.get("requestId").toString();
        Timestamp requestDateTime = (Timestamp) data.get("requestDateTime");

        nipStatus.setStatus(status);
        nipStatus.setStatusCode(StatusCode.getCode(status));
        nipStatus.setRequestId(requestId);
        nipStatus.setRequestDateTime(requestDateTime);
    }

    private void mapStatusNIPToDto(StatusNIPTabDto nipStatus, StatusNIPDto statusNIP) {
        nipStatus.setStatus(statusNIP.getStatus());
        nipStatus.setStatusCode(statusNIP.getStatusCode());
        nipStatus.setRequestId(statusNIP.getRequestId());
        nipStatus.setRequestDateTime(statusNIP.getRequestDateTime());
    }

}
