/*
 * Runs as a scheduled job that emails suppliers the files attached to workflow activities waiting
 * in a mail-sending step, then accepts those activities. execute first reads all waiting
 * activities from the database into four semicolon-joined strings, split later into parallel
 * arrays indexed by row. For each distinct supplier it looks up a mail address through
 * IPAO_WServices and gathers attachments from each matching process context. It copies the newest
 * file of the CKDTools._lsDocClassName class to a temporary path and sends one templated mail per
 * supplier. Only if that send step raised nothing does it update the contexts and accept the
 * supplier's activities.
 */
package com.talrarex.util.extension.P0015.ckd.PlannedExternalTask;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.CUF.util.extension.SendTemplateEmail;
import com.talrarex.util.SharkFunctions;
import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;
import com.valdador.plugin.lm.util.extension.P0015.ckd_pw.PWTools;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.database.DBUtils;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessDataService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Discovered as a scheduled task; pwToolsService must be injected before execute runs, because the
 * acceptance step reads its _closed_ls value.
 */
@ScheduledTask
public class CKD_SendLS {

	@Autowired
	private PWTools pwToolsService;

	/**
	 * Registers the task under id CKD_SendLS and marks it cancelable; execute holds the work.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder){
		builder
		.id("CKD_SendLS")
		.name("44.03 Wysyłanie listów spornych")
		.description("Wysyłanie maili")
		.cancelable()
		.create();
	}
	/**
	 * Static services shared by every instance, used only in the final acceptance loop of execute.
	 */
	public static Logger log = Logger.getLogger(CKD_SendLS.class);
	public static ActivityService activityService = ServiceFactory.getActivityService();
	public static ProcessService processService = ServiceFactory.getProcessService();


