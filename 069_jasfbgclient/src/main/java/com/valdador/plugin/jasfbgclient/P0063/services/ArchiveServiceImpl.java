/*
 * Answers the archive web operations by running native SQL through the platform SQLFinder and
 * reading stored files through FileService. MRN lookup turns rows from four class tables into
 * MrnDocumentData beans, and file download reads a file into a byte array. Category search uses
 * document groups from a configuration, cached in _config on first use, to find matching documents
 * in each class and build a WfResponse whose status code tells which step failed. No method
 * throws: failures are logged and reported as an empty list, a null array or a negative status.
 */
package com.valdador.plugin.jasfbgclient.P0063.services;

import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.Configuration;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.DodanieDoArchiwumConfig;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.GrupaDokumentow;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.KlasaDokumentow;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.util.IOUtils;
import org.hibernate.type.StandardBasicTypes;

public class ArchiveServiceImpl implements ArchiveService{

	private Logger log = Logger.getLogger(ArchiveServiceImpl.class);
	/**
	 * Loaded by the first findDocumentsInCategory call and reused by every later call on this
	 * instance, which never reloads it.
	 */
	private DodanieDoArchiwumConfig _config = null;
	
	@Override
	public List<MrnDocumentData> findDocumentsByMrnNumber(String mrnNumber) {				
				List<MrnDocumentData> listOfDocuments = new ArrayList<MrnDocumentData>();
				// A null or empty MRN, or one containing an apostrophe, skips the query and
				// returns an empty list. The apostrophe check matters because the MRN is pasted
				// into SQL string literals below.
				if (mrnNumber != null && mrnNumber.length() > 0 && mrnNumber.indexOf("'") < 0) {
					log.trace("Searching archive for MRN: " + mrnNumber);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SQLFinder finder = FinderFactory.getSQLFinder();
					try {
						SQLBuilder builder = new SQLBuilder();						
						
						// Each branch tags its rows with a classId and label and matches the MRN
						// against that class table's own column. Rows are kept only when idx00025
						// is 'Aktywny', and ordering by classId groups the results by class.
						String selectQuery = "SELECT * FROM (SELECT 1 as classId, 'Dokumenty celne eksportowe' as className,* FROM pm_idx0001 WHERE idx0004='@mrnNumber@' UNION SELECT 2 as classId, 'Dokumenty celne importowe' as className,* FROM pm_idx0002 WHERE idx00012='@mrnNumber@' UNION SELECT 3 as classId, 'Dokumenty celne tranzytowe' as className,* FROM pm_idx0003 WHERE idx00020='@mrnNumber@' UNION SELECT 5 as classId, 'Dokumenty celne inne' as className,* FROM pm_idx0005 WHERE idx00031='@mrnNumber@') as t1 LEFT JOIN pm_files ON t1.fileid = pm_files.id WHERE idx00025='Aktywny' ORDER BY classId";
						selectQuery = selectQuery.replace("@mrnNumber@", mrnNumber);
						builder.setQuery(selectQuery);
						
						// The aliases declared here are the keys the loop below reads from each
						// result map.
						builder.addScalar("fileid", StandardBasicTypes.STRING);
						builder.addScalar("classname", StandardBasicTypes.STRING);
						builder.addScalar("org_name", StandardBasicTypes.STRING);
						builder.addScalar("idx0001", StandardBasicTypes.STRING);
						builder.addScalar("idx0002", StandardBasicTypes.STRING);
						builder.addScalar("idx0003", StandardBasicTypes.STRING);
						builder.addScalar("idx0004", StandardBasicTypes.STRING);
						builder.addScalar("idx0005", StandardBasicTypes.STRING);
						builder.addScalar("idx0006", StandardBasicTypes.STRING);
						builder.addScalar("idx0007", StandardBasicTypes.STRING);
						builder.addScalar("idx0008", StandardBasicTypes.STRING);
						
						
						List<Map<String,Object>> listOfResults = finder.find(builder);
						for (Map<String,Object> oneResults : listOfResults) {
							MrnDocumentData mrnDocumentData = new MrnDocumentData();
							mrnDocumentData.setFileId( (String) oneResults.get("fileid"));
							mrnDocumentData.setClassName((String) oneResults.get("classname"));
							mrnDocumentData.setDocumentId((String) oneResults.get("idx0001"));
							mrnDocumentData.setDepartment((String) oneResults.get("idx0002"));
							mrnDocumentData.setDocumentType((String) oneResults.get("idx0003"));
							mrnDocumentData.setMrnNumber((String) oneResults.get("idx0004"));
							mrnDocumentData.setFileName((String) oneResults.get("org_name"));
							// Both date columns are read as yyyy-MM-dd text. A missing or
							// unparsable value is logged and leaves the date null instead of
							// dropping the row.
							try {
								Date date = sdf.parse(((String) oneResults.get("idx0005")));
								mrnDocumentData.setApplicationDate(date);
							}
							catch (Exception e) {
								log.info("Value cannot be parset into date: " + oneResults.get("idx0005"));
							}
							
							mrnDocumentData.setInternalNumber((String) oneResults.get("idx0006"));
							mrnDocumentData.setContractorNumber((String) oneResults.get("idx0007"));
							
							try {
								Date date = sdf.parse(((String) oneResults.get("idx0008")));
								mrnDocumentData.setArchivisationDate(date);
							}
							catch (Exception e) {
								log.info("Value cannot be parset into date: " + oneResults.get("idx0008"));
							}
							
							listOfDocuments.add(mrnDocumentData);
						}
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				}
				else {
					log.info("Incorrect value of MRN: " + mrnNumber);
				}
				
		
		return listOfDocuments;
	}
	
	
	@Override
	public byte[] getFileByFileId(String fileId) {
		log.trace("Retriving file from archive with fileId: " + fileId);
		byte[] dataHandler = null;
		// An empty or null id returns null without calling the FileService.
		if (fileId != null && fileId.length() > 0) {		
			FileService fileService = ServiceFactory.getFileService();
			WfFile file = null;
			
			try {
				// A non-numeric id makes Long.parseLong throw, which is caught like a lookup
				// failure and leaves file null.
				file = fileService.getFile(Long.parseLong(fileId), new String[] { "documentClass" });
			}
			catch (Exception e) {
				log.info("Cannot get file with id: " + fileId);
			}
			
			if (file != null) {
				String fileName = "";
				String sFilePath = file.getFullPath();
				log.trace("File full path: " + sFilePath);
				// The whole file is read into memory. On a read error the method still returns
				// null, because dataHandler is never assigned.
				try (FileInputStream inputStram = new FileInputStream(sFilePath)) {
					dataHandler = IOUtils.toByteArray(inputStram);
				}
				catch (Exception e) {
					log.error("An error occured during changing file into byte array.");
				}
				log.trace("File " + fileName + " ready to download");
				
			}
			else {
				log.info("File with following id is null: " + fileId);
			}			
		}		
		return dataHandler;
	}


	@Override
	public WfResponse findDocumentsInCategory(String category, String kod_kreskowy) {
		// Status stays null until a step sets it: -1 for bad configuration, -2 for an unknown
		// category, -4 when the data query is empty, and 0 once any class yields documents. After
		// the loop, null becomes -3, and an exception with no status becomes -10.
		Integer status = null;
		WfResponse response = new WfResponse();
		SQLFinder finder = FinderFactory.getSQLFinder();
		// apostrophes doubled so the barcode stays inside the SQL string literal
		String kod_kreskowy_sql = kod_kreskowy == null ? null : kod_kreskowy.replace("'", "''");
				
		try {
			if(_config == null){
				log.debug("odczytywanie pliku");
				_config = Configuration.odczytajConfig();
			}
			Map<String, GrupaDokumentow> grupy_dokumentow = _config.getGrupy_dokumentow();
			if(grupy_dokumentow == null){
				status = -1;
				throw new Exception("Nie poprawnie zdefiniowany plik konfiguracyjny");
			}
			
			if(grupy_dokumentow.isEmpty()){
				status = -1;
				throw new Exception("Nie poprawnie zdefiniowany plik konfiguracyjny, brak jakiejkolwiek kategorii");
			}
			
			// A category missing from the configured groups sets -2 before throwing, so the catch
			// keeps that status.
			GrupaDokumentow grupa_dokumentow = grupy_dokumentow.get(category);
			if(grupa_dokumentow == null){
				status = -2;
				throw new Exception("Brak kategorii: "+category+", w pliku konfiguracyjnym");
			}
			Map<Long, KlasaDokumentow> klasa_dokumentow = grupa_dokumentow.getKlasy_dokumentow();
			if(klasa_dokumentow == null){
				status = -1;
				throw new Exception("Nie poprawnie zdefiniowany plik konfiguracyjny");
			}
			
			// Every class in the group is searched, and files from all matching classes collect in
			// the same response.
			for(KlasaDokumentow k : klasa_dokumentow.values()){
				Map<String, Long> nazwy_indeksow_map_id = k.getMapping();
				String nazwa_indeksu_kodu_kreskowego = k.getNazwa_kod_kreskowy();
				// A class whose kod_kreskowy index name has no entry in its mapping is logged and
				// skipped, not treated as an error.
				Long indeks_kodu_kreskowego = nazwy_indeksow_map_id.get(nazwa_indeksu_kodu_kreskowego);
				if(indeks_kodu_kreskowego == null){
					log.error("Brak indeksu kodu kreskowego dla: " + k.getNazwa());
				}else{
					SQLBuilder builder = new SQLBuilder();
					// Names are built by appending ids to fixed prefixes. For example, class id 3
					// and index id 7 give pm_idx0003 and idx0007, and id 12 gives pm_idx00012. A
					// null kod_kreskowy makes replace throw, which ends with status -10.
					String query_find_file_id = "SELECT 1 as jeden FROM pm_idx000@docClassId@ WHERE idx000@idxKodId@ = '@valueKod@'";
					query_find_file_id = query_find_file_id.replace("@docClassId@", String.valueOf(k.getId()))
														   .replace("@idxKodId@", String.valueOf(indeks_kodu_kreskowego))
														   .replace("@valueKod@", kod_kreskowy_sql);
					builder.setQuery(query_find_file_id);
					builder.addScalar("jeden", StandardBasicTypes.STRING);
					
					List<Map<String,Object>> document = finder.find(builder);
					
					if(document == null){
						log.error("Błąd przy sprawdzaniu czy dany dokument istnieje w bazie");
					}else{
						if(document.isEmpty()){
							log.debug("Brak dokumentu dla podanego kodu kreskowego");
						}else{
							// Inverse of the mapping, used to turn numeric column aliases back
							// into index names. If two names share an id, the one iterated later
							// wins.
							Map<Long, String> indeksy_map_nazwy = new HashMap<Long, String>();
							
							List<Map<String,Object>> dane_dokumentow_db = null;
							SQLBuilder sqlbuilder = new SQLBuilder();
							
							StringBuilder sb = new StringBuilder();
							sb.append("SELECT pm_files.id as fileid, pm_files.name as name, pm_files.path as path, pm_files.file_size as filesize, pm_files.org_name as orgname, pm_files.file_date as filedate, ");
							
							sqlbuilder.addScalar("fileid", StandardBasicTypes.STRING);
							sqlbuilder.addScalar("name", StandardBasicTypes.STRING);
							sqlbuilder.addScalar("path", StandardBasicTypes.STRING);
							sqlbuilder.addScalar("filesize", StandardBasicTypes.STRING);
							sqlbuilder.addScalar("orgname", StandardBasicTypes.STRING);
							sqlbuilder.addScalar("filedate", StandardBasicTypes.STRING);

							// Each index becomes a column aliased by its numeric id, with a comma
							// after every one except the last. For example, a mapping of A to 4
							// and B to 9 appends indeksy.idx0004 as "4", indeksy.idx0009 as "9" in
							// keySet order.
							int i = 0;
							for(String nazwa : nazwy_indeksow_map_id.keySet()){
								Long indeks = nazwy_indeksow_map_id.get(nazwa);
								indeksy_map_nazwy.put(indeks, nazwa);
								
								sb.append("indeksy."); sb.append("idx000"); sb.append(indeks); sb.append(" as \""); sb.append(indeks);
								sqlbuilder.addScalar(Long.toString(indeks), StandardBasicTypes.STRING);
								sb.append("\"");
								if(i < nazwy_indeksow_map_id.size() - 1) sb.append(", ");
								else sb.append(" ");
								i++;
							}
							
							sb.append(" FROM "); sb.append("pm_idx000"); sb.append(k.getId()); sb.append(" as indeksy JOIN pm_files as pm_files ON indeksy.fileid = pm_files.id");
							
							sb.append(" WHERE indeksy.idx000"); sb.append(indeks_kodu_kreskowego); sb.append(" = '"); sb.append(kod_kreskowy_sql); sb.append("'");
							
							log.debug("Zapytanie: " + sb);
							
							sqlbuilder.setQuery(sb.toString());
							dane_dokumentow_db = finder.find(sqlbuilder); 
							
							// The probe already found a row, so an empty result here counts as
							// failure (-4). It aborts the remaining classes, while files already
							// added stay in the response.
							if(dane_dokumentow_db == null || dane_dokumentow_db.isEmpty()){
								status = -4;
								throw new Exception("Błąd przy pobieraniu danych dla indeksów z bazy");
							}
							
							// Set once per matching class and not reset by later classes that find
							// nothing.
							status = 0;
							response.setDescription("");
							for(Map<String,Object> dane_pliku : dane_dokumentow_db){
								WfDocumentResponse file_response = new WfDocumentResponse();
								file_response.setDocClassName(k.getNazwa());
								
								
								Map<String,String> indecies = new HashMap<String, String>();
								// Every alias other than the six fixed file columns is a numeric
								// index id mapped back to its name. If fileid or filesize is not
								// numeric text, Long.parseLong throws and the search ends with
								// status still 0 and the files gathered so far.
								for(String columns : dane_pliku.keySet()){
									log.debug("key d: " + columns);
									String value = (String)dane_pliku.get(columns);
									log.debug("value: " + value);
									
									if(columns.equals("fileid")){file_response.setFileId(Long.parseLong(value));}
									else if(columns.equals("filesize")){file_response.setFileSize(Long.parseLong(value));}
									else if(columns.equals("orgname")){file_response.setFullFileName(value);}
									else if(columns.equals("filedate")){file_response.setUpload_date(value);}
									else if(columns.equals("path")){file_response.setPath(value);}
									else if(columns.equals("name")){file_response.setName(value);}
									else{
										String nazwa_indeksu = indeksy_map_nazwy.get(Long.parseLong(columns));
										log.debug("nazwa indeksu: " + nazwa_indeksu);
										indecies.put(nazwa_indeksu, value);
									}
									
								}
								file_response.setIndecies(indecies);
								response.getFiles().add(file_response);
							}
						}
					}
				}
			}
			// Reaching here with no status means no class had a document for kod_kreskowy.
			if(status==null){status=-3;}
			
		}catch(Exception e){
			log.error(e.getMessage(), e);
			if(status==null){status=-10;}
		}
		finally{
			// Runs on both the normal and the exception path, so the response always carries the
			// final status.
			log.debug("status: " + status);
			response.setStatus(status);
		}
		return response;
	}


}
