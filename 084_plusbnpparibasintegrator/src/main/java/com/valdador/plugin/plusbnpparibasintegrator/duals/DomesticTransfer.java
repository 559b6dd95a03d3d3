/*
 * Turns parallel arrays of workflow parameters into a list of domestic transfer records, writes
 * them to a temporary file through ElixirService and stores that file as a new archive document.
 * definition registers the parameters, and execute and set both hand over to run. run reads the
 * parameters, checks the document name and that all arrays have the same length, then builds and
 * validates one transfer per array index. Only after that are the file written and the document
 * archived, and the temporary file is deleted at the end on every path.
 */
package com.valdador.plugin.plusbnpparibasintegrator.duals;

import com.valdador.plugin.plusbnpparibasintegrator.Categories;
import com.valdador.plugin.plusbnpparibasintegrator.archive.services.DocumentService;
import com.valdador.plugin.plusbnpparibasintegrator.assertions.ElixirAssertions;
import com.valdador.plugin.plusbnpparibasintegrator.assertions.ParameterAssertions;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.DomesticTransferDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.dto.DomesticTransferParametersDto;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.services.ElixirService;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.ParamUtils;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.util.TempFile;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.IntStream;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("/scripts/dynamic-pwe/domestic-transfer-form.js")
public class DomesticTransfer {

	private static final Logger log = LoggerFactory.getLogger(DomesticTransfer.class);
	/**
	 * These six keys are registered in a loop in definition and read back by the same keys in run.
	 * references is the only one with no per-row assertion in buildDomesticTransfers.
	 */
	private static final String[] stringArrayParams = {"principalAccountNumber", "beneficiaryAccountNumber", "beneficiaryNameAndAddress", "principalNameAndAddress", "paymentDetails", "references"};
	/**
	 * Resolves the parameter name keys into the labels passed to each ElixirAssertions call, so
	 * each label matches the name the parameter was registered with.
	 */
	private final Translator t = Translators.get("com.valdador.plugin-plus-bnpparibas-integrator");

	@Autowired
	private DocumentService documentService;
	@Autowired
	private ElixirService elixirService;

