/*
 * Scheduled task that deletes, batch by batch, the processes matched by a saved search view, and
 * can first delete their attached documents. definition registers the task and its five
 * parameters, and execute receives them. execute builds the view's search criteria through
 * getAdvanceVariableFormsForView, narrowed by process age, and counts the matches. It then
 * repeatedly fetches a batch, reduces it to distinct process ids, optionally removes their
 * documents via deleteAttachedDocs and deletes the processes. The loop stops when a search returns
 * nothing or the time budget runs out, and one DBManagement instance serves every search.
 */
package com.valdador.plugin.plusarchivetools;

import com.talrarex.database.AdvanceSearchVariableTable;
import com.talrarex.database.DBManagement;
import com.talrarex.struts.form.AdvanceVariableForm;
import com.talrarex.util.AdvanceSearchResult;
import com.talrarex.util.DateMarker;
import com.valdador.plugin.plusarchivetools.exceptions.DeletingProcessesFailedException;
import com.valdador.plugin.plusarchivetools.exceptions.TimeOfWorkNotCorrectException;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.administration.scheduledtask.context.ProgressHolder;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("js/delete-processes.js")
public class DeleteProcessesTask {

    /**
     * Upper bound on the batch size: execute replaces a processes-per-cycle of 0, or of anything
     * above this value, with it.
     */
    private static int MAX_PROCESSES_PER_CYCLE = 1000;


    @Autowired
    private ProcessService processService;

    @Autowired
    private ProcessFinder processFinder;

    @Autowired
    private DocumentService documentService;

    @Autowired
    private DocumentFinder documentFinder;

    /**
     * Shared by execute and the search helpers; getAdvanceVariableFormsForView also takes it as an
     * argument, and execute passes this same instance.
     */
    DBManagement dbManagement = new DBManagement();

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("process.delete-process")
                .name("process.delete-process.name")
                .description("process.delete-process.desc")

                .parameter()
                .id("choose-view")
                .name("process.delete-process.param.view.name")
                .description("process.delete-process.param.view.desc")
                .type(Types.INTEGER)
                .create()

                .parameter()
                .id("delete-docs")
                .name("process.delete-docs.param.name")
                .description("process.delete-docs.param.desc")
                .type(Types.BOOLEAN)
                .create()

                .parameter()
                .id("time-of-task")
                .name("process.time-of-task.param.name")
                .description("process.time-of-task.param.desc")
                .type(Types.INTEGER)
                .create()

                .parameter()
                .id("age-of-process")
                .name("process.age-of-process.param.name")
                .description("process.age-of-process.param.desc")
                .type(Types.INTEGER)
                .create()

