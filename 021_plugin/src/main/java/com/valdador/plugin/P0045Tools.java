/*
 * Gathers static helpers for workflow scripts. Role and group lookups turn positions into user
 * names, and delegation, cost-center, item and account queries are built with SQLBuilder and run
 * through SQLFinder. Other helpers handle Shark transactions, copy comments and documents between
 * processes, accept tasks under a fixed service login, and read rows from an xlsx sheet with
 * Apache POI. Currency rates come either from a database table or from the NBP XML rate tables.
 * Most methods fetch their finder or service from FinderFactory or ServiceFactory on each call,
 * and many log and swallow exceptions, returning an empty string, empty list or null. The only
 * shared state is the static rates map, which getCurrencyRateFromNbp reads and fills.
 */
package com.valdador.plugin;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.hibernate.type.StandardBasicTypes;

/**
 * All members are static, so callers use them as P0045Tools.method(...) without creating an
 * instance.
 */
public class P0045Tools
{
    /**
     * Public shared logger; debug lines trace each lookup, and error lines carry the stack trace
     * of most swallowed exceptions.
     */
    public static Logger log = Logger.getLogger(P0045Tools.class);
    /**
     * Cache read and written only by getCurrencyRateFromNbp. The outer key is the requested date
     * string exactly as passed (yyyy-MM-dd), and the inner map goes from currency code to the rate
     * formatted with "#.####". Nothing in this class removes entries, so it grows for as long as
     * the class stays loaded, and one map is shared by every caller.
     */
    private static Map<String, Map<String,String>> rates = new HashMap<String,Map<String,String>>();
    
    /**
     * Drops the last character; an empty string comes back unchanged, and a null argument raises
     * NullPointerException at the length check. Example: "a;b;" becomes "a;b".
     */
    public static String cutLastChar(String sIn)
    {
        if ( sIn.length() > 0)
            sIn = sIn.substring( 0, sIn.length() - 1);
        return sIn;
    }

    /**
     * Returns the user names holding the role found by package, process definition and role id,
     * joined with ";" and with no leading or trailing separator, so users a and b give "a;b". An
     * unknown role yields "", and positions without a user are skipped.
     */
    public static String PobierzOsobyPoRoli( String packageId, String processDefId, String idRoli )
    {
        String answer = "";
        PositionFinder pf = FinderFactory.getPositionFinder();
        RoleService rs = ServiceFactory.getRoleService();
        Role role = rs.getRole(packageId, processDefId, idRoli);
        User user = null;
        if ( role != null )
        {
            // Asks the position finder for the role's positions together with their "user"
            // association; null list entries and positions lacking a user are skipped below.
            List<Position> allPositionsWithUsers = pf.findByRole(role.getId(), "user");
            for( int i = 0; i<allPositionsWithUsers.size(); i++)
            {
                if ( allPositionsWithUsers.get(i) != null )
                {
                    user = allPositionsWithUsers.get(i).getUser();
                    // The separator is added only once answer already holds a name, so the first
                    // name is written bare.
                    if( answer.compareTo("") != 0 && user != null )
                        answer += ";" + user.getUserName();
                    else if ( user != null )
                        answer += user.getUserName();
                }
            }                    
        }
        return answer;
    }
    
    /**
     * Same lookup as the three-argument PobierzOsobyPoRoli, but it returns the names as a list in
     * position order instead of a joined string; an unknown role gives an empty list rather than
     * null.
     */
    public static ArrayList<String> PobierzOsobyPoRoliLista( String packageId, String processDefId, String idRoli )
    {
        ArrayList<String> answer = new ArrayList<String>();
        PositionFinder pf = FinderFactory.getPositionFinder();
        RoleService rs = ServiceFactory.getRoleService();
        Role role = rs.getRole(packageId, processDefId, idRoli);
        User user = null;
        if ( role != null )
        {
            List<Position> allPositionsWithUsers = pf.findByRole(role.getId(), "user");
            for( int i = 0; i<allPositionsWithUsers.size(); i++)
            {
                if ( allPositionsWithUsers.get(i) != null )
                {
                    user = allPositionsWithUsers.get(i).getUser();
                    if ( user != null )
                        answer.add(user.getUserName());
                }
            }                    
        }
        return answer;
    }
    
	/**
	 * Looks up who delegated the given activity to idZastepujacego and returns that user's id from
	 * the first matching row of pm_delegatedactivities. Returns "" when no row matches or when the
	 * query fails, since the exception is only logged.
	 */
	public static String PobierzOsobeZastepowanaWZadaniu(String idZastepujacego, String activityId)
	{
        String answer = "";

        try 
        {
			log.debug("Checking delegations for activity : "+activityId+" and user "+idZastepujacego);
			
	        SQLFinder finder = FinderFactory.getSQLFinder();
     	    SQLBuilder builder = new SQLBuilder();        
     	   
     	    // Only userid is selected; the STRING scalar type declared for it is what the cast to
     	    // String below relies on.
     	    String sQuery = "SELECT userid FROM pm_delegatedactivities";
     	    builder.setQuery(sQuery);
     	    builder.addScalar("userid", StandardBasicTypes.STRING);
     	    // Rows are narrowed by activity and by delegate; both values are handed to the builder
     	    // as filter objects rather than written into the query text.
     	    builder.addFilter(new SimpleSQLFilter("activityid", activityId,FilterOperator.EQ ));
     	    builder.addFilter(new SimpleSQLFilter("delegateduser", idZastepujacego, FilterOperator.EQ));
     	   
     	    log.debug("sQuery: " + sQuery);
        
     	    List<Map<String, Object>> data = finder.find(builder);
             
     	    // If several rows match, only the first one returned is used; no sort order is set, so
     	    // the database decides which one that is.
     	    if ( data.size() > 0 )
     	    {
     	        Map<String,Object> oneRec = data.get(0);
     	        answer = (String) oneRec.get("userid");
     	    }
    		
        } catch ( Exception e )
        {
            log.error(e.getMessage(), e);
        }
        return answer;
	}
	
	/**
	 * Opens a new Shark transaction; on failure it logs and returns null, so callers must check
	 * the result before use. Pair it with commitSharkTransaction, which also releases the
	 * transaction.
	 */
	public static SharkTransaction setSharkTransaction()
    {
        SharkTransaction st = null;
        try
        {            
        	st = Shark.getInstance().createTransaction(); 
        } catch ( Exception e )
        {
            log.error("Nie udało się utworzyć transakcji shark");
        }
        
        return st;
    }
    
