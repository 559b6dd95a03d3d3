/*
 * Sums values per group key across three index-aligned arrays. It writes to resultVar a
 * semicolon-separated list of the logins of groups whose total exceeds limit. Each group's login
 * is taken from the first row carrying that key and gets a group prefix unless it is blank or
 * already prefixed. value and userLogin must be at least as long as groupBy. Exceptions are logged
 * only, leaving resultVar unchanged.
 */
package com.valdador.plugin.fibaro;

import com.valdador.plugin.fibaro.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class GetApproversByGroup {


    public static Logger log = Logger.getLogger(GetApproversByGroup.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
            builder
                    .id("getApproversByGroup")
                    .name("Pobieranie użytkowników - grupowanie pozycji")
                    .description("Pobieranie użytkowników po pogrupowanej wartości oraz powyżej wartości ustawionego limitu")
                    .icon(SilkIconPack.APPLICATION_CASCADE)
                    .category(Categories.FIBARO)
                    .parameter()
                        .id("groupBy")
                        .name("Zmienna po której grupujemy")
                        .description("")
                        .type(Types.STRING_ARRAY)
                        .create()
                    .parameter()
                        .id("value")
                        .name("Zliczana wartość")
                        .description("")
                        .type(Types.FLOAT_ARRAY)
                        .create()
                    .parameter()
                        .id("userLogin")
                        .name("Zmienna z loginem użytkownika")
                        .description("")
                        .type(Types.STRING_ARRAY)
                        .create()
                    .parameter()
                        .id("limit")
                        .name("Próg wartości")
                        .description("Próg od którego uwzględniamy grupę rekordów")
                        .type(Types.FLOAT)
                        .create()
                    .parameter()
                        .id("resultVar")
                        .name("Zmienna docelowa")
                        .description("")
                        .type(Types.VARIABLE)
                        .create();
    }

    public static void execute(
            @Param("groupBy") String[] groupBy,
            @Param("value") Double[] value,
            @Param("userLogin") String[] userLogin,
            @Param("limit") Double limit,
            @Param("resultVar") Variable resultVar,
            ActivityContextMap activityCtxMap
    ) throws Exception {
        log.debug("Starting GetApproversByGroup...");


        // groups keeps running totals per key; groupLogin keeps the login seen on the key's first
        // row.
        Map<String, Double> groups = new HashMap<>();
        Map<String, String> groupLogin = new HashMap<>();
        Double addValue = 0d;

        try {

            for ( int i=0; i < groupBy.length; i++ ){
                // First occurrence stores value and login; later ones add only the value, e.g.
                // keys A,B,A with values 10,5,20 give A=30 and B=5, with A's login from index 0.
                if(!groups.containsKey(groupBy[i])){
                    groups.put(groupBy[i], value[i]);
                    groupLogin.put(groupBy[i], userLogin[i]);
                }else {
                    addValue = groups.get(groupBy[i]);
                    addValue += value[i];
                    groups.put(groupBy[i], addValue);
                }
            }

            log.debug("Pogrupowane wartosci: " + groups.toString());
            log.debug("Pogrupowane wartosci loginy: " + groupLogin.toString());

            Double checkValue = 0d;
            String inputKey = "";
            String result = "";
            String tmpLogin = "";
            // HashMap iteration order is unspecified, so the order of logins in the result is not
            // fixed.
            for (Map.Entry<String, Double> entry : groups.entrySet()) {

                checkValue = entry.getValue();
                // only groups above the limit are included
                if(checkValue > limit){
                    // The comparison is strict, so a total exactly equal to limit is left out.
                    inputKey = entry.getKey();

                    tmpLogin = groupLogin.get(inputKey);

                    // A null login throws here into the catch; a blank login stays blank and
                    // yields an empty entry.
                    if( !tmpLogin.startsWith("fibargroup/") && !StringUtils.isBlank(tmpLogin)){
                        tmpLogin = "fibargroup/".concat(tmpLogin);
                    }
                    // Every entry ends with ';', so the last character is cut off before saving.
                    result = result.concat(tmpLogin.concat(";"));
                }
            }

            // With no qualifying group result is empty, and subSequence(0, -1) throws into the
            // catch before resultVar is set.
            log.debug("Wartosc do zapisu: " + result.subSequence(0, result.length()-1));
            if(result.compareTo("fibargroup/") == 0){
                result = "";
            }
            // Drops the trailing separator, e.g. "p/a;p/b;" becomes "p/a;p/b".
            resultVar.setValue(result.subSequence(0, result.length()-1));

        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
        log.debug("Finished GetApproversByGroup."); 
    }
}
