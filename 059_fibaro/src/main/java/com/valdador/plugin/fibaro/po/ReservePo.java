/*
 * Adds booked net amounts to purchase order lines kept in workflow process contexts. For each
 * input row it finds the PO's process id through an index table lookup, then splits that process's
 * semicolon-separated line ids and used values. It adds the row amount to the matching line and
 * writes the joined values back to the process and to each of its activities. Process ids are
 * cached per PO number for one call, so repeated rows of the same PO reuse one lookup.
 */
package com.valdador.plugin.fibaro.po;

import com.valdador.plugin.fibaro.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
public class ReservePo {
  
  public static Logger log = Logger.getLogger(ReservePo.class);
  
  @Define
  public void definition(ApplicationDefinitionBuilder builder){
    // Declares three string-array parameters that execute reads at the same index, so one row is
    // poNo[i], poLineId[i], amount[i].
    builder
      .id("reservePo")
      .name("Rezerwacja linii zamówienia")
      .icon(SilkIconPack.APPLICATION_CASCADE)
      .description("")
      .category(Categories.FIBARO)
      .parameter()
        .id("poNo")
        .name("Nr zamówienia")
        .description("")
        .type(Types.STRING_ARRAY)
        .create()
      .parameter()
        .id("poLineId")
        .name("Id linii zamówienia")
        .description("")
        .type(Types.STRING_ARRAY)
        .create()
      .parameter()
        .id("amount")
	    .name("Net amount - to book")
	    .description("")
	    .type(Types.STRING_ARRAY)
	    .create();
  }
  
  /**
   * poLineId and amount must be at least as long as poNo, because every non-blank PO row indexes
   * them with the same i.
   */
  public void execute(
      @Param("poNo") String[] poNo, 
      @Param("poLineId") String[] poLineId,
      @Param("amount") String[] amount,
      ActivityContextMap ctx)
  {
    log.debug("ReservePo with PO no: " + Arrays.toString(poNo));
    try {
      ProcessService ps = ServiceFactory.getProcessService();
      ActivityService as = ServiceFactory.getActivityService();
      ActivityFinder af = FinderFactory.getActivityFinder();
      // process id cached per PO number
      Map<String, String> poProcessId = new HashMap<String, String>();
      
      String processId = "";
      String[] tPoLineId;
      String[] tBookedValue;
      double tmpValue = 0.00;
      
      for (int i = 0; i < poNo.length; i++) {
        if (StringUtils.isBlank(poNo[i])) {
          log.debug("Non-PO line, continue...");
          continue;
        }
        
        // The cache avoids a second SQL lookup when several rows belong to the same PO.
        if (!poProcessId.containsKey(poNo[i])) {
          processId = getPoProcessIdByIdx("nr_zlecenia", poNo[i]);
          poProcessId.put(poNo[i], processId);
        }
        else {
          processId = poProcessId.get(poNo[i]);
        }
        
        log.debug("Searching for line: " + poLineId[i]);
        Map<String, Object> poCtx = ps.getProcessContext(processId);
        
        // The -1 limit keeps trailing empty entries, so "a;b;" yields three items and positions
        // stay aligned with the used-value list.
        tPoLineId = poCtx.get("id_pozycji").toString().split(";", -1);
        tBookedValue = poCtx.get("wartosc_wykorzystana").toString().split(";", -1);
        
        for (int x = 0; x < tPoLineId.length; x++) {
          // Matching ignores case, and every position with an equal id receives the amount. For
          // example, ids "L1;L2", values "10.0;5" and amount "2.5" for L2 give "10.0;7.5".
          if (poLineId[i].equalsIgnoreCase(tPoLineId[x])) {
            log.debug("Adding booked value to line " + tPoLineId[x] + " with value " + amount[i]);
            tmpValue = Double.parseDouble(tBookedValue[x]) + Double.parseDouble(amount[i]);
            tBookedValue[x] = Double.toString(tmpValue);
          }
        }
        
        log.debug("Values added to PO process: " + String.join(";", tBookedValue));
        // The same context map is saved to the process and then to every activity found for it, so
        // all of them hold identical values.
        poCtx.put("wartosc_wykorzystana", String.join(";", tBookedValue));
        List<Activity> poActivities = af.findByProcessId(processId);
        ps.setProcessContext(processId, poCtx);
        for (Activity activity : poActivities) {
          as.setActivityContext(processId, activity.getActivityId(), poCtx);
        }
      }
      
      log.debug("ReservePo finished.");
    }
    catch (Exception e) {
      // Any exception stops the remaining rows and is only logged. POs already written in earlier
      // iterations keep their updates.
      log.error(e.getMessage(), e);
    }
  }
  
  /**
   * Returns the first non-blank processid whose idxName column equals idxValue, or an empty string
   * when the query finds no rows.
   */
  private static String getPoProcessIdByIdx(String idxName, String idxValue) {
    String processId = "";
    SQLBuilder builder = new SQLBuilder();
    SQLFinder finder = FinderFactory.getSQLFinder();
    
    String query = "SELECT processid FROM pm_idx_zapotrzebow";
    builder.setQuery(query);
    builder.addScalar("processid", StandardBasicTypes.STRING);
    builder.addFilter(new SimpleSQLFilter(idxName, idxValue, FilterOperator.EQ));
    log.debug(query + " with " + idxName + " | " + idxValue);
    
    List<Map<String, Object>> data = finder.find(builder);
    log.debug("Results: " + data.size());
    
    // When no record has a non-blank id, the loop ends holding the last record's value, which may
    // be blank or null.
    for (Map<String, Object> rec : data) {
      processId = (String) rec.get("processid");
      if (!StringUtils.isBlank(processId)) {
        break;
      }
    }
    
    return processId;
  }
}
