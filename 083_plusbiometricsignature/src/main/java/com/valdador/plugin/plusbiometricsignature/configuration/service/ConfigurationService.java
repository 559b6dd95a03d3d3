/*
 * Serves the back end of the signing flow. It lists this plugin's readable configuration files,
 * loads one as JSON into signature placement settings, and uses those settings to stamp a Base64
 * signature image onto a stored file before archiving the result. Signing reads the file's
 * metadata first, then loads and validates the settings, and only then opens content streams. The
 * port lookup reads the same settings without validating them.
 */
package com.valdador.plugin.plusbiometricsignature.configuration.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusbiometricsignature.configuration.dto.ActionConfigurationDto;
import com.valdador.plugin.plusbiometricsignature.configuration.dto.PCMConfigurationFileDto;
import com.valdador.plugin.plusbiometricsignature.document.service.BiometricSignatureDocumentService;
import com.valdador.plugin.plusbiometricsignature.pcm.configuration.InsertingSignatureImageSettings;
import com.valdador.plugin.plusbiometricsignature.signature.service.SignatureImageService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.search.CountedResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ConfigurationService {

    /**
     * Returned when the configuration file leaves the port unset.
     */
    private static final String DEFAULT_WACOM_SERVICE_PORT_NUMBER = "9000";

    /**
     * One mapper serves all calls and parses each configuration with default settings, so unknown
     * JSON properties make parsing fail.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    private final BiometricSignatureDocumentService biometricSignatureDocumentService;
    private final SignatureImageService signatureImageService;
    private final ConfigurationFileService configurationFileService;
    private final Plugin plugin;

    @Autowired
    public ConfigurationService(
            BiometricSignatureDocumentService biometricSignatureDocumentService,
            SignatureImageService signatureImageService,
            ConfigurationFileService configurationFileService,
            Plugin plugin
    ) {
        this.biometricSignatureDocumentService = biometricSignatureDocumentService;
        this.signatureImageService = signatureImageService;
        this.configurationFileService = configurationFileService;
        this.plugin = plugin;
    }

    public CountedResult<PCMConfigurationFileDto> getPCMConfigurationNames(String query, Integer start, Integer limit) {
        String[] configurationFiles = configurationFileService.getAllReadableFilesIds(plugin.getKey());
        // Case-insensitive substring match on the file id, e.g. "Sig" keeps "invoice-signature".
        // An empty query keeps every file, and a null query throws NullPointerException.
        List<PCMConfigurationFileDto> resultList = Arrays.stream(configurationFiles)
                .filter(file -> file.toLowerCase().contains(query.toLowerCase()))
                .map(PCMConfigurationFileDto::new)
                .collect(Collectors.toList());

        // start is an offset and limit a page size, and the end is clamped to the list size. With
        // 25 matches, start 20 and limit 10 give items 20 to 24. A start beyond the match count
        // makes subList throw IndexOutOfBoundsException.
        List<PCMConfigurationFileDto> resultsOnPage = resultList.subList(start, Math.min(resultList.size(), start + limit));
        // The count is the full filtered size, 25 in the example, not the size of the page.
        return new CountedResult<>(resultList.size(), resultsOnPage);
    }

    public WfDocument insertImageOnDocument(ActionConfigurationDto actionConfiguration) throws Exception {
        WfFile wfFile = biometricSignatureDocumentService.readFileFromSystem(
                actionConfiguration.getDocumentSource(),
                actionConfiguration.getProcessId(),
                actionConfiguration.getSourceDocumentClass(),
                actionConfiguration.getFileId()
        );
        InsertingSignatureImageSettings insertingSignatureSettings = readPCMInsertingSignatureConfiguration(
                actionConfiguration.getPcmConfigurationName()
        );
        // Validation runs before either stream is opened, so a bad configuration fails with
        // IllegalArgumentException without touching the file content.
        validatePCMConfiguration(insertingSignatureSettings);

        // Both streams close after the archive call returns, the modified one first, so
        // addSignedFileToArchive must read the signed content before it returns.
        try (
                InputStream fileStream = biometricSignatureDocumentService.getFileInputStream(wfFile.getId());
                InputStream modifiedStream = signatureImageService.getDocumentWithAddedImage(
                        actionConfiguration.getBase64Signature(),
                        insertingSignatureSettings,
                        fileStream,
                        wfFile.getFileName()
                )
        ) {
            return biometricSignatureDocumentService.addSignedFileToArchive(actionConfiguration, wfFile, modifiedStream);
        }
    }

    public String getServicePortNumberFromPCM(String configurationName) throws IOException {
        InsertingSignatureImageSettings insertingSignatureSettings = readPCMInsertingSignatureConfiguration(configurationName);
        // A missing port yields the default; otherwise the value's toString is returned.
        return Optional.ofNullable(insertingSignatureSettings.getPortNumber())
                .map(Object::toString)
                .orElse(DEFAULT_WACOM_SERVICE_PORT_NUMBER);
    }

    /**
     * Reads the whole file as UTF-8 text and maps it onto the settings. Read and parse errors
     * surface as IOException, and properties absent from the file stay null.
     */
    private InsertingSignatureImageSettings readPCMInsertingSignatureConfiguration(String configurationName) throws IOException {
        try (
                InputStream stream = configurationFileService.readFile(plugin.getKey(), configurationName)
        ) {
            String signatureConfiguration = IOUtils.toString(stream, StandardCharsets.UTF_8);
            return objectMapper.readValue(signatureConfiguration, InsertingSignatureImageSettings.class);
        }
    }

    /**
     * Each Assert failure throws IllegalArgumentException with its message, so only the first
     * failing check is reported.
     */
    private void validatePCMConfiguration(InsertingSignatureImageSettings configuration) {
        Assert.notNull(configuration.getAlignment(), "alignment cannot be null");
        Assert.notNull(configuration.getAnchor(), "anchor cannot be null");

        Assert.notNull(configuration.getPageNumber(), "pageNumber cannot be null");
        // Only zero is rejected; negative page numbers pass this check.
        Assert.isTrue(configuration.getPageNumber() != 0, "pageNumber cannot be 0");

        Assert.notNull(configuration.getPositionX(), "positionX% cannot be null");
        // The bounds are inclusive: 0 and 100 pass, 101 fails.
        Assert.isTrue(
                configuration.getPositionX() >= 0 && configuration.getPositionX() <= 100,
                "positionX% value must be between 0 and 100"
        );
        Assert.notNull(configuration.getPositionY(), "positionY% cannot be null");
        Assert.isTrue(
                configuration.getPositionY() >= 0 && configuration.getPositionY() <= 100,
                "Parameter positionY% value must be between 0 and 100"
        );

        // Opacity is only checked for presence, with no range limit.
        Assert.notNull(configuration.getOpacity(), "opacity cannot be null");
        Assert.notNull(configuration.getRemovePDFSecurity(), "removePDFSecurity cannot be null");
    }
}
