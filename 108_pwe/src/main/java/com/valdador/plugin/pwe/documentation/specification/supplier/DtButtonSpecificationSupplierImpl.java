/*
 * Copies button descriptions into per-activity DT button specifications for each process
 * specification that is not yet marked as handled. supply looks up the package's workflow process
 * by each specification's id, then visits every activity that has an activity specification. For
 * each such activity it reads the extended attributes to collect DT buttons and the action names
 * of the other button kinds. Each DT button that has a matching button specification gets a
 * DtButtonSpecification carrying that description; if no other button on the activity shares its
 * id, the entry is moved out of the button specifications instead of copied. The dtButtonsSupplied
 * flag links supply and shouldSupply, so later runs skip processes already handled.
 */
package com.valdador.plugin.pwe.documentation.specification.supplier;

import com.valdador.plugin.pwe.documentation.enumeration.ActivityExtendedAttributeName;
import com.valdador.plugin.pwe.documentation.object.AcceptButton;
import com.valdador.plugin.pwe.documentation.object.AddFileButton;
import com.valdador.plugin.pwe.documentation.object.BarcodePrintButton;
import com.valdador.plugin.pwe.documentation.object.DtButton;
import com.valdador.plugin.pwe.documentation.object.FormButton;
import com.valdador.plugin.pwe.documentation.object.GeneratePdfButton;
import com.valdador.plugin.pwe.documentation.object.builder.AcceptButtonBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.AddFileButtonBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.BarcodePrintButtonBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.DtButtonBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.FormButtonBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.GeneratePdfButtonBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.DtButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.lang3.BooleanUtils;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttribute;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("dtButtonSpecificationSupplier")
public class DtButtonSpecificationSupplierImpl implements SpecificationSupplier {

    /**
     * Each builder parses one extended attribute value into its button object; only DT buttons are
     * kept, while the other kinds are built just to read their action names.
     */
    @Autowired
    private DtButtonBuilder dtButtonBuilder;

    @Autowired
    private FormButtonBuilder formButtonBuilder;

    @Autowired
    private AcceptButtonBuilder acceptButtonBuilder;

    @Autowired
    private GeneratePdfButtonBuilder generatePdfButtonBuilder;

    @Autowired
    private AddFileButtonBuilder addFileButtonBuilder;

    @Autowired
    private BarcodePrintButtonBuilder barcodePrintButtonBuilder;

    /**
     * True when at least one specification has dtButtonsSupplied null or false, meaning supply
     * would still do work; an empty list yields false.
     */
    @Override
    public boolean shouldSupply(List<ProcessSpecification> processSpecifications) {
        return processSpecifications.stream()
                .anyMatch(processSpecification -> BooleanUtils.isNotTrue(processSpecification.getDtButtonsSupplied()));
    }

    /**
     * Delegates to the per-specification overload through a Consumer; specifications that are
     * already flagged are passed over there, not here.
     */
    @Override
    public void supply(Package pack, List<ProcessSpecification> processSpecifications) {
        processSpecifications.stream()
                .forEach(supply(pack));
    }

    private Consumer<ProcessSpecification> supply(Package pack) {
        return processSpecification -> supply(pack, processSpecification);
    }

    /**
     * The flag is set whether or not the package holds a process with this id, so a specification
     * whose process is missing is not looked up again.
     */
    private void supply(Package pack, ProcessSpecification processSpecification) {
        if (BooleanUtils.isNotTrue(processSpecification.getDtButtonsSupplied())) {
            WorkflowProcess process = pack.getWorkflowProcess(processSpecification.getId());
            Optional<WorkflowProcess> optional = Optional.ofNullable(process);
            optional
                    .ifPresent(supply(processSpecification));
            processSpecification.setDtButtonsSupplied(true);
        }
    }

    private Consumer<WorkflowProcess> supply(ProcessSpecification processSpecification) {
        return process -> supply(process, processSpecification);
    }

