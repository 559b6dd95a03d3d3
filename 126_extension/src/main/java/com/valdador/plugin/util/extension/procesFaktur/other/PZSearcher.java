/*
 * Supplies the grid rows for the PZ lines of a supplier, in two modes chosen by the attached flag.
 * For the not-attached tab it reads one PZ from AX by supplier code and the document number passed
 * as the extra parameter "dodatkowyparametr", which is also stored in the activity context as
 * Pz_wstepny. It then leaves out the lines whose rowid is among the attached ids. For the attached
 * tab it splits the comma-separated PzIds from the activity context and lists the details of each
 * PZ stored in the internal database. Errors inside the search give an empty page, and the AX
 * connection is closed in the finally block.
 */
package com.valdador.plugin.util.extension.procesFaktur.other;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.AttachedInfo;
import com.valdador.plugin.pzmodule.api.info.FilterInfo;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.SortInfo;
import com.valdador.plugin.pzmodule.api.provider.record.RecordProvider;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.record.RecordPage;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.timlibrary.integrations.IntegrationAX;
import com.valdador.timlibrary.pzmodule.PzManager;
import com.valdador.timlibrary.pzmodule.entities.Pz;
import com.valdador.timlibrary.pzmodule.entities.PzDetails;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Record provider; only getPage produces data, and the two sum methods return null.
 */
