/*
 * Scheduled job that reassigns workflow activities left waiting too long, driven by the stored
 * TaskTransferDef rules. execute loads every rule and sorts it so rules with concrete activity ids
 * run before "*" rules. For each rule, transferTask computes a cutoff timestamp, fetches the
 * matching activities and maps each current user to replacement users according to the transfer
 * type. It then hands that map to transferActivity and writes a process comment naming the old and
 * new users. A whole run happens inside the one Shark transaction that execute opens.
 */
package com.valdador.plugin.autotasktransfer.scheluedtasks;

import com.valdador.plugin.autotasktransfer.entities.TaskTransferDef;
import com.valdador.plugin.autotasktransfer.server.ActivityToTransfer;
import com.valdador.plugin.autotasktransfer.service.HolidaysService;
import com.valdador.plugin.autotasktransfer.service.TaskTransferDefService;
import com.valdador.plugin.autotasktransfer.service.TaskTransferService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.substitution.Substitution;
import com.valdador.pwfl.administration.substitution.SubstitutionService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.transaction.support.TransactionWrapper;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.transfer.TransferActivityService;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@ScheduledTask
public class RunAutoTaskTransfer {

    private static final Logger log = LoggerFactory
            .getLogger(RunAutoTaskTransfer.class);
    

    @Autowired
    private TaskTransferDefService taskTransferDefService;
    @Autowired
    private TaskTransferService taskTransferServices;
    @Autowired
    private HolidaysService holidaysService;
    @Autowired
    private UserFinder userFinder;
    @Autowired
    private PositionFinder postionFinder;
    @Autowired
    private SubstitutionService substitutionService;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private CommentService commentService;
    @Autowired
    private TransferActivityService transferActivityService;
    
    

    /**
     * Registers the job under id auttasktransfer.run, with translation keys for its name and
     * description, and lets a running instance be cancelled.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("auttasktransfer.run")
                .name("auttasktransfer.run.name")
                .description("auttasktransfer.run.desc")
                .cancelable()
                .create();
    }

    
    /**
     * Processes every rule inside a single Shark transaction. Collections.sort changes the list in
     * place, so getAll must return a modifiable list.
     */
    @SuppressWarnings("deprecation")
    @Transactional
    public void execute(org.apache.log4j.Logger taskLog, Translator translator) {
        TransactionWrapper.get().doInSharkTransaction(
                (SharkTransaction sharkTransaction) -> {
                    log("Ilość konfiguracji:\t" + taskTransferDefService.countAll(), taskLog);
                    List<TaskTransferDef> all = taskTransferDefService.getAll();
                    // Sorting by compareTo handles concrete-activity rules first and "*" rules
                    // last. For example, a rule for activity "approve" runs before ("*","*").
                    Collections.sort(all);
                    for (TaskTransferDef autoTaskTransferDef : all) {
                        log("\n\nPobrana Konfiguracja", taskLog);
                        log(autoTaskTransferDef.toString(), taskLog);
                        transferTask(autoTaskTransferDef, taskLog, translator);
                    }
                });
    }

