/*
 * Gets article data for a store number and reference from IPAO_WServices.getAllRefData and copies
 * selected JSON fields into the response. Fields are filled and success set true only when the
 * trimmed "reflm" is not the text "null". An empty ref or store returns early, yet the finally
 * block still adds success false and an empty message. Errors from parsing or the service are
 * logged twice, once with the reference, and their text becomes the message.
 */
package com.talrarex.servlet.extension.ckd;

import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/get_ref")
public class GetRef {

	private static final long serialVersionUID = 1L;

	public static Logger log = Logger.getLogger(GetRef.class);

	@RequestMapping(value = "/get_data", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> getData(@RequestParam("processid") String sProcessId, 
			@RequestParam("activityid") String sActivityId,
			@RequestParam("store_no") String sStore,
			@RequestParam("ref") String sRef) {
		
		boolean bSuccess = false;
		String sMessage = "";
		Map<String, Object> data = new HashMap<String, Object>();

		try {
			if (((sRef == null) || sRef.isEmpty()) ||
					((sStore == null) || sStore.isEmpty())) {
				// The finally below still runs on this return, so the map gets success false and
				// an empty message.
				return data;
			}
			
			try {
				// A non-numeric store number throws NumberFormatException, which reaches the outer
				// catch through the inner rethrow.
				int store_no = Integer.valueOf(sStore);
				
				// pobierz dane referencji z WS
				JSONObject jsonResult = IPAO_WServices.getAllRefData(store_no, sRef);
				
				// wyciagnij wymagane dane
				// przetworz json
				String referencja_lm = jsonResult.getString("reflm").trim();
				
				// For example, " null " trims to "null", so no fields are added and success stays
				// false with an empty message.
				if (referencja_lm.compareTo("null") != 0) {
					String opis = jsonResult.getString("art").trim();
					String jednostka_przel = jsonResult.getString("libunitcontart");
					String vat = jsonResult.getString("vat");
	
					data.put("referencja_lm", referencja_lm);
					data.put("info", opis);
					// The art text is returned under both "info" and "opis".
					data.put("opis", opis);
					// The conversion factor is always the fixed text "1.0".
					data.put("przelicznik", "1.0");
					data.put("jednostka_przel", jednostka_przel);
					data.put("vat", vat);
					
					bSuccess = true;
				}
			}
			catch (Exception intex) {
				// Logs which reference failed, then rethrows so the outer catch records the
				// message.
				log.error("Blad podczas pobierania danych dla nr refrencyjnego " + sRef);
				throw intex;
			}
			
		} catch (Exception e) {
			sMessage = e.getMessage();
			log.error(e.getMessage(), e);
		} finally {
			// Runs on every path, including the early return, so both keys are always set.
			try {
				data.put("success", bSuccess);
				data.put("message", sMessage);
			} catch (Exception e1) {
				log.error("** CKD ** Blad wysylania danych " + e1.getMessage(), e1);
			}
		}

		return data;
	}
}
