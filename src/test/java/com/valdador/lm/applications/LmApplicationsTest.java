/*
 * Sets up the proces_fakt and przelewy_del definitions, then runs the attachinvoice-app and
 * del-csv-generator-application components on processes created for each test. It checks process
 * variables, comments, attached documents and the CSV file written. Because the server is shared
 * across test classes, definitions() reuses a proces_fakt definition that is already present and
 * records what it adds: the verification activity type, missing indexes and the invoice processes
 * created. invoicesAsFound removes those additions again, or the whole definition if this class
 * created it.
 */
package com.valdador.lm.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sales invoice and delegation transfer applications of the extension.
 */
class LmApplicationsTest {

	/** The invoice process definition (proces_fakt) of the server; other tests of the run may define it too. */
	private static ProcessDefinition invoices;
	/**
	 * True when the server had no proces_fakt, so cleanup removes the whole definition instead of
	 * only the added parts.
	 */
	private static boolean invoicesDefinedHere;
	/**
	 * Set only when this class added the verification activity type; otherwise it stays null.
	 */
	private static ActivityType verification;
	/**
	 * Holds only the indexes this class added, so cleanup leaves indexes defined elsewhere in
	 * place.
	 */
	private static final List<ProcessIndex> indexes = new ArrayList<>();
	/**
	 * Ids of the proces_fakt processes created here, deleted after all tests.
	 */
	private static final List<String> processes = new ArrayList<>();

	@BeforeAll
	static void definitions() throws Exception {
		// Starts the server if it is not yet running, so that HostStore holds the definitions read
		// next.
		StandIn.server();
		invoices = HostStore.get().processDefinitions().get("proces_fakt");
		invoicesDefinedHere = invoices == null;
		if (invoicesDefinedHere) {
			invoices = new ProcessDefinition("faktury", "proces_fakt", "Faktury");
		}
		// The verification activity must exist, because one test opens it on a process.
		if (invoices.getActivityType("weryfikacja_danych_faktury") == null) {
			verification = new ActivityType(invoices, "weryfikacja_danych_faktury", "Weryfikacja danych faktury", "admin");
			invoices.getActivityTypes().add(verification);
		}
		for (String index : new String[] { "nr_faktury", "nip" }) {
			// Adds nr_faktury and nip only where no index with that id exists, so repeated setup
			// across classes adds no duplicates.
			if (invoices.getIndexes().stream().noneMatch(existing -> existing.getId().equals(index))) {
				ProcessIndex added = new ProcessIndex(index, index, IndexType.STRING, false);
				indexes.add(added);
				invoices.addIndex(added);
			}
		}
		// Stores the possibly changed definition again so that the additions take effect.
		HostStore.get().define(invoices);
		// Every przelewy_del process starts with status Nowy and akcja dalej; the failure test
		// relies on status staying Nowy.
		HostStore.get().define(new ProcessDefinition("delegacje", "przelewy_del", "Przelewy delegacji")
				.addActivity("generowanie_pliku", "Generowanie pliku", "admin").addVariable("status", "Nowy").addVariable("akcja", "dalej"));
		if (ServiceFactory.getDocumentClassService().getDocumentClass("Faktury") == null) {
			// A local DocumentClass that shadows the static invoices field inside this block only.
			DocumentClass invoices = new DocumentClass();
			invoices.setName("Faktury");
			HostStore.get().add(invoices);
		}
		// Creates parameter AttachCancelledInvoice in category LM with value YES before the
		// invoice component is run.
		SystemParameter attach = new SystemParameter(new Category("LM"), ParameterType.TEXT, "AttachCancelledInvoice");
		attach.setValue("YES");
		ServiceFactory.getSystemParameterService().create(attach);
	}

	/** Leaves the invoice definition as this class found it. */
	@AfterAll
	static void invoicesAsFound() {
		// Processes are deleted before the definition is changed or removed.
		processes.forEach(ServiceFactory.getProcessService()::deleteProcess);
		if (invoicesDefinedHere) {
			HostStore.get().processDefinitions().remove("proces_fakt");
		} else {
			// Removing a null verification from the list changes nothing, so this works whether or
			// not the type was added here.
			invoices.getActivityTypes().remove(verification);
			invoices.getIndexes().removeAll(indexes);
			HostStore.get().define(invoices);
		}
	}

