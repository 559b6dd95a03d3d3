/*
 * Reads the state of a document held by the Autenti API and moves the matching workflow activity
 * on. Generic component parameters are copied into a CheckStatusDocumentsParameters object, and
 * open activities of a process and activity definition are looked up. The remote document is
 * turned into per-signer statuses, ordered like the caller's e-mail list. acceptOrUpdateActivity
 * then either only saves the activity context or accepts the activity, falling back to another
 * open activity of the same definition. Signed files are downloaded and stored in the archive,
 * either as a new document or as a new version of one found through an Autenti id index, and then
 * removed from disk; accepting and storing both run as the user named by a system property.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.service;

import com.valdador.plugin.plusautenti.clientapi.dto.ParticipantsStatus;
import com.valdador.plugin.plusautenti.clientapi.exception.AutentiClientApiException;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocument;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesEvent;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocumentPartiesPartyContact;
import com.valdador.plugin.plusautenti.clientapi.service.AutentiApiService;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.document.service.AutentiDocumentService;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.AutentiDocumentInfo;
import com.valdador.plugin.plusautenti.scheduledtasks.dto.CheckStatusDocumentsParameters;
import com.valdador.plugin.plusautenti.scheduledtasks.enums.DocumentStatus;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessFinder;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.FileSystemUtils;

@Service
public class CheckDocumentService {

    /**
     * System property key whose value is used as the executor when accepting activities and as the
     * acting user when storing signed documents.
     */
    private static final String BUFOR_USERNAME_KEY = "Bufor.username";

    @Autowired
    ActivityFinder activityFinder;

    @Autowired
    ActivityService activityService;

    @Autowired
    DocumentClassService documentClassService;

    @Autowired
    DocumentService documentService;

    @Autowired
    DocumentFinder documentFinder;

    @Autowired
    FileService fileService;

    @Autowired
    AutentiApiService autentiApiService;

    @Autowired
    AutentiDocumentService autentiDocumentService;

    @Autowired
    ProcessFinder processFinder;

    //Setting all parameters as builder values and adding optional values only when present
    public CheckStatusDocumentsParameters buildParametersObject(Parameters parameters) {

        CheckStatusDocumentsParameters.CheckStatusDocumentsParametersBuilder checkStatusDocumentsParametersBuilder =
                CheckStatusDocumentsParameters.builder()
                        .processDefId(parameters.get("processDefId", String.class))
                        .activityDefId(parameters.get("activityDefId", String.class))
                        .actionId(parameters.get("actionId", String.class))
                        .moreThanOneAutentiIdInProcess(parameters.get("moreThanOneAutentiIdInProcess", Boolean.class))
                        .autentiDocIdVariable(parameters.get("autentiDocIdVariable", String.class))
                        .documentStatusVariable(parameters.get("documentStatusVariable", String.class))
                        .emailsVariableId(parameters.get("emailsVariableId", String.class))
                        .userStatusVariableId(parameters.get("userStatusVariableId", String.class))
                        .rejectionCommentVariableId(parameters.get("rejectionCommentVariableId", String.class))
                        .signedDocumentClassName(parameters.get("signedDocumentClassName", String.class))
                        .documentClassAutentiIdIdxName(parameters.get("documentClassAutentiIdIdxName", String.class))
                        .saveAsNewVersionIfAutentiIdExist(parameters.get("saveAsNewVersionIfAutentiIdExist", Boolean.class))
                        .pcmConfigurationId(parameters.get("pcmConfigurationId", String.class));

        // The two output variable ids are optional: when a key is absent the builder setter is
        // never called, so that field is left unset on the built object.
        if (parameters.exists("emailsOutVariableId"))
            checkStatusDocumentsParametersBuilder.emailsOutVariableId(parameters.get("emailsOutVariableId", String.class));

        if (parameters.exists("autentiDocIdOutVariable"))
            checkStatusDocumentsParametersBuilder.autentiDocIdOutVariable(parameters.get("autentiDocIdOutVariable", String.class));

        return checkStatusDocumentsParametersBuilder.build();
    }

    /**
     * Returns activities of the given process and activity definitions whose state is RUNNING or
     * NOT_STARTED; activities in any other state are not returned.
     */
    @SuppressWarnings("SameParameterValue")
    public List<Activity> findOpenActivities(String processDefinitionId, String activityDefinitionId) {
        return activityFinder.findActivities(processDefinitionId, activityDefinitionId,
                Arrays.asList(ActivityState.RUNNING, ActivityState.NOT_STARTED));
    }

    /**
     * Single-status variant that wraps the one status name into a one-element list and delegates.
     * For example, "PROCESSING" leaves the activity open and any other value accepts it.
     */
    @Transactional
    public DocumentStatus acceptOrUpdateActivity(Activity activity, String actionId,
                                                 Map<String, Object> activityContext, String documentStatusList) {

        return acceptOrUpdateActivity(activity, actionId, activityContext, Arrays.asList(documentStatusList));

    }

    /**
     * Decides by status names. If any name in the list equals PROCESSING, only the context is
     * saved and the activity stays open; otherwise (REJECTED, COMPLETED or any other text) the
     * activity is accepted with actionId. Example: ["COMPLETED", "PROCESSING"] yields PROCESSING,
     * while ["REJECTED"] yields COMPLETED.
     */
    @Transactional
    @SuppressWarnings("Convert2Lambda")
    public DocumentStatus acceptOrUpdateActivity(Activity activity, String actionId,
                                                 Map<String, Object> activityContext, List<String> documentStatusList) {

        if (documentStatusList.contains(DocumentStatus.PROCESSING.name())) {
            // Stores the collected variables on the activity without accepting it, so the process
            // does not move on.
            activityService.setActivityContext(activity.getProcessId(), activity.getActivityId(), activityContext);
            return DocumentStatus.PROCESSING;
        } else {
            try {
                acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);
            } catch (Exception e) {
                findAlternativeOpenActivityForDefinition(activity)
                        .ifPresent(alternativeActivity -> acceptActivity(alternativeActivity.getProcessId(),
                                alternativeActivity.getActivityId(), activityContext, actionId));
            }
            return DocumentStatus.COMPLETED;
        }
    }

    //Finds an open activity of the same process and the same activity definition as the original one
    private Optional<Activity> findAlternativeOpenActivityForDefinition(Activity originalActivity) {
        List<Activity> openedActivities = activityFinder.findOpenedActivities(originalActivity.getProcessId());
        // A null result from the finder is treated the same as having no open activities.
        if (openedActivities == null) {
            return Optional.empty();
        }
        // Matches on activity definition id only, and the first match in the finder's order is
        // used.
        return openedActivities.stream()
                .filter(a -> a.getActivityDefinitionId().equals(originalActivity.getActivityDefinitionId())).findFirst();

    }

    private void acceptActivity(String processId, String activityId, Map<String, Object> contextMap, String actionName) {
        // Acceptance is performed as the configured user rather than a user taken from the
        // activity.
        String executor = SystemProperties.getString(BUFOR_USERNAME_KEY);
        AcceptationDefinition acceptationDefinition = new AcceptationDefinition(processId, activityId, executor, actionName, contextMap, true);
        acceptationDefinition.setIgnoreValidators(false);
        activityService.acceptActivity(acceptationDefinition);
    }

    /**
     * Stores the file in the archive for the activity's process, either as a new version of an
     * existing document or as a new document attached to the activity.
     */
    public void attachNewDocument(Path filePath, Activity activity, Long classId, String autentiIdIdxName,
                                  String autentiDocId, boolean saveAsNewVersionIfAutentiIdExist, String user) throws Exception {

        DocumentDefinition definition = autentiDocumentService.buildDocumentDefinition(activity, filePath, classId, user);

        // -1 means no earlier document. The archive is searched only when
        // saveAsNewVersionIfAutentiIdExist is true, so with the flag off a new document is always
        // created.
        long orgDocumentId = -1;
        if (saveAsNewVersionIfAutentiIdExist) {
            orgDocumentId = findAutentiDocumentInArchive(classId, autentiIdIdxName, autentiDocId);
        }

        if (orgDocumentId > -1) {
            autentiDocumentService.addDocumentAsNewVersion(definition, orgDocumentId, user);
        } else {
            // For a new document, the Autenti id is written to the named index, which is what
            // findAutentiDocumentInArchive searches on; an empty index name skips this. The
            // document is then attached to the activity.
            WfDocument wfDocument = documentService.addDocument(definition);

            if (!autentiIdIdxName.isEmpty())
                wfDocument.setIndexValue(autentiIdIdxName, autentiDocId);

            documentService.attachDocumentToProcess(wfDocument, user, activity.getProcessId(), activity.getActivityId());
        }

    }

    /**
     * Returns the file id of the archived document in classId whose autentiIdIdxName index equals
     * autentiDocId, or -1 when there is no match.
     */
    private long findAutentiDocumentInArchive(Long classId, String autentiIdIdxName, String autentiDocId) {

        // Loads the class together with its indexes so the index name can be turned into the index
        // id that findByIndexes expects.
        DocumentClass docClass = documentClassService.get(classId, "indexes");
        Optional<Long> idxId = docClass.getIndexes().stream()
                .filter(d -> d.getName().equals(autentiIdIdxName))
                .map(DocumentClassIndex::getId)
                .findFirst();

        // Assert.isTrue throws IllegalArgumentException with this message when the class has no
        // index of that name, and attachNewDocument does not catch it.
        Assert.isTrue(idxId.isPresent(),
                String.format("Index %s does not exist in the document class id: %d", autentiIdIdxName, classId));

        Map<Long, Object> idx = new HashMap<>();
        idx.put(idxId.get(), autentiDocId);

        CountedResult<WfDocument> result = documentFinder.findByIndexes(
                classId, idx, new LinkedList<>(), 0, 1);
        // Only a unique match counts. If two archived documents carry the same Autenti id, the
        // total is 2 and -1 is returned, so the caller creates a new document instead.
        if (result.getTotal() == 1)
            return result.getData().get(0).getFile().getId();

        return -1;
    }

    /**
     * Downloads the signed file for autentiDocId, resolves the document class by name, and stores
     * the file through attachNewDocument as the configured user. It then deletes the downloaded
     * path recursively, so a directory is removed as well.
     */
    public void addSignedDocumentToActivity(Activity activity, String className, String autentiIdIndexName,
                                            boolean saveAsNewVersion, AutentiConnectionConfig autentiConfig, String autentiDocId) throws Exception {

        Path signedFilePath = autentiApiService.downloadSignedDocument(autentiConfig, autentiDocId);
        long docClassId = documentClassService.getDocumentClass(className).getId();
        attachNewDocument(signedFilePath, activity, docClassId, autentiIdIndexName,
                autentiDocId, saveAsNewVersion, SystemProperties.getString(BUFOR_USERNAME_KEY));
        FileSystemUtils.deleteRecursively(signedFilePath.toFile());

    }

    /**
     * Builds the summary for one Autenti document: the overall status plus one ParticipantsStatus
     * for each entry of signerEmails, in that same order.
     */
    public AutentiDocumentInfo getAutentiDocumentInfo(String autentiDocId, AutentiConnectionConfig autentiConfig,
                                                      List<String> signerEmails) throws IOException, AutentiClientApiException {
        AutentiDocument autentiDocument = autentiApiService.getAutentiDocument(autentiConfig, autentiDocId);

        AutentiDocumentInfo autentiDocumentInfo = new AutentiDocumentInfo();
        autentiDocumentInfo.setAutentiId(autentiDocId);
        autentiDocumentInfo.setDocumentStatus(autentiDocument.getStatus());

        List<ParticipantsStatus> participantsStatuses = getParticipantsStatuses(autentiDocument);
        //sorting statuses in order as they are provided on input list
        Map<String, ParticipantsStatus> participantsStatusByEmail = participantsStatuses
                .stream()
                .collect(Collectors.toMap(ParticipantsStatus::getEmail, Function.identity(), (first, last) -> first));
        // Each requested e-mail maps to its party's status, and among parties sharing an e-mail
        // the first one wins through the merge function. An e-mail with no party gets an
        // EMAIL_NOT_FOUND entry. Example: signers [a, b] with only b in the document give
        // [EMAIL_NOT_FOUND for a, b's status]. A repeated signer e-mail yields repeated entries.
        List<ParticipantsStatus> sortedPartiesStatus = signerEmails
                .stream()
                .map(email -> participantsStatusByEmail.getOrDefault(email, addMissingEmailStatus(email)))
                .collect(Collectors.toList());

        autentiDocumentInfo.setParticipantsStatuses(sortedPartiesStatus);

        return autentiDocumentInfo;
    }

    /**
     * Placeholder for a signer e-mail not found among the document's parties. It is also built and
     * discarded for e-mails that are found, because getOrDefault evaluates its default argument
     * before the lookup.
     */
    private ParticipantsStatus addMissingEmailStatus(String email) {
        return ParticipantsStatus.builder()
                .status("EMAIL_NOT_FOUND")
                .email(email)
                .rejectionComment("Missing e-mail address")
                .build();
    }

    /**
     * Produces one status per party. The e-mail comes from the party's first contact of type
     * CONTACT-TYPE:EMAIL, and the rejection comment from its first event whose type contains
     * SIGNATURE_REJECTION. Either value is an empty string when absent, so parties without an
     * e-mail contact share the key "" in the caller's map.
     */
    private List<ParticipantsStatus> getParticipantsStatuses(AutentiDocument autentiDocument) {
        return autentiDocument.getParties()
                .stream()
                .map(part -> {
                    Optional<AutentiDocumentPartiesPartyContact> firstPartyContact = part.getParty().getContacts()
                            .stream()
                            .filter(c -> c.getType().equals("CONTACT-TYPE:EMAIL"))
                            .findFirst();
                    String email = firstPartyContact.isPresent() ? firstPartyContact.get().getAttributes().getEmail() : "";
                    Optional<AutentiDocumentPartiesEvent> signatureRejection = part.getEvents()
                            .stream()
                            .filter(e -> e.getEventType().contains("SIGNATURE_REJECTION"))
                            .findFirst();

                    String rejectComment = signatureRejection.isPresent() ? signatureRejection.get().getAttributes().getComment() : "";

                    // The status text is the party's participation status as returned by the API,
                    // passed through unchanged.
                    return ParticipantsStatus.builder()
                            .status(part.getParticipationStatus())
                            .email(email)
                            .rejectionComment(rejectComment)
                            .build();
                })
                .collect(Collectors.toList());
    }

}