	/**
	 * Commits st and returns true, or returns false when the commit throws anything, including the
	 * NullPointerException raised for a null st. On failure, the Shark caches for st are emptied
	 * and then the transaction is rolled back. The finally block unlocks processes and releases st
	 * on both paths, and each cleanup step has its own try so that one failing step does not skip
	 * the next.
	 */
	public static Boolean commitSharkTransaction( SharkTransaction st )
    {
        Boolean answer = true;
        try
        {
            st.commit();  
        } catch ( Throwable throwable )
        {
            answer = false;
            log.error(throwable.getMessage(),throwable);
            try 
            {
                Shark.getInstance().emptyCaches(st);
            } catch( Exception e2 )
            {
                log.error(e2.getMessage(), e2);
            }
            
            try 
            {
                st.rollback();
            } catch( Exception e2 )
            {
                log.error( e2.getMessage(), e2);
            }

        } finally
        {
            try
            {            
                // Reached after both success and failure, so unlockProcesses and release are each
                // called once per invocation.
                Shark.getInstance().unlockProcesses(st);
            }
            catch( Exception e2 )
            {
                log.error(e2.getMessage(), e2);
            }            
            
            try {
                st.release();
            } catch ( Exception e2 )
            {
                log.error(e2.getMessage(), e2);
            }
        }
        
        return answer;
    }

    /**
     * Copies the comments of from_processId into to_processId, attaching each one to the first
     * opened activity of the target. A comment counts as already present when any target comment
     * has exactly the same date under compareTo; the text is not compared. If the target has no
     * opened activity, nothing is copied.
     */
    public static void copyCommentsFromOneProcessToAnother(String from_processId, String to_processId)
    {
        log.debug("Copy comments from "+from_processId+" to "+to_processId);
        
        CommentService cs = ServiceFactory.getCommentService();
        ActivityFinder af = FinderFactory.getActivityFinder();
        
        // Source comments are handled in the order the comment service returns them, and they are
        // added in that same order.
        List<Comment> allComments = cs.getCommentsForProcess(from_processId);
        List<Activity> allActivities = af.findOpenedActivities(to_processId);
        
        boolean exists = false;
        
        if ( allActivities.size() > 0 )
        {
            log.debug("Base process comments: "+allComments.size());
            
            // Every copied comment goes to this first opened activity, whatever activity it
            // belonged to in the source process.
            String sActivityId = allActivities.get(0).getActivityId();
            
            // Target comments are read once before the loop, so comments added during this run are
            // not part of the duplicate check, and two source comments with the same date are both
            // copied.
            List<Comment> allExistingComments = cs.getCommentsForProcess(to_processId);
            
            log.debug("To process comments: "+allExistingComments.size());
            
            for (int i = 0 ; i<allComments.size(); i++)
            {
                exists = false;
                
                Comment comment = allComments.get(i);
                
                // With no target comments at all, the date check is skipped and every source
                // comment is added.
                if ( allExistingComments.size() > 0 )
                {                    
                    Date commentDate = comment.getCommentDate();
                    for (Comment oneItem : allExistingComments)
                    {
                        log.debug(commentDate.toString()+" | "+comment.getComment());
                        log.debug(oneItem.getCommentDate().toString()+" | "+oneItem.getComment());
                        if (oneItem.getCommentDate().compareTo(commentDate) == 0)
                            {
                            log.debug("Comment exists...");
                            exists = true;
                            break;
                        } else
                        {
                            log.debug("Comment does not exist...");
                        }
                    }
                    
                    // The source Comment object itself is given the new process and activity ids
                    // before it is passed to createComment.
                    if ( !exists )
                    {
                       log.debug("Adding comment...");
                       comment.setProcessId(to_processId);
                       comment.setActivityId(sActivityId);
                       cs.createComment(comment);
                    }
                }
                else
                {
                    log.debug("Adding comment...");
                    comment.setProcessId(to_processId);
                    comment.setActivityId(sActivityId);
                    cs.createComment(comment);
                }
            }            
        }
    }
    
	/**
	 * Returns the same list object it was given, in the same order; sOrderProperty is not read. A
	 * null list raises NullPointerException at the size check.
	 */
	public static List<Map<String,String>> getSortedDCResults(List<Map<String,String>> result, String sOrderProperty)
	{
	    if ( result.size() > 0)
	    {
	        
	    }
	    
	    return result;
	}
	
