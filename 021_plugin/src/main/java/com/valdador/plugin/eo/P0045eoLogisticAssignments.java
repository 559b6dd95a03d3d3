/*
 * Works out where a main EO process goes next by setting its "akcja" value: to
 * update_control_plans when no logistics is needed, or otherwise to delegate_logistic or
 * logistic_subprocesses. It reads the involved users and the administrator for the process's
 * product line from the database, then finds two spreadsheet paths in a file table and loads the
 * item and employee sheets. Those sheets are merged into item-to-owner records, and those records
 * fill the responsible logistics columns of the process table rows. The table is unpacked from the
 * context into row maps, edited, then packed back, so the passed context is changed in place.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class P0045eoLogisticAssignments {
	public static Logger log = Logger.getLogger(P0045eoLogisticAssignments.class);
	
			/**
			 * Changes processContext in place. It throws when the product line has no involved
			 * users or no administrator, when the administrator is not a known user, or when
			 * either spreadsheet path is missing.
			 */
			public static void setLogisticAssignments(Map<String, Object> processContext) throws Exception {
			
			log.trace("*************** eo.P0045eoLogisticAssignments ********");

			String[] COL_IDS = DynamicTableColumns.getColumnsNew();
			
			UserService us = ServiceFactory.getUserService();
			
			String logistic_needed = (String) processContext.get("logistic_needed");
			boolean isNeeded = false;
			// A null or empty logistic_needed means logistics is needed.
			if ((logistic_needed == null) || (logistic_needed.compareTo("") == 0)) {
				isNeeded = true;
			} else {
				
				// Splitting with -1 keeps trailing empty entries, and an empty entry counts as
				// needed. So "No;No" is not needed, but "No;" is needed because of its trailing
				// empty entry.
				String[] tempLogistic = logistic_needed.split(";", -1);
				for (String temp : tempLogistic) {
					if ((temp.compareTo("") == 0) || (temp.compareTo("Yes") == 0)) {
						isNeeded = true;	
						break;
					}
				}
			}
			// Any "Yes" inside new_item forces logistics, whatever logistic_needed says. new_item
			// must be present in the context.
			if ((((String) processContext.get("new_item")).indexOf("Yes")) >= 0) {
				isNeeded = true;
			}
			if(isNeeded) {
				String product_line = (String) processContext.get("product_line");
				
				String[] listOfInvolved = null;
				String logisticAdministrator = null;
								
				// pobranie z tabelken pm_cust_product_lines
				SQLFinder finder = FinderFactory.getSQLFinder();
				SQLBuilder builder = new SQLBuilder();
				String sQuery = "SELECT col_involved, col_administrator FROM pm_cust_product_lines";
				builder.setQuery(sQuery);
				builder.addScalar("col_involved", StandardBasicTypes.STRING);
				builder.addScalar("col_administrator", StandardBasicTypes.STRING);
				builder.addFilter(new SimpleSQLFilter("col_product_line", product_line, FilterOperator.EQ));
				log.debug("sQuery: "+sQuery);
				
				List<Map<String,Object>> data = finder.find(builder);
				// If several rows match the product line, the last one with a non-empty involved
				// list wins, and the administrator is taken from that same row.
				for (Map<String, Object> rec : data) {
					String involvedList = (String) rec.get("col_involved");
					if ((involvedList != null) && (involvedList.compareTo("") != 0)) {
						// Entries are not trimmed, so "a, b" gives " b", which must later match an
						// owner login exactly.
						listOfInvolved = involvedList.split(",");
						logisticAdministrator = (String) rec.get("col_administrator");
					}
				}
				
				if (listOfInvolved == null) {
					throw new Exception("Noone is assigned to choosen product line.");
				}
				if ((logisticAdministrator == null) || (logisticAdministrator.compareTo("") == 0)) {
					throw new Exception("Noone is assigned as Logistic Administrator of choosen product line.");
				}
				
				String realname = us.getUser(logisticAdministrator).getFullName();
				
				// A full name equal to the login is taken to mean the user does not exist; the
				// same test is used in mergeListsIntoOne.
				if (realname.compareTo(logisticAdministrator) == 0) {
					throw new Exception("Logistic Administrator is not defined correctly. User "
							.concat(logisticAdministrator).concat(" is not defined in system."));
				}
				
				// pobranie scieżki do pliku z listą itemów
				String sciezkaPlik1 = null;
				String sciezkaPlik2 = null;
				SQLBuilder builder2  = new SQLBuilder();
				String sQueryFiles = "SELECT col_file_name, col_file_path FROM pm_cust_files";
				builder2.setQuery(sQueryFiles);
				builder2.addScalar("col_file_name", StandardBasicTypes.STRING);
				builder2.addScalar("col_file_path", StandardBasicTypes.STRING);
				builder2.addFilter(new SimpleSQLFilter("col_file_name", "Items", FilterOperator.EQ));
				
				log.debug("sQuery: "+sQuery);
				
				List<Map<String,Object>> listOfRecords = finder.find(builder2);
				
				// If several rows match, the last row's path wins. If none match, the path stays
				// null and the file check below throws.
				for (Map<String, Object> rec : listOfRecords) {
					sciezkaPlik1 = (String) rec.get("col_file_path");				
				}
				
				SQLBuilder builder3  = new SQLBuilder();
				builder3.setQuery(sQueryFiles);
				builder3.addScalar("col_file_name", StandardBasicTypes.STRING);
				builder3.addScalar("col_file_path", StandardBasicTypes.STRING);
				builder3.addFilter(new SimpleSQLFilter("col_file_name", "Employees", FilterOperator.EQ));
				
				listOfRecords = finder.find(builder3);
				for (Map<String, Object> rec : listOfRecords) {
					sciezkaPlik2 = (String) rec.get("col_file_path");				
				}
				
				// wywolanie zewnetrznej klasy do pobrania listy itemow
				ArrayList<String> columns = new ArrayList<String>();
				columns.add("Item");
				columns.add("Planner ID");
				columns.add("Actual Stock");
				ArrayList<Map<String,String>> itemsList = getDataFromExcelFile(sciezkaPlik1, columns);
				columns = new ArrayList<String>();
				columns.add("Employee");
				columns.add("Logonc Cde");
				ArrayList<Map<String,String>> employeesList = getDataFromExcelFile(sciezkaPlik2, columns);
				if ((itemsList == null) || (employeesList == null)) {
					throw new Exception("One of required files doesn't exist on server.");
				}
				
				log.debug("Items list size: ".concat(String.valueOf(itemsList.size())));
				log.debug("Employees list size: ".concat(String.valueOf(employeesList.size())));
				
				// Each merged record carries item_no, item_owner (a login), item_owner_name and
				// stock_in_mau.
				ArrayList<Map<String,String>> itemEmployeeList = mergeListsIntoOne(itemsList, employeesList);
				
				log.debug("Marged list size: ".concat(String.valueOf(itemEmployeeList.size())));
				
				// pobranie tabeli z procesu głównego w postaci wierszy
				List<Map<String,String>> processTable = DynamicTableFunctions.convertFromMapToListOfMaps(processContext, COL_IDS);

				// jezeli istenieja productowe-itemowe (czyli nie item do lokalizacji) to przypisz do nich usera
				for (Map<String, String> oneRow : processTable) {
					
					String new_item = oneRow.get("new_item");
					String row_logistic_needed = oneRow.get("logistic_needed");
					log.debug(new_item+" / "+row_logistic_needed);
					
					// Only rows whose new_item is exactly "No" get an owner here. The item search
					// stops at the first merged record with the same item number.
					if (new_item.compareTo("No") == 0) {
						boolean assignmentFound = false;
						String item_no = oneRow.get("new_item_no");
						
						for (Map<String,String> itemEmployee : itemEmployeeList) {						
							String itemEmployee_no = itemEmployee.get("item_no");
							
							if (item_no.compareTo(itemEmployee_no) == 0) {								
								// The stock is copied even when the owner is then rejected for not
								// being in the product line.
								oneRow.put("stock_in_mau", itemEmployee.get("stock_in_mau"));								
								String itemEmployee_employee = itemEmployee.get("item_owner");
								// sprawdzenie czy ten employee nalezy do tego product line
								boolean productLineOk = false;
								for (String involved : listOfInvolved) {
									if (involved.compareTo(itemEmployee_employee) == 0) {
										productLineOk = true;
										break;
									}
								}
								if (productLineOk) {	
									oneRow.put("responsible_logistics_login", itemEmployee_employee);
									oneRow.put("responsible_logistics", itemEmployee.get("item_owner_name"));
									assignmentFound = true;
									log.debug("Użytkownik ".concat(itemEmployee_employee).concat(" przypisany do itemu ").concat(item_no));
									break;
								} else {
									log.debug("Osoba ".concat(itemEmployee_employee).concat(" nie jest przypisana do tego product item."));						
									// nie przypisujemy zadnego usera skoro znalezlismy ale nie nalezy do product line
									break;
								}
							}
						}
						
						// jesli nie znaleziono itema w pliku ale product line ma tylko jedna osobe przypisana to ja przypisz
						if ((!assignmentFound) && (listOfInvolved.length == 1)) {
								
								// When the product line lists exactly one user, that user is
								// assigned. Their full name stays empty if the user service
								// returns null for them.
								String userFullName = "";
								User involved = us.getUser(listOfInvolved[0]);
								
								if (involved != null) {
									userFullName = involved.getFullName();									
								}
									
								oneRow.put("responsible_logistics_login", listOfInvolved[0]);
								oneRow.put("responsible_logistics", userFullName);
							
						}
					}
					
					
					
				}
				
				// sprawdzenie czy w głownym procesie wszystkie itemy maja przypisanych użytkoników
				boolean isUnassigned = false;

				// The first row that still needs delegation ends the scan. That is any row that is
				// not an existing item, or an existing item that needs a material planner but has
				// an empty responsible login or is "Manufactured". Existing items with
				// material_planner_needed "No" never stop the scan.
				for (Map<String, String> oneRow : processTable) {
						
					String new_item = oneRow.get("new_item");
					String material_planner_needed = oneRow.get("material_planner_needed");
					if (new_item.compareTo("No") != 0) {
						// item do lokalizacji
						isUnassigned = true;
						log.debug("Podproces lokalizacji.");
						break;
					} else {
						if ((new_item.compareTo("No") == 0) && (material_planner_needed.compareTo("No") == 0)) {
							// przekierujemy do update control plans
						} else {
							String responsible = oneRow.get("responsible_logistics_login");
							// responsible_logistics_login must be non-null here, since compareTo
							// is called on it directly.
							if (responsible.compareTo("") == 0) {
								log.debug("Istnieje nieprzypisana linia.");
								isUnassigned = true;
								break;
							} else {
								String type = oneRow.get("type_of_purchase");
								if (type.compareTo("Manufactured") == 0) {
									
									log.debug("Istnieje linia typu Manufactured.");
									isUnassigned = true;
									break;
								} else {
									// przekierujemy do update control plans
								}
							}
						}
					}
				}
				
				// jesli sa konieczne etapy podprocesu logostyki
				if (isUnassigned) {
					// The administrator is stored only on the delegate_logistic path.
					processContext.put("logistic_administrator", logisticAdministrator);					
					processContext.put("akcja", "delegate_logistic");
					log.debug("Proces główny będzie przekazany do Delegate logistics.");
				} else {
					processContext.put("akcja", "logistic_subprocesses");
					log.debug("Proces główny będzie przekazany do Logistics subprocesses.");
				}
				
				// konwersja danych z tabeli procesu głównego na mape zeby ustawic je w procesie głównym
				Map<String, Object> processTableMap = DynamicTableFunctions.convertFromListOfMapsToMap(processTable, COL_IDS);
				
				// przepisanie kolumn tabeli do kontekstu procesu głównego
				for (int i = 0; i < COL_IDS.length; i++) {
					processContext.put(COL_IDS[i], processTableMap.get(COL_IDS[i]));
				}
				
			} else {
				// When logistics is not needed, the process table and the stored assignments are
				// left untouched.
				processContext.put("akcja", "update_control_plans");
				log.debug("Proces główny będzie przekazany do Update control plans.");
			}

			log.trace("*************** eo.P0045eoLogisticAssignments finished ********");
		}

		
		/**
		 * Joins each item row to the first employee whose trimmed code equals the item's trimmed
		 * planner ID. The login is a fixed prefix followed by the untrimmed "Logonc Cde" value.
		 * Items with no matching employee, or whose login is not a known user, are dropped. For
		 * example, Item "A1 " with Planner ID "7" and an employee "7" with code "x" yields item_no
		 * "A1" and item_owner equal to the prefix followed by "x".
		 */
		private static ArrayList<Map<String, String>> mergeListsIntoOne(
				ArrayList<Map<String,String>> itemsList, ArrayList<Map<String,String>> employeesList) {
			
			UserService us = ServiceFactory.getUserService();
			
			ArrayList<Map<String,String>> results = new ArrayList<>();
			
			for (Map<String, String> item : itemsList) {
				String itemNo = item.get("Item").trim();
				String itemOwner = item.get("Planner ID").trim();
				String stock = item.get("Actual Stock").trim();
				Map<String,String> oneResult = new HashMap<>();
				
				for (Map<String, String> employee : employeesList) {
					String employeeCode = employee.get("Employee").trim();
					
					// Only the first employee with a matching code is tried; if that login is
					// unknown, the item is dropped without checking further employees.
					if (employeeCode.compareTo(itemOwner) == 0) {
						String employeeLogin = "mcint/".concat(employee.get("Logonc Cde"));
						String employeeName = us.getUser(employeeLogin).getFullName();
						if (employeeLogin.compareTo(employeeName) == 0) {
							log.info("Użytkownik znaleziony w pliku nie istnieje w systemie: ".concat(employeeLogin));
							break;
						} else {
							oneResult.put("item_no", itemNo);
							oneResult.put("item_owner", employeeLogin);
							oneResult.put("item_owner_name", employeeName);
							oneResult.put("stock_in_mau", stock);
							results.add(oneResult);
							break;
						}
					}
				}
			}
			
			return results;
		}

		/**
		 * Returns null for a null or empty path, so the caller can report a missing file.
		 * Otherwise it returns the rows read by the import helper, keyed by the requested column
		 * names.
		 */
		private static ArrayList<Map<String, String>> getDataFromExcelFile(String filePath, ArrayList<String> columns) {
			
			ArrayList<Map<String, String>> listOfRows = null;
			if ((filePath != null) && (filePath.compareTo("") != 0)) {
				listOfRows = P0045Tools.importDataFromXlsxFile(filePath, columns, 0);
			}
			return listOfRows;
		}
}
