/*
 * Supplies default values for two form fields: the document type for a category, and the register
 * section for a category and type. Each endpoint first maps the category name to its symbol.
 * getDefault then asks a data chooser view for the allowed values and takes one only when exactly
 * one row exists. Otherwise it falls back to a direct SQL query for the row flagged with
 * default_type 1. Both endpoints return a one-entry map under the key "result", holding an empty
 * string when neither source yields a value.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.talrarex.CUF.util.DataChoosers.ExecuteQueryDataChooser;
import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.jasfbgclient.costdocuments.services.CategoryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/custom/servlet")
public class DefaultTypeSectionGetter {

private static Logger log = Logger.getLogger(DefaultTypeSectionGetter.class);
	
	/**
	 * The %s placeholders are filled by String.format after quote escaping. A LIKE pattern without
	 * wildcards acts as an equality test unless the value itself contains % or _.
	 */
	private static final String DEFAULT_TYPE_QUERY = "SELECT rodzaj_dokumentu FROM pm_cust_kategoria_rodzaj_sekcja where kategoria_dokumentu like '%s' and trim(default_type) like '1'";

	private static final String DEFAULT_SECTION_QUERY = "SELECT sekcja_rejestru FROM pm_cust_kategoria_rodzaj_sekcja where kategoria_dokumentu like '%s' and rodzaj_dokumentu like '%s'  and trim(default_type) like '1'";
	

	@RequestMapping(value = "getDefaultType", method = RequestMethod.GET)
	public @ResponseBody Map<String, String> getDefaultType(@RequestParam String documentCategory) {
		String fieldId = "rodzaj_dokumentu";
		String documentCategorySymbol = CategoryService.getCategorySymbolByCategoryName(documentCategory);
		
		String query = String.format(DEFAULT_TYPE_QUERY, escapeSqlLiteral(documentCategorySymbol));
		
		String nameForQuery = "v_rodzaje_dokumentow";
		Map<String, String> mCriteria = new HashMap<String, String>();
		// These criteria filter the data chooser view, while the same symbol also goes into the
		// SQL text above for the fallback.
		mCriteria.put("kategoria_dokumentu", documentCategorySymbol);
		Map<String, String> result = getDefault( fieldId,  query,  nameForQuery,  mCriteria);
		return result;
	}
	
	
	
	@RequestMapping(value = "getDefaultSection", method = RequestMethod.GET)
	public @ResponseBody Map<String, String> getDefaultSection(@RequestParam String documentCategory, @RequestParam String documentType) {
		String documentCategorySymbol = CategoryService.getCategorySymbolByCategoryName(documentCategory);
		
		String fieldId = "sekcja_rejestru";
		// A null symbol or type passes through escapeSqlLiteral unchanged, and String.format
		// writes it into the query as the text null.
		String query = String.format(DEFAULT_SECTION_QUERY, escapeSqlLiteral(documentCategorySymbol), escapeSqlLiteral(documentType));
		
		String nameForQuery = "v_sekcje_rejestrow";
		Map<String, String> mCriteria = new HashMap<String, String>();
		mCriteria.put("kategoria_dokumentu", documentCategorySymbol);
		mCriteria.put("rodzaj_dokumentu", documentType);
		
		Map<String, String> result = getDefault( fieldId,  query,  nameForQuery,  mCriteria);
		return result;
	}
	
	// podwaja apostrofy, aby wartosc nie mogla wyjsc poza literal SQL
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The data chooser answer wins whenever it is non-empty; the SQL query runs only as the
	 * fallback.
	 */
	private Map<String, String> getDefault(String fieldId, String query, String nameForQuery, Map<String, String> mCriteria){
		String result = "";
		String dcResult = getDefaultFromDataChooser(fieldId,  nameForQuery,  mCriteria);
		if(!dcResult.isEmpty()) {
			result = dcResult;
		}else {
			result = getDefaultByDefaultSign(fieldId,query);
		}
		
		Map<String, String> mapResult = new HashMap<String, String>();
		mapResult.put("result", result);
		return mapResult;
	}

	
	
	
	private String getDefaultFromDataChooser(String fieldId, String nameForQquery, Map<String, String> mCriteria) {
		String result="";
		List <Map<String,String>> dcResult = new ArrayList<Map<String,String>>();
		
		ExecuteQueryDataChooser qdc = new ExecuteQueryDataChooser();
		
		Map<String,String> mCustomKeys = new HashMap<String, String>();
		mCustomKeys.put("NameForQuery", nameForQquery);
		
		// The row list and its total size are requested separately, and only the size decides
		// whether the first row is used. Two or more allowed values therefore give an empty
		// result, which sends getDefault to the SQL fallback.
		dcResult = qdc.getDataChooserResult(0, 2, "", "", mCriteria, mCustomKeys);
		log.debug("dcResult: " + dcResult);
		int size = qdc.getDataChooserResultSize(mCriteria, mCustomKeys);
		if(size == 1) {
			result=dcResult.get(0).get(fieldId);
		}
		return result;
	}
	
	


	/**
	 * Takes the column named by fieldId from the first row. With no rows, or with a failed query
	 * returning null, the result stays empty.
	 */
	private String getDefaultByDefaultSign(String fieldId, String query) {
		String result="";
		
		log.debug("query: " + query);
		List<Map<String, Object>>  queryResult  = selectQuery(query);
		
		log.debug("queryResult: " + queryResult);
		if(queryResult != null && queryResult.size() > 0) {
			result=(String) queryResult.get(0).get(fieldId);
		}
		
		return result;
	}
	
	/**
	 * Runs raw SQL in its own Hibernate session, turns each row into a map from column alias to
	 * value, and closes the session in every case. Errors are swallowed: a failure to open the
	 * session returns null, and a failure after that returns an empty list, so callers must check
	 * for both.
	 */
	public List<Map<String, Object>> selectQuery(String query) {
		Session session = null;
		List<Map<String, Object>> result = null;
		try {
			session = HibernateUtil.getSessionFactory().openSession();
			result = new ArrayList<Map<String, Object>>();
			Query qQuery = session.createSQLQuery(query);
			qQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			result = qQuery.list();
		}catch(Exception e) {
			//nothing to do
		}finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
		return result;
	}

}
