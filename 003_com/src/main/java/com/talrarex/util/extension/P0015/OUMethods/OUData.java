/*
 * Looks up user IDs and organizational-unit symbols in the process-management tables through a
 * shared SQLFinder, joining users to positions, positions to roles, and positions to units. Each
 * method builds a named-parameter SQLBuilder query, declares its one returned column as a string
 * scalar, runs it, and collects the values into a HashSet or into a semicolon-joined string whose
 * trailing separator removeSemi strips. Failures are logged and swallowed. Callers therefore get
 * an empty string or empty set both when nothing matches and when the query fails, and cannot tell
 * the two cases apart.
 */
package com.talrarex.util.extension.P0015.OUMethods;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class OUData {
    public static Logger log = Logger.getLogger("OUData");
    /**
     * One finder, obtained when the class loads, serves every query in this class.
     */
    private static SQLFinder finder = FinderFactory.getSQLFinder();

    public static String getUsersForOUName(String sOUName)
    {
        log.trace("******************** getUsersForOUName *******************");
        String sResult = "";

        // The WHERE filter on a unit column drops the null rows the LEFT JOINs would add, so only
        // users with a position in the named unit come back; DISTINCT collapses users who hold
        // several positions there.
        String sQuery =
                "select DISTINCT usertable.userid" +
                        " from usertable" +
                        " LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid" +
                        " LEFT JOIN pm_organizationalunits on pm_organizationalunits.id = pm_positions.organizationalunitid" +
                        " WHERE pm_organizationalunits.organizationalunitname=:textcol";

        log.debug("Query: " + sQuery);

        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            // The unit name is bound as a parameter rather than concatenated into the SQL, and it
            // is matched exactly.
            builder.setParameter("textcol", sOUName);

            // Declaring the scalar types the column as String in each result map, under the same
            // key that the loop reads below.
            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results ){
                    // Each ID gets a trailing ';', so rows a and b build "a;b;", which removeSemi
                    // turns into "a;b".
                    sResult = sResult + wiersz.get("userid").toString() + ";";
                }
            }

            // This also runs on an empty result, where removeSemi leaves "" as it is.
            sResult = removeSemi(sResult);

            log.debug("UserList from "+ sOUName + ": " + sResult);
        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sResult;
    }

    /**
     * Same flow as getUsersForOUName, but it matches the unit symbol column instead of the unit
     * name.
     */
    public static String getUsersForOUSymbol(String sOUSymbol)
    {
        log.trace("******************** getUsersForOUSymbol *******************");
        String sResult = "";

        String sQuery =
                "select DISTINCT usertable.userid" +
                        " from usertable" +
                        " LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid" +
                        " LEFT JOIN pm_organizationalunits on pm_organizationalunits.id = pm_positions.organizationalunitid" +
                        " WHERE pm_organizationalunits.organizationalunitsymbol=:textcol";
        log.debug("Query: " + sQuery);

        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            builder.setParameter("textcol", sOUSymbol);

            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results ){
                    sResult = sResult + wiersz.get("userid").toString() + ";";
                }
            }

            sResult = removeSemi(sResult);

            log.debug("UserList from "+ sOUSymbol + ": " + sResult);
        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sResult;
    }

    // Pobieranie użytkowników którzy należą do danej jednostki organizacyjnej oraz posiadają dany role
    public static String getUsersForOUNameWithRole(String sOUName, String sRole){
        log.trace("******************** getUsersForOUNameWithRole *******************");
        String sResult = "";
        // Both conditions must hold on the same joined row, so a user qualifies only when a single
        // position both lies in the unit and carries the role; the role held through a position in
        // another unit does not count.
        String sQuery =
                "select DISTINCT usertable.userid" +
                        " from usertable" +
                        " LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid" +
                        " LEFT JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id"+
                        " LEFT JOIN pm_roles ON pm_roles.id = pm_position_role.roleid"+
                        " LEFT JOIN pm_organizationalunits on pm_organizationalunits.id = pm_positions.organizationalunitid"+
                        " WHERE pm_organizationalunits.organizationalunitname=:textcol1 AND pm_roles.roleid=:textcol2";
        log.debug("Query: " + sQuery);
        try
        {

            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            builder.setParameter("textcol1", sOUName);
            builder.setParameter("textcol2", sRole);

            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results )
                {
                    sResult = sResult + wiersz.get("userid").toString() + ";";
                }
            }

            sResult = removeSemi(sResult);
            log.debug("UserList from "+ sOUName + " with " + sRole + ": " + sResult);
        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sResult;
    }

    /**
     * Symbol variant of getUsersForOUNameWithRole, with the same one-position rule and the same
     * semicolon-joined result.
     */
    public static String getUsersForOUSymbolWithRole(String sOUSymbol, String sRole){
        log.trace("******************** getUsersForOUSymbolWithRole *******************");

        String sResult = "";
        String sQuery =
                "select DISTINCT usertable.userid" +
                        " from usertable" +
                        " LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid" +
                        " LEFT JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id"+
                        " LEFT JOIN pm_roles ON pm_roles.id = pm_position_role.roleid"+
                        " LEFT JOIN pm_organizationalunits on pm_organizationalunits.id = pm_positions.organizationalunitid"+
                        " WHERE pm_organizationalunits.organizationalunitsymbol=:textcol1 AND pm_roles.roleid=:textcol2";
        log.debug("Query: " + sQuery);
        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            builder.setParameter("textcol1", sOUSymbol);
            builder.setParameter("textcol2", sRole);

            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results )
                {
                    sResult = sResult + wiersz.get("userid").toString() + ";";
                }
            }

            sResult = removeSemi(sResult);
            log.debug("UserList from "+ sOUSymbol + " with " + sRole + ": " + sResult);
        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sResult;
    }

    /**
     * Runs the same query as getUsersForOUSymbolWithRole, but the IDs go into a HashSet, so their
     * order is not kept and no separator handling is needed.
     */
    public static Set<String> getUsersForOUSymbolWithRole_Set(String sOUSymbol, String sRole){
        log.trace("******************** getUsersForOUSymbolWithRole *******************");

        String sQuery =
                "select DISTINCT usertable.userid" +
                        " from usertable" +
                        " LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid" +
                        " LEFT JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id"+
                        " LEFT JOIN pm_roles ON pm_roles.id = pm_position_role.roleid"+
                        " LEFT JOIN pm_organizationalunits on pm_organizationalunits.id = pm_positions.organizationalunitid"+
                        " WHERE pm_organizationalunits.organizationalunitsymbol=:textcol1 AND pm_roles.roleid=:textcol2";
        log.debug("Query: " + sQuery);

        // The set is created before the try, so the method returns an empty set, never null, when
        // the query fails.
        Set<String> sList= new HashSet<>();

        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            builder.setParameter("textcol1", sOUSymbol);
            builder.setParameter("textcol2", sRole);

            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results )
                {
                    sList.add(wiersz.get("userid").toString());
                }
            }

        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sList;
    }

    /**
     * Returns the users holding any role whose ID starts with sRole, joined with ';', across all
     * units.
     */
    public static String getUsersForRoleLike(String sRole)
    {
        log.trace("******************** getUsersForRoleLike *******************");

        String sResult = "";
        String sQuery =
                "SELECT distinct usertable.userid " +
                        "FROM usertable " +
                        "LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid " +
                        "LEFT JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id "+
                        "LEFT JOIN pm_roles ON pm_roles.id = pm_position_role.roleid "+
                        "WHERE pm_roles.roleid like :textcol1";
        log.debug("Query: " + sQuery);
        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            // The '%' appended here makes this a prefix match: role ABC finds ABC, ABC1 and ABCD.
            // Any '%' or '_' inside sRole also acts as a LIKE wildcard.
            builder.setParameter("textcol1", sRole + "%");

            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results )
                {
                    sResult = sResult + wiersz.get("userid").toString() + ";";
                }
            }

            sResult = removeSemi(sResult);
            log.debug("UserList with "+ sRole + ": " + sResult);
        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sResult;
    }

    /**
     * Exact-match role lookup across all units, with no unit filter, returned as a
     * semicolon-joined string.
     */
    public static String getUsersForRole(String sRole)
    {
        log.trace("******************** getUsersForRole *******************");

        String sResult = "";
        String sQuery =
                "SELECT distinct usertable.userid " +
                        "FROM usertable " +
                        "LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid " +
                        "LEFT JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id "+
                        "LEFT JOIN pm_roles ON pm_roles.id = pm_position_role.roleid "+
                        "WHERE pm_roles.roleid=:textcol1";
        log.debug("Query: " + sQuery);
        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            builder.setParameter("textcol1", sRole);

            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results )
                {
                    sResult = sResult + wiersz.get("userid").toString() + ";";
                }
            }

            sResult = removeSemi(sResult);
            log.debug("UserList with "+ sRole + ": " + sResult);
        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sResult;
    }

    /**
     * Set form of the role lookup; AddUserToGroupWithRole uses it to choose the users to add.
     */
    public static Set<String> getUsersForRole_Set(String sRole){
        log.trace("******************** getUsersForRole *******************");

        // The nested IN subqueries walk from the role ID to the role row, then to positions and to
        // users. Each matching user row is returned once however many of its positions carry the
        // role, and the HashSet also collapses repeated userid values.
        String sQuery=
                "select usertable.userid from usertable where objectid IN (" +
                        "select pm_positions.userid from pm_positions where id in ("+
                        "select pm_position_role.positionid from pm_position_role where pm_position_role.roleid in (" +
                        "select pm_roles.id from pm_roles where pm_roles.roleid=:textcol1"+
                        ")))";

        log.debug("Query: " + sQuery);

        Set<String> sList= new HashSet<>();

        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            builder.setParameter("textcol1", sRole);

            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results )
                {
                    sList.add(wiersz.get("userid").toString());
                }
            }

        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sList;
    }

    /**
     * Returns the symbols of every unit where the user holds a position, joined with ';';
     * positions in two units give a result such as "U1;U2".
     */
    public static String getUserOU(String sUserId)
    {
        log.trace("******************** getUsersForRole *******************");

        String sQuery = "select DISTINCT pm_organizationalunits.organizationalunitsymbol " +
                "from usertable " +
                "LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid " +
                "LEFT JOIN pm_organizationalunits on pm_organizationalunits.id = pm_positions.organizationalunitid " +
                "WHERE usertable.userid=:textcol1";

        log.debug("Query: " + sQuery);

        String sResult = "";
        try {

            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            builder.setParameter("textcol1", sUserId);

            // The scalar and the map key here are the unit symbol column, not userid as in the
            // other methods.
            builder.addScalar("organizationalunitsymbol", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results )
                {
                    sResult = sResult + wiersz.get("organizationalunitsymbol").toString() + ";";
                }
            }

            sResult = removeSemi(sResult);
            log.debug("UserOU: "+ sResult);
        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sResult;
    }

    /**
     * Returns the users who hold the role in a position whose unit symbol starts with 'C'.
     */
    public static Set<String> getUserWithRoleFromMainOffice_Set(String sRole){
        log.trace("******************** getUsersForRole *******************");

        // The unit filter is fixed in the SQL text; only the role is a parameter.
        String sQuery = "select DISTINCT usertable.userid " +
                "from usertable " +
                "LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid " +
                "LEFT JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id " +
                "LEFT JOIN pm_roles ON pm_roles.id = pm_position_role.roleid "+
                "LEFT JOIN pm_organizationalunits on pm_organizationalunits.id = pm_positions.organizationalunitid "+
                "WHERE pm_organizationalunits.organizationalunitsymbol like 'C%' AND pm_roles.roleid=:textcol1";
        log.debug("Query: " + sQuery);

        Set<String> sList= new HashSet<>();

        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);

            builder.setParameter("textcol1", sRole);

            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                for (Map<String, Object> wiersz: finder_results )
                {
                    sList.add(wiersz.get("userid").toString());
                }
            }

        } catch (Exception e1) {
            log.error(e1.getMessage(),e1);
            e1.printStackTrace();
        }

        return sList;
    }

    /**
     * Drops the last character of any non-empty string, whatever that character is; every caller
     * passes either "" or a string ending in ';'. compareToIgnoreCase("") is zero only for the
     * empty string.
     */
    private static String removeSemi(String sValue)
    {
        if (sValue.compareToIgnoreCase("")!=0){
            sValue = sValue.substring(0, sValue.length()-1);
        }
        return sValue;
    }

    /**
     * Returns a single user ID, or "" when nothing matches or the query fails.
     */
    public static String getUserByNrEwidencyjny(String sNrEwidencyjny){
        log.trace("******************** getUserByNrEwidencyjny *******************");

        String sResult = "";

        String sQuery="select DISTINCT usertable.userid" +
                " from usertable" +
                " LEFT JOIN pm_positions ON pm_positions.userid = usertable.objectid"+
                " WHERE pm_positions.positionsymbol like :textcol1";
        log.debug("Query: " + sQuery);
        try
        {
            SQLBuilder builder = new SQLBuilder();
            builder.setQuery(sQuery);
            // Matches positions whose symbol ends with '-' followed by the given value; 123
            // matches "X-123" and "A-B-123" but not "X-1234".
            builder.setParameter("textcol1", "%-" + sNrEwidencyjny);
            builder.addScalar("userid", StandardBasicTypes.STRING);

            List<Map<String, Object>> finder_results = finder.find(builder);

            if (finder_results.size()>0)
            {
                // Only the first row is used. With several matches, which user comes first depends
                // on the database, because the query has no ORDER BY.
                sResult = finder_results.get(0).get("userid").toString();
            }

        } catch (Exception e1) {
            // Unlike the other methods, this catch only logs the error; the result stays "" on
            // failure.
            log.error(e1.getMessage(), e1);
        }

        return sResult;
    }
}
