/*
 * Rewrites workflow variables that refer to replaced users so that they refer to a new user.
 * replace loads user details and the process definition's replacement rules through two
 * short-lived caches, then scans the process context and then the activity context. In each, it
 * swaps every matching semicolon-separated entry for the new user's value of the same kind. The
 * contexts are written back, and index synchronization is registered on the transaction, only when
 * at least one value changed. With no rules, every kind of user info is tried on every variable
 * outside the ignore list.
 */
package com.valdador.plugin.wizards.changeuser.replacement;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.talrarex.util.ProcessIndexesSynchronization;
import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.Replacement;
import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.UserInfoType;
import com.valdador.plugin.wizards.changeuser.administration.replacement.service.ReplacementService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.transaction.ExtendedSharkTransaction;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VariableReplacementServiceImpl implements VariableReplacementService {

    /**
     * Variables with these ids are never rewritten, even when a rule names them or when no rules
     * exist.
     */
    private static List<String> VARIABLES_TO_IGNORE = Arrays.asList(
            "Initiator",
            "Action",
            "Transaction",
            "ActivityId",
            "ProccessId"
    );

    @Autowired
    private UserService userService;
    @Autowired
    private ReplacementService replacementService;
    /**
     * Holds user details by username and rules by process definition id; both caches are built in
     * init and stay null until the container runs it.
     */
    private LoadingCache<String, UserReplacementInfo> userCache;
    private LoadingCache<String, List<Replacement>> replacementCache;

    @PostConstruct
    public void init() {
        // Entries expire 10 seconds after being written, so edits to users or rules are picked up
        // within that time while bursts of calls reuse the loaded values.
        this.userCache = CacheBuilder.newBuilder()
                .expireAfterWrite(10, TimeUnit.SECONDS)
                .build(new CacheLoader<String, UserReplacementInfo>() {
                    @Override
                    public UserReplacementInfo load(String username) {
                        User user = userService.getUser(username);
                        return UserReplacementInfo.builder()
                                .username(username)
                                .firstName(user.getFirstName())
                                .lastName(user.getLastName())
                                .build();
                    }
                });
        this.replacementCache = CacheBuilder.newBuilder()
                .expireAfterWrite(10, TimeUnit.SECONDS)
                .build(new CacheLoader<String, List<Replacement>>() {
                    @Override
                    public List<Replacement> load(String processDefId) {
                        return replacementService.findByProcessDefId(processDefId);
                    }
                });
    }

    @Override
    public void replace(ExtendedSharkTransaction transaction, String processId, String activityId,
                        List<String> oldUsernames, String newUsername) throws ExecutionException {
        ProcessService processService = ServiceFactory.getProcessService();
        ActivityService activityService = ServiceFactory.getActivityService();
        boolean isChanged = false;

        // The cache's checked ExecutionException cannot leave the lambda, so it is wrapped in a
        // RuntimeException; the new user's lookup below throws it directly.
        List<UserReplacementInfo> oldUserInfoList = oldUsernames.stream()
                .map(username -> {
                    try {
                        return userCache.get(username);
                    } catch (ExecutionException ex) {
                        throw new RuntimeException(ex);
                    }
                })
                .collect(Collectors.toList());

        UserReplacementInfo newUserInfo = userCache.get(newUsername);
        List<Replacement> replacements = replacementCache.get(getProcessDefId(processId));

        Map<String, Object> processContext = processService.getProcessContext(processId);
        Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);

        if (replaceForContext(oldUserInfoList, newUserInfo, replacements, processContext)) {
            isChanged = true;
        }
        if (replaceForContext(oldUserInfoList, newUserInfo, replacements, activityContext)) {
            isChanged = true;
        }

        // Both maps are written back even when only one of them changed; a pass with no change
        // writes nothing and leaves the transaction untouched.
        if (isChanged) {
            processService.setProcessContext(processId, processContext);
            activityService.setActivityContext(processId, activityId, activityContext);
            synchronizeIndexes(transaction, processId, activityId);
        }
    }

    /**
     * Rewrites in place each variable that is not ignored, has at least one applicable type and
     * holds a String; values of any other type are skipped. Returns true if any value changed, so
     * the caller knows to store the map.
     */
    private Boolean replaceForContext(List<UserReplacementInfo> oldUserInfoList,
                               UserReplacementInfo newUserInfo,
                               List<Replacement> replacements,
                               Map<String, Object> context) {
        boolean hasReplaced = false;

        for (Map.Entry<String, Object> entry : context.entrySet()) {
            String variableId = entry.getKey();
            Object objectValue = entry.getValue();
            if (!(shouldReplace(variableId, replacements) && objectValue instanceof String)) {
                continue;
            }
            String stringValue = (String)objectValue;
            List<UserInfoType> userInfoTypes = findReplacementTypes(variableId, replacements);
            String replacedString = replace(oldUserInfoList, newUserInfo, userInfoTypes, stringValue);
            // Only a real difference is written, so a value whose entries match no old user leaves
            // both the map and the flag unchanged.
            if (!replacedString.equals(stringValue)) {
                context.put(variableId, replacedString);
                hasReplaced = true;
            }
        }

        return hasReplaced;
    }

    /**
     * The split limit of -1 keeps trailing empty entries, so joining rebuilds the separators
     * exactly; for example, 'a;;b;' splits into four entries and rejoins unchanged.
     */
    private String replace(List<UserReplacementInfo> oldUserInfoList,
                  UserReplacementInfo newUserInfo,
                  List<UserInfoType> userInfoTypes,
                  String stringValue) {
        // A value may hold several semicolon-separated entries; each is matched on its own
        return Stream.of(stringValue.split(";", -1))
                .map(singleStringValue -> {
                    // Types are tried in list order, and the first type under which any old user's
                    // value equals the entry wins; the entry becomes the new user's value of that
                    // same type. For example, if a type extracts usernames, 'u1;u3' with old user
                    // 'u1' and new user 'u2' becomes 'u2;u3'.
                    for (UserInfoType userInfoType : userInfoTypes) {
                        boolean matches = oldUserInfoList.stream()
                                .map(userInfoType::extract)
                                .anyMatch(extracted -> extracted.equals(singleStringValue));
                        if (matches) {
                            return userInfoType.extract(newUserInfo);
                        }
                    }
                    return singleStringValue;
                })
                .collect(Collectors.joining(";"));
    }

    /**
     * Ignored ids are rejected first; otherwise a variable qualifies when findReplacementTypes
     * yields any type, which is always the case when no rules exist.
     */
    private Boolean shouldReplace(String variableId, List<Replacement> replacements) {
        if (VARIABLES_TO_IGNORE.contains(variableId)) {
            return false;
        }
        return !findReplacementTypes(variableId, replacements).isEmpty();
    }

    /**
     * An empty rule list means every UserInfoType applies to every variable. Otherwise only the
     * types of rules whose variable id equals this one apply, in rule order, and a variable
     * without a rule gets none.
     */
    private List<UserInfoType> findReplacementTypes(String variableId, List<Replacement> replacements) {
        if (replacements.isEmpty()) {
            return Arrays.asList(UserInfoType.values());
        }
        return replacements.stream()
                .filter(replacement -> replacement.getVariableId().equals(variableId))
                .map(Replacement::getType)
                .collect(Collectors.toList());
    }

    /**
     * Resolves the process instance to its definition id, the key under which rules are looked up
     * and cached.
     */
    private String getProcessDefId(String processId) {
        ProcessService processService = ServiceFactory.getProcessService();
        ProcessDefinition processDefinition = processService.getProcess(processId, "processDefinition").getProcessDefinition();
        return processDefinition.getProcessDefinitionId();
    }

    /**
     * Stores the changed activity id in the transaction under a key suffixed with the process id,
     * and registers a ProcessIndexesSynchronization for that process with the transaction.
     */
    private void synchronizeIndexes(ExtendedSharkTransaction transaction, String processId, String activityId) {
        transaction.addContextProperty(ProcessIndexesSynchronization.LAST_CHANGED_ACTIVITY + processId, activityId);
        transaction.addTransactionSynchronization(new ProcessIndexesSynchronization(processId));
    }
}
