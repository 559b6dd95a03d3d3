/*
 * Declares the operations behind scheduled e-delivery work: sending a message, checking a sent
 * message's status, downloading an UPO for a message, and processing an incoming message. Every
 * operation reports failure through the checked ProcessingException.
 */
package com.valdador.plugin.plusedoreczeniaasseco.service;

import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ModeEnum;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.DocumentsOrder;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.SuccessCriteria;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.UpoFormat;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.UpoType;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.sending.SentMessageStatus;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.upo.UpoStatus;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.workflow.activity.Activity;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public interface ProcessingService {

    /**
     * Sending has no return value. The caller supplies case, activity and process identifiers, a
     * mode, and a list of WfFile objects passed as errorAttachments.
     */
    void sendNewMessage(EdorConfig edorConfig, String caseSignature, String activityBusinessKey,
                        String processName, String activityName, List<WfFile> errorAttachments,
                        String internalId, ModeEnum mode) throws ProcessingException;

    /**
     * The caller passes its own log4j Logger along with the success criteria and the status to
     * change to; the outcome comes back as a SentMessageStatus.
     */
    SentMessageStatus checkMessageStatus(String messageId, String changeStatusTo, String caseSignature,
                                         String businessKey, SuccessCriteria successCriteria, Activity activity,
                                         Logger logger) throws ProcessingException;

    /**
     * UPO type, format and the archive flag select what is fetched for the message id; the result
     * is an UpoStatus.
     */
    UpoStatus downloadUpo(Activity activity, UpoType upoType, UpoFormat upoFormat, String messageId,
                          String changeStatusTo, String caseSignature, String businessKey,
                          Boolean archive, Logger logger) throws ProcessingException;

    /**
     * Receives an already-fetched ConsignmentRes together with headers, body, metadata and the
     * desired document order.
     */
    void processMessage(EdorConfig edorConfig, String messageId, Map<String, String> headers,
                        String body, Map<String, String> metadata, DocumentsOrder fileOrder,
                        ConsignmentRes consignmentRes) throws ProcessingException;
}
