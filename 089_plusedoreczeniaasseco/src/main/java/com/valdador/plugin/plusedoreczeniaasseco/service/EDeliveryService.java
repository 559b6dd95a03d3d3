/*
 * Declares the e-delivery operations the plugin relies on: listing and fetching consignments,
 * sending one, checking postage, listing and downloading evidences, searching for addresses,
 * downloading attachments, obtaining a token and submitting consent. Every method takes an
 * EdorConfig and throws the checked EDeliveryException on failure. Unlike ApiClient, no method
 * here takes an access token; getAccessToken is the only member that returns one.
 */
package com.valdador.plugin.plusedoreczeniaasseco.service;

import com.valdador.plugin.plusedoreczeniaasseco.dto.AttachmentVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentPostageGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentsGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EZDADESearchReqVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EZDADESearchResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EvidenceRes;
import com.valdador.plugin.plusedoreczeniaasseco.dto.LocationResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.MediaDataModel;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.pwfl.archive.WfFile;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Set;

public interface EDeliveryService {

    /**
     * Takes no page, size, mailbox or archive arguments, unlike the paged overload below, and
     * returns a flat list of consignments.
     */
    List<ConsignmentRes> getNewMessages(EdorConfig edorConfig, OffsetDateTime from) throws EDeliveryException;

    ConsignmentsGetResVo getNewMessages(EdorConfig edorConfig, OffsetDateTime from, int page, int size,
                                        String mailbox, Boolean archive) throws EDeliveryException;

    LocationResVo sendNewMessage(EdorConfig edorConfig, MediaDataModel data,
                                 File body, List<WfFile> attachments) throws EDeliveryException;

    ConsignmentPostageGetResVo getConsignmentPostage(EdorConfig edorConfig, Set<String> recipients) throws EDeliveryException;

    List<EvidenceRes> getEvidences(EdorConfig edorConfig, OffsetDateTime from, String mailbox) throws EDeliveryException;

    byte[] getEvidence(EdorConfig edorConfig, String evidenceId, String mailbox) throws EDeliveryException;

    List<EZDADESearchResVo> searchForAddress(EdorConfig edorConfig, EZDADESearchReqVo searchReq) throws EDeliveryException;

    byte[] downloadAttachment(EdorConfig edorConfig, AttachmentVo attachmentVo) throws EDeliveryException;

    String getAccessToken(EdorConfig edorConfig) throws EDeliveryException;

    /**
     * Takes a delivery address instead of a consent body object.
     */
    void submitConsignmentConsent(EdorConfig edorConfig, String eDeliveryAddress) throws EDeliveryException;

    ConsignmentGetResVo getConsignment(EdorConfig edorConfig, String messageId, Boolean archive) throws EDeliveryException;
}
