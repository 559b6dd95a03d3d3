/*
 * Adds, modifies or deletes an e-invoice template, chosen by the action variable, and keeps
 * template records in TemplateService in step with the index values of an XML file in an archive
 * document class. definition registers the ten parameters. For any action other than delete,
 * execute first checks the single file attached to the process and collects index values from the
 * inputs. It then creates or edits the template and writes those values to the file, or for delete
 * removes the template and the files indexed with its id. Validation failures are reported through
 * the status, result and action variables instead of exceptions.
 */
package com.valdador.plugin.efaktura.component.application;

import com.valdador.plugin.efaktura.model.template.EmailFrom;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.model.template.TemplateDefinition;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.util.EfakturaComponentCategory;
import com.valdador.plugin.efaktura.util.TemplatePhraseLocation;
import com.valdador.plugin.efaktura.util.Validator;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessDataService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * The only field is the injected TemplateService; everything else in execute is local, so no call
 * state is kept on the instance.
 */
@Application
public class ManageTemplateApplication {

    @Autowired
    private TemplateService templateService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("efaktura-manage-template-application")
                .name("efaktura.application.manage-template.name")
                .description("efaktura.application.manage-template.description")
                .category(new EfakturaComponentCategory())
                .parameter()
                    .id("processId")
                    .name("efaktura.application.manage-template.parameters.process-id.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("templateId")
                    .name("efaktura.application.manage-template.parameters.template-id.name")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("emailsFrom")
                    .name("efaktura.application.manage-template.parameters.emails-from.name")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("emailTo")
                    .name("efaktura.application.manage-template.parameters.email-to.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("phrase")
                    .name("efaktura.application.manage-template.parameters.phrase.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("phraseLocation")
                    .name("efaktura.application.manage-template.parameters.phrase-location.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("priority")
                    .name("efaktura.application.manage-template.parameters.priority.name")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("status")
                    .name("efaktura.application.manage-template.parameters.status.name")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("result")
                    .name("efaktura.application.manage-template.parameters.result.name")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("action")
                    .name("efaktura.application.manage-template.parameters.action.name")
                    .type(Types.VARIABLE)
                    .create();
    }

    /**
     * Runs one action per call and ends by setting status to OK or ERROR, result to a translated
     * message and action to the next step. When Spring applies the transaction, a runtime
     * exception from any service call rolls back the template and index changes together.
     */
    @Transactional
    public void execute(@Param String processId, @Param Variable templateId, @Param String[] emailsFrom,
                        @Param String emailTo, @Param String phrase, @Param String phraseLocation, @Param String priority,
                        @Param Variable status, @Param Variable result, @Param Variable action,
                        Translator translator) {
        // These three keys select the process-data entry that holds the template document class
        // name.
        String processTypeName = "pefaktur";
        String taskTypeName = "templatesadministration";
        String processFieldName = "templatesdocclass";
        // Priority is parsed before anything is changed, so a non-numeric text fails with
        // NumberFormatException while nothing has been written yet.
        int iPriority = this.mapPriority(priority);
        // Template document class name is read from process data, with a default fallback
        ProcessDataService processDataService = SpringContext.getBean(ProcessDataService.class);
        String documentClassName = processDataService.getProcessData(processTypeName, taskTypeName, processFieldName);
        // A blank value, whether null, empty or whitespace, falls back to the default class name.
        if (StringUtils.isBlank(documentClassName)) {
            documentClassName = "Plus E-faktura Templates";
        }
        DocumentClassService documentClassService = SpringContext.getBean(DocumentClassService.class);
        DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName, "indexes");
        FileFinder fileFinder = FinderFactory.getFileFinder();
        FileService fileService = SpringContext.getBean(FileService.class);
        // The action variable is both input and output: its value here is the requested operation,
        // and every path below overwrites it with the next step.
        String actionName = (String) action.getValue();
        boolean modifyWithoutXml = false;
        WfFile file = null;
        Map<Long, Object> values = new HashMap<>();
        Long templateIdIndexId = null;
        // Delete needs no attached file, so the file checks and index collection are skipped for
        // it.
        if (!actionName.equalsIgnoreCase("delete")) {
            List<WfFile> files = fileFinder.getDocumentsFromProcess(processId, "documentClass");
            // Add requires an attached XML file; the error paths in this block set action to back,
            // while the later ones set it to result.
            if (CollectionUtils.isEmpty(files) && actionName.equalsIgnoreCase("add")) {
                status.setValue("ERROR");
                result.setValue(
                        (String) translator.getMessage("efaktura.application.add-email.status.no-template-attached",
                                new Object[0]));
                action.setValue("back");
                return;
            }
            // Modify may run with no file attached; the template is then updated without touching
            // any file indexes.
            if (CollectionUtils.isEmpty(files) && actionName.equalsIgnoreCase("modify")) {
                modifyWithoutXml = true;
            }
            if (!modifyWithoutXml) {
                // Only one attached file is accepted, because its indexes receive the template id.
                if (files.size() > 1) {
                    status.setValue("ERROR");
                    result.setValue(
                            (String) translator.getMessage(
                                    "efaktura.application.add-email.status.too-many-attached",
                                    new Object[0]));
                    action.setValue("back");
                    return;
                }
                file = files.get(0);
                // The name comparison is case-sensitive, so the file must belong to exactly the
                // configured class.
                if (!StringUtils.equals(file.getDocumentClass().getName(), documentClassName)) {
                    status.setValue("ERROR");
                    result.setValue(
                            (String) translator.getMessage(
                                    "efaktura.application.add-email.status.wrong-doc-class",
                                    new Object[0]));
                    action.setValue("back");
                    return;
                }
                String fileName = file.getFileName();
                String ext = "";
                // With no dot, lastIndexOf returns -1 and the whole name becomes the extension.
                // For example, "invoice" gives "invoice" and is rejected, "a." gives a blank
                // extension and is rejected, and "a.XML" passes because the check ignores case.
                int lastDot = fileName.lastIndexOf(".");
                ext = fileName.substring(lastDot + 1, fileName.length());
                if (StringUtils.isBlank(ext) || !ext.equalsIgnoreCase("xml")) {
                    status.setValue("ERROR");
                    result.setValue(
                            (String) translator.getMessage("efaktura.application.add-email.status.no-xml", new Object[0]));
                    action.setValue("back");
                    return;
                }
                DocumentFinder documentFinder = SpringContext.getBean(DocumentFinder.class);
                WfDocument document = documentFinder.findByFileId(file.getId(), documentClass.getId());
                // Maps each recognised index id of the document to its new value. Names are
                // compared ignoring case, and indexes with other names are left out of the map, so
                // changeFileIndexes receives only these entries.
                for (IndexInfo oneIndex : document.getIndexes()) {
                    Long id = oneIndex.getId();
                    String indexName = oneIndex.getName();
                    if (StringUtils.equalsIgnoreCase(indexName, "Email dostawcy")) {
                        // Senders are stored as one text. For example, ["a@x", "b@y"] becomes
                        // "a@x;b@y".
                        values.put(id, StringUtils.join(emailsFrom, ";"));
                        continue;
                    }
                    if (StringUtils.equalsIgnoreCase(indexName, "Email odbiorcy")) {
                        values.put(id, emailTo);
                        continue;
                    }
                    if (StringUtils.equalsIgnoreCase(indexName, "Fraza")) {
                        values.put(id, phrase);
                        continue;
                    }
                    if (StringUtils.equalsIgnoreCase(indexName, "Wyst\u0105pienie frazy")) {
                        values.put(id, phraseLocation);
                        continue;
                    }
                    if (StringUtils.equalsIgnoreCase(indexName, "Priorytet")) {
                        // The priority index is written as a Long, for example 3 gives 3L.
                        values.put(id, Long.valueOf(String.valueOf(iPriority)));
                        continue;
                    }
                    // Only the id of the template-id index is remembered here; its value is known
                    // only after the template is added or looked up below.
                    if (!StringUtils.equalsIgnoreCase(indexName, "Identyfikator szablonu"))
                        continue;
                    templateIdIndexId = id;
                }
            }
        }
        // Add and modify both require the document class and accept a blank phrase location; a
        // non-blank one must pass Validator.
        if (actionName.equalsIgnoreCase("add")) {
            if (documentClass == null) {
                status.setValue("ERROR");
                result.setValue(
                        (String) translator.getMessage("efaktura.application.add-email.status.doc-class-does-not-exist",
                                new Object[0]));
                action.setValue("result");
                return;
            }
            if (StringUtils.isNotBlank(phraseLocation) && !Validator.isPhraseLocationValid(phraseLocation)) {
                status.setValue("ERROR");
                result.setValue(
                        (String) translator.getMessage("efaktura.application.add-email.status.unknown-phrase-location",
                                new Object[0]));
                action.setValue("result");
                return;
            }
            Long fileId = file.getId();
            TemplateDefinition templateDefinition = new TemplateDefinition();
            // The generated name uses System.nanoTime, giving a distinct name per call within the
            // running JVM.
            templateDefinition.setName("template_" + System.nanoTime());
            templateDefinition.setFileId(fileId);
            templateDefinition.setPriority(Integer.valueOf(iPriority));
            templateDefinition.setPhrase(phrase);
            templateDefinition.setPhraseLocation(TemplatePhraseLocation.getByDescription(phraseLocation));
            Template template = new Template();
            template.setEmailTo(emailTo);
            template.setTemplateDefinition(templateDefinition);
            // Each sender string becomes its own EmailFrom on the new template, before it is
            // persisted.
            Arrays.asList(emailsFrom).stream().map(EmailFrom::new).forEach(template::addEmailFrom);
            // The id returned by the service is written to the file's template-id index, linking
            // the XML file to the record so that delete can find it.
            long addedTemplateId = this.templateService.add(template);
            values.put(templateIdIndexId, Long.valueOf(addedTemplateId));
            // All collected index values, the template id included, are written to the file in one
            // call.
            fileService.changeFileIndexes(fileId, values);
            status.setValue("OK");
            result.setValue((String) translator.getMessage("efaktura.application.add-email.status.add-success", new Object[0]));
            action.setValue("result");
        } else if (actionName.equalsIgnoreCase("modify")) {
            if (documentClass == null) {
                status.setValue("ERROR");
                result.setValue(
                        (String) translator.getMessage("efaktura.application.add-email.status.doc-class-does-not-exist",
                                new Object[0]));
                action.setValue("result");
                return;
            }
            if (StringUtils.isNotBlank(phraseLocation) && !Validator.isPhraseLocationValid(phraseLocation)) {
                status.setValue("ERROR");
                result.setValue(
                        (String) translator.getMessage("efaktura.application.add-email.status.unknown-phrase-location",
                                new Object[0]));
                action.setValue("result");
                return;
            }
            // The template id variable is read as a String and parsed, so a non-numeric value
            // throws NumberFormatException before any change.
            String templateIdText = (String) templateId.getValue();
            Template template = this.templateService.getById(Long.valueOf(templateIdText));
            // With a file attached, its indexes are rewritten under the existing template id and
            // the template is pointed at this file. Without one, the stored file id is kept.
            if (!modifyWithoutXml) {
                Long fileId = file.getId();
                values.put(templateIdIndexId, Long.valueOf(templateIdText));
                fileService.changeFileIndexes(fileId, values);
                template.getTemplateDefinition().setFileId(fileId);
            }
            // Keep existing senders still listed, drop the rest, then add the new ones
            List<String> emailsFromList = new ArrayList<String>(Arrays.asList(emailsFrom));
            Iterator<EmailFrom> iterator = template.getEmailsFrom().iterator();
            while (iterator.hasNext()) {
                EmailFrom emailFrom = iterator.next();
                // List.remove drops one matching occurrence and returns whether it found one. For
                // example, existing [a, b] and new [b, c]: a is not found and is removed from the
                // template, b is matched and leaves the list, and c remains to be added. A sender
                // held twice against one new entry keeps one copy.
                if (!emailsFromList.remove(emailFrom.getEmailFrom()))
                    iterator.remove();
            }
            // What remains in the list are senders not already on the template, so each is added
            // once per occurrence.
            emailsFromList.stream().map(EmailFrom::new).forEach(template::addEmailFrom);
            template.setEmailTo(emailTo);
            // Phrase, location and priority are overwritten from the inputs even when blank; a
            // blank priority becomes 1.
            template.getTemplateDefinition().setPhrase(phrase);
            template.getTemplateDefinition().setPhraseLocation(TemplatePhraseLocation.getByDescription(phraseLocation));
            template.getTemplateDefinition().setPriority(Integer.valueOf(iPriority));
            this.templateService.edit(template);
            status.setValue("OK");
            result.setValue((String) translator.getMessage("efaktura.application.add-email.status.modify-success", new Object[0]));
            action.setValue("result");
        } else if (actionName.equalsIgnoreCase("delete")) {
            String templateIdText = (String) templateId.getValue();
            Template template = this.templateService.getById(Long.valueOf(templateIdText));
            this.templateService.remove(template);
            if (documentClass != null) {
                Map<Long, Object> indexes = new HashMap<Long, Object>();
                // If the class has no index with that name, the helper returns -1 and the search
                // uses -1 as the index id.
                indexes.put(getTemplateIdIndexId(documentClass), Long.valueOf(templateIdText));
                List<WfFile> docsToRemove = fileFinder.findByIndexes(indexes, documentClass.getId());
                if (CollectionUtils.isNotEmpty(docsToRemove)) {
                    for (WfFile docToRemove : docsToRemove)
                        fileService.deleteFile(docToRemove.getId());
                }
            }
            status.setValue("OK");
            result.setValue((String) translator.getMessage("efaktura.application.add-email.status.delete-success", new Object[0]));
            action.setValue("result");
        } else {
            status.setValue("ERROR");
            result.setValue((String) translator.getMessage("efaktura.application.add-email.status.unknown-operation", new Object[0]));
            action.setValue("result");
        }
    }

    /**
     * A blank or null text gives the default priority 1; otherwise the text is parsed, for example
     * "5" gives 5.
     */
    private int mapPriority(String priority) {
        if (StringUtils.isNotBlank(priority))
            return Integer.parseInt(priority);
        return 1;
    }

    /**
     * Looks up, by case-insensitive name, the index that holds template ids, returning -1 when the
     * class has none.
     */
    private long getTemplateIdIndexId(DocumentClass documentClass) {
        for (DocumentClassIndex index : documentClass.getIndexes()) {
            if (StringUtils.equalsIgnoreCase(index.getName(), "Identyfikator szablonu"))
                return index.getId().longValue();
        }
        return -1L;
    }

}
