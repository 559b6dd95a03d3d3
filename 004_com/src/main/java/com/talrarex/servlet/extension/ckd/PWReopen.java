/*
 * Reopens a return dossier's workflow process on a POST from a process form. It validates the
 * inputs and finds the dossier the same way PWCheckRec does, by shop symbol, store number and then
 * receipt number or pickup number. It then passes the dossier's update process id and the user to
 * ProcessManager. It makes none of PWCheckRec's open-flag, export-queue or role checks. The reply
 * map carries only success and message.
 */
package com.talrarex.servlet.extension.ckd;

import com.talrarex.util.extension.P0015.ckd.processTools.ProcessManager;
import com.talrarex.util.extension.P0015.ckd_pw.data.ReturnTable;
import com.talrarex.util.extension.P0015.ckd_pw.data.dao.ReturnTableDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SklepyDao;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/pw_reopen")
public class PWReopen 
{
	public static Logger log = Logger.getLogger(PWReopen.class);
	
	@Autowired
	private ReturnTableDao returnTableDao;
	@Autowired
	private SklepyDao sklepyDao;
	@Autowired
	private ProcessManager processManagerService;
	
	/**
	 * Synchronized on this controller instance, so two reopen requests never run at the same time
	 * here.
	 */
	@RequestMapping(value="/get_data", method=RequestMethod.POST)
	public @ResponseBody synchronized Map<String,Object> getPWReopen(@RequestParam("processid") String sProcessId,
														@RequestParam("activityid") String sActivityid,
														@RequestParam("sklep") String sSklep,
														@RequestParam("nr_bonu") String sNrBonu,
														@RequestParam("nr_odbioru") String sNrOdbioru,
														@RequestParam("user") String sUser) 
	{
		log.trace("** CKD ** PWReopen ");
		boolean bSuccess = true;
		String answerMessage = "ok";
		Map<String, Object> data = new HashMap<>();
		
		try 
		{
			log.info("** CKD ** PWCheckRec process "+sProcessId+", sklep "+sSklep+", nr_bonu "+sNrBonu+", nr_bonu "+sNrOdbioru);
			
			if (sSklep == null || sSklep.isEmpty())
				throw new Exception("Brak numeru sklepu");
			else if ((sNrBonu == null || sNrBonu.isEmpty()) &&
					(sNrOdbioru == null || sNrOdbioru.isEmpty()))
				throw new Exception("Nie podano nr bonu i nr odbioru");
			
			//na starcie przerabiam nr sklepu
			String sSymbol = sSklep.split(" - ")[0];
			Sklepy shop = sklepyDao.getSklepBySymbol(sSymbol);
			// A shop value of "123 - Name" is looked up as "123"; a non-numeric getCkd or a
			// missing shop fails into the catch block.
			int store_no = Integer.valueOf(shop.getCkd());
			
			//wyszukanie dossier po nr bonu lub nr odbioru
			ReturnTable doss = null;
			// The receipt number takes precedence over the pickup number when both are given.
			if (sNrBonu != null && !sNrBonu.isEmpty())
			{
				log.debug("** CKD ** PWReopen sprawdzanie po nr bonu "+sNrBonu);
				doss = returnTableDao.getIfExistsByNrBonuAndSklep(sNrBonu, store_no);
			}
			else if (sNrOdbioru != null && !sNrOdbioru.isEmpty())
			{
				log.debug("** CKD ** PWReopen sprawdzanie po nr odbioru "+sNrOdbioru);
				doss = returnTableDao.getIfExistsByNrOdbioruAndSklep(sNrOdbioru, store_no);
			}
			else
				throw new Exception("Jeden z indeksów nr bonu bądź nr odbioru musi być podany");
			
			// Unlike the check endpoint, a missing dossier is an error here, with no external
			// lookup.
			if(doss == null)
			{
				throw new Exception("Brak zwrotu w SOD, proszę podać nr bonu/zamówienia w celu pobrania danych z BO.");
			}
			else
			{
				log.info("** CKD ** PWReopen odnaleziono dossier w SOD, przywracanie procesu "+doss.getUpdate_processid());
				// The process reopened is the one held as update_processid, not
				// original_processid, and the requesting user goes with it.
				processManagerService.reopenProcessPW(doss.getUpdate_processid(), sUser);
			}
		}
		catch(Exception e)
		{
			// Any exception, including one raised by the reopen call, ends in success false with
			// the exception text in the message.
			log.error("** CKD ** Blad pobierania danych dossier w procesie "+sProcessId+" :"+e.getMessage(),e);
			answerMessage = "Nie można pobrać danych dla wskazanego nr, komunikat: "+e.getMessage();
			bSuccess = false;
		}
		finally
		{
			// Both keys are written whatever happened, so the caller can always read success and
			// message.
			data.put("success", bSuccess);
			data.put("message", answerMessage);
		}
		
		return data;
	}
}
