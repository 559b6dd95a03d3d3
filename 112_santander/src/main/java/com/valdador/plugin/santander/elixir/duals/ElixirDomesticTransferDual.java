/*
 * Builds a batch of domestic transfers from parallel per-transfer arrays, writes them to one file
 * with a ".pli" suffix and stores that file in the document archive. Both public entry points hand
 * their arguments unchanged to run. run checks the document name, checks that all arrays have the
 * same length, then validates and builds one transfer per index into an ordered list.
 * ElixirService writes the list to a temporary file, whose stream PlusSantanderDocumentService
 * archives, and the temporary file is deleted afterwards.
 */
package com.valdador.plugin.santander.elixir.duals;

import static com.valdador.plugin.santander.assertions.ElixirAssertion.*;

import com.valdador.plugin.santander.Categories;
import com.valdador.plugin.santander.archive.service.PlusSantanderDocumentService;
import com.valdador.plugin.santander.elixir.builder.BankTransferBuilder;
import com.valdador.plugin.santander.elixir.dto.BankTransfer;
import com.valdador.plugin.santander.elixir.service.ElixirService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.TempFile;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript(value = "/scripts/dpwe/elixir/generate-domestic-transfer-dual-dpwe.js")
public class ElixirDomesticTransferDual {

	/**
	 * Appended to the caller's document name without checking for an existing extension, so
	 * "payments" is archived as "payments.pli".
	 */
	private static final String FILE_EXTENSION = ".pli";

	/**
	 * Spring-injected; receives the stream of the finished file and stores it under the given
	 * document class.
	 */
	@Autowired
	private PlusSantanderDocumentService documentService;

	/**
	 * Spring-injected; turns the collected list of transfers into the contents of the temporary
	 * file.
	 */
	@Autowired
	private ElixirService elixirService;

