/*
 * A Spring controller serving GET /controller/getPaymentTermsDBData, which finds the bad-debt
 * payment-condition row for a company and vendor that is valid on an invoice issue date. It
 * returns the company status, the raw maximum-legal-payment-term text and a computed due date. The
 * query result goes through getPaymentTermBD, which picks either the basic payment term or the
 * blind date plus the digits of the condition. All dates come in and go out as yyyy-MM-dd text,
 * handled by the shared sdf field.
 */
package com.valdador.plugin.client.servlets;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jooq.tools.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/controller")
public class PaymentTermsCalculations {
    
    private Logger log = LoggerFactory.getLogger(PaymentTermsCalculations.class);
    /**
     * One formatter both parses the incoming date strings and formats the computed due date, so
     * the endpoint reads and writes the same yyyy-MM-dd text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Ordering by valid_on descending with limit 1 keeps only the newest condition that took
     * effect on or before the issue date. A condition that becomes valid after issuance is
     * ignored, and the caller gets at most one row.
     */
    private String PAYMENT_COND_BD_QUERY = "select max_legal_payment_terms, bad_debt_indicator, company_status, valid_on "
            + "from pm_cust_warunki_platnosci_bd where company_code = :companyCode "
            + "and vendor_code = :vendorCode and TO_DATE(:issueDate,'YYYY-MM-DD') >= valid_on order by valid_on desc limit 1";
    
    @RequestMapping(value = "getPaymentTermsDBData", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getPaymentTermsDBData(String companyCode, String vendorCode, String blindDate, String issueDate, String basicPaymentTerm) throws Exception {
        // The three response keys start as empty strings, so the JSON always carries them even
        // when no condition row matches.
        Map<String, Object> data = new HashMap<>();
        data.put("status_przedsiebiorstwa", "");
        data.put("warunek_platnosci_bd", "");
        data.put("termin_platnosci_bd", "");

        log.debug("companyCode: "+companyCode + ", vendorCode: "+vendorCode);
        log.debug("blindDate: "+blindDate+", issueDate: "+issueDate+", basicPaymentTerm: "+basicPaymentTerm);
        try {
            // inicjalizacja biuldera SQL
            SQLBuilder builder = new SQLBuilder();

            // ustawienie zapytania
            builder.setQuery(PAYMENT_COND_BD_QUERY);

            // dodanie do zapytania parametrow
            Map<String, Object> params = new HashMap<>();
            params.put("companyCode", companyCode);
            params.put("vendorCode", vendorCode);
            params.put("issueDate", issueDate);
            builder.setParameters(params);
            
            SQLFinder sqlFinder = FinderFactory.getSQLFinder();
            List<Map<String, Object>> queryResult = sqlFinder.find(builder);
            // With zero rows, meaning no condition valid on the issue date, the empty defaults are
            // returned unchanged.
            if(queryResult!=null&&queryResult.size()==1){
                Map<String, Object> row = queryResult.get(0);
                log.debug("result: "+row);
                // String.valueOf turns a null column into the text "null", so the values passed on
                // below are never null references.
                String companyStatus = String.valueOf(row.get("company_status"));
                data.put("status_przedsiebiorstwa", companyStatus);
                
                String paymentCondition = String.valueOf(row.get("max_legal_payment_terms"));
                data.put("warunek_platnosci_bd",paymentCondition);
                
                String indicatorBD = String.valueOf(row.get("bad_debt_indicator"));
                // Only the due date is computed; status and condition are returned as read from
                // the row.
                Date calculatedPaymentTermBd= this.getPaymentTermBD(paymentCondition, indicatorBD, companyStatus, blindDate, basicPaymentTerm);
                data.put("termin_platnosci_bd",sdf.format(calculatedPaymentTermBd));
                log.debug("Result data: "+data);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // The original exception is logged with its stack above; the new exception carries
            // only its message text, appended to a fixed Polish prefix.
            throw new Exception("wystapił problem podczas obliczania terminu płatności BD " + e.getMessage());
        }
        return data;
    }
    
    
    /**
     * Chooses the bad-debt due date from the indicator and company status, falling back to
     * basicPaymentTerm in every branch except an earlier calculated date.
     */
    private Date getPaymentTermBD(String paymentCondition, String indicatorBD, String companyStatus, String blindDate, String basicPaymentTerm) throws ParseException{
        // Because && binds tighter than ||, this reads: blank indicator, or indicator "X" together
        // with status "LARGE". Both cases return the basic payment term as is.
        if(
            StringUtils.isBlank(indicatorBD.toUpperCase().trim())||
            StringUtils.equals(indicatorBD.toUpperCase().trim(),"X") && 
            StringUtils.equals(companyStatus.toUpperCase().trim(),"LARGE")
            ) {
            return sdf.parse(basicPaymentTerm);
        }
        else if(StringUtils.equals(indicatorBD.toUpperCase().trim(),"X") && !StringUtils.equals(companyStatus.toUpperCase().trim(),"LARGE") ){
            // Every non-digit run is stripped, so "30 dni" gives 30 and "1,5" gives 15. A
            // condition with no digits leaves an empty string, Integer.valueOf throws, and the
            // caller wraps the error.
            Integer addDays = Integer.valueOf(paymentCondition.replaceAll("[^0-9]+", ""));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(blindDate));
            calendar.add(Calendar.DATE, addDays);
            Date paymentTermDate = calendar.getTime();
            // The earlier of the two dates wins. For example, if blind date plus 30 days falls
            // five days before the basic term, the calculated date is returned. An equal date goes
            // to the else branch and yields the basic term.
            if(paymentTermDate.compareTo(sdf.parse(basicPaymentTerm))<0){
                return paymentTermDate;
            }else{
                return new SimpleDateFormat("yyyy-MM-dd").parse(basicPaymentTerm);
            }
        }else{
            // Any other indicator, including the text "null" from a missing column, uses the basic
            // payment term.
            return new SimpleDateFormat("yyyy-MM-dd").parse(basicPaymentTerm);
        }
       
    }
}
