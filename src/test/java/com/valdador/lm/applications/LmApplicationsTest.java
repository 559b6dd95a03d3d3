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
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sales invoice and delegation transfer applications of the extension.
 */
class LmApplicationsTest {

	@BeforeAll
	static void definitions() throws Exception {
		StandIn.server();
		HostStore.get().define(new ProcessDefinition("faktury", "proces_fakt", "Faktury")
				.addActivity("weryfikacja_danych_faktury", "Weryfikacja danych faktury", "admin")
				.addIndex(new ProcessIndex("nr_faktury", "nr_faktury", IndexType.STRING, false))
				.addIndex(new ProcessIndex("nip", "nip", IndexType.STRING, false)));
		HostStore.get().define(new ProcessDefinition("delegacje", "przelewy_del", "Przelewy delegacji")
				.addActivity("generowanie_pliku", "Generowanie pliku", "admin").addVariable("status", "Nowy").addVariable("akcja", "dalej"));
		if (ServiceFactory.getDocumentClassService().getDocumentClass("Faktury") == null) {
			DocumentClass invoices = new DocumentClass();
			invoices.setName("Faktury");
			HostStore.get().add(invoices);
		}
		SystemParameter attach = new SystemParameter(new Category("LM"), ParameterType.TEXT, "AttachCancelledInvoice");
		attach.setValue("YES");
		ServiceFactory.getSystemParameterService().create(attach);
	}

	private static String process(String processDefId, String packageId, Map<String, Object> variables) {
		return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(processDefId, "admin", null, packageId,
				new HashMap<>(variables)));
	}

	private static InvocationResult run(String id, String... nameValues) throws Exception {
		Map<String, String> values = new LinkedHashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			values.put(nameValues[i], nameValues[i + 1]);
		}
		return StandIn.run(id, values);
	}

	@Test
	void cancelledInvoiceDocumentsGoToTheProcessOfTheSameInvoice() throws Exception {
		String other = process("proces_fakt", "faktury", Map.of("nr_faktury", "FV/9/2024", "nip", "5250000000"));
		String cancelled = process("proces_fakt", "faktury", Map.of("nr_faktury", "FV/9/2024_ANULOWANY", "nip", "5250000000"));
		DocumentDefinition invoice = new DocumentDefinition();
		invoice.setDocumentClassId(ServiceFactory.getDocumentClassService().getDocumentClass("Faktury").getId());
		invoice.setFileName("fv9.pdf");
		invoice.setUserName("admin");
		invoice.setProcessId(cancelled);
		invoice.setActivityId(ServiceFactory.getActivityService().getOpenActivitiesForProcess(cancelled).get(0).getActivityId());
		invoice.setInputStream(new ByteArrayInputStream("%PDF-1.4 fv".getBytes(StandardCharsets.UTF_8)));
		ServiceFactory.getDocumentService().addDocument(invoice);

		InvocationResult result = run("attachinvoice-app", "@process", cancelled);

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals("zakoncz", ServiceFactory.getProcessService().getProcessContext(cancelled).get("Action"));
		assertEquals("fv9.pdf", FinderFactory.getDocumentFinder().getDocumentsFromProcess(other).get(0).getFile().getFileName());
	}

	@Test
	void invoiceWithoutNipGoesToVerification() throws Exception {
		String processId = process("proces_fakt", "faktury", Map.of("nr_faktury", "FV/10/2024", "nip", ""));

		assertTrue(run("attachinvoice-app", "@process", processId).isSuccessful());

		assertEquals("weryfikacja", ServiceFactory.getProcessService().getProcessContext(processId).get("Action"));
		assertEquals("Nr faktury i nip nie mogą być puste", ServiceFactory.getCommentService().getCommentsForProcess(processId).get(0).getComment());
	}

	@Test
	void transferFileHasOneLinePerTransfer() throws Exception {
		Path file = Files.createTempFile("przelewy", ".csv");
		String processId = process("przelewy_del", "delegacje", Map.of());

		InvocationResult result = run("del-csv-generator-application", "@process", processId, "sciezka_do_pliku", file.toString(),
				"data_przelewu", "2024-03-05", "kwota_przelewu", "12.34;5", "nr_rachunku_odbiorcy",
				"61109010140000071219812874;27114020040000300201355387", "odbiorca", "Jan Kowalski;Anna Nowak", "tytul_przelewu",
				"Delegacja 1;Delegacja 2", "status", "status", "action", "akcja");

		assertTrue(result.isSuccessful(), result::toString);
		List<String> lines = Files.readAllLines(file);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("110,20240305,1234,12401125,0,\"02124011251111001012231998\",\"61109010140000071219812874\""), lines.get(0));
		assertTrue(lines.get(1).contains("\"ANNA NOWAK"), lines.get(1));
		Map<String, Object> variables = ServiceFactory.getProcessService().getProcessContext(processId);
		assertEquals("Oczekuje na wysłanie", variables.get("status"));
		assertEquals("dalej", variables.get("akcja"));
	}

	@Test
	void transferFileFailureSetsTheErrorAction() throws Exception {
		String processId = process("przelewy_del", "delegacje", Map.of());

		InvocationResult result = run("del-csv-generator-application", "@process", processId, "sciezka_do_pliku", "/tmp/x.csv",
				"data_przelewu", "2024-03-05", "kwota_przelewu", "dwanascie", "nr_rachunku_odbiorcy", "61109010140000071219812874",
				"odbiorca", "Jan", "tytul_przelewu", "Delegacja", "status", "status", "action", "akcja");

		assertTrue(result.isSuccessful(), result::toString);
		Map<String, Object> variables = ServiceFactory.getProcessService().getProcessContext(processId);
		assertEquals("blad", variables.get("akcja"));
		assertEquals("Nowy", variables.get("status"));
	}
}
