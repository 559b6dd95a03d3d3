/*
 * Sends the documents attached to the current workflow activity out for electronic signature and
 * stores the new envelope id in a workflow variable. definition declares the parameters that a
 * process designer fills in. execute loads the activity's documents and turns each one into a
 * Base64 Document. It then builds the signer list from the company and supplier parameter arrays,
 * wraps everything in an envelope definition and submits it through the DocuSign EnvelopesApi. The
 * API object and the account id both come from ApiClientWrapper.getInstance().
 */
package com.valdador.plugin.plusdocusign.applications;

import com.docusign.esign.api.EnvelopesApi;
import com.docusign.esign.client.ApiException;
import com.docusign.esign.model.Document;
import com.docusign.esign.model.EnvelopeDefinition;
import com.docusign.esign.model.EnvelopeSummary;
import com.docusign.esign.model.Recipients;
import com.docusign.esign.model.Signer;
import com.sun.jersey.core.util.Base64;
import com.valdador.plugin.plusdocusign.Categories;
import com.valdador.plugin.plusdocusign.api_clients.ApiClientWrapper;
import com.valdador.plugin.plusdocusign.entities.CompanySigner;
import com.valdador.plugin.plusdocusign.entities.SupplierSigner;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.jdt.internal.core.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@Application
@ComponentsFormScript("scripts/send-envelope-form.js")
public class SendEnvelope {

	private static final Logger log = LoggerFactory.getLogger(SendEnvelope.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("send-envelope")
				.name("application.send-envelope.name")
				.description("application.send-envelope.desc")
				.icon(SilkIconPack.TEXT_SIGNATURE)
				.category(Categories.ELECTRONIC_SIGNATURE)
				.parameter()
					.id("companySigners")
					.name("application.send-envelope.companySigners.name")
					.description("application.send-envelope.companySigners.desc")
					.type(Types.STRING_ARRAY)
				.create()
				.parameter()
					.id("companySignersRoutingOrder")
					.name("application.send-envelope.companySignersRoutingOrder.name")
					.description("application.send-envelope.companySignersRoutingOrder.desc")
					.type(Types.INTEGER_ARRAY)
					.optional()
				.create()
				.parameter()
					.id("supplierSignersName")
					.name("application.send-envelope.supplierSignersName.name")
					.description("application.send-envelope.supplierSignersName.desc")
					.type(Types.STRING_ARRAY)
				.create()
				.parameter()
					.id("supplierSignersEmail")
					.name("application.send-envelope.supplierSignersEmail.name")
					.description("application.send-envelope.supplierSignersEmail.desc")
					.type(Types.STRING_ARRAY)
				.create()
				.parameter()
					.id("supplierSignersRoutingOrder")
					.name("application.send-envelope.supplierSignersRoutingOrder.name")
					.description("application.send-envelope.supplierSignersRoutingOrder.desc")
					.type(Types.INTEGER_ARRAY)
					.optional()
				.create()
				.parameter()
					.id("envelopeId")
					.name("application.send-envelope.envelopeId.name")
					.description("application.send-envelope.envelopeId.desc")
					.type(Types.VARIABLE)
				.create()
				.parameter()
					.id("emailSubject")
					.name("application.send-envelope.emailSubject.name")
					.description("application.send-envelope.emailSubject.desc")
					.type(Types.STRING)
					.create()
		;
	}
	