    /**
     * For one rule, finds the activities past its cutoff and reassigns each one separately. Each
     * activity gets its own map of replacements, its own transfer call and, when anyone was found,
     * one comment.
     */
    private void transferTask(TaskTransferDef autoTaskTransferDef, org.apache.log4j.Logger taskLog, Translator translator){
        Long term = autoTaskTransferDef.getTerm();
        Boolean skipDaysOff = autoTaskTransferDef.getSkippDayOff();
        // deltaTerm is a millisecond timestamp, not a number of days: it is the cutoff instant
        // that countDays derives from term.
        Long deltaTerm = countDays(term, skipDaysOff, DateTime.now());
        List<ActivityToTransfer> activties = taskTransferServices.getActivities(autoTaskTransferDef.getProcessDefId(), autoTaskTransferDef.getActivityDefId(), deltaTerm);
        log("\nZnaleziono zadań "+activties.size()+" dla podanej konfiguracji\n", taskLog);
        for (ActivityToTransfer activityToTransfer : activties) {
            // Keys are the old users who got at least one replacement, and each value holds that
            // user's replacement user names.
            Map<String, Set<String>> transfers = new HashMap<String, Set<String>>();
            for (String oldUser : activityToTransfer.getOldUsers()) {

                Set<String> newUsers = new HashSet<String>();
                // Switching on a null transferType throws, so a rule reaching this point must have
                // a type.
                switch (autoTaskTransferDef.getTransferType()) {
                case POSITION_SYMBOL:
                    // Loads the position together with its user. An unknown symbol or an
                    // unoccupied position adds nobody, and every old user gets the same result.
                    Position position = postionFinder.findBySymbol(autoTaskTransferDef.getTansferValue(), new String[] { "user" });
                    if (position != null && position.getUser() != null) {
                        newUsers.add(position.getUser().getUserName());
                    }
                    break;
                case USER:
                    // The same named user replaces every old user; if the lookup returns null,
                    // nobody is added.
                    User user = userFinder.findByUserName(autoTaskTransferDef.getTansferValue(), true, new String[] {});
                    if (user != null) {
                        newUsers.add(user.getUserName());
                    }
                    break;
                case SUPERIOR:
                    // Can add several people if the old user holds several positions with occupied
                    // higher positions.
                    newUsers.addAll(getSuperiors(oldUser));
                    break;
                case SUBSTITUTE:
                    List<Substitution> substitutes = substitutionService.getSubstitutionsForSubstituted(oldUser);
                    for(Substitution substitute : substitutes){
                        Long currentDate = org.joda.time.DateTime.now().getMillis();
                        // A substitution counts only while now lies between its start and finish,
                        // both bounds inclusive. A null finish date is replaced by now, so an
                        // open-ended substitution counts once it has started. Example: start 1000,
                        // finish null and now 5000 give finish 5000, and 5000>=1000 && 5000<=5000
                        // passes.
                        Long subFinishDate = substitute.getFinishDate() == null ? currentDate : substitute.getFinishDate().toDateTime().getMillis(); 
                        Long subStartDate = substitute.getStartDate().toDateTime().getMillis(); 
                        if(currentDate >= subStartDate && currentDate <= subFinishDate){
                            // A substitution with no process definition covers every process;
                            // otherwise its process definition must match this activity's.
                            if(substitute.getProcessDefId() == null || substitute.getProcessDefId().equals(activityToTransfer.getProcessDefId())){
                                newUsers.add(substitute.getSubstitute().getUserName());
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
                // An old user without a replacement is left out of the map, so the transfer call
                // never receives that user; the case is only logged.
                if (!newUsers.isEmpty()) {
                    transfers.put(oldUser, newUsers);
                } else {
                    log("Brak osoby, do której przypisać zadanie z użytkownika " + oldUser, taskLog);
                }
            }
            // transferActivity catches its own exceptions, so the comment step below still runs
            // after a failed transfer.
            transferActivity(activityToTransfer, transfers, autoTaskTransferDef, taskLog);
            // Merges all replacement users into one set, so a user who replaces several old users
            // is named once. The order follows the HashMap's iteration over old users.
            Set<String> assignmentUsers = transfers.values().stream().flatMap(Collection::stream).collect(Collectors.toCollection(LinkedHashSet::new));
            // A comment is written only when at least one replacement user was found.
            if(!assignmentUsers.isEmpty()){
                Activity activity = activityService.getActivity(activityToTransfer.getProcessId(), activityToTransfer.getActivityId());
                String oldUsers = getFullNames(activityToTransfer.getOldUsers());
                String assigmentNewUsers = getFullNames(assignmentUsers);
                // The comment.defaultvalue message takes three arguments in this order: the
                // activity name, the old users' names and the new users' names.
                String commentContext = translator.getMessage("comment.defaultvalue", new Object[] { activity.getName(), oldUsers, assigmentNewUsers });
                Comment comment = new Comment();
                comment.setActivityId(activityToTransfer.getActivityId());
                comment.setProcessId(activityToTransfer.getProcessId());
                comment.setTimestamp(DateTime.now().getMillis());
                comment.setComment(commentContext);
                // The comment is attributed to the account named by Shark's
                // DEFAULT_ADMINISTRATOR_USERNAME property, not to any of the users involved.
                comment.setUserId(Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_USERNAME"));
                commentService.createComment(comment);
                log(commentContext, taskLog);
            } 
        }
    }

    /**
     * Collects the occupants of the higher positions of every position held by the user. The
     * higher position and its user are loaded along with each position. Vacant or top-level
     * positions add nobody, so the result may be empty.
     */
    private Set<String> getSuperiors(String currentUser) {
        Set<String> newSuperiors = new HashSet<>();
        List<Position> positionForOldUser = postionFinder.findByUserName(currentUser, new String[]{"higherPosition", "higherPosition.user"});
        for(Position position : positionForOldUser){
            if(position.getHigherPosition() != null && position.getHigherPosition().getUser() != null){
                newSuperiors.add(position.getHigherPosition().getUser().getUserName());
            }
        }
        return newSuperiors;
    }

    /**
     * Returns the cutoff as epoch milliseconds. Without skipping, it subtracts term calendar days
     * from now; with skipping, holidaysService derives the date from now and term. Both arguments
     * must be non-null, because skipOffDays is unboxed and term is dereferenced. Example: now at
     * noon on the 10th with term 3 and no skipping gives noon on the 7th.
     */
    private Long countDays(Long term, Boolean skipOffDays, DateTime now) {
        log.debug("Term: " + term + " Skip: " + skipOffDays);
        DateTime dt = now;
        Long returnTimestamp;
        if (skipOffDays) {
            dt = holidaysService.getDate(dt, term);
            returnTimestamp = dt.getMillis();
        } else {
            dt = dt.minusDays(term.intValue());
            returnTimestamp = dt.getMillis();
        }
        return returnTimestamp;
    }

    /**
     * Joins display names, using "full name (user name) " or just the user name when the full name
     * is blank. The parts are separated by commas, with a space added at each end. Example: ab
     * with full name "A B" and cd with a blank full name give " A B (ab) ,cd ".
     */
    private String getFullNames(Set<String> users) {
        StringBuilder sb = new StringBuilder(" ");
        int i = 0;
        for(String userName : users){
            if(i>0){
                sb.append(",");
            }
            // The result is dereferenced directly, so each name must resolve to a user.
            User user = userFinder.findByUserName(userName, new String[]{});
            sb.append(StringUtils.isBlank(user.getFullName()) ?
                    user.getUserName() :
                        user.getFullName() +" (" +user.getUserName()+") ");
            i++;
        }
        sb.append(" ");
        return sb.toString();
    }

    /**
     * Writes each message at debug level both to the class logger and to the log handed in by the
     * scheduler.
     */
    private void log(String msg, org.apache.log4j.Logger taskLog) {
        log.debug(msg);
        taskLog.debug(msg);
    }
 
    /**
     * Hands the replacement map to the workflow transfer service and skips the call when the map
     * is empty. Any exception is caught and logged here and never rethrown, so the loops in
     * transferTask carry on with the next activity and rule. The rule and the activity go to both
     * logs, but the stack trace goes only to the class logger.
     */
    private void transferActivity(ActivityToTransfer activityToTransfer,  Map<String, Set<String>> transfers, TaskTransferDef autoTaskTransferDef, org.apache.log4j.Logger taskLog) {
        try {
            if (!transfers.isEmpty()) {
                transferActivityService.transfer(activityToTransfer.getProcessId(), activityToTransfer.getActivityId(), transfers,  false);
                log("Zadanie zostało przepisane", taskLog);
            } else {
                log("Brak osoby, do której przypisać zadanie", taskLog);
            }
        } catch (Exception e) {
            log("Nie można przepisać zadania", taskLog);
            log(autoTaskTransferDef.toString(), taskLog);
            log(activityToTransfer.toString(), taskLog);
            log.debug("Nie można przepisać zadania", e);
        }
    }
}
