/*
 * Scheduled task that polls DocuSign for envelopes linked to open workflow activities and finishes
 * those activities once signing is over. execute fills per-run state in the fields, collects the
 * open activities of matching processes and handles each one in turn. For each activity it reads
 * the envelope id from the activity context, fetches the envelope's signers and writes company and
 * supplier status strings back into the activity and process context. When every signer has
 * completed or declined, it downloads the documents, stores them in the archive and accepts the
 * activity; a failure on one activity is logged and the run moves on.
 */
package com.valdador.plugin.plusdocusign.scheduled_tasks;

import com.docusign.esign.api.EnvelopesApi;
import com.docusign.esign.client.ApiException;
import com.docusign.esign.model.EnvelopeDocument;
import com.docusign.esign.model.EnvelopeDocumentsResult;
import com.docusign.esign.model.Recipients;
import com.docusign.esign.model.Signer;
import com.valdador.plugin.plusdocusign.api_clients.ApiClientWrapper;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ScheduledTask
public class CheckEnvelopeStatus {
    /**
     * Class-wide logger; the private log method also writes each message to the per-run task log.
     */
    private static final Logger log = LoggerFactory.getLogger(CheckEnvelopeStatus.class);

    /**
     * Task log passed to execute on each run; it must be set before log is called.
     */
    private org.apache.log4j.Logger taskLog;
    private EnvelopesApi envelopesApi;
    private String accountId;
    /**
     * Workflow user name read from the Bufor.username system property; it is used for check-out,
     * document creation and activity acceptance.
     */
    private String bufferUser;
    /**
     * When null, signed documents are stored as new versions of existing files instead of as new
     * documents of this class.
     */
    private Long docClassId;
    /**
     * When null, the envelope's certificate document is not stored.
     */
    private Long certificateClassId;
    /**
     * Counts the activities accepted during the current run; execute resets it.
     */
    private AtomicInteger completedActivitiesCounter;

    /**
     * Registers the task id, its message keys and ten string parameters; actionId, docClassName
     * and certificateClassName are optional and the rest are required. The *VariableId parameters
     * name context variables, not values.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("check-envelope-status")
                .name("scheduledtask.check-envelope-status.name")
                .description("scheduledtask.check-envelope-status.desc")
                .cancelable()
                .parameter()
                    .id("processDefId")
                    .name("scheduledtask.check-envelope-status.param.processDefId.name")
                    .description("scheduledtask.check-envelope-status.param.processDefId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("activityDefId")
                    .name("scheduledtask.check-envelope-status.param.activityDefId.name")
                    .description("scheduledtask.check-envelope-status.param.activityDefId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("actionId")
                    .name("scheduledtask.check-envelope-status.param.actionId.name")
                    .description("scheduledtask.check-envelope-status.param.actionId.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("docClassName")
                    .name("scheduledtask.check-envelope-status.param.docClassName.name")
                    .description("scheduledtask.check-envelope-status.param.docClassName.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("companySignerVariableId")
                    .name("scheduledtask.check-envelope-status.param.companySignerVariableId.name")
                    .description("scheduledtask.check-envelope-status.param.companySignerVariableId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("companySignerStatusVariableId")
                    .name("scheduledtask.check-envelope-status.param.companySignerStatusVariableId.name")
                    .description("scheduledtask.check-envelope-status.param.companySignerStatusVariableId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("supplierSignerVariableId")
                    .name("scheduledtask.check-envelope-status.param.supplierSignerVariableId.name")
                    .description("scheduledtask.check-envelope-status.param.supplierSignerVariableId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("supplierSignerStatusVariableId")
                    .name("scheduledtask.check-envelope-status.param.supplierSignerStatusVariableId.name")
                    .description("scheduledtask.check-envelope-status.param.supplierSignerStatusVariableId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("envelopeVariableId")
                    .name("scheduledtask.check-envelope-status.param.envelopeVariableId.name")
                    .description("scheduledtask.check-envelope-status.param.envelopeVariableId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("certificateClassName")
                    .name("scheduledtask.check-envelope-status.param.certificateClassName.name")
                    .description("scheduledtask.check-envelope-status.param.certificateClassName.desc")
                    .type(Types.STRING)
                    .optional()
                    .create();
    }

    /**
     * Entry point of a run; every field is filled here first because the helper methods read the
     * fields instead of taking parameters.
     */
    public void execute(@Param String docClassName, @Param String certificateClassName,
                        Parameters parameters, org.apache.log4j.Logger taskLog)
            throws IllegalArgumentException, IOException, ApiException {
        // Fields are reset so values from an earlier run on the same instance don't carry into
        // this one.
        this.docClassId = null;
        this.certificateClassId = null;
        this.taskLog = taskLog;
        this.completedActivitiesCounter = new AtomicInteger(0);
        this.envelopesApi = new EnvelopesApi(ApiClientWrapper.getInstance());
        this.accountId = ApiClientWrapper.getInstance().getAccount().getAccountId();
        this.bufferUser = SystemProperties.getString("Bufor.username");

        if (StringUtils.isNotBlank(docClassName)) {
            DocumentClass dc = ServiceFactory.getDocumentClassService().getDocumentClass(docClassName);
            if (dc == null) {
                throw new RuntimeException("Documents Class with name: '" + docClassName + "' does not exist!");
            }
            this.docClassId = dc.getId();
        }

        // A blank name gives null, and an unknown class name throws RuntimeException, which ends
        // the run before any activity is read.
        this.docClassId = getIdOfDocumentsClassByNameOrNullIfNotSpecified(docClassName);
        this.certificateClassId = getIdOfDocumentsClassByNameOrNullIfNotSpecified(certificateClassName);

        // A failure inside the lookup yields a partial or empty list, not an exception.
        List<Activity> openActivities = this.getOpenActivitiesById(
                parameters.get("processDefId", String.class),
                parameters.get("activityDefId", String.class)
        );
        this.log("# of open activities found: " + openActivities.size());
        this.checkEnvelopeStatusForOpenActivities(parameters, openActivities);
        this.log("# of completed activities: " + completedActivitiesCounter);
    }

