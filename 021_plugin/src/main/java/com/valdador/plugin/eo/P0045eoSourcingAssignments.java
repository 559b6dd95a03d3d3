/*
 * Assigns sourcing people and vendors to the rows of a process's dynamic table for one product
 * line, then writes the table back into the process context. setSourcingAssignments first reads
 * the product line's administrator and involved logins from pm_cust_product_lines, and throws if
 * no record can be used. It then imports the Items and Employees spreadsheets, whose paths come
 * from the tab_files virtual table, and mergeListsIntoOne joins them into item records with owner
 * login, owner name and vendor. Each existing item that needs sourcing takes its vendor and
 * responsible person from those records. The context then receives the action, the administrator
 * assignment and every table column.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.CUF.util.extension.InternalDataBase;
import com.talrarex.util.Tools;
import com.talrarex.util.virtualtables.VColumn;
import com.talrarex.util.virtualtables.VRecord;
import com.talrarex.util.virtualtables.VTable;
import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class P0045eoSourcingAssignments {

        public static Logger log = Logger.getLogger(P0045eoSourcingAssignments.class);

        /**
         * Expects processContext to hold product_line and the dynamic table columns listed by
         * DynamicTableColumns. It changes processContext in place and reports missing
         * configuration by throwing a plain Exception.
         */
        public static void setSourcingAssignments(Map<String, Object> processContext) throws Exception 
                {
                log.trace("*************** eo.P0045eoLogisticAssignments ********");
                        // COL_IDS drives both the conversion of the context into row maps and the
                        // write-back at the end, so the same set of columns is read and written.
                        final String [] COL_IDS = DynamicTableColumns.getColumns();
                
                UserService us = ServiceFactory.getUserService();                       

                String product_line = (String) processContext.get("product_line");

		String sourcingInvolved = "";
		String sourcingAdministrator = "";
                // Filled across all product-line records and not reset for each record, so logins
                // from a record that was rejected stay in the list.
                ArrayList<String> listSourcingInvolved = new ArrayList<>();  
                
                        SQLFinder finder = FinderFactory.getSQLFinder();
                        SQLBuilder builder = new SQLBuilder();
                        String sQuery = "SELECT col_sourcing_involved, col_sourcing_administrator"
                                      + " FROM pm_cust_product_lines";
                        builder.setQuery(sQuery);                        
                        builder.addScalar("col_sourcing_involved", StandardBasicTypes.STRING);
                        builder.addScalar("col_sourcing_administrator", StandardBasicTypes.STRING);                        
                        // The filter narrows the rows to the current product line. If several
                        // records match, the loop below stops at the first one it accepts.
                        builder.addFilter(new SimpleSQLFilter("col_product_line", product_line, FilterOperator.EQ));
                        log.debug("sQuery: " + sQuery);
                        List<Map<String, Object>> data = (List<Map<String, Object>>) finder.find(builder);

                        for(Map<String,Object> rec:data)
                          {
                            String sourcingAdministratorName = "";
                            
                            sourcingInvolved = (String) rec.get("col_sourcing_involved");
			    sourcingAdministrator = (String) rec.get("col_sourcing_administrator");
                            
                            if (sourcingAdministrator != null)
                              log.debug("sourcingAdministrator" + sourcingAdministrator);
                            else
                              log.debug("sourcingAdministrator is null");
                                
                            // The -1 limit keeps empty entries, so 'a,,b' yields three logins.
                            // Each login is looked up, and its full name, or an empty string for
                            // an unknown login, is joined with commas.
                            String[] tabsourcingAdministrator = sourcingAdministrator.split(",", -1);
                              
                            for (String item : tabsourcingAdministrator)
                            {
                            User userForSA = us.getUser(item);
                            String userName = "";
                            if ( userForSA != null)
                                userName = userForSA.getFullName();                                
                              
                              sourcingAdministratorName = sourcingAdministratorName + userName + ",";
                            }
                            // Drops the trailing comma left by the join. For example, logins
                            // 'u1,u2' with only u1 known give 'Full One,,' and then 'Full One,'.
                            if( sourcingAdministratorName.length() > 0 )
                              sourcingAdministratorName = sourcingAdministratorName.substring( 0, sourcingAdministratorName.length()-1 ); 
                            
                             if (sourcingAdministratorName != null)
                              log.debug("sourcingAdministratorName" + sourcingAdministratorName);
                            else
                              log.debug("sourcingAdministratorName is null");                            
                              
                            //zbieram osoby przypisane do linii produktowej, ktore istnieja w systemie
                            String [] arraySourcingInvolved = sourcingInvolved.split(",", -1);
                            
                            // An entry is added when the name found for it differs from the login
                            // text. Because an unresolved login gets the empty name, this test
                            // rejects only empty entries and logins whose full name equals the
                            // login.
                            for(String oneInvolved : arraySourcingInvolved)
                              {
                                User userForSI = us.getUser(oneInvolved);
                                String oneInvolvedName = "";
                                if (userForSI != null)
                                   oneInvolvedName = userForSI.getFullName();
                                if (oneInvolvedName != null && oneInvolvedName.compareTo(oneInvolved) != 0)
                                    listSourcingInvolved.add(oneInvolved);
                              }             
                            // A record is accepted when the joined administrator names differ from
                            // the raw administrator text and at least one involved login has been
                            // collected. Otherwise both strings are reset to '', so after the loop
                            // sourcingAdministrator is non-empty only if some record was accepted.
                            if(sourcingAdministratorName != null && sourcingAdministratorName.compareTo(sourcingAdministrator) != 0 && listSourcingInvolved.size() != 0)
                              break;
                            else 
                              {
                                sourcingInvolved = "";
                                sourcingAdministrator = "";
                                log.debug("sourcingAdministrator" + sourcingAdministrator);
                              }
                          }//end for

		// Also reached when no record matches at all, since both strings start as ''. The message
		// names the product line.
		if(sourcingAdministrator == null || sourcingAdministrator.compareTo("") == 0 || listSourcingInvolved.size() == 0) 
		{
                  log.debug("listSourcingInvolved.size()" + listSourcingInvolved.size());
                  String sError = "There is no assignment to task 'Sourcing' or 'Delegate sourcing' for product line ".concat( product_line ).concat( ". Contact system administrator." );
                  throw new Exception(sError);
                }

                String sciezkaPlik1 = null;
                String sciezkaPlik2 = null;
                
                // Both paths stay null unless tab_files and its two columns exist. When several
                // rows share a file name, the last row's path wins. A null path makes
                // getDataFromExcelFile return null, which triggers the exception below.
                if (VTable.exists("tab_files")
                            && VColumn.exists("tab_files", "col_file_name") 
                            && VColumn.exists("tab_files", "col_file_path"))
                    {
                    ArrayList<com.talrarex.util.virtualtables.Record> listOfRecords 
                            = VRecord.getRecordsWhere("tab_files", "col_file_name", "Items");
                      for (com.talrarex.util.virtualtables.Record rec : listOfRecords)
                        sciezkaPlik1 = (String) rec.getValue("col_file_path");   
                      
                      listOfRecords = VRecord.getRecordsWhere("tab_files", "col_file_name", "Employees");
                      for (com.talrarex.util.virtualtables.Record rec : listOfRecords)
                        sciezkaPlik2 = (String) rec.getValue("col_file_path");                           
                    }
                
                // These header names are the keys that mergeListsIntoOne reads from each imported
                // row, so they have to agree with the spreadsheet headers and with that method.
                ArrayList<String> columns = new ArrayList<>();
                columns.add("Item");
                columns.add("Ordering");
                columns.add("Buy from");
                ArrayList<Map<String, String>> itemsList = getDataFromExcelFile(sciezkaPlik1, columns);                

                columns = new ArrayList<>();
                columns.add("Employee");
                columns.add("Logonc Cde");
                ArrayList<Map<String, String>> employeesList = getDataFromExcelFile(sciezkaPlik2, columns);

                if(itemsList == null || employeesList == null )
                  throw new Exception("One of required files doesn't exist on server.");
                log.debug("Items list size: ".concat( String.valueOf(itemsList.size())) );
                log.debug("Employees list size: ".concat( String.valueOf(employeesList.size()) ));

                // Each merged record links an item number to its owner login, owner name and
                // checked vendor. Items whose owner is missing from the employee sheet, or unknown
                // to the system, do not appear.
                ArrayList<Map<String, String>> itemEmployeeList = mergeListsIntoOne(itemsList, employeesList);
                log.debug("Marged list size: ".concat( String.valueOf(itemEmployeeList.size()) ));
                
                // The rows are edited in place below and converted back with the same COL_IDS
                // after the loop.
                List<Map<String, String>> processTable = DynamicTableFunctions.convertFromMapToListOfMaps(processContext, COL_IDS);

                for (Map<String, String> oneRow : processTable) {
                    String new_item = oneRow.get("new_item");
                    String row_sourcing_needed = oneRow.get("sourcing_needed");
                    
                    //sprawdzam czy item będzie nowo tworzony oraz czy potrzebne jest sourcing
                    if (new_item.compareTo("No") == 0 && row_sourcing_needed.compareTo("No") != 0) {                        
                        //nie nowo tworzony
                        boolean assignmentFound = false;                        
                        // Only rows marked as existing items that need sourcing reach this point.
                        // For 'Purchase below' rows the lookup uses the parent item from
                        // belongs_to instead of the row's own number.
                        String item_no = oneRow.get("new_item_no");
                        String type_of_purchase = oneRow.get("type_of_purchase");
                        //operating czyli 'Purchase below' - przypisaną osobę będę szukał po tabeli, używając pola belongs_to 
                        if (type_of_purchase.compareTo("Purchase below") == 0) {
                            item_no = oneRow.get("belongs_to");
                        }
                        // Only the first merged record with a matching item number is used. Its
                        // vendor fields are copied at once, and the loop breaks whether or not its
                        // owner belongs to the product line, so later records for the same item
                        // are not tried.
                        for (Map<String, String> itemEmployee : itemEmployeeList) {
                            String itemEmployee_no = itemEmployee.get("item_no");
                            if (item_no.compareTo(itemEmployee_no) == 0) {   
                                oneRow.put("vendor_no", itemEmployee.get("vendor_no"));
                                oneRow.put("vendor_name", itemEmployee.get("vendor_name"));
                                String itemEmployee_employee = itemEmployee.get("item_owner");
                                boolean productLineOk = false;
                                //sprawdzam, czy osoba z tabeli itemów jest na liście osób przypisanych do linii produktowej                     
                                for (String involved : listSourcingInvolved) {
                                    if (involved.compareTo(itemEmployee_employee) == 0) {
                                        productLineOk = true;
                                        break;
                                    }
                                }
                                if (productLineOk) {
                                    oneRow.put("responsible_sourcing_login", itemEmployee_employee);
                                    oneRow.put("responsible_sourcing", itemEmployee.get("item_owner_name"));
                                    assignmentFound = true;
                                    log.debug("Użytkownik ".concat( itemEmployee_employee ).concat( " przypisany do itemu ").concat( item_no ));
                                    break;
                                } else {
                                    log.debug("Osoba ".concat( itemEmployee_employee ).concat( " nie jest przypisana do tego product item."));
                                    break;
                                }
                            }
                        }
                        // Fallback when no owner matched. A product line with exactly one involved
                        // login assigns that login; with two or more, the responsible fields keep
                        // whatever the row already held.
                        if (!assignmentFound && listSourcingInvolved.size() == 1) {
                            oneRow.put("responsible_sourcing_login", listSourcingInvolved.get(0));
                            oneRow.put("responsible_sourcing", Tools.GetRealUserName(listSourcingInvolved.get(0)));
                        }
                    }
                }

                //sourcing administrator
                processContext.put("akcja", "delegate_sourcing");

                // Stores the raw comma-separated administrator logins from the accepted record,
                // not the full names built earlier.
                processContext.put("assignment_sourcing", sourcingAdministrator);

                java.util.Map<String, Object> processTableMap = DynamicTableFunctions.convertFromListOfMapsToMap(processTable, COL_IDS);

                //Zapisz wartosci do tabeli
                for (int i = 0; i < COL_IDS.length; ++i) {
                    processContext.put(COL_IDS[i], processTableMap.get(COL_IDS[i]));
                }

                log.trace("*************** eo.P0045eoLogisticAssignments finished ********");
              }
        
        /**
         * Walks the item rows in order and, for each one, resolves the vendor and the owning
         * employee. An item produces at most one result, and only when its owner is found in the
         * employee sheet with a login the system knows.
         */
        private static ArrayList<Map<String, String>> mergeListsIntoOne(ArrayList<Map<String, String>> itemsList, ArrayList<Map<String, String>> employeesList) {
            ArrayList<Map<String, String>> results = new ArrayList<Map<String, String>>();
            
            for(Map<String,String> item : itemsList)
            {
                String itemNo = item.get("Item").trim();
                String itemOwner = item.get("Ordering").trim();
                String vendorNo = item.get("Buy from").trim();
                String vendorName = "";
                // An empty 'Buy from' skips the database lookup, so vendor number and name stay
                // empty.
                if(vendorNo.compareTo("") != 0)
                {
                    // A separate connection is opened and released for every item that has a
                    // vendor number.
                    Connection conn = null;
                    try {
                        conn = InternalDataBase.connect();

                        String temp_query = "SELECT DISTINCT bp_partner as vendor_no, bp_name as vendor_name FROM pm_cust_kontrahenci WHERE bp_partner = '@vendor_no@'";
                        //apostrofy z pliku Excel escapowane, aby nie zmienialy zapytania
                        String query = temp_query.replace("@vendor_no@", vendorNo.replace("'", "''"));            

                        // The vendor name is taken only when exactly one row comes back. Zero
                        // rows, or more than one, blank the vendor number so that the number is
                        // not copied to the table.
                        java.util.ArrayList<java.util.HashMap<String, String>> listOfResults = InternalDataBase.executeQuery(conn, query);
                        
                        if( listOfResults.size() == 1 )
                            vendorName = listOfResults.get(0).get("vendor_name");
                        else
                        {
                            log.info("Nie znaleziono w systemie dostawcy podanego w pliku Excel: ".concat(vendorNo));
                            vendorNo = "";
                        }                            
                        
                    } catch (Exception e) {
                        // On a query failure the error is only logged: vendorNo keeps the
                        // spreadsheet value, vendorName stays empty, and the item is still matched
                        // to its owner.
                        log.error("Błąd wyszukiwania kontrahentów.");
                        log.error(e.getMessage(), e);
                    }finally {
                            // The connection opened for this item is released here even when the
                            // query throws. A failure to release it is logged and does not stop
                            // the merge.
                            if( conn != null )
                            {
                                try {
                                    InternalDataBase.distconnect(conn);
                                } catch (Exception e) {
                                    log.error(e.getMessage(), e);                        
                                }
                            }                             
                    }                    
                }

                // Created for each item and added to results only when the owner resolves, so an
                // item with no matching employee produces no record.
                Map<String, String> oneResult = new HashMap<>();

                for(Map<String, String> employee : employeesList)
                {  
                    String employeeCode = employee.get("Employee").trim();

                    // Trimmed employee codes are compared with the trimmed 'Ordering' value.
                    // Because of the break below, the first matching employee decides, even if its
                    // login turns out to be unknown.
                    if(employeeCode.compareTo(itemOwner) == 0)
                    {
                        // The login is built by prefixing 'mcint/' to the logon code, so code
                        // 'abc' gives 'mcint/abc'.
                        String employeeLogin = "mcint/".concat( employee.get("Logonc Cde") );
                        String employeeName = Tools.GetRealUserName(employeeLogin);
                        
                        // GetRealUserName returning the login unchanged is taken to mean the user
                        // is unknown, so that item is logged and left out of the results.
                        if(employeeLogin.compareTo(employeeName) != 0)
                        {
                            oneResult.put("item_no", itemNo);
                            oneResult.put("item_owner", employeeLogin);
                            oneResult.put("item_owner_name", employeeName );
                            oneResult.put("vendor_no", vendorNo );
                            oneResult.put("vendor_name", vendorName );
                            results.add(oneResult);
                        }
                        else
                            log.info("Użytkownik znaleziony w pliku nie istnieje w systemie: ".concat( employeeLogin ));
                        break;
                    }
                }
            }
            return results;
        }
        
   /**
    * Returns null for a null or empty path instead of importing, which setSourcingAssignments
    * turns into a missing-file exception. Otherwise it passes the column headers and 0 to
    * P0045Tools.importDataFromXlsxFile.
    */
   private static ArrayList<Map<String, String>> getDataFromExcelFile(String filePath, ArrayList<String> columns) {    
        ArrayList<Map<String, String>> listOfRows = null;
        if ( filePath != null && filePath.compareTo("") != 0 ) 
        {
            listOfRows = P0045Tools.importDataFromXlsxFile( filePath, columns, 0 );            
        }
        return listOfRows;
   }
}
