/*
 * Workflow application, also usable as a form variable setter, that takes the documents of one
 * class from the current process and attaches each of them to other processes. Both entry points,
 * execute and set, pass their arguments unchanged to attachDocsToProcesses, so either way of
 * running it behaves the same. The target processes arrive as a map built from the findProcessId
 * and findActivityId parameters, keyed by process id with the activity id as value. The document
 * services are injected by Spring and are needed before either entry point runs.
 */
package com.valdador.plugin.wapro.applications;

import com.valdador.plugin.wapro.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/wapro.attach-doc-to-processes.app.js")
public class AttachDocToProcesses {
    private static final Logger log = LoggerFactory.getLogger(AttachDocToProcesses.class);

    @Autowired
    private DocumentService docService;
    @Autowired
    private DocumentFinder docFinder;

    /**
     * Declares the application and its three parameters; the two array parameters are the ones
     * execute and set receive paired into one map.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder.id("wapro.attach-doc-to-processes.app")
                .name("Podłączanie dokumentów do innych procesów")
                .description("Podłącza dokumenty z wybranej klasy do procesów podanych w parametrach")
                .category(Categories.WAPRO)
                .icon(SilkIconPack.ATTACH)
                .parameter()
                .id("docClassName")
                .name("wapro.create-xml.docClassName.name")
                .description("wapro.create-xml.docClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("findProcessId")
                .name("wapro.create-xml.findProcessId.name")
                .description("wapro.create-xml.findProcessId.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("findActivityId")
                .name("wapro.create-xml.findActivityId.name")
                .description("wapro.create-xml.findActivityId.desc")
                .type(Types.STRING_ARRAY)
                .create();
    }

    /**
     * Because the targets arrive as a Map, a process id can hold only one activity id, so each
     * target process gets at most one attachment per document.
     */
    public void execute(@PairedParam(key = "findProcessId", value = "findActivityId") Map<String, String> fidnedProcess,
                        @Param String docClassName, ApplicationContext context, Translator translator, UserInfo userInfo) {

        attachDocsToProcesses(fidnedProcess, docClassName, context, translator, userInfo);
    }

    /**
     * Variable-setter entry point; it runs the same attachment as execute, so any change to one
     * should be mirrored in the other.
     */
    public void set(@PairedParam(key = "findProcessId", value = "findActivityId") Map<String, String> fidnedProcess,
                    @Param String docClassName, ApplicationContext context, Translator translator, UserInfo userInfo) {

        attachDocsToProcesses(fidnedProcess, docClassName, context, translator, userInfo);
    }

    private void attachDocsToProcesses(Map<String, String> fidnedProcess, String docClassName, ApplicationContext context, Translator translator, UserInfo userInfo) {
        // Only documents of docClassName that belong to the process this application runs in are
        // collected; if there are none, the loops below do nothing.
        List<WfDocument> docsList = docFinder.getDocumentsFromProcessAndClass(context.getProcessId(), docClassName, new String[]{});
        for (WfDocument wfDocument : docsList) {
            // Every document is attached to every target, so the number of calls is documents
            // times targets; for example, 2 documents and 3 map entries give 6
            // attachDocumentToProcess calls.
            for (String processId : fidnedProcess.keySet()) {
                String activityId = fidnedProcess.get(processId);
                // When no user is supplied, the attachment is recorded under the user name
                // "admin".
                docService.attachDocumentToProcess(wfDocument, userInfo != null ? userInfo.getUserName() : "admin", processId, activityId);
            }
        }
    }
}
