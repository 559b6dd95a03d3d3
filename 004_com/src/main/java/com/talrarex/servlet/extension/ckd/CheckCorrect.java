/*
 * Checks a client-supplied total (sum_walo) against the sum of getKwota_zwalo over every record of
 * a dossier. The dossier is fetched by DossierTranslator.getAllDossierData using a key built from
 * store number, dossier number and ipao_date. The computed total is rounded to two decimals and
 * compared exactly with the parsed input. "success" reports only whether the data could be fetched
 * and summed. A mismatch keeps success true but replaces the default "ok" message with text giving
 * both totals.
 */
package com.talrarex.servlet.extension.ckd;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierTranslator;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRec;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/check_correct")
public class CheckCorrect {

	public static Logger log = Logger.getLogger(CheckCorrect.class);

	@RequestMapping(value = "/get_data", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> getCheckCorrect(@RequestParam("processid") String sProcessId
			, @RequestParam("store_no") String sStoreNo
			, @RequestParam("dossier") String sDossier
			, @RequestParam("ipao_date") String sIpaoDate
			, @RequestParam("sum_walo") String sSumaWalo
			) 
	{
		log.trace("** CKD ** CheckCorrect ");
		
		boolean bSuccess = false;
        // Stays "ok" when the totals match.
        String answerMessage = "ok";
        Map<String, Object> data = new HashMap<String, Object>();
        
        try
        {
        	log.trace("** CKD ** CheckCorrect process " + sProcessId + ", shop " + sStoreNo + ", dossier " + sDossier);
        	// An empty store or dossier number is rejected before any parsing.
        	if ((sStoreNo == null) || sStoreNo.isEmpty()) throw new Exception("Brak numeru sklepu");
        	if ((sDossier == null) || sDossier.isEmpty()) throw new Exception("Brak numeru dosssier");
        	
        	// przygotuj dane
        	int store_no = Integer.valueOf(sStoreNo);
        	// Integer.valueOf and Long.valueOf throw NumberFormatException on non-numeric text,
        	// which the catch reports. The date must follow the pattern yyyy-MM-dd.
        	DossierKey key = new DossierKey(store_no, Long.valueOf(sDossier), Functions.convertStringToDate(sIpaoDate, "yyyy-MM-dd"));
        	
        	// pobierz dane dossier
        	Dossier dossier = DossierTranslator.getAllDossierData(key);
        	
			// Set once the fetch succeeds. A later exception is still caught and resets it to
			// false, but a total mismatch leaves it true.
			bSuccess = true;
			
			// sprawdz sume walor
			double sum_walo = Functions.changeStringToDouble(sSumaWalo);
			double tmp_sum = 0.0;
			
			Map<Long, DossierRec> rec_map = dossier.getRec();
			// Copying the keys into a TreeSet sums records in ascending key order, so the double
			// additions run in a fixed order.
			Set<Long> key_set = new TreeSet<Long>(rec_map.keySet());
			for (long key_tmp : key_set)
			{
				DossierRec rec = rec_map.get(key_tmp);
				tmp_sum += rec.getKwota_zwalo();
			}
			
			// Rounding with two decimals lets, for example, 0.1 + 0.2 (0.30000000000000004 in
			// double) equal a supplied 0.3.
			tmp_sum = Functions.RoundValue(tmp_sum, 2);
			
			// Exact double comparison. The parsed input itself is not rounded here.
			if (sum_walo != tmp_sum) {
				answerMessage = "Suma waloryzacji po korekcie " 
						+ sum_walo + " jest niezgodna z sumą waloryzacji w BO " + tmp_sum + ".";
			}
        }
		catch (Exception e)
		{
			log.error("** CKD ** Blad pobierania danych dossier w procesie " + sProcessId + " :"+ e.getMessage(), e);
			answerMessage = e.getMessage();
			bSuccess = false;
		} 
		
		data.put("success", bSuccess);
		data.put("message", answerMessage);
		return data;
	}
}
