/*
 * Looks up a reference code typed into a data chooser and maps its details to the chooser's
 * outputs. definition declares four input parameters and six output mappings. data acts only on
 * queries of exactly eight characters. It answers the code 99999999 from the input parameters with
 * a base factor of 1 and VAT of 23, and any other code from IPAO_WServices.getAllRefData for the
 * given store. Each lookup produces one row, holding either the mapped values or an info message,
 * which is then paged with the caller's pagination.
 */
package com.talrarex.util.extension.P0015.ckd.DC;

import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;
import com.valdador.lm.categories.Categories;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Klasa zwraca dane, zwiazane z referencja
 */
@DataChooser
public class GetReferencja
{

    public static Logger log = Logger.getLogger(GetReferencja.class);
	
	
    @Define
    public void definition(DataChooserDefinitionBuilder builder)
    {
        builder.id("datachooser-get-referencja")
            .name("datachooser-get-referencja.name")
            .category(Categories.CLIENT)
            .parameter().id("store_no").name("datachooser-get-referencja.store_no").type(Types.STRING).create()
            .parameter().id("opis").name("datachooser-get-referencja.opis").type(Types.STRING).create()
            .parameter().id("przelicznik").name("datachooser-get-referencja.przelicznik").type(Types.STRING_ARRAY).create()
            .parameter().id("jednostka_przel").name("datachooser-get-referencja.jednostka_przel").type(Types.STRING).create()
            .mapping().id("info").name("datachooser-get-referencja.info").create()
            .mapping().id("opis").name("datachooser-get-referencja.opis").create()
            .mapping().id("przelicznik_basa").name("datachooser-get-referencja.przelicznik_basa").create()
            .mapping().id("przelicznik").name("datachooser-get-referencja.przelicznik").create()
            .mapping().id("jednostka_przel").name("datachooser-get-referencja.jednostka_przel").create()
            .mapping().id("vat").name("datachooser-get-referencja.vat").create()
        ;
        
       
    }

    public void data(ComponentQueryData queryData, DataChooserResult result, ActivityContextMap activityContextMap, Parameters parameters)
    {
        log.trace("******************* GetReferencja - Start *************************");
		List<Map<String, Object>> dataListMap = new ArrayList<Map<String, Object>>();
        String sFindValue = queryData.getQuery();
		
        String sTmpOpis = (String)parameters.get("opis");
        // This is read before the length check, so the przelicznik parameter must be a non-empty
        // array for every query. Only its first element is used.
        String[] sPrzeliczniki = (String[])parameters.get("przelicznik");
        String sPrzelicznik = sPrzeliczniki[0];
        String sJednostkaPrzel = (String)parameters.get("jednostka_przel");
        
		// Queries of any other length leave result untouched.
		if(sFindValue.length()==8)
		{
			Map<String,Object> oneRow = new HashMap<String, Object>();
			// The code 99999999 is answered without a service call. Description, factor and unit
			// come from the input parameters, the base factor is 1 and VAT is 23.
			if (sFindValue.compareTo("99999999")==0)
			{
                oneRow.put("value","99999999");
				oneRow.put("opis",sTmpOpis);
				oneRow.put("przelicznik_basa","1");
				oneRow.put("przelicznik",sPrzelicznik);
				oneRow.put("jednostka_przel",sJednostkaPrzel); 
                oneRow.put("vat","23");
                dataListMap.add(oneRow);
                int endItem = queryData.getPagination().getStart() + queryData.getPagination().getLimit();
                if (endItem >= dataListMap.size())
                {
                    endItem = dataListMap.size();
                }
                result.setData(dataListMap.subList(queryData.getPagination().getStart(), endItem));
                result.setTotal(dataListMap.size());
            }
			else
			{
				try 
				{
					// A missing or non-numeric store_no throws here and ends up as an info message
					// from the catch.
					int store_no = Integer.valueOf((String)parameters.get("store_no"));
				
					JSONObject jsonResult = IPAO_WServices.getAllRefData(store_no, sFindValue);
					
					String referencja_lm = jsonResult.getString("reflm").trim();
					// A reflm whose trimmed text is "null" is treated as an unknown reference and
					// yields only an info message.
					if (referencja_lm.compareTo("null")!=0) 
					{
						String opis = jsonResult.getString("art").trim();
						String przelicznik = jsonResult.getString("valcontart");
						String jednostka_przel = jsonResult.getString("libunitcontart");
						String vat = jsonResult.getString("vat");
						
						oneRow.put("value", referencja_lm);
						oneRow.put("info", opis);
						oneRow.put("opis", opis);
						// The service's valcontart becomes the base factor while the output factor
						// is fixed at 1. The art text fills both info and opis.
						oneRow.put("przelicznik_basa", przelicznik);
						oneRow.put("przelicznik", "1");
						oneRow.put("jednostka_przel", jednostka_przel);
						oneRow.put("vat", vat);
					} 
					else 
					{
						//pusta referencja
						oneRow.put("info","Błędna referencja");
					}
					
				}
				catch (Exception e) 
				{
					// Any failure, including a JSON key that getString cannot find, still adds the
					// row, with the message in info.
					log.error(e.getMessage(), e);
					oneRow.put("info", "Błąd "+e.getMessage());
				}
				dataListMap.add(oneRow);
			}
            // This runs for both branches. With the single row, start 0 and limit 10 give an end
            // of 10, clamped to 1, so the page is that row and the total is 1.
            int endItem = queryData.getPagination().getStart() + queryData.getPagination().getLimit();
            if (endItem >= dataListMap.size())
            {
                endItem = dataListMap.size();
            }
            result.setData(dataListMap.subList(queryData.getPagination().getStart(), endItem));
            result.setTotal(dataListMap.size());
		}
    }
	
    
}
