/*
 * Static helpers for a document-archive plugin: they look up a user's organizational-unit symbols,
 * a scan point's branch and a company id in the database, convert dates to and from text, call an
 * HTTP web service that returns JSON, and search the document archive by index values. Archive
 * searches go through getDocumentsFromArchive, which first turns index names into index ids with
 * findIndexIdByCriteria; isDocumentInArchive and checkDuplicate both build on it. The class keeps
 * no state apart from its logger, so its methods can be called in any order.
 */
package com.valdador.plugin.jasfbgclient.accountsreceivable.tools;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.hibernate.HibernateFilter;
import com.valdador.pwfl.search.hibernate.SimpleHibernateFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.json.JSONObject;

public class ClientTools {

	private static final Logger log = Logger.getLogger(ClientTools.class);

	/**
	 * @description Metoda pobiera jednostki organizacyjne uzytkownika
	 * @param userName
	 * @return Zwraca tablice symboli. Null gdy brak uzytkownika, pusta gdy uzytkownik nie jest przypisany do symboli.
	 */
	public static String[] getUserOrgUnits(String userName) {
		log.debug("Wyszukuję jednostkę organizacyjną użytkownika: " + userName);
		String[] orgUnits = null;
		User user = getUserByName(userName);
		if (user != null) {
			Set<Position> userPositions = user.getPositions();
			// Sized from the position set, so each position fills one slot; two positions in the
			// same unit give that unit's symbol twice.
			orgUnits = new String[userPositions.size()];
			int i = 0;
			for (Position position : userPositions) {
				orgUnits[i] = position.getOrganizationalUnit().getSymbol();
				i++;
			}
		}
		return orgUnits;
	}

	private static User getUserByName(String userName) {
		User user = null;
		UserFinder userFinder = FinderFactory.getUserFinder();
		List<HibernateFilter> filters = new ArrayList<HibernateFilter>();
		SimpleHibernateFilter filter = new SimpleHibernateFilter("userName", userName);
		filters.add(filter);
		// Filters on the exact userName field; with several matches only the first returned is
		// used, and with none an error is logged and null is returned.
		CountedResult<User> foundUser = userFinder.findByFilters(filters, null, 0, 0);
		if (foundUser.getData().size() > 0) {
			user = (User) foundUser.getData().get(0);
		} else {
			log.error("*** Nie udało się pobrać użytkownika o loginie: " + userName);
		}
		return user;
	}
	
	/**
	 * @description Odczyt z bazy oddzialu dla kodu punktu skanowania
	 * @param scanPoint
	 * @return
	 */
	public static String getOrgUnitFromDB(String scanPoint) {
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select oddzial from pm_jas_punkt_skanowania where kod_ps=:kod_ps");
		builder.setParameter("kod_ps", scanPoint);
		builder.addScalar("oddzial", StandardBasicTypes.STRING);
		String orgSymbole = "";
		final SQLFinder finder = FinderFactory.getSQLFinder();
		List<Map<String, Object>> orgUnit = finder.find(builder);
		if (!orgUnit.isEmpty()) {
			// Only the first row is used; a null branch column becomes the text "null" through
			// String.valueOf, while no row at all leaves the empty string.
			orgSymbole = String.valueOf(orgUnit.get(0).get("oddzial"));
		}
		return orgSymbole;		
	}
	
	/**
	 * @description Czy jednosta organizacyjna istnieje w systemie.
	 * @param orgUnit
	 * @return
	 */
	public static boolean isOrgUnitInSystem(String orgUnit) {
		boolean isInSystem = false;
		OrganizationalUnitFinder orgUnitFinder = FinderFactory.getOrganizationalUnitFinder();
		// A unit counts as present exactly when the finder returns a non-null unit for the symbol.
		OrganizationalUnit foundOrgUnit = orgUnitFinder.findBySymbol(orgUnit);
		if (foundOrgUnit != null) {
			isInSystem = true;
		}
		return isInSystem;		
	}
	
	public static Date changeStringToDate(String sDate, String sDateFormat)
	throws Exception {
		// A new formatter is built on each call because SimpleDateFormat instances are not
		// thread-safe; an unparseable string makes parse throw ParseException, which passes to the
		// caller.
		SimpleDateFormat dateFormat = new SimpleDateFormat(sDateFormat);
		Date date = dateFormat.parse(sDate);
		return date;	
	}
	
	public static String changeDateToString(Date dDate, String sDataFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(sDataFormat);
		String sDate = sdf.format(dDate);
		return sDate;
	}
	
	/*
	 * Pobranie id firmy na podstawie skrotu
	 */
	public static int getCompanyId(String company) {
		log.debug("Pobranie id firmy: "+ company);
		final SQLFinder finder = FinderFactory.getSQLFinder();
		final SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select id from pm_jas_firma");
		builder.addScalar("id", StandardBasicTypes.INTEGER);
		// The company code condition is added as a filter on kod_firmy rather than written into
		// the query text.
		builder.addFilter(new SimpleSQLFilter("kod_firmy", company, FilterOperator.EQ));
		// Returned when no company matches; for example, an unknown code yields -1, which the
		// balance-confirmation script still sends on as its CompanyId parameter.
		int companyId = -1;
		
		Map<String,Object> mSpolka = null;
		List<Map<String,Object>> data = finder.find(builder);
		if (data != null && !data.isEmpty()) {
			mSpolka = data.get(0);
			log.debug("Znaleziono firmę o id: "+mSpolka.get("id"));
			// The cast relies on the scalar having been mapped as INTEGER above.
			companyId = (Integer) mSpolka.get("id");
		}
		return companyId;
	}
	
