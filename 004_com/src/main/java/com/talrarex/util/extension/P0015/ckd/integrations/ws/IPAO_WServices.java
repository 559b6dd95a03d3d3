/*
 * Client for the IPAO/SOD web service. Each public method packs a method name, the store number,
 * the service key and its own fields into a map, wraps that map under "params" and passes it to
 * getResponseFromWS. That helper POSTs the map as URL-encoded JSON, reads the whole reply and
 * checks its status. It then returns only the "data" object, or throws IPAOException carrying the
 * service's error text. The address, charset and key come from system properties and are shared by
 * every call.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.ws;

import com.google.gson.Gson;
import com.talrarex.CUF.util.extension.CUFTools;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierTranslator;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class IPAO_WServices {
	public static Logger	log	= Logger.getLogger(IPAO_WServices.class);
	
	/**
	 * Being static, these fields hold the property values present when the class loads; a later
	 * change to the properties is not seen by this class.
	 */
	private static String	CKD_WS_URL		= SystemProperties.getString("CKD_WS_URL");
	private static String	CKD_WS_CHARSET	= SystemProperties.getString("CKD_WS_CHARSET");
	private static String	CKD_WS_SKEY		= SystemProperties.getString("CKD_WS_SKEY");
	
	//WS 1 - pobieranie listy dossier dla sklepu 
	public static JSONArray getDossierListForShop(int store_no) throws Exception{
		log.info("** Integracje IPAO - WS1 get_list - Pobieranie listy dossier, nr sklepu: " + store_no);
		
		// Start time for the duration logged after the call; failed calls throw before that log is
		// written.
		long startTime = new Date().getTime();
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("skey",CKD_WS_SKEY);
		map.put("method", "get_list");
		map.put("store_no", store_no);
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("params", map);
		
		JSONObject resultJson = getResponseFromWS(paramsMap);
		
		long stopTime = new Date().getTime();
		
		log.debug("** Integracje IPAO - Czas wykonywania WS1 dla sklepu "+store_no+": "+CUFTools.plannedTaskDuration(stopTime - startTime));
		// The returned object is already the reply's "data" part, so status and dsm are fields
		// inside it. In org.json, a reply missing either field makes these getters throw.
		log.debug("** Integracje IPAO - WS1 get_list - status: " + resultJson.getString("status"));
		
		JSONArray dossierArray = (JSONArray) resultJson.get("dsm");
		log.info("** Integracje IPAO - WS1 get_list - ilosc dossier w sklepie: " + dossierArray.length());
		
		return dossierArray;	
	}
	
	//WS 2 - pobieranie danych article
	public static JSONObject getAllRefData(int store_no, String sArticle) throws Exception{
		
		log.trace("** Integracje IPAO - WS2 - Pobieranie referencji, nr sklepu: " + store_no);
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("skey",CKD_WS_SKEY);
		map.put("method", "get_article");
		map.put("store_no", store_no);
		map.put("reflm", sArticle);
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("params", map);
		
		JSONObject resultJson = getResponseFromWS(paramsMap);
		
		return resultJson;	
	}
	
	//WS 3 - pobieranie danych pojedynczego dossier po nr dossier
	public static JSONObject getDossierData(int store_no, String nr_dossier, Date ipao_date) throws Exception{
		
		log.debug("** Integracje IPAO - WS3 get_dossier - Pobieranie szczegolow dossier, nr sklepu: " + store_no+", nr dossier: "+nr_dossier);
		
		long startTime = new Date().getTime();
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("skey",CKD_WS_SKEY);
		map.put("method", "get_dossier");
		map.put("store_no", store_no);
		// The dossier number travels as a string, and the date travels as text in
		// DossierTranslator's IPAO date pattern.
		map.put("num_dsm", nr_dossier);
		
		// A new formatter per call is never shared between threads, which matters because
		// SimpleDateFormat is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DossierTranslator._ipao_date_format);
		map.put("dat_dsm", dateFormat.format(ipao_date));
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("params", map);
		
		JSONObject result = getResponseFromWS(paramsMap);
		
		long stopTime = new Date().getTime();
		
		log.debug("** Integracje IPAO - Czas wykonywania WS3 dla sklepu "+store_no+" i dossier "+ nr_dossier+": "+CUFTools.plannedTaskDuration(stopTime - startTime));
		
		return result;
	}
	
	//WS 3 - pobieranie danych pojedynczego dossier po kluczu glownym
	public static JSONObject getDossierData(DossierKey dossKey) throws Exception{
		// Overload for a stored key: the numeric dossier number is turned into its decimal string
		// before the call above, so 4711 becomes "4711".
		return getDossierData(dossKey.getStore_no(), String.valueOf(dossKey.getNr_dossier()), dossKey.getIpao_date());
	}
	
	//WS 4 - pobieranie danych dostawcy
	public static JSONObject getSuppilerData(int store_no, int supplier_no) throws Exception{
		
		log.info("** Integracje IPAO - WS4 get_supplier_data - Pobieranie danych dostacy, nr sklepu: " + store_no+", nr dostawcy: "+supplier_no);
		
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("skey",CKD_WS_SKEY);
		map.put("method", "get_supplier_data");
		map.put("store_no", store_no);
		map.put("codfou", supplier_no);
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("params", map);
		
		JSONObject result = getResponseFromWS(paramsMap);
		
		
		return result;
	}
	
	//WS 9 - wysylanie zamowienia do IPAO
	public static JSONObject sendZDZ(int store_no, String nr_dossier, Date ipao_date, String zdz)throws Exception{
		log.info("** Integracje IPAO - WS9 - Wysylanie ZDZ, nr sklepu: " + store_no+", nr dossier: "+nr_dossier);
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("skey",CKD_WS_SKEY);
		map.put("method", "set_bap");
		map.put("store_no", store_no);
		map.put("num_dsm", nr_dossier);
		map.put("motyw", zdz);
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("params", map);
		
		JSONObject result = getResponseFromWS(paramsMap);
		
		return result;
	}
	
	//REC - pobieranie listy referencji
	public static JSONObject get_rec(int store_no, String sRecNo) throws Exception{
		
		log.info("** Integracje IPAO - REC - Pobieranie listy referencji, nr sklepu: " + store_no);
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("skey",CKD_WS_SKEY);
		map.put("method", "get_rec");
		map.put("store_no", store_no);
		map.put("num_rec",sRecNo);
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("params", map);
		
		JSONObject result = getResponseFromWS(paramsMap);
		
		return result;
	}

	/**
	 * Main function to get response/data from IPAO/SOD WS
	 * @param paramsMap Map with params
	 * @return Data from WS
	 * @throws Exception If problem IPAOException
	 */
	private static JSONObject getResponseFromWS(Map<String, Object> paramsMap) throws Exception {
		log.debug("** Integracje getResponseFromWS() -  wywolywanie WS z IPAO");
		
		log.debug("CKD_WS_URL: "+ CKD_WS_URL);
		// The URL is built from the static address on every call, so each request opens its own
		// connection.
		URL url = new URL(CKD_WS_URL);
		
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		// Both limits are in milliseconds: 1000 * 60 * 30 is 1,800,000.
		connection.setConnectTimeout(1000 * 60 * 30); //30 min
		connection.setReadTimeout(1000 * 60 * 30); //30 min
		
		log.debug("connection timeout "+connection.getConnectTimeout());
		log.debug("connection readtimeout "+connection.getReadTimeout());
		
		log.debug("CKD_WS_CHARSET: "+CKD_WS_CHARSET);
		connection.setRequestProperty("Accept-Charset", CKD_WS_CHARSET);
		
		// The body is sent as a form field, so the charset declared here must match the one used
		// to URL-encode the JSON below.
		connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=" + CKD_WS_CHARSET);
		//prepare request
		DataOutputStream os = null;
		BufferedReader in = null;
		try {
			// A list request serializes as
			// {"params":{"method":"get_list","store_no":12,"skey":...}}. HashMap has no fixed
			// order, so the key order inside may vary.
			String jsonParams = new Gson().toJson(paramsMap);
			//klucz WS maskowany w logu
			String logParams = (CKD_WS_SKEY == null || CKD_WS_SKEY.isEmpty()) ? jsonParams
					: jsonParams.replace(new Gson().toJson(CKD_WS_SKEY), "\"***\"");
			log.debug("** Integracje getResponseFromWS() - params="+logParams);
			
			os = new DataOutputStream(connection.getOutputStream());
			// writeBytes keeps only the low byte of each char, which is enough here because URL
			// encoding leaves only ASCII characters.
			os.writeBytes("params=" + URLEncoder.encode(jsonParams,CKD_WS_CHARSET));
			
			// Asking for the response code completes the request and sends the body written above.
			int responseCode = connection.getResponseCode();
			log.debug("** Integracje getResponseFromWS() - response code: "+responseCode);
			
			String responseMessage = connection.getResponseMessage();
			log.debug("** Integracje getResponseFromWS() - response message: "+responseMessage);
			
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String decodedString;
			String stringResult =  "";
			
			// readLine drops line breaks, so a reply spread over several lines is joined into one
			// string; JSON parsing does not need those breaks.
			while ((decodedString = in.readLine()) != null) {
				stringResult += decodedString;
			}
			log.debug("** Integracje getResponseFromWS() - response: "+stringResult);
			
			JSONObject jsonResult = new JSONObject(stringResult);
			
			// The expected reply holds a "result" object whose own "result" field carries the
			// status. Next to it sits "data" on success or "errors" otherwise.
			JSONObject resultSataus = jsonResult.getJSONObject("result");
			String sResultStatus = resultSataus.getString("result");
			log.debug("** Integracje getResponseFromWS() - status pobierania danych: "+sResultStatus);
			
			// Any status other than exactly "success", including one in a different letter case,
			// counts as a failure.
			if(sResultStatus.compareTo("success")!=0){
				String sError = jsonResult.getString("errors");
				log.debug("** Integracje getResponseFromWS() - blad z IPAO: "+sError); 
				
				// This is thrown inside the try, so the IPAOException catch below logs it as a
				// warning and rethrows it.
				throw new IPAOException(sError);
			}
			
			// Only the data object goes back to the caller; the status wrapper is dropped.
			jsonResult = (JSONObject) jsonResult.getJSONObject("data");
			log.debug("** Integracje getResponseFromWS() - pobieranie danych zakonczone sukcesem: "+jsonResult.toString());
			
			return jsonResult;
		} 
		catch (IPAOException ipaoe){
			log.warn("** Integracje komunikat IPAO :"+ ipaoe.getMessage(), ipaoe);
			throw ipaoe;
		}
		catch (Exception e) {
			// Other failures land here and are logged with their stack trace, then rethrown
			// unchanged. These include connection errors, timeouts, malformed JSON, and an HTTP
			// error code, which makes getInputStream throw an IOException.
			log.error("** Integracje blad :"+ e.getMessage(), e);
			throw e;
		} 
		finally {
			// Cleanup runs on success and on failure alike. Each close is guarded, so one failing
			// close neither stops the others nor replaces the exception already being thrown.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					log.error("** Integracje blad :"+ e.getMessage(), e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.error("** Integracje blad :"+ e.getMessage(), e);
				}
			}
			if (connection != null) {
				try {
					connection.disconnect();
				} catch(Exception e){
					log.error("** Integracje blad :"+ e.getMessage(), e);
				}
			}
		}
	}
}
