/*
 * Intercepts the opening of an archived file and, for PDFs, stamps text or barcode watermarks onto
 * the content before it is returned. Each call reads the JSON rule list from the plugin's
 * configuration file. Every rule whose document class, user groups and current task match is
 * validated and applied in turn, each working on the stream the previous one produced. Placeholder
 * text is resolved through the watermark service and drawing is delegated to the PDF modifier. On
 * failure the rule's error handling chooses between an HTML error page and the original bytes.
 */
package com.valdador.plugin.watermark.hook;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.net.MediaType;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.watermark.configuration.dto.AddWatermarkConfigDto;
import com.valdador.plugin.watermark.configuration.dto.WatermarkBarcodeDto;
import com.valdador.plugin.watermark.configuration.dto.WatermarkDto;
import com.valdador.plugin.watermark.configuration.enums.ErrorHandling;
import com.valdador.plugin.watermark.configuration.enums.WatermarkType;
import com.valdador.plugin.watermark.hook.exception.WatermarkException;
import com.valdador.plugin.watermark.hook.exception.message.ErrorMessage;
import com.valdador.plugin.watermark.service.WatermarkPDFModifier;
import com.valdador.plugin.watermark.service.WatermarkService;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.hook.annotation.Hook;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.support.OpenedFileContext;
import com.valdador.pwfl.workflow.support.ReadFileHookAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Hook
public class AddWatermarkToDocumentHook extends ReadFileHookAdapter {

    private static final Logger log = LoggerFactory.getLogger(AddWatermarkToDocumentHook.class);
    /**
     * Identifier of the plugin configuration file holding the JSON list of watermark rules.
     */
    public static final String READABLE_FILE_ID = "config";
    private static final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private WatermarkService watermarkService;

    @Autowired
    private DocumentService documentService;

    @Autowired
    private WatermarkPDFModifier pdfModifier;

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private ActivityService activityService;

    @Autowired
    private Plugin plugin;

    @Override
    @SneakyThrows
    public OpenedFileContext execute(OpenedFileContext fileContext) {
        // The whole content is buffered first so the stream can be handed on afresh and the
        // original bytes restored if watermarking fails.
        byte[] bytes = IOUtils.toByteArray(fileContext.getInputStream());
        // BLOCK stays in effect until a matching rule passes validation, so failures reading the
        // configuration or validating the first matching rule show the error page; afterwards the
        // setting of the last rule that passed validation governs.
        ErrorHandling errorHandling = ErrorHandling.BLOCK;
        try {
            fileContext.setInputStream(new ByteArrayInputStream(bytes));

            List<AddWatermarkConfigDto> watermarkConfigList = readHookConfigurations();
            // Without an active user context the user is null, which isUserPermitted treats as
            // permitted.
            UserInfo user = UserContext.isActive() ? UserContext.current().getUser() : null;
            WfFile wfFile = fileContext.getWfFile();
            Long documentClassId = wfFile.getDocumentClass().getId();
            WfDocument document = documentService.getDocument(wfFile.getId());
            // Rules are applied in list order, so two matching rules for the same class both end
            // up on the document, the later drawn over the output of the earlier.
            for (AddWatermarkConfigDto config : watermarkConfigList) {
                boolean hasUserPermissions = isUserPermitted(user, config);
                if (documentClassId.equals(config.getDocumentClassId()) && hasUserPermissions
                        && fileContext.getMimeType().equals(MediaType.PDF.toString())
                        && displayWatermarkOnCurrentTask(fileContext, config)) {
                    // Only matching rules are validated; rules for other classes are never checked
                    // here.
                    validateConfiguration(config);
                    errorHandling = config.getErrorHandling();
                    addWatermarkToDocument(fileContext, document, config);
                }
            }

        } catch (Exception e) {
            log.error("An error occurred while adding a watermark in the file with id: " + fileContext.getWfFile().getId() + ", activity id: "
                    + fileContext.getActivityId() + ", process id: " + fileContext.getProcessId(), e);
            // BLOCK replaces the content with the HTML error page, DISPLAY_ORIGINAL restores the
            // buffered bytes, and any other value leaves whatever stream the context held when the
            // failure happened.
            switch (errorHandling) {
                case BLOCK:
                    loadHtmlErrorPage(fileContext, e);
                    break;
                case DISPLAY_ORIGINAL:
                    fileContext.setInputStream(new ByteArrayInputStream(bytes));
                    break;
                default:
                    break;
            }
        }
        return fileContext;
    }

