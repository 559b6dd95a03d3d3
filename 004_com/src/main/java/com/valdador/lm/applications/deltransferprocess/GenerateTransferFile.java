/*
 * Registers a workflow application and runs it to write a delegation transfer file. execute copies
 * its string parameters into a map under the keys that CSVGenerator switches on. prepareData
 * counts the ";"-separated amounts into the static csvLinesCount, and that count sizes a 16-column
 * CSVGenerator that is filled with constants and per-row values. The rendered text is written to
 * the given path. The status and action variables are written back whether generation succeeded or
 * failed.
 */
package com.valdador.lm.applications.deltransferprocess;

import com.valdador.lm.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class GenerateTransferFile {
	
	private static Logger log = Logger.getLogger(GenerateTransferFile.class);
	/**
	 * Shared static field that prepareData sets and execute reads right after. prepareData must
	 * run before the CSVGenerator is built, because this value fixes the row count.
	 */
	public static int csvLinesCount;
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// Declares eight parameters whose ids are the same as execute's parameter names. Six are
		// strings, and status and action are variables that execute writes back.
		builder
			.id("del-csv-generator-application")
			.name("Generowanie pliku przelewów delegacji")
			.description("Generowanie pliku przelewów delegacji")
			.category(new Category[]{Categories.CLIENT})
			.parameter()
				.id("sciezka_do_pliku")
				.name("application.parameter.sciezka_do_pliku.name")
				.description("application.parameter.sciezka_do_pliku.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("data_przelewu")
				.name("application.parameter.data_przelewu.name")
				.description("application.parameter.data_przelewu.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("kwota_przelewu")
				.name("application.parameter.kwota_przelewu.name")
				.description("application.parameter.kwota_przelewu.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("nr_rachunku_odbiorcy")
				.name("application.parameter.nr_rachunku_odbiorcy.name")
				.description("application.parameter.nr_rachunku_odbiorcy.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("odbiorca")
				.name("application.parameter.odbiorca.name")
				.description("application.parameter.odbiorca.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("tytul_przelewu")
				.name("application.parameter.tytul_przelewu.name")
				.description("application.parameter.tytul_przelewu.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("status")
				.name("application.parameter.status.name")
				.description("application.parameter.status.desc")
				.type(Types.VARIABLE)
				.create()
			.parameter()
				.id("action")
				.name("application.parameter.action.name")
				.description("application.parameter.action.desc")
				.type(Types.VARIABLE)
				.create();
	}

	
	public static void execute(
		ApplicationContext appContext,
		@Param String sciezka_do_pliku,
		@Param String data_przelewu,
		@Param String kwota_przelewu,
		@Param String nr_rachunku_odbiorcy,
		@Param String odbiorca,
		@Param String tytul_przelewu,
		@Param Variable status,
		@Param Variable action
	) {
		int fileId = 0;
		// The current values are read first, so a failure changes only action and status keeps its
		// incoming value.
		String sAction = (String) action.getValue();
		String sStatus = (String) status.getValue();
		try {
			log.debug("Generuje plik dla processid: "+appContext.getProcessId()+", activityid: '"+appContext.getActivityId());
			// The amount parameter is stored under kwota_do_wyplaty_gr, the key that selects the
			// times-100 amount conversion in CSVGenerator.
			Map<String, Object> mProcessContext = new HashMap<String, Object>(); // dane procesu buforowane do mapy
			mProcessContext.put("data_przelewu", data_przelewu);
			mProcessContext.put("kwota_do_wyplaty_gr", kwota_przelewu);
			mProcessContext.put("nr_rachunku_odbiorcy_gr", nr_rachunku_odbiorcy);
			mProcessContext.put("odbiorca_gr", odbiorca);
			mProcessContext.put("tytul_przelewu_gr", tytul_przelewu);

			
			/*** Metoda prepareData - przygotowuje dane okreslajace liczbe wierszy generowanego pliku ***/
			
			prepareData(mProcessContext);

			/*** Proces generowania pliku csv ***/
			
			CSVGenerator csvGenerator = null;
			// With an empty default quote and a comma separator, columns set without a quote
			// argument come out unquoted. Every per-row input needs at least as many ";" pieces as
			// the amount. For example, amount 100.50;20 gives two rows.
			csvGenerator = new CSVGenerator(csvLinesCount, 16, mProcessContext, "", ",");
			
			csvGenerator.setConstColumnValues(0, "110");
			csvGenerator.setColumnValues(1, "data_przelewu");
			csvGenerator.setColumnValues(2, "kwota_do_wyplaty_gr");
			csvGenerator.setConstColumnValues(3, "12401125");
			csvGenerator.setConstColumnValues(4, "0");
			
			// Rachunek nadawcy zalezy od definicji procesu
			if (appContext.getProcessDefId().equals("przelewy_zw")) {
				csvGenerator.setConstColumnValues(5, "55124011251111000003451414","\"");
			}
			else {
				csvGenerator.setConstColumnValues(5, "02124011251111001012231998","\"");
			}
			
			csvGenerator.setColumnValues(6, "nr_rachunku_odbiorcy_gr","\"");
			csvGenerator.setConstColumnValues(7, "PRZYKLADOWA FIRMA SP. Z O.O.||ULICA PRZYKLADOWA 1|00-000 MIASTO","\"");
			csvGenerator.setColumnValues(8, "odbiorca_gr", "\"");
			csvGenerator.setConstColumnValues(9, "0");
			// Column 10 is built from the nr_rachunku_odbiorcy_gr entry, since id_banku_odbiorcy
			// is never put into the map.
			csvGenerator.setColumnValues(10, "id_banku_odbiorcy");
			csvGenerator.setColumnValues(11, "tytul_przelewu_gr", "\"");
			// Quoting an empty value yields two quote characters, so columns 12, 13 and 15 are
			// written as "".
			csvGenerator.setConstColumnValues(12, "", "\"");
			csvGenerator.setConstColumnValues(13, "", "\"");
			csvGenerator.setConstColumnValues(14, "51");
			csvGenerator.setConstColumnValues(15, "", "\"");
			
			log.debug("Zawartość pliku: " + csvGenerator.toString());
			
			fileId = generateFileUsingCSVGenerator(csvGenerator, mProcessContext,sciezka_do_pliku);
			sStatus = "Oczekuje na wysłanie";
		} catch (Exception e) {
			log.error("wystąpił błąd podczas generowania pliku przelewów: " + e.getMessage(),e);
			// Any exception, such as a missing amount or a non-numeric value, sets action to blad
			// and leaves status unchanged.
			sAction = "blad";
			
		}		
		finally {
			action.setValue(sAction);
			status.setValue(sStatus);
		}	
	}
	
	      /********************************************************************************************************/
          /*** generateFileUsingCSVGenerator - generuje plik exportu przelewow delegacji ************************/
          /********************************************************************************************************/ 
	
	private static int generateFileUsingCSVGenerator(CSVGenerator csvGenerator, Map<String, Object> processContextMap, String path) {
		log.debug("Rozpoczynam działanie funkcji generateFile");
		File file = null;
		int fileId = 0;
		file = new File(path);

		// Lines are joined with \r\n, including after the last line, and getBytes encodes the text
		// with the platform default charset.
		String csvGeneratorString = csvGenerator.toString("\r\n");
		InputStream inputStream = new ByteArrayInputStream(csvGeneratorString.getBytes());
		OutputStream outputStream = null;


		try {
			// FileOutputStream without an append flag replaces any existing file at path.
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			log.error(e.getMessage());
			log.error(e.getCause());
		}

		int read = 0;
		byte[] bytes = new byte[1024];

		try {
			// Copies the in-memory bytes to the file in 1024-byte blocks. fileId becomes 1 only
			// when the loop reaches the end of the stream.
			while ((read = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, read);
			}
			fileId = 1;
		} catch (IOException e) {
			log.error(e.getMessage());
			log.error(e.getCause());
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					log.error(e.getMessage());
				}
			}
		}

		log.debug("Fileid: " + String.valueOf(fileId));
		return fileId;
	}
	
	private static void prepareData(Map<String, Object> mProcessContext) {
		
		String amount =(String) mProcessContext.get("kwota_do_wyplaty_gr");
		log.debug("amount: " + amount);
		// String.split drops trailing empty pieces, so 10;20; counts as two rows. A null amount
		// throws NullPointerException here, which execute catches.
		String[] amounts = amount.split(";");
		csvLinesCount = amounts.length;
	}

}