    /**
     * Accepts every opened activity of sProcessId whose id contains sActivityDefinitionId, acting
     * as the service login read from BUFOR.LOGIN and BUFOR.PASSWORD. Each match is assigned to
     * that login, opened with its credentials, then accepted with actionName and valuesToSet as
     * the context. An exception stops the loop and is only logged: matches handled earlier stay
     * accepted, and later ones are left untouched.
     */
    public static void acceptActivity(String sProcessId, String sActivityDefinitionId, Map<String, Object> valuesToSet, String actionName)
    {
        log.info("Akceptacja zadania "+sActivityDefinitionId+" procesu: "+sProcessId);
        
        try 
        {
            ActivityFinder af = FinderFactory.getActivityFinder();
            ActivityService as = ServiceFactory.getActivityService();
            AssignmentService ass = SpringContext.getBean(AssignmentService.class);
            
            String creator = SystemProperties.getString("BUFOR.LOGIN");
            String passwd = SystemProperties.getPassword("BUFOR.PASSWORD");  
        
            // Only opened activities are considered; a closed activity with a matching id is not
            // touched.
            List<Activity> activities = af.findOpenedActivities(sProcessId);
            for ( Activity activity : activities )
            {
                String sActivityId = activity.getActivityId();
                // This is a substring test on the activity id, so sActivityDefinitionId needs to
                // appear only somewhere inside it, not match the whole id.
                if ( sActivityId.contains(sActivityDefinitionId) )
                {
                    log.debug("Proba akceptacji zadania"+sActivityId+" z akcja: "+actionName);
                    
                    ass.assignActivityToUser(sProcessId, sActivityId, creator);       
                    
                    as.openActivity(creator,passwd,sProcessId, sActivityId);
                    
                    // zaakceptuj zadanie 
                    AcceptationDefinition acceptation = new AcceptationDefinition(sProcessId, sActivityId, creator, actionName);
                    // The acceptance definition carries the service login as acting user, with
                    // ownership checks switched off and the given values as its context map,
                    // before it is passed to acceptActivity.
                    acceptation.setIgnoreOwnerShip(true);
                    
                    acceptation.setContextMap(valuesToSet);
                    as.acceptActivity(acceptation);
                    
                    log.debug("Zadanie "+sActivityId+" zostalo zatwierdzone...");
                }
            }
        } catch ( Exception e )
        {
            log.error("Nie udalo sie zaakceptowac zadania!");
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * Attaches every document of proccessId to mainProcessId once for each opened activity of the
     * target, as user "admin". With 2 opened activities and 3 documents this makes 6 attach calls;
     * with no opened activity nothing is attached.
     */
    public static void copyDocumentsFromOneProcessToAnother(String proccessId, String mainProcessId)
    {
        ServiceFactory.getProcessService();
        ServiceFactory.getActivityService();
        ActivityFinder af = FinderFactory.getActivityFinder();
        
        DocumentService ds = ServiceFactory.getDocumentService();
        DocumentFinder df = FinderFactory.getDocumentFinder();
        
        List<WfDocument> allDocuments = df.getDocumentsFromProcess(proccessId);
        List<Activity> wfActivities = af.findOpenedActivities(mainProcessId);
        
        if ( wfActivities.size() > 0 )
        {
            for (Activity activity : wfActivities)
            {
                for (WfDocument doc : allDocuments )
                    ds.attachDocumentToProcess(doc, "admin", mainProcessId, activity.getActivityId() );
            }
        }
    }
    
    /**
     * Reads rows from the sheet at zero-based index sheetNumber of an xlsx file into maps keyed by
     * the names in columns. A first pass finds the header row, and a second pass reads each later
     * row at the column positions found there. A name missing from the header gives "" in every
     * row, and rows whose requested cells are all empty are dropped. On any failure the error is
     * logged and the rows read so far are returned; the workbook is closed in the finally block.
     */
    public static ArrayList<Map<String,String>> importDataFromXlsxFile(String path,ArrayList<String> columns, int sheetNumber)
    {
        ArrayList<Map<String,String>> listOfRows = new ArrayList<Map<String,String>>(); 
        XSSFWorkbook wbk = null;
        try
        {
            FileInputStream f = new FileInputStream(path);
            wbk =new XSSFWorkbook(f);
            // A sheetNumber outside the workbook makes getSheetAt throw, which ends in the catch
            // and returns an empty list.
            XSSFSheet sheet = wbk.getSheetAt(sheetNumber); 
                
            Iterator<Row> rowIter = sheet.rowIterator();
            Row row;
            
            Boolean foundTableHeaderRow = false;
            // Maps each requested column name to {row index, column index} of its header cell;
            // only the column index is read later.
            Map<String,int[]> columnLocalizations = new HashMap<String,int[]>();
            
            // Stops after the first row holding at least one requested name, but the rest of that
            // row is still scanned so every header in it is recorded. If no row matches, the
            // iterator is used up and the result is empty.
            while( rowIter.hasNext() && !foundTableHeaderRow) 
            {
                row = rowIter.next();
                
                Iterator<Cell> cellIterator = row.cellIterator();     
                Cell cell;
                
                while( cellIterator.hasNext() ) 
                {
                    cell = cellIterator.next();     //pobierz komórkę

                    String cellValue = null;
                    CellType cellType = cell.getCellType();
                
                    // Header text depends on the cell type: numeric cells become their double
                    // text, so a cell holding 5 reads "5.0", and formula cells give the formula
                    // text, not its result. Other types, such as blank or boolean, are skipped.
                    if( cellType ==  CellType.STRING )
                        cellValue = cell.getStringCellValue(); 
                    else if( cellType == CellType.NUMERIC)
                        cellValue = String.valueOf(cell.getNumericCellValue());
                    else if ( cellType == CellType.FORMULA )
                        cellValue = cell.getCellFormula();
                    
                    if( cellValue == null )
                        continue;
                    
                    for (String columnName : columns)
                    {
                        // The match is exact and case-sensitive. If the same name appears twice in
                        // the header row, the later column overwrites the earlier one in the map.
                        if ( cellValue.compareTo(columnName) == 0 )
                        {
                            foundTableHeaderRow = true;
                            int[] localization = new int[2];
                            localization[0] = cell.getRowIndex();
                            localization[1] = cell.getColumnIndex();
                            columnLocalizations.put(columnName,localization);
                        }
                    }
                } 
            }
            
            // przechodzimy dalej i pobieramy znajomadomosci
            while (rowIter.hasNext() ) 
            {
                // A fresh map for each row, so every returned map has a key for each name in
                // columns, holding "" where there is no value.
                Map<String,String> oneResult = new HashMap<String,String>();
                row = rowIter.next();
                
                Boolean rowHasData = false;
                
                for ( String columnName : columns)
                {
                    int localization[] = columnLocalizations.get(columnName);
                    
                    if ( localization == null )
                    {
                        oneResult.put(columnName, "");
                        continue;
                    }
                    
                    Cell cell = row.getCell(localization[1]);
                    
                    String cellValue = null;
                    
                    if ( cell == null )
                        cellValue = "";
                    else
                    {
                        CellType cellType = cell.getCellType();
                    
                        if( cellType ==  CellType.STRING )
                            cellValue = cell.getStringCellValue();  
                        else
                        {
                            // Cells that are not text are converted to string type in the
                            // in-memory workbook and then read as text; nothing is written back to
                            // the file.
                            cell.setCellType(CellType.STRING);
                            cellValue = cell.getStringCellValue();
                        }
                    }
                    
                    // A row counts as having data once any requested cell is non-empty; text made
                    // only of spaces counts as data.
                    if( cellValue == null || cellValue.compareTo("") == 0 )
                    {
                        oneResult.put(columnName, "");
                        continue;
                    }
                    else
                    {
                        rowHasData = true;
                        oneResult.put(columnName, cellValue);
                    }
                }
                
                // Rows with no data in any requested column are left out, so blank rows in the
                // sheet do not appear in the result.
                if ( rowHasData )
                    listOfRows.add(oneResult);
            }
            
            log.debug("Finished");
            
        } catch ( Exception e )
        {
            log.error("B\u0139\u201a\u00c4\u2026d przetwarzania pliku.");
            log.error(e.getMessage(), e);
        } finally
        {
            try 
            {
                if ( wbk != null )
                    wbk.close();
            } catch ( IOException e )
            {
                log.error(e.getMessage(), e);
            }
        }
        
        return listOfRows;
    }
    
    /**
     * Reads every row of pm_cust_eo_items as a map from display labels such as "Item" or "Vendor
     * name" to text. Each value is turned into text with toString, so a null column value in any
     * row raises NullPointerException out of this method.
     */
    public static ArrayList<Map<String, String>> importDataFromItemTable(ArrayList<String> columns)
    {
        ArrayList<Map<String,String>> listOfRows = new ArrayList<Map<String,String>>(); 
        
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        
        // The quoted aliases keep spaces and capitals; each one is repeated as an addScalar name
        // below, and those names become the keys copied into the result maps.
        String sQuery = 
                "select "+
                        "item as \"Item\", " +
                        "description as \"Description\", "+
                        "item_sigs as \"Item Sigs\", "+
                        "item_signal as \"Item Signal\","+
                        "vendor as \"Vendor\","+
                        "vendor_name as \"Vendor name\","+
                        "lead_time as \"Lead Time\","+
                        "sourcing_responsible_code as \"Sourcing Responsible Code\","+
                        "sourcing_responsible_person as \"Sourcing Responsible Person\","+
                        "purchase_price as \"Purchase Price\","+
                        "purchase_currency as \"Purchase Currency\","+
                        "planning_responsible_code as \"Planning Responsible Code\","+
                        "planning_responsible_name as \"Planning Responsible Name\","+
                        "stock as \"Stock\","+
                        "stock_value as \"Stock Value\","+
                        "estimated_cost_price as \"Estimated Cost\""+            
                        " from pm_cust_eo_items";
                
        builder.setQuery(sQuery);
        builder.addScalar("Item",StandardBasicTypes.STRING);
        builder.addScalar("Description", StandardBasicTypes.STRING);
        builder.addScalar("Item Sigs", StandardBasicTypes.STRING);
        builder.addScalar("Item Signal", StandardBasicTypes.STRING);
        builder.addScalar("Vendor", StandardBasicTypes.STRING);
        builder.addScalar("Vendor name", StandardBasicTypes.STRING);
        builder.addScalar("Lead Time", StandardBasicTypes.STRING);
        builder.addScalar("Sourcing Responsible Code", StandardBasicTypes.STRING);
        builder.addScalar("Sourcing Responsible Person", StandardBasicTypes.STRING);
        builder.addScalar("Purchase Price", StandardBasicTypes.STRING);
        builder.addScalar("Purchase Currency", StandardBasicTypes.STRING);
        builder.addScalar("Planning Responsible Code", StandardBasicTypes.STRING);
        builder.addScalar("Planning Responsible Name", StandardBasicTypes.STRING);
        builder.addScalar("Stock", StandardBasicTypes.STRING);
        builder.addScalar("Stock Value", StandardBasicTypes.STRING);
        builder.addScalar("Estimated Cost", StandardBasicTypes.STRING);
        
        List<Map<String, Object>> itemsList = finder.find(builder);
        
        for ( Map<String,Object> oneMap : itemsList )
        {
            Map<String,String> newMap = new HashMap<String,String>();
            
            for ( Map.Entry<String,Object> entry : oneMap.entrySet() )
            {
                newMap.put(entry.getKey(), entry.getValue().toString());
            }
            
            listOfRows.add(newMap);
        }
        
        return listOfRows;
    }
    
    /**
     * Collects the opened activities whose id contains activityDefId, across every process whose
     * id contains processDefId and whose state column equals 1000000. On any error, the activities
     * gathered so far are returned and the error is logged.
     */
    public static ArrayList<Activity> findOpenActivitiesForId(String processDefId, String activityDefId)
    {
        ArrayList<Activity> allTasks = new ArrayList<Activity>();
        
        try {
            
            ActivityFinder af = FinderFactory.getActivityFinder();
        
            SQLFinder finder = FinderFactory.getSQLFinder();
            SQLBuilder builder = new SQLBuilder();
            
            String sQuery = "select id from processes";
            builder.setQuery(sQuery);
            builder.addScalar("id",StandardBasicTypes.STRING);
            // processDefId is wrapped in % signs for the LIKE match, so any process id containing
            // it is selected.
            builder.addFilter(new SimpleSQLFilter("id", "%" + processDefId + "%", FilterOperator.LIKE));
            builder.addFilter(new SimpleSQLFilter("state", 1000000, FilterOperator.EQ));
            
            log.debug("sQuery: " + sQuery);
            List<Map<String, Object>> openProcesses = finder.find(builder);
            
            String processId = "";
            
            for (Map<String,Object> oneProcess : openProcesses)
            {
                // Each id is cast to String, which matches the STRING scalar declared for it
                // above.
                processId = (String) oneProcess.get("id");
                
                List<Activity> listOfAct = af.findOpenedActivities(processId);
                
                for ( Activity oneAct : listOfAct )
                {
                    if ( oneAct.getActivityId().contains(activityDefId) )
                    {
                        allTasks.add(oneAct);
                    }
                }
            }
            
        } catch (Exception e)
        {
            log.error(e.getMessage(), e);
        }
        
        return allTasks;
    }
        
    /**
     * Like cutLastChar, but a blank string (null, empty, or only whitespace) is returned as is. So
     * "ab" becomes "a", "  " stays "  ", and "a " becomes "a".
     */
    public static String removeLastChar(String str)
    {
        if (!StringUtils.isBlank(str))
        {
          return (String)str.subSequence(0, str.length() - 1);
        }
        
        return str;
    }
    
    /**
     * Returns the user names holding role idRoli in a fixed package with no process definition,
     * joined with ";" as in the three-argument overload. When the role is not found, findByRole is
     * called with a null role id, and list entries are used without a null check.
     */
    public static String PobierzOsobyPoRoli(String idRoli)
    {
        String answer = "";
        PositionFinder pf = FinderFactory.getPositionFinder();
        RoleService rs = ServiceFactory.getRoleService();
        Role role = rs.getRole("cargotec", null,idRoli);
        
        Long roleId = null;
        if (role != null) {
            roleId = role.getId();
        }
        
        List<Position> allPositionsWithRole = pf.findByRole(roleId, new String[] {"user"});
        
        for( int i = 0; i<allPositionsWithRole.size(); i++)
        {
            Position position = allPositionsWithRole.get(i);
            
            User user = position.getUser();
             
            if( user != null)
            {                
                if( answer.compareTo("") != 0 )
                    answer += ";" + user.getUserName();
                else 
                    answer += user.getUserName();
            }
        }
        
        return answer;
    }
    
    /**
     * Finds the company of cost center sCostCenter, then the first acceptance row for that
     * company. Returns a map with keys company, assignment_fc, assignment_fcm, assignment_gm and
     * cc_confirmation. It does not return null: if the cost center or the assignment row is
     * missing, or any of the four assignment columns is null, it throws Exception.
     */
    public static Map<String,String> getAcceptanceAssignmentsForCC(String sCostCenter) throws Exception
    {
        Map<String,String> results = null;
        
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();
        
        // Only the first matching cost-center row supplies the company used in the second query.
        builder.setQuery("SELECT col_company FROM pm_cust_cost_centers");
        builder.addScalar("col_company", StandardBasicTypes.STRING);
        builder.addFilter(new SimpleSQLFilter("cost_center",sCostCenter, FilterOperator.EQ));

        List<Map<String, Object>> alRec = finder.find(builder);
        
        log.debug(alRec.size());
        
        if ( alRec != null && alRec.size() > 0 )
        {
            String company = (String) alRec.get(0).get("col_company");
            
            SQLBuilder builderAccAss = new SQLBuilder();
            builderAccAss.setQuery("SELECT col_fc, col_fcm, col_gm, cc_confirmation FROM pm_cust_acceptance_assignments");
            builderAccAss.addScalar("col_fc", StandardBasicTypes.STRING);
            builderAccAss.addScalar("col_fcm",StandardBasicTypes.STRING);
            builderAccAss.addScalar("col_gm", StandardBasicTypes.STRING);
            builderAccAss.addScalar("cc_confirmation", StandardBasicTypes.STRING);
            builderAccAss.addFilter(new SimpleSQLFilter("col_company",company,FilterOperator.EQ));
            
            List<Map<String,Object>> alAss = finder.find(builderAccAss);
            
            if ( alAss != null && alAss.size() > 0 )
            {
                Map<String,Object> ass = alAss.get(0);
                
                String assFc = (String) ass.get("col_fc");
                String assFcm = (String) ass.get("col_fcm");
                String assGm = (String) ass.get("col_gm");
                String ccConfirm = (String) ass.get("cc_confirmation");
                
                // All four values must be present; a single null column is handled the same as no
                // row at all.
                if ( assFc != null && assFcm != null && assGm != null && ccConfirm != null ) 
                {
                    results = new HashMap<String,String>();
                    results.put("company",company);
                    results.put("assignment_fc",assFc);
                    results.put("assignment_fcm",assFcm);
                    results.put("assignment_gm",assGm);
                    results.put("cc_confirmation",ccConfirm);
                }
            }
        }
        
        if ( results == null )
            throw new Exception("Nie udało się ustalić osób odpowiedzialnych za akceptację kosztu dla CC "+sCostCenter);
        
        return results;
    }

    /**
     * Joins the array with ";" using commons-lang, where null elements become empty text: {"a",
     * null, "b"} gives "a;;b", and a null array gives null.
     */
    public static String joinTableValues( Object[] tab )
    {
        return StringUtils.join(tab, ";");
    }
    
	/**
	 * Returns the rate for sCurrency from pm_cust_exchange_rates for the current year and Calendar
	 * month index, or 0 when getExchangeRate throws. Calendar.MONTH is zero-based, so in March it
	 * passes 2 and getExchangeRate reads the "feb" column.
	 */
	public static double getRate( String sCurrency)
	{
		int iMiesiac = Calendar.getInstance().get(Calendar.MONTH);
		int iRok = Calendar.getInstance().get(Calendar.YEAR);
		String sResult = "";
		try {
			sResult = getExchangeRate( sCurrency, iMiesiac, iRok);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return 0;
		}
		return Double.valueOf(sResult);
	}
	
	/**
	 * Returns the rate text from the column for month-1 in the row for currency and year, stepping
	 * back one month at a time while that column is empty; month 0 moves to month 11 of the
	 * previous year. Trace: month 3 reads "mar"; if that is empty, month 2 reads "feb", then month
	 * 1 reads "jan", and month 0 recurses as month 11 of year-1, which reads "nov". Errors are
	 * logged and give "".
	 */
	public static String getExchangeRate( String currency, int month, int year ) throws SQLException
	{
		Connection con = null;
		String answer = "";
		// single quotes are doubled so the currency cannot break out of the SQL literal
		String sQuery = "SELECT * FROM pm_cust_exchange_rates WHERE currency = '"+StringUtils.replace(currency, "'", "''")+"' AND year = '"+String.valueOf(year)+"'";
		// Column names for month positions 1 to 12 in order; month m reads sMonths[m-1].
		String[] sMonths = {"jan","feb","mar","apr","may","jun","jly","aug","sep","oct","nov","dece"};
		
		try {
			
			con = InternalDataBase.connect();
			// The connection is opened before this branch, so a recursive call opens another
			// connection while this one is still open.
			if ( month == 0 )
				answer = getExchangeRate(currency,11,year-1);
			else 
			{
				// The query text does not depend on month, so stepping back within one year runs
				// the same query again on a new connection.
				HashMap<String,String> hmResult = InternalDataBase.executeOneResultQuery(con, sQuery);
				
				if ( hmResult.get(sMonths[month-1]).isEmpty() )
				{
					answer = getExchangeRate(currency,month-1,year);
				}
				else 
					answer = hmResult.get(sMonths[month-1]);
			}
				
		} catch ( Exception e)
		{
			log.error("Wystąpił błąd podczas pobierania kursu walut.");
			log.error(e.getMessage(), e);
		} finally {
			// Runs on every path, including the month 0 branch, so each recursion level closes the
			// connection it opened.
			InternalDataBase.distconnect(con);
		}
		
		return answer;
	}
	
	/**
	 * Builds a four-slot permission string. Slot 1 is for the department manager role; slots 2 to
	 * 4 are for the fc, fcm and gm assignments of the cost center. A slot is "true" when any user
	 * in acceptancePath, or userName itself, holds that role, and empty otherwise. Slots are
	 * separated by ";" with none after the last, so department manager plus fcm gives
	 * "true;;true;". If the assignment lookup throws, only the first slot is returned, as "true;"
	 * or ";".
	 */
	public static String PR_checkUserAcceptationRoles( 
                                                    String activityId,
                                                    String userName,
                                                    String acceptancePath,
                                                    String costCenter)
    {
	    log.debug("PR_CheckUserAcceptationRoles");
        String sActivityId = activityId;
        log.debug(sActivityId);
        String sTaskUserName = userName;
        String sAcceptationPath = acceptancePath;
        
        // split
        String[] sAcceptingUsers = sAcceptationPath.split(";",-1);
        ArrayList<String> alUsers = new ArrayList<String>();
        log.debug("sAcceptingUsers: "+sAcceptingUsers);
        for ( String s : sAcceptingUsers )
            if ( s.compareTo("") != 0 )
                alUsers.add(s);
        
        String sPermissions = "";
        boolean bHasRole = false;
        
        // 0. sprawdzic, czy ktokolwiek nie jest Departament Managerem
        String hasDmRole = PobierzOsobyPoRoli("department_manager");
        for ( String s : alUsers )
        {
            log.debug("Check role for "+s);
            hasDmRole = PobierzOsobyPoRoli("department_manager");
            if( hasDmRole.indexOf(s) >= 0 )
            {
                bHasRole = true;
                break;
            }
            log.debug("Result "+bHasRole);
        }
        log.debug("IF: "+bHasRole+" | "+(hasDmRole.indexOf(sTaskUserName) >= 0));
        // The task user is checked as well as the path users, so either one holding the role fills
        // slot 1.
        if ( !bHasRole && hasDmRole.indexOf(sTaskUserName) < 0 )
        {
            sPermissions += ";";  
        }else
            sPermissions += "true;";
        log.debug("Result sPermissions: "+sPermissions);
        
        // 1. sprawdzic, czy ktokolwiek nie bedzie ustawiony na specjalne assignmenty
        try 
        {
            // Throws when the cost center has no complete assignment row; the catch below then
            // leaves sPermissions with only the first slot.
            Map<String,String> permittedUsers = getAcceptanceAssignmentsForCC(costCenter);
            
            bHasRole = false;
            for ( String s : alUsers )
            {
                log.debug("Check assignment_fc for "+s);
                // Exact comparison with compareTo; the map values are non-null, because
                // getAcceptanceAssignmentsForCC returns a map only when all four are set.
                if( s.compareTo(permittedUsers.get("assignment_fc")) == 0 )
                {
                    bHasRole = true;
                    break;
                }
                log.debug("Result "+bHasRole);
            }
            log.debug("IF: "+bHasRole+" | "+(sTaskUserName.compareTo(permittedUsers.get("assignment_fc")) == 0));
            if ( !bHasRole && sTaskUserName.compareTo(permittedUsers.get("assignment_fc")) != 0 )
            {
                sPermissions += ";";
            }else
                sPermissions += "true;";
            log.debug("Result sPermissions: "+sPermissions);
            
            bHasRole = false;
            for ( String s : alUsers )
            {
                log.debug("Check assignment_fcm for "+s);
                if( s.compareTo(permittedUsers.get("assignment_fcm")) == 0 )
                {
                    bHasRole = true;
                    break;
                }
                log.debug("Result "+bHasRole);
            }
            log.debug("IF: "+bHasRole+" | "+(sTaskUserName.compareTo(permittedUsers.get("assignment_fcm")) == 0));
            if ( !bHasRole && sTaskUserName.compareTo(permittedUsers.get("assignment_fcm")) != 0 )
            {
                sPermissions += ";";
            }else
                sPermissions += "true;";
            log.debug("Result sPermissions: "+sPermissions);
            
            bHasRole = false;
            for ( String s : alUsers )
            {
                log.debug("Check assignment_fcm for "+s);
                if( s.compareTo(permittedUsers.get("assignment_gm")) == 0 )
                {
                    bHasRole = true;
                    break;
                }
                log.debug("Result "+bHasRole);
            }
            log.debug("IF: "+bHasRole+" | "+(sTaskUserName.compareTo(permittedUsers.get("assignment_gm")) == 0));
            // The last slot appends "" or "true" with no separator, so the string has exactly
            // three semicolons whenever this block completes.
            if ( !bHasRole && sTaskUserName.compareTo(permittedUsers.get("assignment_gm")) != 0 )
            {
                sPermissions += "";
            }else
                sPermissions += "true";
            log.debug("Result sPermissions: "+sPermissions);
        } catch ( Exception e )
        {
            log.error(e.getMessage(), e);
        }
        
        return sPermissions;
    }
	
	/**
	 * Returns the kurs_sredni value from the NBP table for the day before currencyDate
	 * (yyyy-MM-dd), divided by that table's przelicznik; PLN gives 1.0 without any lookup. A
	 * cached value for the same date and currency is used first. Otherwise the list of table files
	 * is fetched, searched for a file for the wanted day, stepping back a day at a time when none
	 * is found, and that XML file is scanned. Returns null when no rate is found or on errors,
	 * which are logged.
	 */
	public static Double getCurrencyRateFromNbp(String currency, String currencyDate)
    {
	    SimpleDateFormat workflowDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat nbpListDateFormat = new SimpleDateFormat("yyMMdd");
       
        Double kurs = null;

        try
        {
            if(currency.compareTo("PLN") != 0 )
            {
                // we check the rate - if it is not already set...
                Map<String,String> dailyRates = rates.get(currencyDate);
                
                if ( dailyRates != null )
                {
                    String currencyRate = dailyRates.get(currency);
                    
                    if ( currencyRate != null && currencyRate.compareTo("null") != 0 )
                    {
                        log.debug("Kurs pobrany z mapy:"+currencyRate);
                        kurs = Double.valueOf( currencyRate.replace(",", "." ) );
                    }
                }

                if ( kurs == null )
                {
                    Calendar cal = Calendar.getInstance();
                    
                    Integer nCurrentYear = cal.get(Calendar.YEAR);
                    
                    // The search starts one day before currencyDate; nSearchYear is the year of
                    // that day and decides which yearly list is read.
                    cal.setTime(workflowDateFormat.parse(currencyDate));
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    
                    Integer nSearchYear = cal.get(Calendar.YEAR);
                 
                    // szukana_data is the yyMMdd form searched for inside list entries;
                    // data_ustalenia_kursu keeps the yyyy-MM-dd form for the log line.
                    String szukana_data = nbpListDateFormat.format(cal.getTime());
                    String data_ustalenia_kursu = workflowDateFormat.format(cal.getTime());
                  
                    String sURL = nbpUrl() + "dir";
                    
                    String sURLWithYear = sURL;
                    
                    // For the current year, the list is the base URL plus "dir.txt"; for an
                    // earlier year, the four-digit year is inserted before ".txt".
                    if ( nCurrentYear > nSearchYear )
                        sURLWithYear += nSearchYear.toString();
                    
                    sURLWithYear += ".txt";
                    
                    URL oURL = new URL(sURLWithYear);
                    
                    ArrayList<String> lista_xml = getXMLCurrencyList(oURL);
                    
                    // An empty list, from a failed download or a file with no lines starting with
                    // "a", skips the search and leaves kurs null.
                    if ( lista_xml.size() != 0 )
                    {
                        try
                        {
                            String url = nbpUrl();
                            boolean nieznaleziono = true;
                            // Each pass looks for a list entry containing the yyMMdd text of the
                            // search day. When none is found, the day moves back by one and the
                            // search repeats, so a day without a table falls back to the nearest
                            // earlier day that has one.
                            while (nieznaleziono == true )
                            {
                                boolean bChangeYear = false;
                                
                                // sprawdzenie czy w liscie jest plik z poszukiwana data
                                log.debug(szukana_data);
                                for (int i=0; i < lista_xml.size();  i++)
                                {
                                    if(lista_xml.get(i).toString().indexOf(szukana_data) != -1)
                                    {
                                        // The matching entry with ".xml" appended to the base URL
                                        // names the file read below.
                                        url = url + lista_xml.get(i) +".xml";
                                        nieznaleziono = false;
                                        break;
                                    }
                                }
                                // This also runs after a match; the loop then ends, and the moved
                                // day is used only in logging.
                                cal.add(Calendar.DAY_OF_MONTH, -1);
                                
                                // When stepping back crosses into the previous year, that year's
                                // list replaces the current one; if it cannot be read or is empty,
                                // the loop ends with no file found and kurs stays null.
                                if ( cal.get(Calendar.YEAR ) < nSearchYear )
                                {
                                    if ( bChangeYear )
                                        break;
                                    
                                    Integer previousSearchYear = nSearchYear;
                                    nSearchYear = nSearchYear -1;
                                    sURLWithYear = sURL+nSearchYear.toString()+".txt";
                                    oURL = new URL(sURLWithYear);
                                    
                                    lista_xml = getXMLCurrencyList(oURL);
                                    
                                    if ( lista_xml.isEmpty() )
                                        break;
                                    else 
                                        bChangeYear = true;
                                }
                                
                                szukana_data = nbpListDateFormat.format(cal.getTime());
                                
                                log.debug("Szukana data w pliku NBP: "+szukana_data);
                                data_ustalenia_kursu = workflowDateFormat.format(cal.getTime());
                            }
                            if(nieznaleziono == false)
                            {
                                String kurs_sprzedazy = "";
                                String przelicznik = "";
                                // pobranie kursu
                                try 
                                {
                                    URL u = new URL(url);
                                    DataInputStream theHTML = new DataInputStream(u.openStream());
                                    String thisLine;
                                    String szukana_linia = "<kod_waluty>" + currency +"</kod_waluty>";
                                    
                                    // Each <przelicznik> line overwrites the factor, so the factor
                                    // used is the last one seen before the currency's code line.
                                    // The rate is taken from the line right after
                                    // <kod_waluty>currency</kod_waluty>, with the tags and spaces
                                    // removed and a comma turned into a point.
                                    while ( (thisLine = theHTML.readLine()) != null )
                                    {
                                        // szukamy przelicznika
                                        if(thisLine.toString().indexOf("<przelicznik>") != -1)
                                        {
                                            przelicznik = thisLine.replace("</przelicznik>", "");
                                            przelicznik = przelicznik.replace("<przelicznik>","");
                                            przelicznik = przelicznik.trim();
                                            przelicznik = przelicznik.replace(",", ".");
                                        }
                                        if(thisLine.toString().indexOf(szukana_linia) != -1)
                                        {
                                            //jesli w tej linii /w nastepnej jest aktualny kurs sredni
                                            thisLine = theHTML.readLine();
                                            kurs_sprzedazy = thisLine.replace("</kurs_sredni>","");
                                            kurs_sprzedazy = kurs_sprzedazy.replace("<kurs_sredni>","");
                                            kurs_sprzedazy = kurs_sprzedazy.trim();
                                            kurs_sprzedazy = kurs_sprzedazy.replace(",",".");
                                             // jesli kurs i przelicznik sa niepuste i ustawa odpowiednio deviza i kursSpr
                                            // nie ma potrzeby szukania dalej
                                            break;
                                        }       
                                    }
                                    
                                    // Both parts must be present. For example, kurs_sredni 2,8000
                                    // with przelicznik 100 gives 2.8 / 100 = 0.028 per unit.
                                    if ( kurs_sprzedazy.compareTo("") != 0 && przelicznik.compareTo("") != 0 )
                                        kurs = (Double.valueOf(kurs_sprzedazy)) / (Double.valueOf(przelicznik));
                                    log.debug("Zakonczenie pobierania kursu "+currency+" z dnia "+currencyDate+"("+data_ustalenia_kursu+")");
                                } 
                                catch (Exception e) 
                                {
                                    log.error("Błąd podczas pobierania kursu "+currency+" z NBP");
                                }
                                                                
                            }
                        }
                        catch (Exception e)
                        {
                            log.error(e.getMessage(), e);
                        }
                    }
                    
                }
               
                // A rate is cached only when one was found and currencyDate is not later than now;
                // the cached text is the rate rounded to at most four decimals.
                try
                { 
                    // save the rate in map...
                    Date dCurrentDate = new Date();
                    Date dCurrencyDate = workflowDateFormat.parse(currencyDate);

                    // The parsed date is midnight at the start of currencyDate, so today's date
                    // passes this test and is cached too.
                    if ( dCurrencyDate.getTime() <= dCurrentDate.getTime() )
                    {
                        if ( dailyRates == null )
                            dailyRates = new HashMap<String,String>();
                                
                        NumberFormat formatter = new DecimalFormat("#.####");
                        
                        if ( kurs != null )
                        {
                            dailyRates.put(currency,formatter.format(kurs));
                            rates.put(currencyDate, dailyRates);
                        }
                    }
                } catch( Exception e)
                {
                    log.error(e.getMessage(), e);
                }
            }
            else
                kurs = 1.0;
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
        }
        
        return kurs;
    }
    
    /**
     * The address of the NBP rate tables; the system property nbp.url points it elsewhere.
     */
    private static String nbpUrl()
    {
        return System.getProperty("nbp.url", "https://static.nbp.pl/dane/kursy/xml/");
    }

    /**
     * Downloads the text file at url and keeps each line whose first character is "a", in file
     * order. On any error, the lines gathered so far are returned and only a short message is
     * logged.
     */
    public static ArrayList<String> getXMLCurrencyList(URL url)
    {
        ArrayList<String> lista_xml = new ArrayList<String>();
        try
        {
            log.debug(url.toString());
            DataInputStream theHTML = null;
            theHTML = new DataInputStream(url.openStream());
            String thisLine;
            
            while ((thisLine = theHTML.readLine()) != null )  
            {
                int test = thisLine.substring(0,1).compareTo("a");
                if(test == 0)
                  lista_xml.add(thisLine);
            }
            
            log.debug("Zakonczenie pobierania listy XML z NBP");
        }
        catch (Exception e) 
        {
            log.error("Błąd podczas pobierania listy XML z NBP");
        }
        return lista_xml;
    }
    
    /*
     * Funkcja zwraca tablice string o trzech slotach i tak:
     * 0  - nazwa BPa
     * 1  - NIP
     * 2 - adres
     */
    public static String[] getBpDataFromDb( String bpNumber )
    {
        log.debug("Pobieram BP: "+bpNumber);
        
        // The slots stay null when no row matches the partner number or the query fails. The
        // address slot joins street, a line break, postal code, a space and city, then the country
        // in brackets; a null part is written as the text "null".
        String[] bpData = new String[3];
        
        try 
        {
            SQLFinder finder = FinderFactory.getSQLFinder();
            
            String queryBp = "SELECT bp_name, tax_code, address_street, address_postal_code, address_city, address_country_short FROM pm_cust_kontrahenci";
            
            SQLBuilder builderBp = new SQLBuilder();
            builderBp.setQuery(queryBp);
            
            builderBp.addScalar("bp_name",StandardBasicTypes.STRING);
            builderBp.addScalar("tax_code", StandardBasicTypes.STRING);
            builderBp.addScalar("address_street", StandardBasicTypes.STRING);
            builderBp.addScalar("address_postal_code", StandardBasicTypes.STRING);
            builderBp.addScalar("address_city", StandardBasicTypes.STRING);
            builderBp.addScalar("address_country_short", StandardBasicTypes.STRING);
            // Matches on bp_partner; only the first returned row is used.
            builderBp.addFilter(new SimpleSQLFilter("bp_partner", bpNumber, FilterOperator.EQ));
            
            List<Map<String, Object>> allRecBp = finder.find(builderBp);
            
            if ( allRecBp.size() > 0 )
            {
                String bpName = (String)allRecBp.get(0).get("bp_name");
                String bpTaxCode = (String)allRecBp.get(0).get("tax_code");
                String bpAddressStreet = (String)allRecBp.get(0).get("address_street");
                String bpAddressPostalCode = (String)allRecBp.get(0).get("address_postal_code");
                String bpAddressCity = (String)allRecBp.get(0).get("address_city");
                String bpCountry = (String)allRecBp.get(0).get("address_country_short");
                
                String bpAddress = bpAddressStreet + "\n"+bpAddressPostalCode+" "+bpAddressCity+" ("+bpCountry+")"; 
                
                bpData[0] = bpName;
                bpData[1] = bpTaxCode;
                bpData[2] = bpAddressStreet + "\n"+bpAddressPostalCode+" "+bpAddressCity+" ("+bpCountry+")";
            }
        } catch ( Exception e)
        {
            log.error(e.getMessage(), e);
        }
        
        return bpData;
    }
    
    /**
     * Returns descr of the first cost-center row matching ccNo. It returns "" when no row matches,
     * or null when that column is null.
     */
    public static String getCCName(String ccNo)
    {
        String ccName = "";
        
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();
        
        builder.setQuery("SELECT descr FROM pm_cust_cost_centers");
        builder.addScalar("descr", StandardBasicTypes.STRING);
        builder.addFilter(new SimpleSQLFilter("cost_center", ccNo, FilterOperator.EQ));
        
        List<Map<String,Object>> allRec = finder.find(builder);
        
        if ( allRec.size() > 0)
            ccName = (String)allRec.get(0).get("descr");
        
        return ccName;
    }
    
    /**
     * Same lookup as getCCName, but it returns the responsible column.
     */
    public static String getCCHolder(String ccNo)
    {
        String ccHolder = "";
        
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();
        
        builder.setQuery("SELECT responsible FROM pm_cust_cost_centers");
        builder.addScalar("responsible", StandardBasicTypes.STRING);
        builder.addFilter(new SimpleSQLFilter("cost_center", ccNo, FilterOperator.EQ));
        
        List<Map<String,Object>> allRec = finder.find(builder);
        
        if ( allRec.size() > 0)
            ccHolder = (String)allRec.get(0).get("responsible");
        
        return ccHolder;
    }
    
    // zwraca tullko na podstawie grupy o podanej nazwie 
    public static Set<User> getUserFromGroup(String groupName)
    {
        // Loads the group by its name property. When no group has that name, group is null and the
        // getUsers call raises NullPointerException.
        UserGroupFinder ugf=FinderFactory.getUserGroupFinder();
        UserGroup group = (UserGroup) ugf.findOneByProperty("name",groupName,"users");
                
        return group.getUsers();
    }


    
    /**
     * Starts a new process of definition "pr_po" in a fixed package, as the service login, with
     * ctx as its initial variables. Returns the pr_no variable read back from the new process
     * context.
     */
    public static String createPrProcess(HashMap<String,Object> ctx)
    {
       String prNo = ""; 
        
       ProcessService ps = ServiceFactory.getProcessService();
        
        String creator = SystemProperties.getString("BUFOR.LOGIN");
        String passwd = SystemProperties.getPassword("BUFOR.PASSWORD");
        
        ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
        definition.setPackageId("cargotec");
        definition.setCreator(creator);
        definition.setCreatorPassword(passwd);
        definition.setProcessDefId("pr_po");
        definition.setVariables(ctx);
        
        String sCreatedProcessId = ps.createProcess(definition);
        
        log.debug("Process created with id: "+sCreatedProcessId);
         
        Map<String,Object> prCtx = ps.getProcessContext(sCreatedProcessId);
        
        // Read after creation from the process context, not from ctx; the result is null if the
        // context holds no pr_no.
        prNo = (String) prCtx.get("pr_no");
        
        log.debug("PR no: "+sCreatedProcessId);
        
        return prNo;
    }
    
    /**
     * Same creation steps as createPrProcess, but it returns the new process id instead of pr_no.
     */
    public static String createPrProcessReturnId(HashMap<String,Object> ctx)
    {
       String prNo = ""; 
        
       ProcessService ps = ServiceFactory.getProcessService();
        
        String creator = SystemProperties.getString("BUFOR.LOGIN");
        String passwd = SystemProperties.getPassword("BUFOR.PASSWORD");
        
        ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
        definition.setPackageId("cargotec");
        definition.setCreator(creator);
        definition.setCreatorPassword(passwd);
        definition.setProcessDefId("pr_po");
        definition.setVariables(ctx);
        
        String sCreatedProcessId = ps.createProcess(definition);
        
        log.debug("Process created with id: "+sCreatedProcessId);
         
        Map<String,Object> prCtx = ps.getProcessContext(sCreatedProcessId);
        
        prNo = (String) prCtx.get("pr_no");
        
        log.debug("PR no: "+sCreatedProcessId);
        
        return sCreatedProcessId;
    }
    
    /**
     * Returns {gl_descr, type_of_cost} from the first row for glAccount, in that order, which is
     * the reverse of the select list. Both slots are null when no row matches.
     */
    public static String[] getGlDataByNumber( String glAccount )
    {
        String[] glData = new String[2];
        
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();
        
        builder.setQuery("SELECT distinct type_of_cost, gl_descr FROM pm_cust_gl_accounts");
        builder.addScalar("type_of_cost",StandardBasicTypes.STRING);
        builder.addScalar("gl_descr", StandardBasicTypes.STRING);
        builder.addFilter(new SimpleSQLFilter("gl_no", glAccount, FilterOperator.EQ));
        
        
        List<Map<String,Object>> rec = finder.find(builder);
        
        if ( rec != null && rec.size() > 0 )
        {
            glData[0] = (String) rec.get(0).get("gl_descr");
            glData[1] = (String) rec.get(0).get("type_of_cost");
            
        }
        return glData;
           
    }
    
    /**
     * Like getGlDataByNumber, but both conditions sit in one AND group, so a row must match both
     * the account and the company.
     */
    public static String[] getGlDataByNumberForPO( String glAccount, String colCompany )
    {
        String[] glData = new String[2];
        
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();
        
        builder.setQuery("SELECT distinct type_of_cost, gl_descr FROM pm_cust_gl_accounts");
        builder.addScalar("type_of_cost",StandardBasicTypes.STRING);
        builder.addScalar("gl_descr", StandardBasicTypes.STRING);
        GroupSQLFilter mainFilter = new GroupSQLFilter(LogicOperator.AND); 
        mainFilter.addFilter(new SimpleSQLFilter("gl_no", glAccount, FilterOperator.EQ));
        mainFilter.addFilter(new SimpleSQLFilter("col_company", colCompany, FilterOperator.EQ));
        builder.addFilter(mainFilter);
        
        List<Map<String,Object>> rec = finder.find(builder);
        
        log.debug("GlDataByNumberForPO: "+rec.toString());
        
        if ( rec != null && rec.size() > 0 )
        {
            glData[0] = (String) rec.get(0).get("gl_descr");
            glData[1] = (String) rec.get(0).get("type_of_cost");
        }
        return glData;         
    }
    
    /**
     * Returns the first product name for productCode, or "" when none is found.
     */
    public static String getProductName( String productCode )
    {
        String productName = "";
        
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();
        
        builder.setQuery("select distinct col_product_name from pm_cust_purchase_products");
        builder.addScalar("col_product_name", StandardBasicTypes.STRING);
        builder.addFilter(new SimpleSQLFilter("col_product_code", productCode, FilterOperator.EQ));
        
        List<Map<String, Object>> rec = finder.find(builder);
        
        if ( rec != null && rec.size() > 0 )
        {
            productName = (String) rec.get(0).get("col_product_name");
        }
        
        return productName;
    }
    
    /**
     * Returns user_no from the first row of pm_cust_eo_default_sourcing_user with no filter, or ""
     * when the table is empty; with several rows, the database order decides which one is
     * returned.
     */
    public static String getDefaultSourcingResponsible()
    {
        String sourcingResponsible = "";
        
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();
        
        builder.setQuery("SELECT user_no FROM pm_cust_eo_default_sourcing_user");
        builder.addScalar("user_no",StandardBasicTypes.STRING);
        
        List<Map<String,Object>> rec = finder.find(builder);
        
        if ( rec != null && rec.size() > 0 )
        {
            sourcingResponsible = (String) rec.get(0).get("user_no");
        }
        
        return sourcingResponsible;
    }
    
    /**
     * Returns the directory's entries sorted oldest first by last-modified time, after logging
     * them. listFiles returns null for a path that is not a readable directory, which makes
     * files.length throw NullPointerException.
     */
    public static File[] getOrderedListOfFiles( File directory )
    {
        File[] files = directory.listFiles();
        
        log.debug("Found files: "+files.length);
        
        for ( File f : files)
        {
            log.debug(f.getName());
        }
        
        Arrays.sort(files, new Comparator<File>(){
            @Override
            public int compare(File f1, File f2)
            {
                // Comparing boxed longs avoids the overflow that subtracting two timestamps and
                // casting to int could cause. Arrays.sort on objects is stable, so files with
                // equal times keep the order listFiles gave.
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            }
        });
        
        log.debug("Sorted list...");
        
        for( File f : files )
        {
            log.debug(f.getName()+", "+f.lastModified());
        }

        return files;
    }
}
