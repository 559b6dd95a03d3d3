/*
 * Declares a workflow application that copies values from a subprocess into one row of its main
 * process's table variables. Afterwards, if no sibling subprocess is still open, it accepts the
 * main process's buffer task. definition registers the id updateMasterProcess and eleven
 * parameters, whose values arrive as the @Param arguments of execute. execute locates the main
 * process through one indexed variable, rewrites the row whose keyVar equals the subprocess's
 * keyVar, and saves the main context. It can also copy comments, and it calls
 * P0045Tools.acceptActivity only when the same index finds no other running, not-started or
 * suspended subprocess.
 */
package com.valdador.plugin.subprocess;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.CUF.util.extension.SharkClientFunctions;
import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

@Application
public class UpdateMainProcess {

    public static Logger log = Logger.getLogger(UpdateMainProcess.class);

    /**
     * The subVars and mainVars arrays are paired by position: the i-th subprocess variable feeds
     * the i-th main variable, and execute checks only that the two lengths agree.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("updateMasterProcess")
                .name("Update master process from subprocess")
                .description("")
                .icon(SilkIconPack.APPLICATION_CASCADE)
                .category(Categories.CARGOTEC)

                .parameter().id("subProcessId")
                .name("Id podprocesu")
                .description("")
                .type(Types.STRING)
                .create()
                
                .parameter().id("subProcessDefId")
                .name("Id definicji podprocesu")
                .description("")
                .type(Types.STRING)
                .create()

                .parameter().id("processDefId")
                .name("Id definicji procesu głównego")
                .description("")
                .type(Types.STRING)
                .create()

                .parameter().id("buforTaskId")
                .name("Id zadania buforowego")
                .description("W procesie głównym")
                .type(Types.STRING)
                .create()

                .parameter().id("idVarId")
                .name("Zmienna identyfikująca proces (ID)")
                .description("Id zmiennej identyfikującej proces główny, umożliwiająca odszukanie go w bazie otwartych procesów")
                .type(Types.STRING)
                .create()

                .parameter().id("idVarValue")
                .name("Wartość zmiennej identyfikującej")
                .description("Zmienna identyfikująca proces główny, umożliwiająca odszukanie go w bazie otwartych procesów")
                .type(Types.STRING)
                .create()
                
                .parameter().id("subVars")
                .name("Zmienne podprocesu")
                .description("Kolejność jak zmiennych procesu głównego")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter().id("mainVars")
                .name("Zmienne procesu głównego")
                .description("Kolejność jak zmiennych podprocesu")
                .type(Types.STRING_ARRAY)
                .create()

                .parameter().id("keyVar")
                .name("Zmienna identyfikująca rekord (ID)")
                .description("Zmienna służąca do identyfikacji wiersza w procesie głównym, musi takie samo ID")
                .type(Types.STRING)
                .create()

                .parameter().id("copyComments")
                .name("Czy kopiować komentarze?")
                .description("")
                .type(Types.BOOLEAN)
                .create()

                .parameter().id("actionName")
                .name("Akcja akceptacji")
                .description("Id akcji do wykonania w trakcie akceptowania zadania buforowego")
                .type(Types.STRING)
                .create()
                
                ;

    }

    /**
     * Static synchronized locks on the class, so concurrent completions in one JVM run one after
     * another. Otherwise two subprocesses could both read the old main context, each overwrite it,
     * and each see the other as still open. All failures, including the exceptions thrown on
     * purpose below, are logged and swallowed, so the caller always sees a normal return.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void execute(@Param String subProcessId,
                                            @Param String subProcessDefId,
                                            @Param String processDefId,
                                            @Param String buforTaskId,
                                            @Param String idVarId,
                                            @Param String idVarValue,
                                            @Param String[] subVars,
                                            @Param String[] mainVars,
                                            @Param String keyVar,
                                            @Param Boolean copyComments,
                                            @Param String actionName) {
        try {
            log.debug("UpdateMainProcess started...");
            // 1 Find main process by the identifying variable

            ProcessService ps = ServiceFactory.getProcessService();
            ProcessFinder pf = FinderFactory.getProcessFinder();
            ServiceFactory.getActivityService();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            com.valdador.pwfl.workflow.process.Process mainProcess = null;

            Map<String, Object> indexes = new HashMap<String, Object>();
            // The single entry idVarId → idVarValue is reused at the subprocess search, so both
            // lookups use the same identifying value.
            indexes.put(idVarId, idVarValue);

            List<com.valdador.pwfl.workflow.process.Process> processes = pf
                    .findByIndexes(processDefId, indexes);

            // Exactly one match is used; several matches abort before anything is written; none is
            // only logged here.
            if (processes.size() == 1) {
                mainProcess = processes.get(0);
            } else if (processes.size() > 0) {
                log.error("Found more than one process!");
                throw new Exception("Found more than one process!");
            } else {
                log.error("Main process not found...");
            }

            // Checked before any context is read or changed, so a length mismatch leaves the main
            // process untouched.
            if (subVars.length != mainVars.length) {
                throw new Exception("Number of variables in subprocess is different than in main process!");
            }

            // 2 Copy variables: 
            String mainProcessId = mainProcess.getProcessId();
            Map<String, Object> subProcessctx = ps
                    .getProcessContext(subProcessId);
            // The main context comes through SharkClientFunctions as a mutable map; this map is
            // modified below and stored back with setProcessContext.
            Map<String, Object> mainProcessCtx = SharkClientFunctions
                    .getProcessContextMap(mainProcessId);

            // Produces one map per table row keyed by the mainVars names, so keyVar is looked up
            // in these rows below.
            List<Map<String, String>> mainProcessTable = DynamicTableFunctions
                    .convertFromMapToListOfMaps(mainProcessCtx, mainVars);

            // keyVar is read from the subprocess context too and must hold a String there,
            // otherwise the cast throws.
            String subRowId = (String) subProcessctx.get(keyVar);
            log.debug("Subprocess key: " + subRowId);

            //find row in main process using keyVar
            String value = "";

            for (Map<String, String> mainProcessTableRow : mainProcessTable) {
                String mainRowId = (String) mainProcessTableRow.get(keyVar);
                log.debug("Main process key: " + mainRowId);
                // Every row with an equal key is updated, not only the first one.
                if (subRowId.compareTo(mainRowId) == 0) { //found
                    for (int i = 0; i < subVars.length; i++) {
                        log.debug(mainVars[i] + " / " + subProcessctx.get(subVars[i]));
                        // Strings are copied as they are, while Double, Integer and Long go
                        // through toString; for example, Integer 5 gives "5" and Double 2.5 gives
                        // "2.5".
                        if (subProcessctx.get(subVars[i]) instanceof String) {
                            value = (String) subProcessctx.get(subVars[i]);
                            log.debug(mainVars[i] + ", value: " + value);
                        } else if (subProcessctx.get(subVars[i]) instanceof Double) {
                            value = Double
                                    .toString((Double) subProcessctx.get(subVars[i]));
                            log.debug(mainVars[i] + ", value: " + value);
                        } else if (subProcessctx.get(subVars[i]) instanceof Integer) {
                            value = Integer
                                    .toString((Integer) subProcessctx.get(subVars[i]));
                            log.debug(mainVars[i] + ", value: " + value);
                        } else if (subProcessctx.get(subVars[i]) instanceof Long) {
                            value = Long
                                    .toString((Long) subProcessctx.get(subVars[i]));
                            log.debug(mainVars[i] + ", value: " + value);
                        } else if (subProcessctx.get(subVars[i]) instanceof LocalDate) {
                            // A Joda LocalDate is turned into java.util.Date and formatted as
                            // yyyy-MM-dd.
                            value = sdf.format(((LocalDate) subProcessctx.get(subVars[i])).toDate());
                            log.debug(mainVars[i] + ", value: " + value);
                        }
                        mainProcessTableRow.put(mainVars[i], value);
                    }
                }
            }

            // Turns the edited rows back into one value per main variable, which replaces that
            // variable in the main context.
            Map<String, Object> oneTableRows = DynamicTableFunctions
                    .convertFromListOfMapsToMap(mainProcessTable, mainVars);

            // update main proces variables
            for (int i = 0; i < mainVars.length; i++) {
                log.debug(mainVars[i] + " : " + oneTableRows.get(mainVars[i]).toString());
                mainProcessCtx.put(mainVars[i], oneTableRows.get(mainVars[i]));
            }

            log.debug("Copy variables finished.");

            // Copy comments
            if (copyComments) {
                P0045Tools.copyCommentsFromOneProcessToAnother(subProcessId,
                        mainProcessId);
            }

            // 3 Examine if there are another open subprocesses with the same identifying variable

            boolean toApprove = true;
            // Same index map, but searched under the subprocess definition. The current subprocess
            // is skipped by a case-insensitive id comparison. Any other one still open blocks
            // approval, so with three siblings only the last to finish accepts the buffer task.
            List<com.valdador.pwfl.workflow.process.Process> subprocesses = pf
                    .findByIndexes(subProcessDefId, indexes);
            log.debug("Found subprocesses: " + subprocesses.size());
            for (com.valdador.pwfl.workflow.process.Process oneSubProcess : subprocesses) {
                if (!oneSubProcess.getProcessId().equalsIgnoreCase(subProcessId)) {
                    if (isOpen(oneSubProcess.getState())) {
                        toApprove = false;
                    }
                }
            }
            // Saved before the approval decision, so copied values persist even when acceptance is
            // left to a later sibling.
            ps.setProcessContext(mainProcess.getProcessId(), mainProcessCtx);
            log.debug("To approve: " + toApprove);
            if (toApprove) {
                //4. Approve
                P0045Tools.acceptActivity(mainProcessId, buforTaskId, mainProcessCtx, actionName);
            } else {
                log.debug("There is other open process. Finishing task UpdateMainProcess...");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Only RUNNING, NOT_STARTED and SUSPENDED count as open; every other state lets approval
     * proceed.
     */
    private static boolean isOpen(ProcessState state) {
        return (state.equals(ProcessState.RUNNING)
                || state.equals(ProcessState.NOT_STARTED)
                || state.equals(ProcessState.SUSPENDED));
    }

}