	private static String process(String processDefId, String packageId, Map<String, Object> variables) {
		// For proces_fakt the package comes from the definition found or created in definitions(),
		// since an existing one may belong to another package than the one passed.
		String processId = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(processDefId, "admin", null,
				processDefId.equals("proces_fakt") ? invoices.getPackageId() : packageId, new HashMap<>(variables)));
		if (processDefId.equals("proces_fakt")) {
			processes.add(processId);
		}
		return processId;
	}

	private static InvocationResult run(String id, String... nameValues) throws Exception {
		// Takes name, value pairs as in P0015Fixture.run; an odd count throws
		// ArrayIndexOutOfBoundsException.
		Map<String, String> values = new LinkedHashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			values.put(nameValues[i], nameValues[i + 1]);
		}
		return StandIn.run(id, values);
	}

	@Test
	void cancelledInvoiceDocumentsGoToTheProcessOfTheSameInvoice() throws Exception {
		// The live invoice FV/9/2024 gets its verification activity opened. The cancelled one has
		// the same number with the suffix _ANULOWANY and the same NIP.
		String other = process("proces_fakt", "faktury", Map.of("nr_faktury", "FV/9/2024", "nip", "5250000000"));
		WorkflowEngine.openActivity(HostStore.get().processes().get(other), "weryfikacja_danych_faktury");
		String cancelled = process("proces_fakt", "faktury", Map.of("nr_faktury", "FV/9/2024_ANULOWANY", "nip", "5250000000"));
		DocumentDefinition invoice = new DocumentDefinition();
		invoice.setDocumentClassId(ServiceFactory.getDocumentClassService().getDocumentClass("Faktury").getId());
		invoice.setFileName("fv9.pdf");
		invoice.setUserName("admin");
		invoice.setProcessId(cancelled);
		// The document is attached to the cancelled process at its first open activity.
		invoice.setActivityId(ServiceFactory.getActivityService().getOpenActivitiesForProcess(cancelled).get(0).getActivityId());
		invoice.setInputStream(new ByteArrayInputStream("%PDF-1.4 fv".getBytes(StandardCharsets.UTF_8)));
		ServiceFactory.getDocumentService().addDocument(invoice);

		// The document must end up in the other process, found through the shared invoice number,
		// and the cancelled process gets Action zakoncz.
		InvocationResult result = run("attachinvoice-app", "@process", cancelled);

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals("zakoncz", ServiceFactory.getProcessService().getProcessContext(cancelled).get("Action"));
		assertEquals("fv9.pdf", FinderFactory.getDocumentFinder().getDocumentsFromProcess(other).get(0).getFile().getFileName());
	}

	@Test
	void invoiceWithoutNipGoesToVerification() throws Exception {
		// An empty NIP sends the invoice to verification with an explaining comment, while the job
		// itself still succeeds.
		String processId = process("proces_fakt", "faktury", Map.of("nr_faktury", "FV/10/2024", "nip", ""));

		assertTrue(run("attachinvoice-app", "@process", processId).isSuccessful());

		assertEquals("weryfikacja", ServiceFactory.getProcessService().getProcessContext(processId).get("Action"));
		assertEquals("Nr faktury i nip nie mogą być puste", ServiceFactory.getCommentService().getCommentsForProcess(processId).get(0).getComment());
	}

	@Test
	void transferFileHasOneLinePerTransfer() throws Exception {
		// A temporary file receives the CSV that the component writes.
		Path file = Files.createTempFile("przelewy", ".csv");
		String processId = process("przelewy_del", "delegacje", Map.of());

		// Lists are separated by ';', so the two amounts, accounts, recipients and titles make two
		// transfers. status and action name the process variables the component writes.
		InvocationResult result = run("del-csv-generator-application", "@process", processId, "sciezka_do_pliku", file.toString(),
				"data_przelewu", "2024-03-05", "kwota_przelewu", "12.34;5", "nr_rachunku_odbiorcy",
				"61109010140000071219812874;27114020040000300201355387", "odbiorca", "Jan Kowalski;Anna Nowak", "tytul_przelewu",
				"Delegacja 1;Delegacja 2", "status", "status", "action", "akcja");

		assertTrue(result.isSuccessful(), result::toString);
		List<String> lines = Files.readAllLines(file);
		assertEquals(2, lines.size());
		// The date is written without separators, and 12.34 appears as 1234, in hundredths; the
		// recipient's account follows in quotes.
		assertTrue(lines.get(0).startsWith("110,20240305,1234,12401125,0,\"02124011251111001012231998\",\"61109010140000071219812874\""), lines.get(0));
		// The recipient name of the second transfer is written in upper case.
		assertTrue(lines.get(1).contains("\"ANNA NOWAK"), lines.get(1));
		Map<String, Object> variables = ServiceFactory.getProcessService().getProcessContext(processId);
		assertEquals("Oczekuje na wysłanie", variables.get("status"));
		assertEquals("dalej", variables.get("akcja"));
	}

	@Test
	void transferFileFailureSetsTheErrorAction() throws Exception {
		String processId = process("przelewy_del", "delegacje", Map.of());

		// "dwanascie" is not a number, so generating the file fails. The job still reports success
		// and signals the failure through the akcja variable.
		InvocationResult result = run("del-csv-generator-application", "@process", processId, "sciezka_do_pliku", "/tmp/x.csv",
				"data_przelewu", "2024-03-05", "kwota_przelewu", "dwanascie", "nr_rachunku_odbiorcy", "61109010140000071219812874",
				"odbiorca", "Jan", "tytul_przelewu", "Delegacja", "status", "status", "action", "akcja");

		assertTrue(result.isSuccessful(), result::toString);
		Map<String, Object> variables = ServiceFactory.getProcessService().getProcessContext(processId);
		assertEquals("blad", variables.get("akcja"));
		// status keeps the definition's default Nowy.
		assertEquals("Nowy", variables.get("status"));
	}
}