	@Define
	public void definition(CommonDefinitionBuilder builder) {
		// id, name and description are translation keys rather than display text. The two bank
		// billing number parameters below get a name but no description.
		builder.id("plusbnpparibasintegrator.duals.DomesticTransfer")
				.name("plusbnpparibasintegrator.duals.DomesticTransfer.name")
				.description("plusbnpparibasintegrator.duals.DomesticTransfer.desc")
				.category(Categories.PLUS_BNPPARIBAS_INTEGRATOR)
				.icon(DivanteIcon.MONEY)
				.parameter()
					.id("documentClassName")
					.name("plusbnpparibasintegrator.duals.DomesticTransfer.param.documentClassName.name")
					.description("plusbnpparibasintegrator.duals.DomesticTransfer.param.documentClassName.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("documentName")
					.name("plusbnpparibasintegrator.duals.DomesticTransfer.param.documentName.name")
					.description("plusbnpparibasintegrator.duals.DomesticTransfer.param.documentName.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("executionDate")
					.name("plusbnpparibasintegrator.duals.DomesticTransfer.param.executionDate.name")
					.description("plusbnpparibasintegrator.duals.DomesticTransfer.param.executionDate.desc")
					.type(Types.DATE_ARRAY)
					.create()
				.parameter()
					.id("amount")
					.name("plusbnpparibasintegrator.duals.DomesticTransfer.param.amount.name")
					.description("plusbnpparibasintegrator.duals.DomesticTransfer.param.amount.desc")
					.type(Types.FLOAT_ARRAY)
					.create()
				.parameter()
					.id("principalBankBillingNumber")
					.name("plusbnpparibasintegrator.duals.DomesticTransfer.param.principalBankBillingNumber.name")
					.type(Types.INTEGER_ARRAY)
					.create()
				.parameter()
					.id("beneficiaryBankBillingNumber")
					.name("plusbnpparibasintegrator.duals.DomesticTransfer.param.beneficiaryBankBillingNumber.name")
					.type(Types.INTEGER_ARRAY)
					.create()
				.parameter()
					.id("transferType")
					.name("plusbnpparibasintegrator.duals.DomesticTransfer.param.transferType.name")
					.description("plusbnpparibasintegrator.duals.DomesticTransfer.param.transferType.desc")
					.type(Types.INTEGER_ARRAY)
					.create();

		// Each generated name key follows the pattern used in buildDomesticTransfers, e.g.
		// "paymentDetails" becomes
		// "plusbnpparibasintegrator.duals.DomesticTransfer.param.paymentDetails.name".
		Arrays.stream(stringArrayParams)
				.forEach(key -> builder.parameter()
						.id(key)
						.name("plusbnpparibasintegrator.duals.DomesticTransfer.param." + key + ".name")
						.type(Types.STRING_ARRAY)
						.create());
	}

	/**
	 * execute and set run the identical pipeline, so any change to run affects both entry points.
	 */
	public void execute(Parameters parameters, WorkflowContext context) throws AcceptanceException {
		run(parameters, context);
	}

	public void set(Parameters parameters, WorkflowContext context) throws AcceptanceException {
		run(parameters, context);
	}

	private void run(Parameters parameters, WorkflowContext context) throws AcceptanceException {
		// Every transfer field is read as an array, and the values at one index across all arrays
		// describe a single transfer.
		DomesticTransferParametersDto dto = DomesticTransferParametersDto.builder()
				.executionDate(parameters.get("executionDate", LocalDate[].class))
				.amount(parameters.get("amount", Double[].class))
				.principalBankBillingNumber(parameters.get("principalBankBillingNumber", Integer[].class))
				.principalAccountNumber(parameters.get("principalAccountNumber", String[].class))
				.beneficiaryAccountNumber(parameters.get("beneficiaryAccountNumber", String[].class))
				.principalNameAndAddress(parameters.get("principalNameAndAddress", String[].class))
				.beneficiaryNameAndAddress(parameters.get("beneficiaryNameAndAddress", String[].class))
				.beneficiaryBankBillingNumber(parameters.get("beneficiaryBankBillingNumber", Integer[].class))
				.paymentDetails(parameters.get("paymentDetails", String[].class))
				.transferType(parameters.get("transferType", Integer[].class))
				.references(parameters.get("references", String[].class))
				.build();
		String documentName = parameters.get("documentName", String.class);
		String documentClassName = parameters.get("documentClassName", String.class);

		// Validation happens before the TempFile is created, so a bad document name or uneven
		// arrays fail without touching the file system.
		assertParameters(documentName, dto);

		TempFile tempFile = new TempFile();
		// The stream is obtained before the file is written and is only read when archiving.
		// Try-with-resources closes it before the finally block deletes the file.
		try (InputStream inputStream = tempFile.getInputStream()) {
			// Per-row assertion failures raised here are unchecked, because they come from inside
			// a lambda. The IOException catch below does not handle them, but finally still
			// deletes the temp file.
			List<DomesticTransferDto> transferList = buildDomesticTransfers(dto);
			elixirService.createDomesticTransferFile(transferList, tempFile.getFile());
			// Passes the fixed string "admin" as the last argument, whatever user the workflow
			// context carries.
			documentService.addNewDocumentToArchive(documentClassName, documentName, inputStream, context, "admin");
		} catch (IOException e) {
			// Replaces the IOException with fixed text and does not attach the cause.
			throw new AcceptanceException("IOException occurred!");
		} finally {
			tempFile.delete();
		}
	}

	/**
	 * The length check includes references along with the other ten arrays. Any
	 * IllegalArgumentException from either assertion becomes an AcceptanceException carrying the
	 * same message.
	 */
	private void assertParameters(String documentName, DomesticTransferParametersDto dto) throws AcceptanceException {
		try {
			ParameterAssertions.assertDocumentName(documentName);
			ParameterAssertions.assertEqualArrayLength(dto.getExecutionDate(), dto.getAmount(), dto.getPrincipalBankBillingNumber(), dto.getPrincipalAccountNumber(), dto.getBeneficiaryAccountNumber(),
					dto.getPrincipalNameAndAddress(), dto.getBeneficiaryNameAndAddress(), dto.getBeneficiaryBankBillingNumber(), dto.getPaymentDetails(), dto.getTransferType(), dto.getReferences());
		} catch (IllegalArgumentException exception) {
			throw new AcceptanceException(exception.getMessage());
		}
	}

	/**
	 * The row count comes from the amount array alone, which is only sound because
	 * assertParameters has already required equal lengths. For example, with three amounts,
	 * indices 0, 1 and 2 each produce one DTO.
	 */
	private List<DomesticTransferDto> buildDomesticTransfers(DomesticTransferParametersDto dto) {
		String paramPrefix = "plusbnpparibasintegrator.duals.DomesticTransfer.param.";
		// The stream from IntStream.range is sequential, so rows are added to this list in index
		// order and the file receives them in the order the arrays were given.
		List<DomesticTransferDto> transferList = new LinkedList<>();

		// Each field is checked before its row is built, so the first invalid value stops the loop
		// and no file is written. Account numbers get a Polish account number check, while name,
		// address, billing number and payment detail fields only get a not-empty check.
		IntStream.range(0, dto.getAmount().length).forEach(i -> {
			ElixirAssertions.assertExecutionDate(dto.getExecutionDate()[i], t.getMessage(paramPrefix + "executionDate.name"));
			ElixirAssertions.assertAmount(dto.getAmount()[i], t.getMessage(paramPrefix + "amount.name"));
			ElixirAssertions.assertNotEmpty(dto.getPrincipalBankBillingNumber()[i], t.getMessage(paramPrefix + "principalBankBillingNumber.name"));
			ElixirAssertions.assertPolishAccountNumber(dto.getPrincipalAccountNumber()[i], t.getMessage(paramPrefix + "principalAccountNumber.name"));
			ElixirAssertions.assertPolishAccountNumber(dto.getBeneficiaryAccountNumber()[i], t.getMessage(paramPrefix + "beneficiaryAccountNumber.name"));
			ElixirAssertions.assertNotEmpty(dto.getPrincipalNameAndAddress()[i], t.getMessage(paramPrefix + "principalNameAndAddress.name"));
			ElixirAssertions.assertNotEmpty(dto.getBeneficiaryNameAndAddress()[i], t.getMessage(paramPrefix + "beneficiaryNameAndAddress.name"));
			ElixirAssertions.assertNotEmpty(dto.getBeneficiaryBankBillingNumber()[i], t.getMessage(paramPrefix + "beneficiaryBankBillingNumber.name"));
			ElixirAssertions.assertNotEmpty(dto.getPaymentDetails()[i], t.getMessage(paramPrefix + "paymentDetails.name"));
			ElixirAssertions.assertTransferType(dto.getTransferType()[i], t.getMessage(paramPrefix + "transferType.name"));

			// Every field except references is taken by direct indexing. references goes through
			// ParamUtils.getStringValue with the index instead.
			transferList.add(DomesticTransferDto.builder()
					.executionDate(dto.getExecutionDate()[i])
					.amount(dto.getAmount()[i])
					.principalBankBillingNumber(dto.getPrincipalBankBillingNumber()[i])
					.principalAccountNumber(dto.getPrincipalAccountNumber()[i])
					.beneficiaryAccountNumber(dto.getBeneficiaryAccountNumber()[i])
					.principalNameAndAddress(dto.getPrincipalNameAndAddress()[i])
					.beneficiaryNameAndAddress(dto.getBeneficiaryNameAndAddress()[i])
					.beneficiaryBankBillingNumber(dto.getBeneficiaryBankBillingNumber()[i])
					.paymentDetails(dto.getPaymentDetails()[i])
					.transferType(dto.getTransferType()[i])
					.references(ParamUtils.getStringValue(dto.getReferences(), i))
					.build());
		});

		// The list holds one DTO per index, in index order.
		return transferList;
	}
}