public class PZSearcher implements RecordProvider {
	public static Logger log = Logger.getLogger(PZSearcher.class);
	@Override
	public RecordPage getPage(ConfigurationDto configurationDto, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo)
					throws RecordProviderException {
		Map<String, Object> activityContextMap = searchInfo.getActivityContext();
		String NumerDostawcy = activityContextMap.get("Kod_dostawcy").toString();
		// This context value is replaced below by the extra parameter, so the AX lookup always
		// uses the number from the request.
		String PzWstepny = activityContextMap.get("Pz_wstepny").toString();
		String PzIds = activityContextMap.get("PzIds").toString();
		
		Map<String, Object> extraParameters = searchInfo.getExtraParameters();
		// These reads are outside the try block, so a missing key throws out of getPage instead of
		// producing an empty page.
		String dodatkowyparametr = extraParameters.get("dodatkowyparametr").toString();
		
		PzWstepny = dodatkowyparametr;
		
		//save Numeru Pz Wstepnego
		ActivityService activityService = ServiceFactory.getActivityService();
		// The activity context is read again and written back with the new Pz_wstepny, so later
		// steps see the document number that was searched.
		Map<String, Object> activityContextMapToSet = activityService.getActivityContext(searchInfo.getProcessId(), searchInfo.getActivityId());		
		activityContextMapToSet.put("Pz_wstepny", PzWstepny);
		activityService.setActivityContext(searchInfo.getProcessId(), searchInfo.getActivityId(), activityContextMapToSet);
		//end save numeru Pz
		
		RecordPage recordPage = new RecordPage();
		ArrayList<Record> data = new ArrayList<>();
		log.trace("******************Rozpoczecie recznego przeszukiwania PZ dla dostawcy o numerze"+NumerDostawcy +"***************");
		Connection axConnection  = null;
		List<PzDetails> pzDetailsList = null;
		Pz pz = null;
		Record podlaczone = new Record();
		Record niepodlaczone = new Record();

		try {
			// One AX connection is opened before the branch and closed in the finally block,
			// whichever tab is requested.
			axConnection = IntegrationAX.getConnectionWithAX();

			pzDetailsList = new ArrayList<PzDetails>();
			log.debug("Sprawdzenie Pz bazie AX");			
			pz = PzManager.getPzByDocNumber(NumerDostawcy,PzWstepny,axConnection);

			if (!attached) {
				// zakladka "Not Attached"
				try {
					if(pz!=null) {
						log.debug("Przeszukanie systemowej bazy.......");
						try {
							log.debug("Sprawdzenie w bazie systemowej");
							// If PzIds is empty or holds several comma-separated ids, Long.valueOf
							// throws and the catch below adds all AX lines unfiltered; the result
							// of this lookup is only logged.
							List<PzDetails> pzDetailsInIntBase = PzManager.getAllPzDetails(Long.valueOf(PzIds));
							if(pzDetailsInIntBase!=null) {
								log.debug("Znaleziono wpisow : "+pzDetailsInIntBase.size());
							}else
								log.debug("nie znaleziono wpisow");

							pzDetailsList.addAll(pz.getPzDetails());
							List<String> attachedIds = attachedInfo.getIds();	
							List<PzDetails> pzToDeleteFromUpperList = new ArrayList<PzDetails>();

							// Matches are gathered first and removed afterwards, because removing
							// from pzDetailsList while iterating over it would throw
							// ConcurrentModificationException.
							for (PzDetails pzDetails : pzDetailsList) {
								for (String AttachedId : attachedIds) {
									if(pzDetails.getRowid().compareToIgnoreCase(AttachedId)==0) {
										pzToDeleteFromUpperList.add(pzDetails);
									}
								}
							}

							for (PzDetails pzDetails : pzToDeleteFromUpperList) {
								pzDetailsList.remove(pzDetails);
							}

						}catch (Exception e) {
							log.warn(e.getMessage());
							pzDetailsList.addAll(pz.getPzDetails());
						}
						List<PzDetails> pzDetailsListWithoutAttached = new ArrayList<PzDetails>();

						// Second filter with an exact, case-sensitive comparison; in the catch
						// path above it is the only filter applied.
						for (int m  = 0;m<pzDetailsList.size();m++) {
							PzDetails pzDetail = pzDetailsList.get(m);
							boolean addRecord = true;

							//sprawdzanie czy wpis jest podlaczony do Faktury
							List<String> attachedIds = attachedInfo.getIds();

							for (int n=0;n<attachedIds.size();n++) {
								if(attachedIds.get(n).compareTo(pzDetail.getRowid())==0) {				
									addRecord =false;
									break;
								}

							}

							if(addRecord)
								pzDetailsListWithoutAttached.add(pzDetail);					
						}
						for (int i = 0 ; i< pzDetailsListWithoutAttached.size();i++) {
							PzDetails pzDetail = pzDetailsListWithoutAttached.get(i);
							niepodlaczone = new Record();
							niepodlaczone.put("indeks", pzDetail.getNrIndeksu());
							// The PZ number comes from the AX header, not from the detail, and the
							// "niepodlaczone" column marks rows that are not attached.
							niepodlaczone.put("nr_pz", pz.getNrdokumentuPz());
							niepodlaczone.put("zamowienie", pzDetail.getNrZamowienia());
							niepodlaczone.put("linia_zamowienia", pzDetail.getLiniaZamowienia());
							niepodlaczone.put("nazwa_towaru", pzDetail.getNazwaTowaru());
							niepodlaczone.put("cena", pzDetail.getCena());
							niepodlaczone.put("ilosc", pzDetail.getIlosc());
							niepodlaczone.put("wartosc", pzDetail.getWartosc());
							niepodlaczone.put("niepodlaczone", "niepodlaczone");
							niepodlaczone.put("rowid", pzDetail.getRowid());
							data.add(niepodlaczone);
						}

						// The total equals the number of rows built, since paging, filter and sort
						// information are not read.
						recordPage = new RecordPage(data, pzDetailsListWithoutAttached.size());

					}else {
						log.debug("Brak Pz w bazie AX");
						niepodlaczone.put("niepodlaczone", "null");
						// This exception is caught just below, leaving recordPage as the empty
						// page created before the try.
						throw new NullPointerException("Brak Pz w bazie AX");
					}
				}catch(Exception e) {
					log.debug("Obsluga bledu");
					niepodlaczone = new Record();
				}
			}else {

				//zakladka Attached
				// wyciaganie pozycji do listy kamyczkow. 
				//trzeba podzielic wszystkie ID na pozycje
				String[] pzIdsTab = PzIds.split(",");
				podlaczone= new Record();
				for(String pzId : pzIdsTab) {
					if(!StringUtils.isBlank(pzId)) {
						pz = PzManager.getPzByIdFromInternallDB(Long.valueOf(pzId));	
						List<PzDetails> pzDetails = PzManager.getAllPzDetails(Long.valueOf(pzId));
						for(int j = 0; j<pzDetails.size();j++) {
							PzDetails pzDetail = pzDetails.get(j);
							podlaczone = new Record();
							podlaczone.put("indeks", pzDetail.getNrIndeksu());
							// Here nr_pz is taken from the detail's own preliminary PZ number, not
							// from the Pz header.
							podlaczone.put("nr_pz", pzDetail.getNrPzWstepnego());
							podlaczone.put("zamowienie", pzDetail.getNrZamowienia());
							podlaczone.put("linia_zamowienia", pzDetail.getLiniaZamowienia());
							podlaczone.put("nazwa_towaru", pzDetail.getNazwaTowaru());									
							podlaczone.put("cena", pzDetail.getCena());
							podlaczone.put("ilosc", pzDetail.getIlosc());
							podlaczone.put("wartosc", pzDetail.getWartosc());
							podlaczone.put("rowid", pzDetail.getRowid());
							data.add(podlaczone);
						}		

						// The page is rebuilt after each id from the growing data list, so the
						// last one holds the rows of every id.
						recordPage = new RecordPage(data , data.size());
					}
				}									
			}
			log.debug("******Zakonczenie przeszukiwania*********");
		} catch (Exception e) {
			// Any failure in either mode gives an empty page instead of a RecordProviderException.
			recordPage = new RecordPage();
		} finally {
			try {
				// The connection is closed only if still open, and a close failure is logged, not
				// rethrown.
				if (axConnection != null) {
					if (!axConnection.isClosed())
						axConnection.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
			}
		}

		return recordPage;

	}

	/**
	 * No grouped sums are computed; callers receive null.
	 */
	@Override
	public List<GroupSumResult> sumInGroup(ConfigurationDto configurationDto, boolean attached,
			AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo) throws RecordProviderException {
		String abc = "";
		return null;
	}

	/**
	 * No column total is computed; callers receive null.
	 */
	@Override
	public SumAllResult sumAll(ConfigurationDto configurationDto, boolean attached, String columnId,
			AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo) throws RecordProviderException {
		return null;
	}

}
