package com.valdador.plugin.plusautenti.clientapi.service;

import com.valdador.plugin.plusautenti.clientapi.dto.DraftDocument;
import com.valdador.plugin.plusautenti.clientapi.exception.AutentiClientApiException;
import com.valdador.plugin.plusautenti.clientapi.model.AutentiDocument;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;
import com.valdador.plugin.plusautenti.exception.AutentiException;

import java.io.IOException;
import java.nio.file.Path;

public interface AutentiApiService {

	/**
	 * Method to connect with AUTENTI API
	 * @param autentiConnectionConfig class with entered configuration
	 * @throws IOException
	 * @throws AutentiClientApiException
	 */
	void connect(AutentiConnectionConfig autentiConnectionConfig) throws IOException, AutentiClientApiException;

	/**
	 * Method to send document to AUTENTI
	 * @param autentiConnectionConfig class with entered configuration
	 * @param draftDocument class with document information to send
	 * @return String with document ID
	 * @throws IOException
	 * @throws AutentiClientApiException
	 */
	String sendDraftDocument(AutentiConnectionConfig autentiConnectionConfig, DraftDocument draftDocument) throws IOException, AutentiClientApiException;

	/**
	 * Method to download signed document
	 * @param config class with entered configuration
	 * @param recipientId recipient ID
	 * @return path to the downloaded signed document
	 * @throws AutentiException
	 */
	Path downloadSignedDocument(AutentiConnectionConfig config, String recipientId) throws AutentiException, IOException, AutentiClientApiException;

	/**
	 * Method to get document information from AUTENTI
	 * @param autentiConnectionConfig class with entered configuration
	 * @param documentId document ID
	 * @return document information
	 * @throws IOException
	 * @throws AutentiClientApiException
	 */
	AutentiDocument getAutentiDocument(AutentiConnectionConfig autentiConnectionConfig, String documentId) throws IOException, AutentiClientApiException;

	/**
	 * Method to check if the extension provided from Document is able to be send to AUTENTI
	 * @param extension provided document extension
	 * @return boolean indicating extension compliance
	 */
	boolean isSupportedExtension(String extension);

	/**
	 * Method to send reminder that document should be signed
	 * @param autentiConnectionConfig class with entered configuration
	 * @param recipientID document recipient ID
	 * @throws IOException
	 * @throws AutentiClientApiException
	 */
	void sendDocumentReminder(AutentiConnectionConfig autentiConnectionConfig, String recipientID) throws IOException, AutentiClientApiException;

	/**
	 * Method to withdraw document
	 * @param config class with entered configuration
	 * @param recipientId document recipient ID
	 * @throws IOException
	 * @throws AutentiClientApiException
	 */
	void withdrawDocument(AutentiConnectionConfig config, String recipientId) throws IOException, AutentiClientApiException;
}