    private Long getIdOfDocumentsClassByNameOrNullIfNotSpecified(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass(name);
        if (documentClass != null) {
            return documentClass.getId();
        } else {
            throw new RuntimeException("Documents Class with name: '" + name + "' does not exist!");
        }
    }

    /**
     * Two-step lookup: SQL selects the ids of processes whose id contains processDefId and whose
     * state equals 1000000, then each process's opened activities are kept when the activity id
     * ends with activityDefId. For example, processDefId "contract" matches process id
     * "p_contract_7", and activityDefId "sign" keeps activity "p_contract_7_sign" but not
     * "sign_review".
     */
    private List<Activity> getOpenActivitiesById(String processDefId, String activityDefId) {
        List<Activity> openActivities = new ArrayList<>();
        try {
            ActivityFinder activityFinder = FinderFactory.getActivityFinder();
            SQLFinder sqlFinder = FinderFactory.getSQLFinder();
            SQLBuilder sqlBuilder = new SQLBuilder("select id from processes");
            sqlBuilder.addScalar("id", StandardBasicTypes.STRING);
            // The value is wrapped in % on both sides, so any % or _ inside processDefId also acts
            // as a LIKE wildcard.
            sqlBuilder.addFilter(new SimpleSQLFilter("id", "%" + processDefId + "%", FilterOperator.LIKE));
            sqlBuilder.addFilter(new SimpleSQLFilter("state", 1000000, FilterOperator.EQ));
            log.debug("Get open activities query: " + sqlBuilder.getQuery());
            List<Map<String, Object>> openProcesses = sqlFinder.find(sqlBuilder);

            for (Map<String,Object> process : openProcesses) {
                String processId = (String)process.get("id");
                List<Activity> openActivitiesList = activityFinder.findOpenedActivities(processId);

                for (Activity activity : openActivitiesList) {
                    if (activity.getActivityId().endsWith(activityDefId)) {
                        openActivities.add(activity);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the activities collected up to that point are returned.
            log.error(e.getMessage(), e);
        }
        return openActivities;
    }

    /**
     * Each activity is handled on its own; an exception is logged and the loop goes on with the
     * next activity.
     */
    private void checkEnvelopeStatusForOpenActivities(Parameters parameters, List<Activity> openActivities) {
        for (Activity activity : openActivities) {
            try {
                this.checkEnvelopeStatusInOpenActivity(parameters, activity);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Statuses are written to the context on every check, and the documents are attached and the
     * activity accepted only afterwards, once signing has ended.
     */
    private void checkEnvelopeStatusInOpenActivity(Parameters parameters, Activity activity) throws ApiException {
        Map<String, Object> activityMap = ServiceFactory.getActivityService()
                .getActivityContext(activity.getProcessId(), activity.getActivityId());

        // The envelopeVariableId parameter names the context variable that holds the envelope id.
        String envelopeId = (String) activityMap.get(parameters.get("envelopeVariableId", String.class));
        log.debug("Checking status of envelope with id: " + envelopeId);

        Recipients recipients = this.envelopesApi.listRecipients(this.accountId, envelopeId);

        // Statuses are keyed by signer name, so the company and supplier names below must match
        // the names set on the signers when the envelope was built.
        Map<String, String> signersStatusMap = getSignersStatusMap(recipients);

        String[] companySignersStatus = getCompanySignersStatusArray(
                activityMap,
                parameters.get("companySignerVariableId", String.class),
                signersStatusMap
        );

        String[] supplierSignersStatus = getSupplierSignersStatusArray(
                activityMap,
                parameters.get("supplierSignerVariableId", String.class),
                signersStatusMap
        );

        this.setActivityContext(parameters, activity, activityMap, companySignersStatus, supplierSignersStatus);

        // Signing is done when every status equals completed or declined, ignoring case:
        // {Ann=completed, Bob=declined} passes, while {Ann=completed, Bob=sent} waits for a later
        // run. An envelope with no signers also passes, because allMatch on an empty stream is
        // true.
        if (signersStatusMap.values().stream().allMatch(status -> status.equalsIgnoreCase("completed")
                || status.equalsIgnoreCase("declined"))) {
            this.attachSignedDocumentAndAcceptActivity(
                    activity,
                    envelopeId,
                    parameters.get("actionId", String.class)
            );
        }
    }

    /**
     * Collectors.toMap throws IllegalStateException when two signers share a name and
     * NullPointerException on a null status; either one ends the handling of this activity through
     * the caller's catch.
     */
    private Map<String, String> getSignersStatusMap(Recipients recipients) {
        return recipients
                .getSigners()
                .stream()
                .collect(Collectors.toMap(Signer::getName, Signer::getStatus));
    }

    /**
     * The context variable holds workflow logins separated by semicolons; each login is turned
     * into the user's full name, the same value CompanySigner uses as the signer name.
     */
    private String[] getCompanySignersStatusArray(Map<String, Object> activityMap,
                                                  String companySignerVariableId,
                                                  Map<String, String> signersStatusMap) {
        // A limit of -1 keeps trailing empty entries, so "u1;u2;" gives three elements with the
        // last one empty; a missing variable makes split throw NullPointerException.
        String[] companySignersLogin = ((String) activityMap.get(companySignerVariableId)).split(";", -1);
        String[] companySignersName = Arrays.stream(companySignersLogin)
                .map(login -> ServiceFactory.getUserService().getUser(login).getFullName())
                .toArray(String[]::new);

        return getStatusArray(companySignersName, signersStatusMap);

    }

    /**
     * Supplier entries are stored as names separated by semicolons and are matched unchanged
     * against the signer names.
     */
    private String[] getSupplierSignersStatusArray(Map<String, Object> activityMap,
                                                  String supplierSignerVariableId,
                                                  Map<String, String> signersStatusMap) {
        String[] supplierSignersName = ((String) activityMap.get(supplierSignerVariableId)).split(";", -1);

        return getStatusArray(supplierSignersName, signersStatusMap);
    }

    /**
     * The result keeps the order of signersName, and a name with no matching signer gives null at
     * its position. For example, names [Ann, Bob] with statuses {Ann=completed, Bob=sent} give
     * [completed, sent].
     */
    private String[] getStatusArray(String[] signersName, Map<String, String> signersStatusMap) {
        return IntStream.range(0, signersName.length)
                .mapToObj(i -> signersStatusMap.get(signersName[i]))
                .toArray(String[]::new);
    }

    /**
     * Each status array is joined with semicolons: [completed, sent] becomes "completed;sent", and
     * a null element becomes "null". The results are stored under the variable ids given as
     * parameters, then the whole map is written to both the activity context and the process
     * context.
     */
    private void setActivityContext(Parameters parameters,
                                    Activity activity,
                                    Map<String, Object> activityMap,
                                    String[] companySignersStatus,
                                    String[] supplierSignersStatus) {

        activityMap.put(
                parameters.get("companySignerStatusVariableId", String.class),
                String.join(";", companySignersStatus)
        );
        activityMap.put(
                parameters.get("supplierSignerStatusVariableId", String.class),
                String.join(";", supplierSignersStatus)
        );

        ServiceFactory.getActivityService()
                .setActivityContext(activity.getProcessId(), activity.getActivityId(), activityMap);

        ServiceFactory.getProcessService()
                .setProcessContext(activity.getProcessId(), activityMap);
    }

    /**
     * Stores every envelope document except the one whose id is certificate, then stores the
     * certificate if a class is set for it, and only then accepts and counts the activity.
     */
    private void attachSignedDocumentAndAcceptActivity(Activity activity, String envelopeId, String actionId)
            throws ApiException {
        try {
            EnvelopeDocumentsResult envelopeDocumentsResult = this.envelopesApi.listDocuments(this.accountId, envelopeId);
            List<EnvelopeDocument> documentsList = envelopeDocumentsResult.getEnvelopeDocuments();
            // The id comparison ignores case, so "Certificate" is skipped too.
            documentsList
                    .stream()
                    .filter(doc -> !doc.getDocumentId().equalsIgnoreCase("certificate"))
                    .forEach(doc -> {
                        // Checked exceptions cannot leave the lambda, so they are wrapped in
                        // RuntimeException; this stops the stream at the first failing document.
                        // The outer catch then logs it, so the activity is not accepted, and
                        // documents stored before the failure remain.
                        try {
                            if (this.docClassId == null) {
                                this.handleAttachingNewVersion(doc, activity, envelopeId);
                            } else {
                                this.handleAttachingNewDocument(doc, activity, envelopeId, this.docClassId);
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
            });

            // The certificate is stored separately so it gets its own class; if the envelope has
            // no certificate document, nothing is stored for it.
            if (certificateClassId != null) {
                Optional<EnvelopeDocument> docOptional = documentsList
                        .stream()
                        .filter(doc -> doc.getDocumentId().equalsIgnoreCase("certificate")).findFirst();
                if (docOptional.isPresent()) {
                    this.handleAttachingNewDocument(docOptional.get(), activity, envelopeId, this.certificateClassId);
                }
            }
            // Acceptance comes last, so an activity is never accepted after one of its documents
            // failed to store.
            this.acceptActivity(activity, actionId);
            completedActivitiesCounter.getAndIncrement();
            log.debug("Envelope " + envelopeId + " completed!");
        } catch (Exception e) {
            // Failures, including those from the DocuSign calls, are logged here and not passed
            // on, so the caller's loop continues.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * The envelope document id is parsed as a Long and used as an existing archive file id, so
     * this path needs numeric document ids that match existing files; a non-numeric id throws
     * NumberFormatException.
     */
    private void handleAttachingNewVersion(EnvelopeDocument document, Activity activity, String envelopeId) throws Exception {
        log.debug("Attaching new version of document with id: " + document.getDocumentId() +
                " to activity: " + activity.getActivityId());

        WfFile newestFile = ServiceFactory.getFileService().getVersionForFile(Long.valueOf(document.getDocumentId())).getNewestFile();
        DocumentDefinition definition = this.buildDocumentDefinition(activity, document.getName(),
                envelopeId, document.getDocumentId(), null);
        // The newest file is checked out as bufferUser before the signed content is checked in as
        // a new version with the comment "signed doc".
        ServiceFactory.getFileService().checkOut(newestFile.getId(), this.bufferUser);
        ServiceFactory.getFileService().checkIn(definition, newestFile.getId(), "signed doc");
    }

    /**
     * Creates a new archive document of the given class from the envelope document and attaches it
     * to the activity's process and activity as bufferUser.
     */
    private void handleAttachingNewDocument(EnvelopeDocument document, Activity activity,
                                            String envelopeId, Long classId) throws ApiException {
        log.debug("Attaching new document with name to activity: " + activity.getActivityId());

        DocumentDefinition definition = this.buildDocumentDefinition(activity, document.getName(), envelopeId,
                document.getDocumentId(), classId);
        WfDocument wfDocument = ServiceFactory.getDocumentService().addDocument(definition);
        ServiceFactory.getDocumentService().attachDocumentToProcess(wfDocument, this.bufferUser,
                activity.getProcessId(), activity.getActivityId());
    }

    /**
     * Builds the definition used by both storing paths: activity and process ids, the file name
     * with ".pdf" appended ("Contract" becomes "Contract.pdf"), bufferUser as the user, the class
     * id only when one is given, and the document bytes downloaded from DocuSign.
     */
    private DocumentDefinition buildDocumentDefinition(Activity activity, String name, String envelopeId,
                                                       String docId, Long classId) throws ApiException {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setActivityId(activity.getActivityId());
        definition.setProcessId(activity.getProcessId());
        definition.setFileName(name + ".pdf");
        definition.setUserName(this.bufferUser);
        if (classId != null) {
            definition.setDocumentClassId(classId);
        }
        // The whole document is held in memory as a byte array before it is wrapped in a stream.
        InputStream targetStream = new ByteArrayInputStream(this.envelopesApi.getDocument(accountId, envelopeId, docId));
        definition.setInputStream(targetStream);

        return definition;
    }

    private void acceptActivity(Activity activity, String actionId) {
        this.log("Accepting activity: " + activity.getActivityId());

        // Without the optional actionId parameter, the activity's name is used as the action id.
        if (StringUtils.isBlank(actionId)) {
            actionId = activity.getName();
        }
        // The acceptance is made in the name of bufferUser, with the definition's ignore-ownership
        // flag set.
        AcceptationDefinition acceptationDefinition = new AcceptationDefinition(activity.getProcessId(),
                activity.getActivityId(), this.bufferUser, actionId);
        acceptationDefinition.setIgnoreOwnerShip(true);

        ServiceFactory.getActivityService().acceptActivity(acceptationDefinition);
    }

    /**
     * Writes to the class logger and to the per-run task log; a call made before execute sets
     * taskLog throws NullPointerException.
     */
    private void log(String msg) {
        log.debug(msg);
        this.taskLog.debug(msg);
    }
}
