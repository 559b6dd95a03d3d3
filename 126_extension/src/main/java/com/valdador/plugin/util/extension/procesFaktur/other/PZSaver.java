/*
 * Stores the grid records picked for a PZ document in the internal database, replacing any earlier
 * copy with the same document number and supplier code. It also writes the records' columns as
 * semicolon-joined strings, together with the rounded sum of their values, into both the process
 * and the activity context. All of this runs in a Shark transaction that the method opens itself,
 * connected as the default administrator. The transaction is committed only after both context
 * writes. The finally block always disconnects and clears it, and any exception yields a result
 * marked unsuccessful.
 */
package com.valdador.plugin.util.extension.procesFaktur.other;

import com.talrarex.util.SharkFunctions;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.result.CustomSaveResult;
import com.valdador.plugin.pzmodule.api.saver.record.CustomRecordSaver;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.timlibrary.pzmodule.PzManager;
import com.valdador.timlibrary.pzmodule.entities.Pz;
import com.valdador.timlibrary.pzmodule.entities.PzDetails;
import com.valdador.timlibrary.util.P0023.P0023GetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;

/**
 * Record saver whose single method does all the work, keeping no state between calls beyond the
 * shared logger.
 */
public class PZSaver implements CustomRecordSaver {
	public static Logger log = Logger.getLogger(PZSaver.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valdador.plugin.pzmodule.api.saver.record.CustomRecordSaver#save(org.
	 * enhydra.shark.api.SharkTransaction,
	 * com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto,
	 * com.valdador.plugin.pzmodule.api.info.SaveInfo, java.util.List)
	 */
	@Override
	public CustomSaveResult save(SharkTransaction t, ConfigurationDto configurationDto, SaveInfo saveInfo,
			List<Record> items) {
		// The result stays unsuccessful unless every step through the commit completes.
		CustomSaveResult customSaveResult = new CustomSaveResult();
		ExecutionAdministration ea = null;
		try {
			log.trace("************** Zamknięcie podglądu PZ ***********");
			// Quotation marks are stripped from the configured credentials, so a value stored as
			// "admin" with quotes is used as admin.
			String USER = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME").replaceAll("[\"]", "");
			String PASS = SystemProperties.getString("DEFAULT_ADMINISTRATOR_PASSWORD").replaceAll("[\"]", "");
			// The transaction passed in is replaced by a new one, and the commit and finally
			// cleanup act on this new transaction.
			t = Shark.getInstance().createTransaction();
			ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();
			ea.connect(t, USER, PASS, "KlientTestowy", null);
			String activityId = saveInfo.getActivityId();
			String processId = saveInfo.getProcessId();
			ProcessService processService = ServiceFactory.getProcessService();
			ActivityService activityService = ServiceFactory.getActivityService();
			// Both context maps are read once, changed in memory, and written back as whole maps
			// further down.
			Map<String, Object> processContextMap = processService.getProcessContext(processId);
			Map<String, Object> activityContextMap = activityService.getActivityContext(processId, activityId);
			// A missing context key makes toString throw, which ends in the catch with an
			// unsuccessful result.
			String nrDokumentuPZ = processContextMap.get("Nr_dokumentu").toString();
			String typDokumentu = processContextMap.get("Typ_dokumentu").toString();
			String pzIds = processContextMap.get("PzIds").toString();
			pzIds = "";
			String nrPz = "";
			String nrIndeksow = "";
			String nrZamowien = "";
			String linieZamowien = "";
			String ilosci = "";
			String wartosci = "";
			String ceny = "";
			String nazwyTowaru = "";
			String pzKoncowy = "";
			String pzWstepny = "";
			String dataPzKoncowego = "";
			String wartoscPzKoncowego = "";
			Double suma = 0.0;
			Long pzId = 0L;
			Pz pz = null;
			List<PzDetails> pzDetails = null;
			pzDetails = new ArrayList<PzDetails>();
			// Removing the existing PZ first means that saving the same document again replaces
			// its lines instead of adding a second copy.
			Pz searchedPz = PzManager.getPzByNaturalid(nrDokumentuPZ, processContextMap.get("Kod_dostawcy").toString());
			if (searchedPz != null) {
				// usuwanie pozycji z bazy systemowej o danym nr dok PZ
				PzManager.removePzFromInternallDB(searchedPz);
			}
			// With no records, no Pz is created, pzId stays 0, PzIds is written as an empty string
			// and the sum is 0.0; the supplier code here is read from the activity context, not
			// the process context.
			if (items.size() > 0) {
				pz = new Pz(nrDokumentuPZ, activityContextMap.get("Kod_dostawcy").toString());
				pz.setProcessId(processId);
			}

			for (Record rec : items) {
				// Each value is cast to String, so a missing key or a non-string value throws and
				// the whole save fails.
				String numerDokPz = ((String) rec.get("nr_pz")).toString();
				String numerIndeksu = ((String) rec.get("indeks")).toString();
				String numerZamowienia = ((String) rec.get("zamowienie")).toString();
				String liniaZmowienia = ((String) rec.get("linia_zamowienia")).toString();
				String ilosc = ((String) rec.get("ilosc")).toString();
				String cena = ((String) rec.get("cena")).toString();
				String nazwaTowaru = ((String) rec.get("nazwa_towaru")).toString();
				String wartosc = ((String) rec.get("wartosc")).toString();
				String rowid = ((String) rec.get("rowid")).toString();
				PzDetails detail = new PzDetails(rowid, numerDokPz, "", numerIndeksu, numerZamowienia, liniaZmowienia,
						ilosc, cena, nazwaTowaru, true, pz);
				// Every detail points back to the same Pz, so the details are persisted together
				// with it further down.
				pzDetails.add(detail);

				// The separator is added only when the accumulated string is not blank, e.g. "A"
				// then "B" gives "A;B"; if the first value is empty, the next one starts the
				// string without a separator.
				if (!StringUtils.isBlank(nrPz))
					nrPz = nrPz.concat(";");
				nrPz = nrPz.concat(numerDokPz);

				if (!StringUtils.isBlank(nrIndeksow))
					nrIndeksow = nrIndeksow.concat(";");
				nrIndeksow = nrIndeksow.concat(numerIndeksu);

				if (!StringUtils.isBlank(nrZamowien))
					nrZamowien = nrZamowien.concat(";");
				nrZamowien = nrZamowien.concat(numerZamowienia);

				if (!StringUtils.isBlank(linieZamowien))
					linieZamowien = linieZamowien.concat(";");
				linieZamowien = linieZamowien.concat(liniaZmowienia);

				if (!StringUtils.isBlank(ilosci))
					ilosci = ilosci.concat(";");
				ilosci = ilosci.concat(ilosc);

				if (!StringUtils.isBlank(wartosci))
					wartosci = wartosci.concat(";");
				wartosci = wartosci.concat(wartosc);

				// Blank values are skipped in the sum; Double.valueOf parses "12.50" as 12.5,
				// while "12,50" throws and fails the save.
				if (!StringUtils.isBlank(wartosc))
					suma += Double.valueOf(wartosc);
				log.debug("Suma: " + suma);

				if (!StringUtils.isBlank(ceny))
					ceny = ceny.concat(";");
				ceny = ceny.concat(cena);

				if (!StringUtils.isBlank(nazwyTowaru))
					nazwyTowaru = nazwyTowaru.concat(";");
				nazwyTowaru = nazwyTowaru.concat(nazwaTowaru);
			}
			if (pz != null) {
				pz.setPzDetails(pzDetails);
				// The id returned for the stored Pz is what later searches read back through the
				// PzIds context key.
				pzId = PzManager.addPzToInternallDB(pz);
			}
			log.debug("Suma: " + suma);
			// Rounding to two places turns a sum such as 0.30000000000000004 into 0.3, which is
			// stored as "0.3".
			suma = P0023GetData.round(suma,2);			
			processContextMap.put("Suma_wartosci_wstepnych", String.valueOf(suma));

			// A non-zero pzId means a Pz was stored in this call.
			if (pzId != 0 && pzId != null) {
				processContextMap.put("PzIds",pzId.toString());
			} else {
				processContextMap.put("PzIds", "");
			}
			processContextMap.put("Nr_Pz", nrPz);
			processContextMap.put("Nr_indeksu", nrIndeksow);
			processContextMap.put("Nr_zamowienia", nrZamowien);
			processContextMap.put("Linia_zamowienia", linieZamowien);
			processContextMap.put("Ilosc", ilosci);
			processContextMap.put("Wartosc", wartosci);
			processContextMap.put("Cena", ceny);
			processContextMap.put("Nazwa_towaru", nazwyTowaru);
			// These four values are still empty strings at this point, so writing them clears any
			// earlier values under these keys.
			processContextMap.put("Nr_Pz_wstepnego", pzWstepny);
			processContextMap.put("Nr_Pz_koncowego", pzKoncowy);
			processContextMap.put("Wartosc_Pz_koncowego", wartoscPzKoncowego);
			processContextMap.put("Data_PzKoncowego", dataPzKoncowego);
			// The activity context below receives the same keys and values as the process context.
			processService.setProcessContext(processId, processContextMap);

			activityContextMap.put("Suma_wartosci_wstepnych", String.valueOf(suma));
			if (pzId != 0 && pzId != null) {
				activityContextMap.put("PzIds",pzId.toString());
			} else {
				activityContextMap.put("PzIds", "");
			}
			activityContextMap.put("Nr_Pz", nrPz);
			activityContextMap.put("Nr_indeksu", nrIndeksow);
			activityContextMap.put("Nr_zamowienia", nrZamowien);
			activityContextMap.put("Linia_zamowienia", linieZamowien);
			activityContextMap.put("Ilosc", ilosci);
			activityContextMap.put("Wartosc", wartosci);
			activityContextMap.put("Cena", ceny);
			activityContextMap.put("Nazwa_towaru", nazwyTowaru);
			activityContextMap.put("Nr_Pz_wstepnego", pzWstepny);
			activityContextMap.put("Nr_Pz_koncowego", pzKoncowy);
			activityContextMap.put("Wartosc_Pz_koncowego", wartoscPzKoncowego);
			activityContextMap.put("Data_PzKoncowego", dataPzKoncowego);
			activityService.setActivityContext(processId, activityId, activityContextMap);

			HashMap<String, String> plusWorkflowtaTableVariable = new HashMap<String, String>();
			plusWorkflowtaTableVariable.put("Nr_Pz", nrPz);
			plusWorkflowtaTableVariable.put("Nr_indeksu", nrIndeksow);
			plusWorkflowtaTableVariable.put("Nr_zamowienia", nrZamowien);
			plusWorkflowtaTableVariable.put("Linia_zamowienia", linieZamowien);
			plusWorkflowtaTableVariable.put("Ilosc", ilosci);
			plusWorkflowtaTableVariable.put("Wartosc", wartosci);
			plusWorkflowtaTableVariable.put("Cena", ceny);
			plusWorkflowtaTableVariable.put("Nazwa_towaru", nazwyTowaru);

			// The commit is reached only if both context writes succeeded; any earlier exception
			// skips it.
			t.commit();
			customSaveResult.setSuccess(true);
		} catch (Exception e) {
			customSaveResult.setSuccess(false);
			log.error(e.getMessage(), e);
		} finally {
			// Disconnect errors are caught and logged, so ClearSharkTransaction still runs on both
			// the success and failure paths.
			if (t != null) {
				try {
					if (ea != null)
						ea.disconnect(t);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
				SharkFunctions.ClearSharkTransaction(t);
			}
		}

		return customSaveResult;
	}

}