    /**
     * Resolves the rule's text against the document and current process and activity, writes it
     * back into the rule, fills in page selection, then lets the PDF modifier draw a barcode or
     * text from the context stream; the returned stream becomes the new content.
     */
    private void addWatermarkToDocument(OpenedFileContext fileContext, WfDocument document, AddWatermarkConfigDto config) throws WatermarkException {
        WatermarkDto watermark = config.getWatermark();

        String textValue = watermarkService.resolveValueToEncode(document, watermark.getText(),
                fileContext.getProcessId(), fileContext.getActivityId());

        watermarkService.resolveWatermarkPageSelection(watermark);
        // config.getWatermark() is the same object as watermark, so the modifier sees the resolved
        // text; rules are read fresh on every call, so the change does not carry over to later
        // openings.
        config.getWatermark().setText(textValue);
        String fileName = fileContext.getWfFile().getFileName();
        WatermarkType type = watermark.getType();
        InputStream modifiedStream = null;
        switch (type) {
            case BARCODE:
                // Barcode rules also get textUnderBarcode normalized and a rotation mechanism
                // resolved before drawing.
                updateTextUnderBarcode(config);
                watermarkService.resolveBarcodeRotationMechanism(watermark);
                modifiedStream = pdfModifier.addBarcodeToDocument(fileContext.getInputStream(), watermark, fileName, config.getRemovePDFSecurity());
                fileContext.setInputStream(modifiedStream);
                break;
            case TEXT:
                modifiedStream = pdfModifier.addTextToDocument(fileContext.getInputStream(), watermark, fileName, config.getRemovePDFSecurity());
                break;
            default:
                break;
        }
        fileContext.setInputStream(modifiedStream);
        IOUtils.closeQuietly(modifiedStream);
    }

    /**
     * Spring's Assert throws IllegalArgumentException with the given message, wrapped here as an
     * incorrect-configuration error whose cause message later appears on the error page. Positions
     * are percentages, so positionX 150 or -1 is rejected while 0 and 100 pass.
     */
    private void validateConfiguration(AddWatermarkConfigDto config) throws WatermarkException {
        try {
            Assert.notNull(config.getDocumentClassId(), "DocumentClassId cannot be null");
            Assert.notNull(config.getErrorHandling(), "ErrorHandling cannot be null");
            WatermarkDto watermark = config.getWatermark();
            Assert.notNull(watermark.getType(), "Parameter type cannot be null");
            Assert.hasLength(watermark.getText(), "Parameter text cannot be null or empty string");
            Assert.notNull(watermark.getPositionX(), "Parameter positionX% cannot be null");
            Assert.isTrue(watermark.getPositionX() >= 0 && watermark.getPositionX() <= 100, "Parameter positionX% value must be between 0 and 100");
            Assert.notNull(watermark.getPositionY(), "PositionY% cannot be null");
            Assert.isTrue(watermark.getPositionY() >= 0 && watermark.getPositionY() <= 100, "Parameter positionY% value must be between 0 and 100");
            Assert.notNull(watermark.getOpacity(), "Parameter opacity cannot be null");
            Assert.notNull(watermark.getClockwiseAngle(), "Parameter clockwiseAngle cannot be null");
            Assert.notNull(watermark.getAlignment(), "Parameter alignment cannot be null");
            Assert.notNull(watermark.getAnchor(), "Parameter anchor cannot be null");
            if (watermark.getType().equals(WatermarkType.BARCODE)) {
                Assert.notNull(watermark.getWatermarkBarcode().getFormat(), "Parameter format cannot be null");
                Assert.notNull(watermark.getWatermarkBarcode().getCodeWidth(), "Parameter codeWidth cannot be null");
                Assert.notNull(watermark.getWatermarkBarcode().getCodeHeight(), "Parameter codeHeight cannot be null");
                Assert.notNull(watermark.getWatermarkBarcode().getTextUnderBarcode(), "Parameter textUnderBarcode cannot be null");
            } else if (watermark.getType().equals(WatermarkType.TEXT)) {
                Assert.notNull(watermark.getWatermarkText().getFontSize(), "Parameter fontSize cannot be null");
                Assert.notNull(watermark.getWatermarkText().getEncoding(), "Parameter encoding cannot be null");
                Assert.notNull(watermark.getWatermarkText().getFontType(), "Parameter fontType cannot be null");
                Assert.notNull(watermark.getWatermarkText().getFontColor(), "Parameter fontColor cannot be null");
            }
        } catch (IllegalArgumentException iae) {
            throw new WatermarkException(ErrorMessage.INCORRECT_JSON_CONFIGURATION, "Incorrect JSON configuration", iae);
        }
    }