                .parameter()
                .id("processes-per-cycle")
                .name("process.processes-per-cycle.param.name")
                .description("process.processes-per-cycle.param.desc")
                .defaultValue(500)
                .type(Types.INTEGER)
                .create()
        ;
    }

    /**
     * Returns a status message for the run. timeOfWork is in minutes, with 0 meaning no deadline,
     * and ageOfProcess is in days, with 0 meaning no age filter.
     */
    public String execute(@Param("choose-view") Long viewId,
                          @Param("delete-docs") boolean deleteAttachedDocs,
                          @Param("time-of-task") int timeOfWork,
                          @Param("age-of-process") int ageOfProcess,
                          @Param("processes-per-cycle") int processesPerCycle,
                          Logger log, ProgressHolder progressHolder) throws Throwable {

        log.info("******DeleteProcessesByViewName******");
        // Only negative budgets are rejected; 0 is accepted and disables the deadline check in the
        // loop below.
        if (timeOfWork < 0) {
            throw new TimeOfWorkNotCorrectException(timeOfWork + " is smaller than 0.");
        }
        // Computed once and checked only at the top of each pass, so a batch already started is
        // finished even if it runs past this moment.
        LocalDateTime endTime = LocalDateTime.now().plusMinutes(timeOfWork);


        // Processes started after this moment are kept: with ageOfProcess 30 it lies 30 days
        // before now.
        LocalDateTime deletionDay = LocalDateTime.now().minusDays(ageOfProcess);

        log.info("Deleting processes found in view " + viewId);

        int progress = 0;
        int rowCount = 0;
        int deletedProcesses = 0;

        try {
            // Null here means the view's own start bound already lies after deletionDay, so no
            // process old enough can match.
            AdvanceVariableForm[] advanceVariableForms = getAdvanceVariableFormsForView(String.valueOf(viewId), dbManagement, ageOfProcess, deletionDay);


            if (Objects.isNull(advanceVariableForms)) {
                String message = "All processes are younger than " + ageOfProcess + " days";
                log.info(message);
                return message;
            }

            // Counted once, before any deletion, and used as the denominator for progress.
            rowCount = dbManagement.getSizeAdavanceProcessSearch(advanceVariableForms, "admin");

            if (rowCount == 0) {
                String message = "No processes found";
                log.info(message);
                return message;
            }

            // Example: 0 or 1500 becomes 1000, while 200 stays 200.
            int processesPerCycleWithBoundaries = processesPerCycle == 0 || processesPerCycle > MAX_PROCESSES_PER_CYCLE
                    ? MAX_PROCESSES_PER_CYCLE
                    : processesPerCycle;

            // Each pass re-runs the same search with the same criteria; the loop ends from inside
            // when a search comes back empty, or here once the deadline has passed.
            while (timeOfWork == 0 || LocalDateTime.now().isBefore(endTime)) {
                ArrayList<AdvanceSearchResult> advanceSearchResults = getAdvanceSearchResults(viewId, advanceVariableForms, processesPerCycleWithBoundaries);
                // An empty batch is the normal end, so progress is set to 100% even if fewer rows
                // than rowCount were handled.
                if (advanceSearchResults.isEmpty()) {
                    progressHolder.setProgress(1.0);
                    return "Processes belonging to the view have been removed";
                }

                List<String> processesToDeleteIds = getProcessesToDeleteIds(advanceSearchResults);

                // Ordered before deleteProcesses, so every document lookup runs against processes
                // of this batch that have not been deleted yet.
                if (deleteAttachedDocs) {
                    deleteAttachedDocs(processesToDeleteIds, log);
                }

                // Progress counts search rows, not distinct processes, to match rowCount; with 500
                // rows handled out of 2000 it reports 0.25.
                progress += advanceSearchResults.size();
                progressHolder.setProgress(Math.max((double) progress / rowCount, 0.0));

                // deletedProcesses adds distinct ids, so it can be lower than the row-based
                // progress count.
                processService.deleteProcesses(processesToDeleteIds);
                deletedProcesses += processesToDeleteIds.size();
                log.info(String.format("Deleted %d processes. Handled %d out of %d rows.", deletedProcesses, progress, rowCount));
            }

        } catch (Exception e) {
            // Catches Exception rather than Throwable, so Errors propagate unwrapped while every
            // other failure is reported as one deletion failure.
            throw new DeletingProcessesFailedException("Error has occurred while deleting processes ", e);
        }

        // Reached only when the deadline stops the loop, so matching rows may remain for a later
        // run.
        return String.format("Deleted %d processes. Handled %d out of %d rows.", deletedProcesses, progress, rowCount);
    }

    /**
     * Keeps each process id once, in first-seen order; three rows for different variables of one
     * process yield that id a single time.
     */
    private List<String> getProcessesToDeleteIds(ArrayList<AdvanceSearchResult> advanceSearchResults) {
        return advanceSearchResults
                .stream()
                .map(AdvanceSearchResult::getProcessId)
                .distinct() //distinct because result can duplicate the processIds for each found variable
                .collect(Collectors.toList());
    }

    /**
     * Runs the view's search as admin with processesPerCycle as the batch size; every other
     * argument is a constant, so each pass issues the same query.
     */
    private ArrayList<AdvanceSearchResult> getAdvanceSearchResults(Long viewId, AdvanceVariableForm[] advanceVariableForms, int processesPerCycle) {
        return dbManagement.AdavanceProcessSearch(advanceVariableForms, "admin",
                processesPerCycle,
                0,
                0,
                "",
                new Vector<String>(),
                false,
                false,
                null,
                false,
                false,
                viewId);
    }

    /**
     * Turns the view's stored search variables into forms. When an age limit is set, it narrows
     * the procStart variable's range so that its upper bound is no later than deletionDay. Returns
     * null when that range starts after deletionDay.
     */
    private AdvanceVariableForm[] getAdvanceVariableFormsForView(String viewId, DBManagement dbManagement, int ageOfProcess, LocalDateTime deletionDay) {
        Integer procStartIndex = null;
        ArrayList<AdvanceSearchVariableTable> advanceSearchVariableTables = dbManagement.GetAllAdvanceSearchVariableInView(viewId);
        AdvanceVariableForm[] searchVariables = new AdvanceVariableForm[advanceSearchVariableTables.size()];
        for (int i = 0; i < advanceSearchVariableTables.size(); i++) {
            searchVariables[i] = new AdvanceVariableForm(advanceSearchVariableTables.get(i));

            // Remembers where the process start date variable sits; if several share the name, the
            // last one wins.
            if (searchVariables[i].getName().equals("procStart")) {
                procStartIndex = i;
            }
        }

        // With no age limit, the view's criteria are used exactly as stored.
        if (ageOfProcess == 0) {
            return searchVariables;
        }

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

        LocalDateTime start = null;
        // A blank bound stays null and means that side of the range is open.
        if (StringUtils.isNotBlank(searchVariables[procStartIndex].getValue())) {
            start = getLocalDateTime(searchVariables[procStartIndex].getValue(), formatter);
        }
        LocalDateTime end = null;
        if (StringUtils.isNotBlank(searchVariables[procStartIndex].getValue2())) {
            end = getLocalDateTime(searchVariables[procStartIndex].getValue2(), formatter);
        }

        // Example: with ageOfProcess 30 and a view range starting 10 days ago, nothing can be 30
        // days old, so the caller reports that all processes are too young.
        if (!Objects.isNull(start) && start.isAfter(deletionDay)) {
            return null;
        }
        // An open upper bound is closed at deletionDay.
        if (Objects.isNull(end)) {
            searchVariables[procStartIndex].setValue2(deletionDay.format(formatter));
        }

        // A later upper bound is pulled back to deletionDay; an earlier one is kept because it
        // already excludes younger processes.
        if (!Objects.isNull(end) && end.isAfter(deletionDay)) {
            searchVariables[procStartIndex].setValue2(deletionDay.format(formatter));
        }
        return searchVariables;
    }


    /**
     * Parses a stored bound in the yyyy-MM-dd HH:mm pattern. Any date marker found in the text is
     * first replaced by the marker's date in that same pattern; text that still does not fit makes
     * parse throw DateTimeParseException.
     */
    private static LocalDateTime getLocalDateTime(String value, DateTimeFormatter formatter) {

        DateMarker marker = DateMarker.getDateMarkers(value);

        if (marker != null) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            value = value.replace(marker.getOriginalValue(), dateFormat.format(marker.getDate()));
        }
        return LocalDateTime.parse(value, formatter);
    }


    /**
     * Deletes the documents of each process in the batch, but keeps any document whose file is
     * also linked to a process outside the batch.
     */
    private void deleteAttachedDocs(List<String> processesToDeleteIds, Logger log) {
        processesToDeleteIds.forEach(id -> {

            List<WfDocument> documents = documentFinder.getDocumentsFromProcess(id);
            if (documents.size() > 0) {
                log.info("Deleting " + documents.size() + " documents for process with id " + id);

                for (WfDocument document : documents) {

                    //check if doc is not used in another process
                    Set<String> processesIds = processFinder.findProcessesByFileId(document.getFile().getId()).stream()
                            .map(process -> process.getProcessId())
                            .collect(Collectors.toSet());

                    // Deletes the document when its file belongs to a single process or every
                    // process using it is in this batch; a file shared by processes A and B goes
                    // only if both are being deleted now.
                    if (processesIds.size() == 1 || processesToDeleteIds.containsAll(processesIds)) {
                        documentService.deleteDocument(document);
                    } else {
                        log.info("Document with id " + document.getId() + " is linked to another process. Removal omitted");
                    }
                }
                log.info("Documents for process with id " + id + " has been successfully deleted");
            }
        });
    }
}
