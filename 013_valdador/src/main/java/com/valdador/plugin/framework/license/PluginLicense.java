/*
 * Holds one plugin's share of an uploaded license, with of copying each field from the uploaded
 * file. The computed checks are marked @JsonIgnore so serialization keeps only the stored fields.
 * A missing expiry date marks a permanent license and a present one marks a trial; validity needs
 * both a passing MAC check and no expiry.
 */
package com.valdador.plugin.framework.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdador.plugin.framework.license.upload.LicenseValidator;
import com.valdador.plugin.framework.license.upload.UploadingLicenseFile;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PluginLicense {

    private String pluginId;
    private Optional<String> clientName;
    private Optional<String> macAddress;
    private Optional<LocalDateTime> createdDate;
    private Optional<LocalDate> expiredDate;

    public static PluginLicense of(String pluginId, UploadingLicenseFile uploadingLicenseFile) {
        return PluginLicense.builder()
                .pluginId(pluginId)
                .clientName(uploadingLicenseFile.getClientName())
                .macAddress(uploadingLicenseFile.getMacAddress())
                .createdDate(uploadingLicenseFile.getCreatedDate())
                .expiredDate(uploadingLicenseFile.getExpiredDate())
                .build();
    }

    @JsonIgnore
    public boolean isValid() {
        return LicenseValidator.isMacAddressValid(macAddress) && isNotExpired();
    }

    @JsonIgnore
    public boolean isNotExpired() {
        if (!expiredDate.isPresent()) {
            return true;
        }
        // The expiry day itself still counts: expiry on the 10th is not expired on the 10th but is
        // on the 11th.
        return !expiredDate.get().isBefore(LocalDate.now());
    }

    @JsonIgnore
    public boolean isTrialLicense() {
        return expiredDate.isPresent();
    }

}