	/**
	 * Takes the task's own logger in addition to the class logger, so progress shows in both
	 * places; an error while reading waiting activities is rethrown, while errors for one supplier
	 * are logged and the loop moves on.
	 */
	public void execute(Logger taskLog) throws Exception{
		// Row values are joined with ';' so that index i of each split array describes the same
		// row; when no rows come back, lDostawcy stays empty and the supplier loop never runs.
		String 	sIdProcesuTmp = "",
				sIdActivityTmp = "",
				sNrDostawcyTmp = "",
				sNrSklepuTmp = "";

		Connection con = null;
		Set<String> lDostawcy = new HashSet<>();
		try{

			con = null;
			Statement stat = null;
			ResultSet rs = null;
			con = DBUtils.connectToDB();

			if(!con.isClosed()){
				log.info("CKD_SendLS: Pobieranie danych do wysłania maili z LS");
				// A union of two queries: activities of the two process kinds whose activity id
				// ends in the waiting-for-mail suffix, each joined with its index table to get the
				// supplier number and store number.
				String sQuery = "select distinct act.activityprocessid processid, act.activityid id, nr_dostawcy_ipao, store_no"
						+ " from (select distinct activityprocessid, activityprocessdefname, activityid from assignmentstable"
						+ " where activityprocessid like '%_kwestie_spo' and"
						+ " activityid like '%_kwestie_spo_oczekiwanie_na_wyslanie_maila') act join pm_idx_kwestie_spo k"
						+ " on act.activityprocessid = k.processid union select distinct act.activityprocessid processid,"
						+ " act.activityid id, nr_dostawcy_ipao, store_no from (select distinct activityprocessid, activityprocessdefname,"
						+ " activityid from assignmentstable where activityprocessid like '%_przyjscia_wyjscia' and"
						+ " activityid like '%_przyjscia_wyjscia_oczekiwanie_na_wyslanie_maila') act"
						+ " join pm_idx_przyjscia_wyjscia p on act.activityprocessid = p.processid";

				stat = con.createStatement();
				rs = stat.executeQuery(sQuery);
				while(rs.next()){
					sIdProcesuTmp = sIdProcesuTmp + rs.getString("processid");
					sIdActivityTmp = sIdActivityTmp + rs.getString("id");
					sNrDostawcyTmp = sNrDostawcyTmp + rs.getString("nr_dostawcy_ipao");
					sNrSklepuTmp = sNrSklepuTmp + rs.getString("store_no");
					
					if(!lDostawcy.contains(rs.getString("nr_dostawcy_ipao")))
						lDostawcy.add(rs.getString("nr_dostawcy_ipao"));
					// The separator is appended only between rows, so splitting yields exactly one
					// element per row.
					if(!rs.isLast()){
						sIdProcesuTmp += ";";
						sIdActivityTmp += ";";
						sNrDostawcyTmp += ";";
						sNrSklepuTmp += ";";
					}
					
				}
				rs.close();
				stat.close();
				log.info("CKD_SendLS: Odnaleziona ilosc procesow oczekujacych na wyslanie maila: " +sIdProcesuTmp.split(";").length);
				taskLog.info("ilosc procesow oczekujacych na wyslanie maila: " +sIdProcesuTmp.split(";").length);
			}
		}catch(Exception e){
			log.error("CKD_SEND_LS: blad pobierania procesow " + e.getMessage(), e);
			taskLog.error("CKD_SEND_LS: blad pobierania procesow " + e.getMessage(), e);
			throw e;
		} 
		finally {
			try{
				if(con != null && !con.isClosed()){
					con.close();
				}
			}
			catch(Exception e){
				log.error(e.getMessage(), e);
				taskLog.error(e.getMessage(), e);
			}
		}
		log.info("CKD_SendLS: Odnaleziona ilosc dostawców do których zostanie wyslany mail:  "+lDostawcy.size());
		taskLog.info("ilosc dostawców do których zostanie wyslany mail:  "+ lDostawcy.size());
		
		//podzial na dostawcow
		String tNrDostawcy[] = sNrDostawcyTmp.split(";");
		String tIdProcesu[] = sIdProcesuTmp.split(";");
		String tIdActivity[] = sIdActivityTmp.split(";");
		String[] tNrSklepuTmp = sNrSklepuTmp.split(";");
		
		// Keyed by activity id and filled for every supplier, it carries the rebuilt
		// contact-location value from the gathering phase to the acceptance phase.
		Map<String, String> l_okalizacja_os = new HashMap<String, String>();
		
		for(String sDostNoInShop:lDostawcy){
			Map<String, String> lActivityToAccept = new  HashMap<String, String>();
			String sDostNo = sDostNoInShop;
			log.info("CKD_SendLS: tworze wiadomosc dla dostawcy o nr ipao:  "+sDostNo); 
			taskLog.info("tworze wiadomosc dla dostawcy o nr ipao:  "+sDostNo); 

			// Credentials for the Shark connection and for the acceptance user; double quotes are
			// stripped from the username only.
			String username = SystemProperties.getString("Bufor.username").replaceAll("[\"]", "");
			String password = SystemProperties.getString("Bufor.password");
			SharkTransaction st = null;
			ExecutionAdministration ea = null;
			String sTempActivityId = "";
			String sTempProcessId = "";
			List<String> attachments = new ArrayList<>();
			List<String> attachments_to_remove = new ArrayList<>();
			String sSupplMail = "";
			Map<String, String> tmpActivityToAccept = new  HashMap<String, String>();
			try{
				st = Shark.getInstance().createTransaction();
				ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();
				ea.connect(st, username, password, "KlientTestowy", null);

				log.debug("CKD_SendLS: pobieranie maila dostawcy o nr ipao:  "+sDostNo); 

				 //pobieranie
				int store_no = Integer.valueOf(tNrSklepuTmp[0]);
				int supplier_no = Integer.valueOf(sDostNo);

				JSONObject jsonResult = IPAO_WServices.getSuppilerData(store_no, supplier_no);
				
				JSONArray dane_coresp = jsonResult.getJSONArray("corresp");
				log.debug(dane_coresp);
				log.debug(dane_coresp.length());
				String sSekretariatMail = "";
				String sZamMail = "";
				// Picks an address by contact code: the first non-blank code 6 entry ends the scan
				// at once, while code 4 and code 7 entries seen before that are kept as fallbacks,
				// the last non-blank one of each winning.
				for(int i=0; i < dane_coresp.length(); i++){
					JSONObject dataJSON = dane_coresp.getJSONObject(i);
					log.debug(dataJSON.getInt("codfonc"));
					
					if(dataJSON.getInt("codfonc") == 6){
						log.debug(dataJSON.getInt("codfonc"));
						log.debug(dataJSON.getString("tlxfou"));
						if(!StringUtils.isBlank(dataJSON.getString("tlxfou").trim())){
							sSupplMail = dataJSON.getString("tlxfou").trim();
							log.debug(sSupplMail);
							break;
						}
					}else if(dataJSON.getInt("codfonc") == 4){
						log.debug(dataJSON.getInt("codfonc"));
						log.debug(dataJSON.getString("tlxfou"));
						if(!StringUtils.isBlank(dataJSON.getString("tlxfou").trim())){
							sSekretariatMail = dataJSON.getString("tlxfou").trim();
							log.debug(sSekretariatMail);
						}	
					}else if(dataJSON.getInt("codfonc") == 7){
						log.debug(dataJSON.getInt("codfonc"));
						log.debug(dataJSON.getString("tlxfou"));
						if(!StringUtils.isBlank(dataJSON.getString("tlxfou").trim())){
							sZamMail = dataJSON.getString("tlxfou").trim();
							log.debug(sZamMail);
						}	
					}
				}
				
				// Fallback order is code 6, then 4, then 7; e.g. with only a blank code 6 entry
				// and a code 7 address, the code 7 address is used. If all are blank, the address
				// stays empty.
				if(StringUtils.isBlank(sSupplMail.trim())){
					sSupplMail = sSekretariatMail.trim();
				}
				
				if(StringUtils.isBlank(sSupplMail.trim())){
					sSupplMail = sZamMail.trim();
				}
				
				log.info("CKD_SendLS: mail pobrano:  "+sSupplMail); 

				// Scans every fetched row for this supplier; after the loop sTempActivityId and
				// sTempProcessId hold the last matching row, and those are the ids passed to the
				// mail template.
				for(int i1 =0; i1< tIdProcesu.length; i1++){
					if(sDostNo.compareTo(tNrDostawcy[i1])==0){
						sTempActivityId = tIdActivity[i1];
						sTempProcessId = tIdProcesu[i1];
						// A blank process id aborts this supplier: the exception reaches the outer
						// catch, which rolls back, so no mail is sent and no activity is accepted.
						if(StringUtils.isBlank(sTempProcessId)){
							throw new Exception("Processid jest puste");
						}
						
						log.info("CKD_SendLS: pobieranie danych z procesu: " + sTempProcessId);
						WfProcess wfProcess = ea.getProcess(st, sTempProcessId);
						Map<String, Object> contextMap = SharkFunctions.GetProcessContext(st, wfProcess);
						
						// Reads the attachment table from the process context as one map per row
						// with these three columns.
						String[] colIDs  = {"ls", "zal_fileid", "zal_docclass"};
						List<Map<String,String>> tab_zal = DynamicTableFunctions.convertFromMapToListOfMaps(contextMap, colIDs);
						Timestamp ls_date = null;
						String ls_path = ""; String ls_id = "";
						for(Map map : tab_zal){
							// A row is used when it is marked "tak" (any case) and has a file id,
							// or when its document class matches CKDTools._lsDocClassName.
							if( (((String) map.get("ls")).compareToIgnoreCase("tak")==0 && !StringUtils.isBlank((String) map.get("zal_fileid")) )
								|| (((String) map.get("zal_docclass")).compareToIgnoreCase(CKDTools._lsDocClassName)==0) ){

								if(((String) map.get("ls")).compareToIgnoreCase("tak")==0 && !StringUtils.isBlank((String) map.get("zal_fileid"))){
									log.debug("zalacznik recznie wskazany do wyslania");
								}else{ 
									log.debug("znaleziono list sporny");
								}
								
								String zalacznik = (String) map.get("zal_fileid");

								String attachment = "";
								// Reuses the con variable with a fresh connection per row; a
								// non-numeric file id throws in parseLong, is logged here, and
								// leaves attachment empty.
								try{
									con = null;
									PreparedStatement stat = null;
									ResultSet rs = null;
									con = DBUtils.connectToDB();

									if(!con.isClosed()){
										log.debug("Pobieranie zalacznikow");
										String sQuery = "select name, path, file_date from pm_files where id = ?";
										log.debug("Zalacznik (id): " + zalacznik);

										stat = con.prepareStatement(sQuery);
										stat.setLong(1, Long.parseLong(zalacznik.trim()));
										rs = stat.executeQuery();
										while(rs.next()){
											// For rows of the _lsDocClassName class only a file
											// newer than the newest seen so far in this process is
											// kept, and ls_id records its file id; an older one
											// clears attachment, so ls_path keeps the earlier
											// newer file.
											if(((String) map.get("zal_docclass")).compareToIgnoreCase(CKDTools._lsDocClassName)==0){
												log.debug("sprawdzam czy znaleziono list sporny jest najnowszy");
												
												Timestamp tmp_date = rs.getTimestamp("file_date");
												
												if(ls_date==null || tmp_date.after(ls_date)){
													log.debug("znaleziono nowszy LS");
													ls_date = tmp_date;
													// The full file path is path followed directly by
													// name, so the stored path must already end with a
													// separator.
													attachment += rs.getString("path");
													attachment += rs.getString("name");
													ls_id = zalacznik;
												}else{
													attachment = "";
												}
											}else{
												attachment += rs.getString("path");
												attachment += rs.getString("name");
											}
											log.debug("Attachment: " + attachment);
										}
										rs.close();
										stat.close();
									}
								}catch(Exception e){
									log.error(e.getMessage(), e);
								} finally {
									try{
										if(con != null && !con.isClosed()){
											con.close();
										}
									}
									catch(Exception e){
										log.error(e.getMessage(), e);
									}
								}
								
								// Ordinary rows are added as they are, even when the lookup left
								// the path empty; the class row only updates ls_path when a newer
								// file was found.
								if(((String) map.get("zal_docclass")).compareToIgnoreCase(CKDTools._lsDocClassName)!=0){
									attachments.add(attachment);
								}else if(!StringUtils.isBlank(attachment)){
									ls_path = attachment;
								}	
								
								log.debug("Attachment: " + attachment);
							}
						}
						// The chosen file is sent under a new name: the first ';' part of
						// "zamowienie" for one process kind, or "nr_bonu_wyjsciazamowienia" for
						// przyjscia_wyjscia activities. E.g. zamowienie "123;456" gives TmpLsPath
						// + "123.pdf".
						if(!StringUtils.isBlank(ls_path)){
							
							String sZamowienie ="";
							if((sTempActivityId.indexOf("przyjscia_wyjscia") < 0)){
								String[] sTmp = contextMap.get("zamowienie").toString().split(";",-1);
								sZamowienie = sTmp[0];
							}else{
								sZamowienie = contextMap.get("nr_bonu_wyjsciazamowienia").toString();
							}
							

					  		InputStream inStream = null;
					  		OutputStream outStream = null;
					  		try{
					  			ProcessDataService pds = SpringContext.getBean(ProcessDataService.class);
					  			String sTmpFilePath = pds.getProcessData("P0015", "CKD", "TmpLsPath");
					  			String sNewPath = sTmpFilePath + sZamowienie + ".pdf";
					    		log.debug("sNewPath: " + sNewPath);
					    		
					    		File afile =new File(ls_path);
					    		File bfile =new File(sNewPath);

					    		inStream = new FileInputStream(afile);
					    		outStream = new FileOutputStream(bfile);

					    		byte[] buffer = new byte[1024];

					    		int length;
					    		//copy the file content in bytes 
					    		while ((length = inStream.read(buffer)) > 0){

					    			outStream.write(buffer, 0, length);

					    		}

					    		inStream.close();
					    		outStream.close();
					    		// The copy is both attached and listed for deletion after the mail
					    		// step; on an IOException neither happens and the mail goes
					    		// without that file.
					    		attachments.add(sNewPath);
					    		attachments_to_remove.add(sNewPath);
					    		log.debug("attachments: " + attachments);
					    		log.debug("attachments_to_remove: " + attachments_to_remove);
					    		log.debug("CKD_SendLS: plik skopiowany");

						    }catch(IOException e){
						    	log.error("CKD_SendLS: wysylam maila do dostawcy");
						    }
						}
						// Every matching activity is queued for acceptance, whether or not any
						// file was found for it.
						tmpActivityToAccept.put(sTempActivityId, sTempProcessId);
						
						//tylko dla zalacznika ustal lokalizacje os.ktontowej 
						String sLokalizacja = "";
						// Rebuilds the contact-location list in step with the zal_fileid list,
						// putting the supplier address at the position of the chosen file. E.g.
						// file ids "10;11", locations "a;b", ls_id "11" and address m give "a;m".
						// The list must be at least as long as the file ids, or the index error
						// aborts this supplier.
						if(sTempActivityId.indexOf("przyjscia_wyjscia") < 0){
							String tLokalizacja[] = contextMap.get("lokalizacja_os_kontaktowej").toString().split(";",-1);
							String tZalId[] = contextMap.get("zal_fileid").toString().split(";",-1);
							
							for(int x=0; x<tZalId.length;x++){
								String fileid = tZalId[x];
								if(fileid.compareTo(ls_id) ==0){
									sLokalizacja += sSupplMail + ";";
								}else{
									sLokalizacja += tLokalizacja[x] + ";";
								}
							}
							// Drops the trailing ';' added after the last element.
							if(sLokalizacja.length() >0){
								sLokalizacja = sLokalizacja.substring(0, sLokalizacja.length()-1);
							}
						}
						
						l_okalizacja_os.put(sTempActivityId, sLokalizacja);
					}
				}

				// CKD_SEND_MAIL empty or "YES" enables sending; a non-empty CKD_TEST_MAIL sends to
				// that address instead, with a test subject; CKD_MAIL_FWD, when set, is put before
				// the supplier address with a comma.
				String sSendMailOn = SystemProperties.getString("CKD_SEND_MAIL");
				String sTestMail = SystemProperties.getString("CKD_TEST_MAIL");
				taskLog.info("sTestMail: "+ sTestMail);
				String sLsMail = SystemProperties.getString("CKD_MAIL_TEMPLATE");
				String sFWDMail = SystemProperties.getString("CKD_MAIL_FWD");

				if(StringUtils.isBlank(sFWDMail)){
					sFWDMail="";
				}else{
					sFWDMail = sFWDMail + ",";
				}
				String sTemat = "Powiadomienie o listach spornych";
				List<String> failedSend = new ArrayList<>();
				if(StringUtils.isEmpty(sSendMailOn) || sSendMailOn.compareToIgnoreCase("YES") == 0){
					if(StringUtils.isEmpty(sTestMail)){
						log.info("CKD_SendLS: wysylam maila do dostawcy");
						try{
						SendTemplateEmail.Send(sFWDMail + sSupplMail, sLsMail, sTemat, sTempActivityId, sTempProcessId, st, attachments, null);
						log.info("CKD_SendLS: wysylanie maila zakonczone, adres "+sFWDMail+sSupplMail);
						taskLog.info("wyslano maila na adres: "+ sFWDMail+sSupplMail);
						}catch(Exception e){
							// A send failure is only recorded, not thrown, so the transaction is
							// still released normally but the activities are not accepted.
							failedSend.add(0, "niepowodzenie");
						}
					}else{
						log.info("CKD_SendLS: wysylam maila testowego");
						taskLog.info("CKD_SendLS: wysylam maila testowego");
						sTemat = "Powiadomienie o listach spornych - testy";
						try{
							SendTemplateEmail.Send(sTestMail, sLsMail, sTemat, sTempActivityId, sTempProcessId, st, attachments, null);
							log.info("CKD_SendLS: wysylanie maila zakonczone, adres: "+sTestMail);
							taskLog.info("wyslano maila na adres: "+ sTestMail);
						}catch(Exception e){
							failedSend.add(0, "niepowodzenie");
						}

					}
				}else{
					log.info("CKD_SendLS: sending mail turned off");
					taskLog.info("CKD_SendLS: sending mail turned off");
				}

				if(failedSend.size()>0){
					log.info("CKD_SendLS: wysylanie maila zakonczone niepowodzeniem");
					taskLog.info("wysylanie maila zakonczone niepowodzeniem");
				}else{
					// Also reached when sending is turned off, since failedSend stays empty; the
					// activities are then accepted without any mail sent.
					lActivityToAccept.putAll(tmpActivityToAccept);
				}
			}
			catch (Exception e){
				log.error("CKD_SendLS: Nie udalo sie wysla maila do dostawcy " + sDostNo + " :" + e.getMessage(), e);
				taskLog.info("Nie udalo sie wysla maila do dostawcy " + sDostNo + " :" + e.getMessage(), e);
				try{
					Shark.getInstance().emptyCaches(st);
				}catch (Exception er){
					log.error(er.getMessage(), er);
				}
				try{
					st.rollback();
				}catch (Exception err){
					log.error(err.getMessage(), err);
				}
			}finally {
				// Runs on every path, so processes locked through this transaction are unlocked
				// and the transaction is released before the acceptance step.
				try {
					Shark.getInstance().unlockProcesses(st);
				}catch(Exception e){
					log.error(e.getMessage(), e);
				}
				try {
					st.release();
				}catch(Exception e){
					log.error(e.getMessage(), e);
				}
			}
			
			// Temporary copies are removed whatever the outcome of the send; a failed delete is
			// only traced.
			log.info("CKD_SendLS: usuwanie plikow tymczasowych: " + attachments_to_remove.size());
			for(String sPath:attachments_to_remove){
				try{
					File file = new File(sPath);
					if(file.delete()){ 
						log.trace("CKD_SendLS: plik "+file.getName() + " is deleted");
					}else{ 
						log.trace("CKD_SendLS: plik "+file.getName() + " not deleted");
					}
				}catch(Exception e){
					log.error(e.getMessage(), e);
				}
			}
			
			
			
			
			log.info("CKD_SendLS: akceptacja zadan oczekujacych dla dostawcy w buforze, ilosc zadan: " + lActivityToAccept.size());
			taskLog.info("akceptacja zadan - ilosc: " + lActivityToAccept.size());
			
			Set<String> key_set = lActivityToAccept.keySet();
			String sProcessId = "";
			// Accepts each queued activity with its own error handling, so one failed acceptance
			// does not stop the rest.
			for(String activityId:key_set){
				sProcessId = lActivityToAccept.get(activityId);
				taskLog.info("akceptacja procesu: "+ sProcessId );
				//akceptacja zadan z maila 
				try{
					log.debug("CKD_SendLS: akceptacja zadania: "+ activityId);
					taskLog.info("akceptacja zadania: "+ activityId);

					Map<String, Object> procesContext = processService.getProcessContext(sProcessId);
					Map<String, Object> activityContext = activityService.getActivityContext(sProcessId, activityId);
					activityContext.put("akcja","wyslano");
					procesContext.put("akcja","wyslano");
					// Activities whose id contains przyjscia_wyjscia after its first character get
					// the closed status from pwToolsService; the others get the supplier address
					// and the contact-location list built earlier.
					if(activityId.indexOf("przyjscia_wyjscia")>0){
						
			    		activityContext.put("status",pwToolsService._closed_ls);
			    		activityContext.put("status_dossier",pwToolsService._closed_ls);
			    		activityContext.put("status_dossier",pwToolsService._closed_ls);
			    		activityContext.put("mail_dostawcy",sSupplMail);
						//zamykamy
						procesContext.put("status",pwToolsService._closed_ls);
						procesContext.put("status_dossier",pwToolsService._closed_ls);
						procesContext.put("status_dossier",pwToolsService._closed_ls);
						procesContext.put("mail_dostawcy",sSupplMail);
						
					}else{
				
						
						activityContext.put("mail_dostawcy",sSupplMail);
						activityContext.put("lokalizacja_os_kontaktowej", l_okalizacja_os.get(activityId));
						procesContext.put("mail_dostawcy",sSupplMail);
						procesContext.put("lokalizacja_os_kontaktowej", l_okalizacja_os.get(activityId));
					}
				
				// Both contexts are saved before acceptance, so the values set above are in place
				// when the activity completes with the "wyslano" action.
				activityService.setActivityContext(sProcessId, activityId, activityContext);
				processService.setProcessContext(sProcessId, procesContext);
				
				AcceptationDefinition acceptation = new AcceptationDefinition(sProcessId, activityId, username, "wyslano");
				// Accepts as the configured system user, ignoring who owns the activity.
				acceptation.setIgnoreOwnerShip(true);
				activityService.acceptActivity(acceptation);
				}catch(Exception e){
					log.error("CKD_SendLS: akceptacja zadania " + activityId + " nie powiodla sie: " + e.getMessage(), e);
					taskLog.info("akceptacja zadania " + activityId + " nie powiodla sie: " + e.getMessage(), e);
				}
			}
		}
	}

}
