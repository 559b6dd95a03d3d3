/*
 * Migrates the plugin's stored "config" JSON, a list of watermark configurations, to a newer field
 * layout and writes it back. run reads the file as UTF-8 text, parses it into the configurations
 * field, rewrites each entry in updateConfigurationFields, then serializes the list back to the
 * same key and file name. A blank file ends the task before anything is parsed or saved. rollback
 * does nothing, so the rewritten file stays as it is.
 */
package com.valdador.plugin.watermark.upgrade;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.watermark.configuration.dto.AddWatermarkConfigDto;
import com.valdador.plugin.watermark.configuration.enums.ElementColor;
import com.valdador.plugin.watermark.configuration.enums.ErrorHandling;
import com.valdador.plugin.watermark.configuration.enums.WatermarkType;
import com.valdador.plugin.watermark.util.PlusWatermarkSpringContext;
import com.valdador.upgrader.change.task.Task;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class PCMJsonConfigUpdater implements Task {

    /**
     * One mapper is shared by every instance, and saveJsonConfiguration changes its settings.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Holds the parsed list between the update and save steps, and run replaces it on each call.
     */
    private List<AddWatermarkConfigDto> configurations = new ArrayList<>();

    @Override
    public void run() throws Exception {
        ConfigurationFileService configurationFileService = PlusWatermarkSpringContext.getBean(ConfigurationFileService.class);
        Plugin plugin = PlusWatermarkSpringContext.getBean(Plugin.class);
        String configurationText = readJsonConfiguration(configurationFileService, plugin);
        if (StringUtils.isBlank(configurationText)) {
            return;
        }
        // JSON that is not an array of configurations makes readValue throw, and run then fails
        // before anything is saved.
        configurations = objectMapper.readValue(configurationText, new TypeReference<List<AddWatermarkConfigDto>>(){});
        updateConfigurationFields();
        saveJsonConfiguration(configurationFileService, plugin);
    }

    @Override
    public void rollback() {}

    @SneakyThrows
    private String readJsonConfiguration(ConfigurationFileService configurationFileService, Plugin plugin) {
        // try-with-resources closes the stream even if reading fails, and @SneakyThrows lets the
        // IOException escape unchecked.
        try(InputStream stream = configurationFileService.readFile(plugin.getKey(), "config")) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        }
    }

    // Moves text angle, size and colour to their new fields and switches every configuration to blocking error handling
    private void updateConfigurationFields() {
        configurations = configurations.stream()
                .map(configuration -> {
                    WatermarkType type = configuration.getWatermark().getType();
                    // Barcode watermarks get a zero angle and no text under the barcode. Types
                    // other than BARCODE and TEXT only have their error handling changed.
                    if (type.equals(WatermarkType.BARCODE)) {
                        configuration.getWatermark().setClockwiseAngle(0f);
                        configuration.getWatermark().getWatermarkBarcode().setTextUnderBarcode(false);
                    } else if (type.equals(WatermarkType.TEXT)) {
                        // For example, a text watermark whose text angle is 45 ends with a
                        // watermark-level angle of 45 and a null text angle. A missing old value
                        // moves across as null.
                        Float clockwiseAngle = configuration.getWatermark().getWatermarkText().getClockwiseAngle();
                        configuration.getWatermark().getWatermarkText().setClockwiseAngle(null);
                        configuration.getWatermark().setClockwiseAngle(clockwiseAngle);
                        Float fontSize =configuration.getWatermark().getWatermarkText().getSize();
                        configuration.getWatermark().getWatermarkText().setSize(null);
                        configuration.getWatermark().getWatermarkText().setFontSize(fontSize);
                        ElementColor fontColor = configuration.getWatermark().getWatermarkText().getColor();
                        configuration.getWatermark().getWatermarkText().setColor(null);
                        configuration.getWatermark().getWatermarkText().setFontColor(fontColor);
                    }
                    configuration.setErrorHandling(ErrorHandling.BLOCK);
                    return configuration;
                })
                .collect(Collectors.toList());
    }

    @SneakyThrows
    private void saveJsonConfiguration(ConfigurationFileService configurationFileService, Plugin plugin) {
        // NON_NULL drops every null property, so the old text fields cleared above vanish from the
        // saved JSON instead of being written as nulls.
        String configurationText = objectMapper
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .writerWithDefaultPrettyPrinter()
                .writeValueAsString(configurations);
        // Writes to the same plugin key and file name that readJsonConfiguration read from.
        configurationFileService.saveFile(plugin.getKey(), "config", new ByteArrayInputStream(configurationText.getBytes(StandardCharsets.UTF_8)));
    }
}