	/**
	 * Pobranie id indeksu
	 * 
	 * @param indexName
	 * @param documentClass
	 * @return
	 */
	public static Long findIndexIdByCriteria(String indexName, DocumentClass documentClass) {
		final DocumentClassIndexFinder dcif = FinderFactory.getDocumentClassIndexFinder();
		DetachedCriteria dc = DetachedCriteria.forClass(DocumentClassIndex.class);
		Criterion cIndexName = Restrictions.eq("name", indexName);
		Criterion cIndexClassId = Restrictions.eq("documentClass", documentClass);
		// Both the name and the owning class must match, so an index with the same name in another
		// class is not picked.
		dc.add(Restrictions.and(cIndexName, cIndexClassId));
		// Expects at least one match; with none, get(0) throws IndexOutOfBoundsException.
		DocumentClassIndex indexData = dcif.findByCriteria(dc).get(0);
		return indexData.getId();
	}
	
	public static JSONObject getResponseFromWS(String sUrl, Map<String, String> parameters) throws Exception {
		BufferedReader reader = null;
		try {
			// The Authorization header carries Base64 of the WS_USER property value followed by
			// the WS_PASS property value.
			StringBuilder authData = new StringBuilder();
			authData.append(SystemProperties.getString("WS_USER"));
			authData.append(SystemProperties.getString("WS_PASS"));
			byte[] authEncBytes = Base64.encodeBase64(authData.toString().getBytes());
            String authStringEnc = new String(authEncBytes);
            
			StringBuilder wsUrl = new StringBuilder();
			wsUrl.append(sUrl);
			wsUrl.append("?");
			
			Set<Map.Entry<String, String>> entrySet = parameters.entrySet();
	        int i = 0;
	        // Parameters are appended in the map's iteration order, with '&' before every one but
	        // the first; only values are URL-encoded as UTF-8, so {CustomerCode=A B} gives
	        // sUrl?CustomerCode=A+B. A null value makes URLEncoder.encode throw.
	        for (Map.Entry<String, String> entry : entrySet)
	        {
	        	wsUrl.append(i > 0 ? "&" : "");
	        	wsUrl.append(entry.getKey());
	        	wsUrl.append("=");
	        	wsUrl.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	        	i++;
	        }
	        log.debug("wsUrl: " + wsUrl);
			URL url = new URL(wsUrl.toString());
	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	        connection.setRequestMethod("GET");
	        connection.setRequestProperty( "charset", "UTF-8");
	        connection.setRequestProperty("Authorization", "Basic " + authStringEnc);

	        int responseCode = connection.getResponseCode();
	        StringBuilder response = new StringBuilder();
	        log.debug("responseCode: " + responseCode);
	        // Any 4xx or 5xx status aborts before the body is read.
	        if (responseCode >= 400) {
	    		throw new Exception("Dane nie zostały pobrane");
	        }
	            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            String line = "";
	            // Lines are joined without separators, which keeps a JSON body parseable.
	            while ((line = reader.readLine()) != null) {
	            	log.debug("line: " + line);
	            	response.append(line);
	            }
	            log.debug(response.toString());
	            JSONObject jsonResult = null;
	            // A body equal to null, ignoring case, yields a null result instead of a parse
	            // error; any other body must be a JSON object or the JSONObject constructor
	            // throws.
	            if (response.toString().compareToIgnoreCase("null") != 0) {
	            	jsonResult = new JSONObject(response.toString());
	            } else {
	            	log.debug("Dokument nie został odnaleziony");
	            }
	            return jsonResult;	            
		} catch (Exception e) {
			// The exception is rethrown unchanged; the finally block still closes the reader on
			// both paths.
			throw e;
		} finally {
			if (reader != null)
				reader.close();
		}
	}
	
	public static boolean isDocumentInArchive(Map<String, Object> indexes, String className) {
		CountedResult<WfDocument> result = getDocumentsFromArchive(indexes, className);
		long total = result.getTotal();
		// The total count decides presence, not the size of the returned page.
		return (int) total > 0;
	}
	
	public static CountedResult<WfDocument> getDocumentsFromArchive(Map<String, Object> indexes, String className) {
        final DocumentClassService docClassService = ServiceFactory.getDocumentClassService();
        final DocumentClass docClass = docClassService.getDocumentClass(className);
        final DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
        
        final Map<Long, Object> idx = new HashMap<Long, Object>();
        Set<Map.Entry<String, Object>> entrySet = indexes.entrySet();
        for (Map.Entry<String, Object> oneResult : entrySet) {
            // Each index name is resolved to its id within the named class; an unknown name stops
            // the search with the exception from findIndexIdByCriteria.
            long lIndex = ClientTools.findIndexIdByCriteria(oneResult.getKey(), docClass);
            idx.put(lIndex, oneResult.getValue());
        }
        List<Sorter> sorters = new ArrayList<Sorter>();
        sorters.add(new Sorter("1", SortDirection.DESC));
        
        // Searches the class by index id to value, sorted by "1" descending, with 0 and 5 as the
        // paging arguments.
        CountedResult<WfDocument> result = documentFinder.findByIndexes(
                docClass.getId(), idx, sorters, 0, 5);
        
        return result;
	}
	
	public static boolean checkDuplicate(Map<String, Object> indexes, String className, long file_id) throws Exception {
		CountedResult<WfDocument> result = getDocumentsFromArchive(indexes, className);
		boolean isDuplicate = false;
        if (result != null) {
            for (WfDocument document : result.getData()) {
            	// A duplicate is any found document whose file differs from file_id, so a document
            	// that matches only itself is not one: with file_id 10, found files 10 and 12 give
            	// true, while only 10 gives false. Only documents in the returned data are
            	// checked, and a null result gives false.
            	if (document.getFile().getId() != file_id) {
            		isDuplicate = true;
            		break;
            	}
            }
        }
        return isDuplicate;
	}
}