	/**
	 * If any step before createEnvelope throws (no documents, a file read failure, mismatched
	 * array lengths), no envelope is created and envelopeId stays unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void execute(
			ActivityContextMap activityCtxtMap, 
			Parameters parameters,
			@Param String emailSubject, 
			@Param Variable envelopeId)
					throws AcceptanceException, ApiException, IOException {
		log.info("Send envelope app initialized");
		List<WfDocument> wfDocuments = FinderFactory
				.getDocumentFinder()
				.getDocumentsFromActivity(activityCtxtMap.getProcessId(), activityCtxtMap.getActivityId());
		// An empty attachment list is rejected here, before any file is read or any remote call is
		// made.
		if (wfDocuments.size() <= 0)
			throw new AcceptanceException("There is no document attached to the process!");
		List<Document> envelopeDocuments = getEnvelopeDocuments(wfDocuments);
		Recipients recipients = getRecipients(parameters);
		
		EnvelopeDefinition envelopeDefinition = createEnvelopeDefinition(emailSubject, envelopeDocuments, recipients);
		
		// The wrapper is fetched twice: once to build the API object and once to supply the
		// account id that the envelope is created under.
		EnvelopesApi envelopeApi = new EnvelopesApi(ApiClientWrapper.getInstance());
		EnvelopeSummary results = envelopeApi
				.createEnvelope(ApiClientWrapper.getInstance().getAccount().getAccountId(), envelopeDefinition);

		log.debug("Send envelope results:");
		// writeValueAsString runs even when debug logging is off, because its result is built
		// before log.debug is called.
		log.debug(ApiClientWrapper.getInstance().getObjectMapper().writeValueAsString(results));
		// Only the id from the returned summary is kept in the process variable; the rest of the
		// summary is only logged.
		envelopeId.setValue(results.getEnvelopeId());
	}
	
	/**
	 * Converts the documents in list order, reading each file fully into memory. An IOException is
	 * wrapped in a RuntimeException, which stops the stream and propagates out of execute.
	 */
	private List<Document> getEnvelopeDocuments(List<WfDocument> wfDocuments) {
		return IntStream.range(0, wfDocuments.size()).mapToObj(i -> {
		   try {
			   WfFile documentFile = wfDocuments.get(i).getFile();
			   String filename = documentFile.getFileName();
			   String fullPathToFile = documentFile.getFullPath();
			   Document document = new Document();
			   document.setName(filename);
			   // The extension is taken from the full path, so "/data/contract.pdf" gives "pdf".
			   document.setFileExtension(StringUtils.getFilenameExtension(fullPathToFile));
			   // Base64 output is plain ASCII, so turning the encoded bytes into a String with the
			   // default charset keeps them intact.
			   document.setDocumentBase64(new String(Base64.encode(FileUtils.readFileToByteArray(new File(fullPathToFile)))));
			   // The document id sent to DocuSign is the archive file's id written as a string.
			   document.setDocumentId(String.valueOf(documentFile.getId()));
			   return document;   
		   } catch (IOException e) {
			   throw new RuntimeException(e);
		   }
		}).collect(Collectors.toList());
	}

	private Recipients getRecipients(Parameters parameters) {
		List<Signer> signers = getSigners(parameters);
		Recipients recipients = new Recipients();
		recipients.setSigners(signers);
		return recipients;
	}

	/**
	 * An empty routing-order array is replaced by one filled with 1s of the matching length. For
	 * example, three company signers with no order become {1,1,1}, so every signer receives the
	 * envelope at the same step. The returned list holds all company signers first, followed by
	 * all supplier signers.
	 */
	private List<Signer> getSigners(Parameters parameters) {
		String[] companySigners = parameters.get("companySigners", String[].class);
		int[] companySignersRoutingOrder = parameters.get("companySignersRoutingOrder", int[].class);
		if(companySignersRoutingOrder.length == 0)
			companySignersRoutingOrder = IntStream.generate(() -> 1).limit(companySigners.length).toArray();
		// A final copy is needed because the array variable was reassigned above, and the lambda
		// below can only capture an effectively final variable.
		final int[] csRoutingOrder = companySignersRoutingOrder; 
		// If a supplied order array has a different length than the signer array, the assertion
		// fails. For example, two company signers with the order {1} fail here.
		Assert.isTrue(companySigners.length == companySignersRoutingOrder.length,
		"Company signers variables are not equal in length!");

		String[] supplierSignersName = parameters.get("supplierSignersName", String[].class);
		String[] supplierSignersEmail = parameters.get("supplierSignersEmail", String[].class);
		int[] supplierSignersRoutingOrder = parameters.get("supplierSignersRoutingOrder", int[].class);
		if(supplierSignersRoutingOrder.length == 0)
			supplierSignersRoutingOrder = IntStream.generate(() -> 1).limit(supplierSignersName.length).toArray();
		final int[] ssRoutingOrder = supplierSignersRoutingOrder;
		// Names, emails and orders are paired by index, so all three supplier arrays must be the
		// same length.
		Assert.isTrue(supplierSignersName.length == supplierSignersEmail.length &&
				supplierSignersName.length == supplierSignersRoutingOrder.length,
			"Supplier signers variables are not equal in length!");
		
		// A company signer is built from a single string plus its order, while a supplier signer
		// takes a name, an email and an order.
		List<Signer> signers = IntStream.range(0, companySigners.length)
				.mapToObj(i -> new CompanySigner(companySigners[i], csRoutingOrder[i]))
				.collect(Collectors.toList());
		signers.addAll(
				IntStream.range(0, supplierSignersName.length)
					.mapToObj(i -> new SupplierSigner(supplierSignersName[i], supplierSignersEmail[i], ssRoutingOrder[i]))
					.collect(Collectors.toList()));

		return signers;
	}

	private EnvelopeDefinition createEnvelopeDefinition(String emailSubject, List<Document> documents, Recipients recipients) {
		   EnvelopeDefinition envelopeDefinition = new EnvelopeDefinition();
		   envelopeDefinition.setEmailSubject(emailSubject);
		   envelopeDefinition.setDocuments(documents);
		   envelopeDefinition.setRecipients(recipients);
		   // Setting the status to "sent" makes DocuSign send the envelope to recipients
		   // immediately instead of saving it as a draft.
		   envelopeDefinition.setStatus("sent");
		   return envelopeDefinition;
	}
}