	/**
	 * Registers the component id, localisation keys, category and icon, then one parameter per
	 * argument of execute and set, using the same ids as those parameter names. Only whiteListNIP
	 * and referencePrincipals are marked optional. Each array parameter carries one element per
	 * transfer.
	 */
	@Define
	public void definition(CommonDefinitionBuilder builder) {
		builder
			.id("plusSantander.generate_domestic_transfer_elixir.dual")
			.name("plusSantander.generate_domestic_transfer_elixir.name")
			.description("plusSantander.generate_domestic_transfer_elixir.desc")
			.category(Categories.PLUS_SANTANDER_INTEGRATOR)
			.icon(SilkIconPack.MONEY)
			.parameter()
				.id("documentClassName")
				.name("plusSantander.documentClassName.name")
				.description("plusSantander.documentClassName.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("documentName")
				.name("plusSantander.documentName.name")
				.description("plusSantander.documentName.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("executionDateTransfer")
				.name("plusSantander.executionDateTransfer.name")
				.type(Types.DATE_ARRAY)
				.create()
			.parameter()
				.id("amount")
				.name("plusSantander.amount.name")
				.description("plusSantander.amount.desc")
				.type(Types.FLOAT_ARRAY)
				.create()
			.parameter()
				.id("numberTheBillPrincipals")
				.name("plusSantander.numberTheBillPrincipals.name")
				.description("plusSantander.numberTheBillPrincipals.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("numberTheBillBeneficiary")
				.name("plusSantander.numberTheBillBeneficiary.name")
				.description("plusSantander.numberTheBillBeneficiary.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("nameAndAddressPrincipals")
				.name("plusSantander.nameAndAddressPrincipals.name")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("nameAndAddressBeneficiary")
				.name("plusSantander.nameAndAddressBeneficiary.name")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("detailsPayments")
				.name("plusSantander.detailsPayments.name")
				.description("plusSantander.detailsPayments.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("whiteListNIP")
				.name("plusSantander.whiteListNIP.name")
				.description("plusSantander.whiteListNIP.desc")
				.type(Types.STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("referencePrincipals")
				.name("plusSantander.referencePrincipals.name")
				.description("plusSantander.referencePrincipals.desc")
				.type(Types.STRING_ARRAY)
				.optional()
				.create();
	}

	/**
	 * Entry point that only forwards to run. It keeps the same signature as set, so both paths
	 * produce the same archived file; a new parameter has to be added here, in set, in run and in
	 * definition.
	 */
	public void execute(@Param String documentClassName,
						@Param String documentName,
						@Param LocalDate[] executionDateTransfer,
						@Param Double[] amount,
						@Param String[] numberTheBillPrincipals,
						@Param String[] numberTheBillBeneficiary,
						@Param String[] nameAndAddressPrincipals,
						@Param String[] nameAndAddressBeneficiary,
						@Param String[] detailsPayments,
						@Param String[] whiteListNIP,
						@Param String[] referencePrincipals,
						WorkflowContext context) throws IOException {
		run(documentClassName,
			documentName,
			executionDateTransfer,
			amount,
			numberTheBillPrincipals,
			numberTheBillBeneficiary,
			nameAndAddressPrincipals,
			nameAndAddressBeneficiary,
			detailsPayments,
			whiteListNIP,
			referencePrincipals,
			context);
	}

	/**
	 * Second entry point, identical in signature to execute and likewise forwarding straight to
	 * run.
	 */
	public void set(@Param String documentClassName,
					@Param String documentName,
					@Param LocalDate[] executionDateTransfer,
					@Param Double[] amount,
					@Param String[] numberTheBillPrincipals,
					@Param String[] numberTheBillBeneficiary,
					@Param String[] nameAndAddressPrincipals,
					@Param String[] nameAndAddressBeneficiary,
					@Param String[] detailsPayments,
					@Param String[] whiteListNIP,
					@Param String[] referencePrincipals,
					WorkflowContext context) throws IOException {
		run(documentClassName,
				documentName,
				executionDateTransfer,
				amount,
				numberTheBillPrincipals,
				numberTheBillBeneficiary,
				nameAndAddressPrincipals,
				nameAndAddressBeneficiary,
				detailsPayments,
				whiteListNIP,
				referencePrincipals,
				context);
	}

	/**
	 * Order matters: every check runs before any file is written, so input that fails a check
	 * never reaches the archive.
	 */
	private void run(String documentClassName,
					 String documentName,
					 LocalDate[] executionDateTransfer,
					 Double[] amount,
					 String[] numberTheBillPrincipals,
					 String[] numberTheBillBeneficiary,
					 String[] nameAndAddressPrincipals,
					 String[] nameAndAddressBeneficiary,
					 String[] detailsPayments,
					 String[] whiteListNIP,
					 String[] referencePrincipals,
					 WorkflowContext context) throws IOException {

		assertDocumentName(documentName);

		// Compares lengths before the loop so that indexing every array by the loop counter stays
		// in bounds. For example, 3 dates with 2 amounts fails here, before any transfer is built.
		assertParameterLength(
				executionDateTransfer,
				amount,
				numberTheBillPrincipals,
				numberTheBillBeneficiary,
				nameAndAddressPrincipals,
				nameAndAddressBeneficiary,
				detailsPayments,
				whiteListNIP,
				referencePrincipals);

		BankTransfer bankTransfer;
		// A LinkedList keeps insertion order, so transfer n in the list comes from element n of
		// every input array.
		List<BankTransfer> bankTransfers = new LinkedList<>();

		// The count of transfers is taken from executionDateTransfer. If it is empty (and so are
		// the other arrays, by the length check), no transfer is built and an empty list is still
		// written and archived.
		for (int index = 0; index < executionDateTransfer.length; index++) {
			// Validates index n before building it. A failure at index 2 aborts after transfers 0
			// and 1 were built, and nothing is written.
			assertTransferParameters(
					executionDateTransfer,
					amount,
					numberTheBillPrincipals,
					numberTheBillBeneficiary,
					nameAndAddressPrincipals,
					nameAndAddressBeneficiary,
					detailsPayments,
					index);

			// When an optional array was not supplied, every transfer receives null for that field
			// instead of an element.
			bankTransfer = BankTransferBuilder.buildDomesticTransfer(
					executionDateTransfer[index],
					amount[index],
					numberTheBillPrincipals[index],
					numberTheBillBeneficiary[index],
					nameAndAddressPrincipals[index],
					nameAndAddressBeneficiary[index],
					detailsPayments[index],
					whiteListNIP != null ? whiteListNIP[index] : null,
					referencePrincipals != null ? referencePrincipals[index] : null);

			bankTransfers.add(bankTransfer);
		}

		// The temporary file exists only to bridge writeToFile, which takes a file, and the
		// archive call, which takes a stream.
		TempFile tempFile = new TempFile();
		elixirService.writeToFile(bankTransfers, tempFile.getFile());
		// The try-with-resources closes the stream before the finally block runs, so the file is
		// deleted only after its stream is closed, whether or not archiving succeeded.
		try (InputStream inputStream = tempFile.getInputStream()) {
			// The last argument is the fixed string "admin" for every document.
			documentService.addNewDocumentToArchive(
					documentClassName, documentName + FILE_EXTENSION, inputStream, context, "admin");
		} finally {
			tempFile.delete();
		}
	}

	/**
	 * Runs the per-field checks for one index and rethrows any IllegalArgumentException with the
	 * zero-based index in the message and the original as cause, e.g. "Transfer details 1 are
	 * incorrect" for the second transfer. The optional whiteListNIP and referencePrincipals values
	 * are not checked here.
	 */
	private void assertTransferParameters(LocalDate[] executionDateTransfer,
										  Double[] amount,
										  String[] numberTheBillPrincipals,
										  String[] numberTheBillBeneficiary,
										  String[] nameAndAddressPrincipals,
										  String[] nameAndAddressBeneficiary,
										  String[] detailsPayments,
										  int index) {
		try {
			assertExecutionDateTransfer(executionDateTransfer[index]);
			assertAmount(amount[index]);
			assertNumberTheBillPrincipals(numberTheBillPrincipals[index]);
			assertNumberTheBillBeneficiary(numberTheBillBeneficiary[index]);
			assertNameAndAddressPrincipals(nameAndAddressPrincipals[index]);
			assertNameAndAddressBeneficiary(nameAndAddressBeneficiary[index]);
			assertDetailsPayments(detailsPayments[index]);
		} catch (IllegalArgumentException iae) {
			throw new IllegalArgumentException("Transfer details " + index + " are incorrect", iae);
		}
	}

	private void assertParameterLength(LocalDate[] executionDateTransfer,
									   Double[] amount,
									   String[] numberTheBillPrincipals,
									   String[] numberTheBillBeneficiary,
									   String[] nameAndAddressPrincipals,
									   String[] nameAndAddressBeneficiary,
									   String[] detailsPayments,
									   String[] whiteListNIP,
									   String[] referencePrincipals) {
		// executionDateTransfer is the reference length that every other array must match.
		int lengthArray = executionDateTransfer.length;

		// An optional array that is null is skipped; one that is present must match like the
		// required ones. For example, a two-element referencePrincipals against three dates is
		// rejected.
		if (	amount.length != lengthArray ||
				numberTheBillPrincipals.length != lengthArray ||
				numberTheBillBeneficiary.length != lengthArray ||
				nameAndAddressPrincipals.length != lengthArray ||
				nameAndAddressBeneficiary.length != lengthArray ||
				detailsPayments.length != lengthArray ||
				(whiteListNIP != null && whiteListNIP.length != lengthArray) ||
				(referencePrincipals != null && referencePrincipals.length != lengthArray))
		{
			throw new IllegalArgumentException("Array parameters do not have the same length");
		}
	}
}