    /**
     * Elements are fetched by index and cast to Activity; an empty activity list does nothing.
     */
    private void supply(WorkflowProcess process, ProcessSpecification processSpecification) {
        Activities activities = process.getActivities();
        if (!activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = (Activity) activities.get(i);
                supply(activity, processSpecification);
            }
        }
    }

    /**
     * Activities without an entry in the specification's activity map are skipped entirely,
     * including their extended attributes.
     */
    private void supply(Activity activity, ProcessSpecification processSpecification) {
        String activityDefId = activity.getId();
        if (processSpecification.getActivitySpecifications().containsKey(activityDefId)) {
            ActivitySpecification activitySpecification = processSpecification.getActivitySpecifications()
                    .get(activityDefId);
            List<DtButton> dtButtons = new ArrayList();
            Set<String> buttonIds = new HashSet<>();
            ExtendedAttributes extAttrs = activity.getExtendedAttributes();
            if (!extAttrs.isEmpty()) {
                for (int i = 0; i < extAttrs.size(); i++) {
                    ExtendedAttribute extAttr = (ExtendedAttribute) extAttrs.get(i);
                    String extAttrName = extAttr.getName();
                    String extAttrValue = extAttr.getVValue();
                    // Attribute kinds outside the cases below fall to default and are ignored; for
                    // the non-DT kinds only the action name is kept, as the id a DT button may
                    // share.
                    switch (ActivityExtendedAttributeName.getByName(extAttrName)) {
                        case DT_BUTTON:
                            dtButtons.add(buildDtButton(extAttrValue));
                            break;

                        case HTTP_LINK:
                        case ACTIONBUTTON:
                            FormButton formButton = buildFormButton(extAttrValue);
                            buttonIds.add(formButton.getActionName());
                            break;

                        case ACTION_ACCEPT_BUTTON:
                            AcceptButton acceptButton = buildAcceptButton(extAttrValue);
                            buttonIds.add(acceptButton.getActionName());
                            break;

                        case GENERATE_PDF_BUTTON:
                            GeneratePdfButton generatePdfButton = buildGeneratePdfButton(extAttrValue);
                            buttonIds.add(generatePdfButton.getActionName());
                            break;

                        case ADD_FILE_BUTTON:
                            AddFileButton addFileButton = buildAddFileButton(extAttrValue);
                            buttonIds.add(addFileButton.getActionName());
                            break;

                        case BARCODE_PRINT:
                            BarcodePrintButton barcodePrintButton = buildBarcodePrintButton(extAttrValue);
                            buttonIds.add(barcodePrintButton.getActionName());
                            break;

                        default:
                            break;
                    }
                }
                // This runs only after every attribute has been read, so buttonIds is complete
                // even when a DT_BUTTON attribute comes before the action button that shares its
                // id.
                dtButtons.stream()
                        .forEach(dtButton -> supply(dtButton, buttonIds, activitySpecification));
            }

        }
    }

    /**
     * A DT button gets a specification only if the activity already has a button specification
     * under its id; otherwise it is skipped without any output.
     */
    private void supply(DtButton button, Set<String> buttonIds, ActivitySpecification activitySpecification) {
        String dtButtonId = button.getId();
        if (activitySpecification.getButtonSpecifications().containsKey(dtButtonId)) {
            ButtonSpecification buttonSpecification = getButtonSpecification(dtButtonId, buttonIds,
                    activitySpecification);
            DtButtonSpecification dtButtonSpecification = new DtButtonSpecification();
            dtButtonSpecification.setDescription(buttonSpecification.getDescription());
            activitySpecification.getDtButtonSpecifications().put(dtButtonId, dtButtonSpecification);
        }
    }

    /**
     * Example: a DT button with id save plus an ACTIONBUTTON whose action name is save leaves the
     * save entry in the button specifications and also describes the DT button. With no such
     * action button, the entry is removed and survives only as the DT button's description.
     * Because of this removal, a second DT button with the same id finds no entry and is skipped.
     */
    private ButtonSpecification getButtonSpecification(String dtButtonId, Set<String> buttonIds,
            ActivitySpecification activitySpecification) {
        if (buttonIds.contains(dtButtonId)) {
            return activitySpecification.getButtonSpecifications().get(dtButtonId);
        } else {
            return activitySpecification.getButtonSpecifications().remove(dtButtonId);
        }
    }

    private DtButton buildDtButton(String extAttrValue) {
        return dtButtonBuilder.build(extAttrValue);
    }

    private FormButton buildFormButton(String extAttrValue) {
        return formButtonBuilder.build(extAttrValue);
    }

    private AcceptButton buildAcceptButton(String extAttrValue) {
        return acceptButtonBuilder.build(extAttrValue);
    }

    private GeneratePdfButton buildGeneratePdfButton(String extAttrValue) {
        return generatePdfButtonBuilder.build(extAttrValue);
    }

    private AddFileButton buildAddFileButton(String extAttrValue) {
        return addFileButtonBuilder.build(extAttrValue);
    }

    private BarcodePrintButton buildBarcodePrintButton(String extAttrValue) {
        return barcodePrintButtonBuilder.build(extAttrValue);
    }

}