    /**
     * Returns true when there is no user, no permissions block or no group list. Otherwise the
     * user needs a group whose name equals a configured group name; an empty configured list
     * therefore denies everyone.
     */
    private boolean isUserPermitted(UserInfo user, AddWatermarkConfigDto config) {
        // if no user is logged, return true so permission is not needed to add a watermark
        if (user == null || config.getPermissions() == null || config.getPermissions().getGroups() == null) {
            return true;
        } else {
            return config.getPermissions().getGroups().stream()
                    .anyMatch(groupName -> user.getGroups().stream()
                            .anyMatch(groupInfo -> groupInfo.getName().equals(groupName)));
        }
    }

    /**
     * Reads the file as UTF-8 and parses it into rules; a blank file yields an empty list, so
     * nothing is watermarked. Jackson's parse errors are IOExceptions, so malformed JSON also
     * becomes an incorrect-configuration error.
     */
    private List<AddWatermarkConfigDto> readHookConfigurations() throws WatermarkException {
        try (InputStream in = configurationFileService.readFile(plugin.getKey(), READABLE_FILE_ID)) {
            String hookConfigurations = IOUtils.toString(in, StandardCharsets.UTF_8);
            if (StringUtils.isBlank(hookConfigurations)) {
                return new ArrayList<>();
            } else {
                return objectMapper.readValue(hookConfigurations, new TypeReference<List<AddWatermarkConfigDto>>(){});
            }
        } catch (IOException e) {
            throw new WatermarkException(ErrorMessage.INCORRECT_JSON_CONFIGURATION, "Incorrect JSON configuration", e);
        }
    }

    private void updateTextUnderBarcode(AddWatermarkConfigDto config) {
        WatermarkBarcodeDto watermark = config.getWatermark().getWatermarkBarcode();
        // A missing flag is treated as false.
        boolean textUnderBarcode = watermark.getTextUnderBarcode() != null && watermark.getTextUnderBarcode();
        config.getWatermark().getWatermarkBarcode().setTextUnderBarcode(textUnderBarcode);
    }

    @SneakyThrows
    private void loadHtmlErrorPage(OpenedFileContext fileContext, Exception e) {
        ErrorMessage errorMessage = ErrorMessage.UNEXPECTED_ERROR;
        if (e instanceof WatermarkException) {
            WatermarkException we = (WatermarkException) e;
            errorMessage = we.getErrorType(); 
        }

        ClassLoader classLoader = AddWatermarkToDocumentHook.class.getClassLoader();
        try (InputStream stream = classLoader.getResourceAsStream("template/hook_error_message_page.html")) {
            String contentFile = IOUtils.toString(stream, StandardCharsets.UTF_8);
            // Configuration errors append the cause's message, such as the failed assertion text;
            // both places in this class that raise this error type pass a cause.
            if (errorMessage.name().equals(ErrorMessage.INCORRECT_JSON_CONFIGURATION.name())) {
                contentFile = contentFile.replace("@message@", errorMessage.getNameWithExceptionCause(e.getCause().getMessage()));
            } else {
                contentFile = contentFile.replace("@message@", errorMessage.getName());
            }
            InputStream modifiedStream = new ByteArrayInputStream(contentFile.getBytes(StandardCharsets.UTF_8));
            fileContext.setInputStream(modifiedStream);
            fileContext.setMimeType(MediaType.HTML_UTF_8.toString());
            IOUtils.closeQuietly(modifiedStream);
        }
    }

    /**
     * No task list means the watermark shows on every task; an empty list means it shows on none.
     */
    private boolean displayWatermarkOnCurrentTask(OpenedFileContext fileContext, AddWatermarkConfigDto config) {
        if (config.getWatermarkVisibilityTasks() == null) {
            return true;
        }
        Activity activity = activityService.getActivity(fileContext.getProcessId(), fileContext.getActivityId(), "process");
        // When the activity cannot be found, only an entry with "*" for both process and activity
        // definition matches.
        if (activity == null) {
            return config.getWatermarkVisibilityTasks().stream()
                    .anyMatch(task -> task.getProcessDefId().equals("*") && task.getActivityDefId().equals("*"));
        }
        String activityDefinitionId = activity.getActivityDefinitionId();
        String processDefinitionId = activity.getProcess().getProcessDefinition().getProcessDefinitionId();
        // An entry matches when each id is "*" or equals the current one; for example
        // {processDefId: "*", activityDefId: "A1"} matches activity A1 of any process.
        return config.getWatermarkVisibilityTasks().stream()
                .anyMatch(task -> (task.getProcessDefId().equals("*") || task.getProcessDefId().equals(processDefinitionId))
                        && (task.getActivityDefId().equals("*") || task.getActivityDefId().equals(activityDefinitionId)));

    }
}
