/*
 * Produces documentation and change-card documents as byte arrays from LZ-string,
 * base64-compressed form fields. Documentation parses the form's XPDL into a DOM and its process
 * specification JSON into an object, then hands both to the documentation builder. A change card
 * resolves a base side and a compared side independently, each from the form's XPDL or from a
 * stored package version, and passes both processes and specifications to the change-card builder.
 * Both public methods log any failure and return an empty array instead of throwing.
 */
package com.valdador.plugin.pwe.service.documentation;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.builder.DocumentationBuilder;
import com.valdador.plugin.pwe.documentation.changecard.builder.ChangeCardBuilder;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.service.processfile.ProcessFileService;
import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.util.ChangeCardVersionSourceType;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.form.ChangeCardForm;
import com.valdador.plugin.pwe.web.support.form.DocumentationForm;
import com.valdador.pwfl.util.LzStringUtils;

import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;

@Service
public class DocumentationServiceImpl implements DocumentationService {

    public static Logger log = Logger.getLogger(DocumentationServiceImpl.class);

    @Autowired
    private XmlService xmlService;

    @Autowired
    @Qualifier("processSpecificationJsonConverter")
    private JsonConverter<ProcessSpecification> processSpecificationJsonConverter;

    @Autowired
    private DocumentationBuilder documentationBuilder;

    @Autowired
    @Qualifier("processSpecificationService")
    private ProcessFileService<ProcessSpecification> processSpecificationService;

    @Autowired
    private ChangeCardBuilder changeCardBuilder;

    @Override
    public byte[] generate(DocumentationForm form) {
        try {
            Document xpdl = buildXpdl(form);
            ProcessSpecification processSpecification = buildProcessSpecification(form);
            Documentation documentation = buildDocumentation(xpdl, processSpecification);
            // The XPDL and the specification are decoded independently, so a failure in either
            // ends in the empty-array fallback below.
            return documentation.getBytes();
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            // An empty array rather than null or an exception, so callers can't tell a failure
            // from an empty document by the return type alone.
            return new byte[0];
        }
    }

    private Document buildXpdl(DocumentationForm form) throws Exception {
        // The decompressed XPDL text is turned into a DOM through the XML service with the "xpdl"
        // element name.
        return xmlService.write(LzStringUtils.decompressFromBase64(form.getXpdl()), "xpdl");
    }

    private ProcessSpecification buildProcessSpecification(DocumentationForm form) throws Exception {
        return buildProcessSpecification(LzStringUtils.decompressFromBase64(form.getProcessSpecification()));
    }

    /**
     * Shared by the documentation path and by the current-process change-card sides, where the
     * decompressed version value is specification JSON.
     */
    private ProcessSpecification buildProcessSpecification(String processSpecification) {
        return processSpecificationJsonConverter.convertToObject(processSpecification);
    }

    private Documentation buildDocumentation(Document xpdl, ProcessSpecification processSpecification) throws TransformerException {
        return documentationBuilder.build(xpdl, processSpecification);
    }

    @Override
    public byte[] generateChangeCard(ChangeCardForm form) {
        // Each side is filled by one switch below; if its source type matches neither case, its
        // process and specification stay null when passed to the builder.
        WorkflowProcess baseProcess = null;
        ProcessSpecification baseProcessSpecification = null;
        WorkflowProcess comparedProcess = null;
        ProcessSpecification comparedProcessSpecification = null;
        // Both sides look up the same process definition id, so they differ only in where the
        // process and specification come from.
        String processDefId = form.getProcessDefId();
        String baseVersionValue = null;
        String comparedVersionValue = null;
        try {
            String baseVersionSource = LzStringUtils.decompressFromBase64(form.getBaseVersionSource());
            switch (ChangeCardVersionSourceType.getByName(baseVersionSource)) {
                // The current process is read from the XPDL in the form, and the version value is
                // parsed as specification JSON.
                case CURRENTPROCESS:
                    String xpdl = LzStringUtils.decompressFromBase64(form.getXpdl());
                    baseProcess = getProcess(xpdl, processDefId);
                    baseVersionValue = LzStringUtils.decompressFromBase64(form.getBaseVersionValue());
                    baseProcessSpecification = buildProcessSpecification(baseVersionValue);
                    break;
                // A stored version is read from the package manager by package id and version, and
                // the version value is passed to the specification service as a lookup key instead
                // of being parsed.
                case PROCESSVERSION:
                    String baseVersionProcessVersion = LzStringUtils.decompressFromBase64(form.getBaseVersionProcessVersion());
                    baseProcess = getProcess(form.getPackageId(), baseVersionProcessVersion, processDefId);
                    baseVersionValue = LzStringUtils.decompressFromBase64(form.getBaseVersionValue());
                    baseProcessSpecification = getProcessSpecification(baseVersionValue);
                    break;
            }
            String comparedVersionSource = LzStringUtils.decompressFromBase64(form.getComparedVersionSource());
            // Resolved the same way as the base side; when both sides use the current process,
            // they share the same XPDL and differ only in their specification values.
            switch (ChangeCardVersionSourceType.getByName(comparedVersionSource)) {
                case CURRENTPROCESS:
                    String xpdl = LzStringUtils.decompressFromBase64(form.getXpdl());
                    comparedProcess = getProcess(xpdl, processDefId);
                    comparedVersionValue = LzStringUtils.decompressFromBase64(form.getComparedVersionValue());
                    comparedProcessSpecification = buildProcessSpecification(comparedVersionValue);
                    break;
                case PROCESSVERSION:
                    String comparedVersionProcessVersion = LzStringUtils.decompressFromBase64(form.getComparedVersionProcessVersion());
                    comparedProcess = getProcess(form.getPackageId(), comparedVersionProcessVersion, processDefId);
                    comparedVersionValue = LzStringUtils.decompressFromBase64(form.getComparedVersionValue());
                    comparedProcessSpecification = getProcessSpecification(comparedVersionValue);
                    break;
            }
            // The subtitle is passed through as given, without decompression, unlike the other
            // form fields used here.
            Documentation changeCard = changeCardBuilder.build(form.getChangeCardSubtitle(),
                    baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification);
            return changeCard.getBytes();
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            return new byte[0];
        }
    }

    /**
     * The value comes from the compressed version field, so it must decompress to a key that
     * processSpecificationService.get accepts.
     */
    private ProcessSpecification getProcessSpecification(String path) throws MarshalException, ValidationException, IOException, MappingException {
        return processSpecificationService.get(path);
    }

    private WorkflowProcess getProcess(String xpdl, String processDefId) throws TransformerException {
        Package pack = getPackage(xpdl);
        return getProcess(pack, processDefId);
    }

    private WorkflowProcess getProcess(Package pack, String processDefId) {
        return pack.getWorkflowProcess(processDefId);
    }

    /**
     * The XPDL is first normalised into a string by the XML service and then parsed into a Shark
     * Package.
     */
    private Package getPackage(String xpdl) throws TransformerException {
        String xpdlText = getAsXmlString(xpdl);
        return PweUtils.getPackage(xpdlText, true);
    }

    private String getAsXmlString(String xpdl) {
        return xmlService.getAsString(xpdl, "xpdl", false);
    }

    /**
     * The package is fetched from the XpdlPackageManager singleton by package id and version, and
     * the process is then selected by definition id.
     */
    private WorkflowProcess getProcess(String packageId, String processVersion, String processDefId) {
        Package pack = XpdlPackageManager.getInstance().getPackage(packageId, processVersion);
        return getProcess(pack, processDefId);
    }
}
