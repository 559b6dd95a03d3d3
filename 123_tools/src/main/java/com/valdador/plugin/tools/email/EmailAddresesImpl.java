/*
 * Resolves recipient specifications into e-mail address lists for the To, Cc and Bcc fields. Each
 * input array entry is split into tokens. A token that matches EMAIL_REGEX is kept as a literal
 * address. Otherwise it is read as a prefixed macro (ROLE_, USER_, GROUP_, POSITION_BY_NAME_,
 * POSITION_BY_SYMBOL_, EXECUTOR_, OU_BY_NAME_, OU_BY_SYMBOL_, VAR_EMAIL_, VAR_USER_) and resolved
 * through the injected user, position, organisational-unit and activity finders and services, or
 * through activity context variables. The lookup helpers add into one Set owned by the current
 * decode call, so duplicates collapse, and tokens matching nothing are collected as invalid.
 */
package com.valdador.plugin.tools.email;

import com.beust.jcommander.internal.Lists;
import com.valdador.cuf.mail.Addresses;
import com.valdador.plugin.tools.email.dto.AddressesDto;
import com.valdador.plugin.tools.email.dto.AddressesValidationDto;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.role.RoleFilter;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmailAddresesImpl implements EmailAddresses {

    private static final Logger log = LoggerFactory.getLogger(EmailAddresesImpl.class);

    private static final String EMAIL_REGEX = "^[a-zA-Z0-9_+&*'-]+(?:\\.[a-zA-Z0-9_+&*'-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}$";


    /**
     * Collaborators used only by the macro lookups; literal addresses are accepted without
     * touching any of them.
     */
    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private UserService userService;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private PositionFinder positionFinder;
    @Autowired
    private UserFinder userFinder;
    @Autowired
    private OrganizationalUnitFinder ouFinder;


    /**
     * Each of the three arrays is parsed and decoded with its own sets, so an address named in
     * both To and Cc stays in both, because deduplication happens only within one field. The
     * result keeps both valid and invalid tokens for each field, and sendAsOne is passed through
     * unchanged.
     */
    @Override
    public AddressesDto buildEmailAddresses(final String[] directAddresses, final String[] copyAddresses, final String[] hiddenCopyAddresses, final Boolean sendAsOne, final ActivityContextMap activityContext) {
        final List<String> directAddressesListTemp = this.parseAddresses(directAddresses);
        final List<String> copyAddressesListTemp = this.parseAddresses(copyAddresses);
        final List<String> hiddenCopyAddressesListTemp = this.parseAddresses(hiddenCopyAddresses);
        AddressesDto addressesDto = AddressesDto.builder()
                .directAddresses(this.decodeEmailAddress(directAddressesListTemp, activityContext))
                .copyAddresses(this.decodeEmailAddress(copyAddressesListTemp, activityContext))
                .hiddenCopyAddresses(this.decodeEmailAddress(hiddenCopyAddressesListTemp, activityContext))
                .sendAsOne(sendAsOne).build();
        return addressesDto;
    }

    private List<String> parseAddresses(final String[] directAddresses) {
        final List<String> addresses = new ArrayList<>();
        String[] arrayOfString;
        for (int length = (arrayOfString = directAddresses).length, i = 0; i < length; ++i) {
            final String str = arrayOfString[i];
            if (!StringUtils.isBlank(str)) {
                addresses.addAll(Arrays.asList(StringUtils.split(str, ";, ")));
            }
        }
        return addresses;
    }

    /**
     * Uses the same parsing and decoding as buildEmailAddresses, but only the valid address lists
     * reach the Addresses object. Tokens classed as invalid leave no trace beyond the info log
     * written while decoding.
     */
    @Override
    public Addresses buildAddresses(final String[] directAddresses, final String[] copyAddresses, final String[] hiddenCopyAddresses, final Boolean sendAsOne, final ActivityContextMap activityContext) {
        final List<String> directAddressesListTemp = this.parseAddresses(directAddresses);
        final List<String> copyAddressesListTemp = this.parseAddresses(copyAddresses);
        final List<String> hiddenCopyAddressesListTemp = this.parseAddresses(hiddenCopyAddresses);

        return new Addresses(this.decodeEmailAddress(directAddressesListTemp, activityContext).getValidAddresses(), this.decodeEmailAddress(copyAddressesListTemp, activityContext).getValidAddresses(), this.decodeEmailAddress(hiddenCopyAddressesListTemp, activityContext).getValidAddresses(), sendAsOne);
    }


    /**
     * Tokens are classified in order: the email pattern is tried first, then the prefixes. Each
     * prefix is matched against the whole token from its start, so "VAR_USER_x" reaches only the
     * VAR_USER_ branch, not USER_. Each substring offset equals its prefix length; for example
     * "POSITION_BY_NAME_Manager".substring(17) gives "Manager". A bare prefix such as "ROLE_"
     * fails ".+" and is reported invalid. A macro that resolves to no users adds nothing to either
     * set. Both sets are HashSets, so the returned lists have no duplicates and no guaranteed
     * order.
     */
    private AddressesValidationDto decodeEmailAddress(final List<String> macroList, final ActivityContextMap activityContext) {
        EmailAddresesImpl.log.debug("\nDecode email\n\n");
        // Flag 2 is Pattern.CASE_INSENSITIVE, so only the address check ignores case. The macro
        // prefixes below are matched case-sensitively, so "role_admin" is reported invalid.
        final Pattern patternEmail = Pattern.compile(EMAIL_REGEX, 2);
        final Set<String> validAddresses = new HashSet<>();
        final Set<String> invalidAddresses = new HashSet<>();
        String strMacro = "";
        for (final String macro : macroList) {

            if (patternEmail.matcher(macro).find()) {
                validAddresses.add(macro);
            } else if (macro.matches("^ROLE_.+")) {
                strMacro = macro.substring(5);
                this.getEmailByRole(strMacro, validAddresses);
            } else if (macro.matches("^USER_.+")) {
                strMacro = macro.substring(5);
                this.getEmailByUser(strMacro, validAddresses);

            } else if (macro.matches("^GROUP_.+")) {
                strMacro = macro.substring(6);
                this.getEmailByGroup(strMacro, validAddresses);
            } else if (macro.matches("^POSITION_BY_NAME_.+")) {
                strMacro = macro.substring(17);
                this.getEmailByPositionByName(strMacro, validAddresses);
            } else if (macro.matches("^POSITION_BY_SYMBOL_.+")) {
                strMacro = macro.substring(19);
                this.getEmailByPositionBySymbol(strMacro, validAddresses);
            } else if (macro.matches("^EXECUTOR_.+")) {
                strMacro = macro.substring(9);
                this.getEmailByExecutor(strMacro, validAddresses, activityContext);
            } else if (macro.matches("^OU_BY_NAME_.+")) {
                strMacro = macro.substring(11);
                this.getEmailByOuByName(strMacro, validAddresses);
            } else if (macro.matches("^OU_BY_SYMBOL_.+")) {
                strMacro = macro.substring(13);
                this.getEmailByOuBySymbol(strMacro, validAddresses);
            } else if (macro.matches("^VAR_EMAIL_.+")) {
                strMacro = macro.substring(10);
                this.getEmailByVarEmail(strMacro, validAddresses, activityContext);
            } else if (macro.matches("^VAR_USER_.+")) {
                strMacro = macro.substring(9);
                this.getEmailByVarUser(strMacro, validAddresses, activityContext);
            } else {
                EmailAddresesImpl.log.info("Wrong comand or email:\t" + macro);
                invalidAddresses.add(macro);
            }
        }
        return AddressesValidationDto.builder().validAddresses(Lists.newArrayList(validAddresses)).invalidAddresses(Lists.newArrayList(invalidAddresses)).build();
    }


    /**
     * Reads the named activity variable either as a String[] of user names or as a single String
     * of names separated by ';', and resolves each name the way USER_ does. Names are not trimmed,
     * so "a; b" looks up " b". Any exception, such as a missing variable or a value of another
     * type failing the cast, is logged and ends the loop, but addresses already added stay in the
     * result. A null context adds nothing.
     */
    private void getEmailByVarUser(final String idVariable, final Set<String> result, final ActivityContextMap activityContext) {
        if (activityContext != null) {
            final Variable var = activityContext.getVariable(idVariable);
            try {
                if (var.isArray()) {
                    final String[] tableUsers = (String[]) var.getValue();
                    for (final String userName : tableUsers) {
                        this.getEmailByUser(userName, result);
                    }
                } else {
                    final String userName2 = (String) var.getValue();
                    String[] split;
                    for (int length = (split = userName2.split(";")).length, j = 0; j < length; ++j) {
                        final String string = split[j];
                        this.getEmailByUser(string, result);
                    }
                }
            } catch (Exception e) {
                EmailAddresesImpl.log.debug(String.valueOf(e.getClass().getName()) + " : " + e.getMessage());
                EmailAddresesImpl.log.error(e.getMessage(), e);
            }
        } else {
            EmailAddresesImpl.log.debug("No activityContextMap set");
        }
    }

    /**
     * Works like getEmailByVarUser, but the variable holds addresses. Each entry, whether from a
     * String[] or from a ';'-separated String, is kept only if it matches EMAIL_REGEX. Entries
     * that do not match are dropped silently rather than reported as invalid.
     */
    private void getEmailByVarEmail(final String idVarEmail, final Set<String> result, final ActivityContextMap activityContext) {
        final Pattern paternEmail = Pattern.compile(EMAIL_REGEX, 2);
        if (activityContext != null) {
            final Variable var = activityContext.getVariable(idVarEmail);
            try {
                if (var.isArray()) {
                    final String[] table = (String[]) var.getValue();
                    String[] array;
                    for (int length2 = (array = table).length, k = 0; k < length2; ++k) {
                        final String string2 = array[k];
                        final Matcher m = paternEmail.matcher(string2);
                        if (m.find()) {
                            result.add(string2);
                        }

                    }
                } else {
                    final String email = (String) var.getValue();
                    String[] split2;
                    for (int length3 = (split2 = email.split(";")).length, l = 0; l < length3; ++l) {
                        final String string3 = split2[l];
                        final Matcher m2 = paternEmail.matcher(string3);
                        if (m2.find()) {
                            result.add(string3);
                        }

                    }
                }
            } catch (Exception e) {
                EmailAddresesImpl.log.debug(String.valueOf(e.getClass().getName()) + " : " + e.getMessage());
                EmailAddresesImpl.log.error(e.getMessage(), e);
            }
        } else {
            EmailAddresesImpl.log.debug("No activityContextMap set");
        }
    }

    /**
     * Looks up the users of the unit with the given symbol. A failing lookup is logged and leaves
     * the list empty, so the macro then adds nothing. Users whose email is null or empty are
     * skipped.
     */
    private void getEmailByOuBySymbol(final String ouSymbol, final Set<String> result) {
        EmailAddresesImpl.log.debug("Find Email by OU Symbol " + ouSymbol);
        List<User> users = new ArrayList<>();
        EmailAddresesImpl.log.debug("Get users for OU Symbol");
        try {
            users.addAll(this.userFinder.findByOU(ouSymbol));
        } catch (Exception e) {
            EmailAddresesImpl.log.debug(String.valueOf(e.getClass().getName()) + " : " + e.getMessage());
            EmailAddresesImpl.log.error(e.getMessage(), e);
        }
        EmailAddresesImpl.log.debug("find users " + users.size());
        for (final User user : users) {
            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                result.add(user.getEmail());
            }
            EmailAddresesImpl.log.debug(String.valueOf(user.getFullName()) + " : " + user.getEmail());
        }
    }

    /**
     * Finds every organisational unit with this name and collects the users of each through its
     * symbol. If a lookup throws partway, the users gathered from earlier units are still added.
     */
    private void getEmailByOuByName(final String ouName, final Set<String> result) {
        EmailAddresesImpl.log.debug("Find Email by OU Name " + ouName);
        final List<User> users = new ArrayList<>();
        EmailAddresesImpl.log.debug("Get users for group");
        try {
            @SuppressWarnings("unchecked")
            final List<OrganizationalUnit> ouList = (List<OrganizationalUnit>) this.ouFinder.findByName(ouName, new String[0]);

            for (final OrganizationalUnit organizationalUnit : ouList) {
                final String ouSymbol = organizationalUnit.getSymbol();
                users.addAll(this.userFinder.findByOU(ouSymbol));
            }
        } catch (Exception e) {
            EmailAddresesImpl.log.debug(String.valueOf(e.getClass().getName()) + " : " + e.getMessage());
            EmailAddresesImpl.log.error(e.getMessage(), e);
        }
        EmailAddresesImpl.log.debug("find users " + users.size());
        for (final User user : users) {
            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                result.add(user.getEmail());
            }
            EmailAddresesImpl.log.debug(String.valueOf(user.getFullName()) + " : " + user.getEmail());
        }
    }

    /**
     * Takes the first activity of the context's process whose activity definition id equals the
     * given id, then adds the email of the user named by that activity's resource id. If no
     * activity matches, sActivityId stays null and is passed on as it is. This lookup requires a
     * non-null context and has no try/catch, so any exception here reaches the caller of
     * buildEmailAddresses or buildAddresses.
     */
    private void getEmailByExecutor(final String idActivityDef, final Set<String> result, final ActivityContextMap activityContext) {

        final String sProcessId = activityContext.getProcessId();

        final List<Activity> listActivity = (List<Activity>) this.activityFinder.findByProcessId(sProcessId, new String[0]);
        String sActivityId = null;
        for (final Activity activity : listActivity) {
            if (activity.getActivityDefinitionId().equals(idActivityDef)) {
                sActivityId = activity.getActivityId();
                break;
            }
        }

        final ActivityEntity activity2 = (ActivityEntity) this.activityService.getActivity(sProcessId, sActivityId, new String[0]);
        if (activity2 != null) {

            final User user = this.userService.getUser(activity2.getResourceId(), new String[0]);
            if (user != null && user.getEmail() != null && !user.getEmail().isEmpty()) {
                result.add(user.getEmail());
            }

        }
    }

    /**
     * Resolves the single position with this symbol and adds the email of the user it holds, when
     * there is one.
     */
    private void getEmailByPositionBySymbol(final String positionSymbol, final Set<String> result) {
        final Position positionUser = (Position) this.positionFinder.findBySymbol(positionSymbol, new String[]{"user"});
        if (positionUser != null) {
            final User user = positionUser.getUser();
            if (user != null && user.getEmail() != null && !user.getEmail().isEmpty()) {
                result.add(user.getEmail());
            }
        }
    }

    /**
     * Unlike the symbol lookup, a name may match several positions, and the email of each
     * position's user is added.
     */
    private void getEmailByPositionByName(final String positionName, final Set<String> result) {
        @SuppressWarnings("unchecked")
        final List<Position> positonUsers = (List<Position>) this.positionFinder.findByName(positionName, new String[]{"user"});
        for (final Position position : positonUsers) {
            final User user = position.getUser();
            if (user != null && user.getEmail() != null && !user.getEmail().isEmpty()) {
                result.add(user.getEmail());
            }
        }
    }

    /**
     * Adds the emails of the group's members. On a lookup failure the initial empty list stays, so
     * nothing is added.
     */
    private void getEmailByGroup(final String group, final Set<String> result) {
        EmailAddresesImpl.log.debug("Find Email by Group " + group);
        List<User> users = new ArrayList<>();
        EmailAddresesImpl.log.debug("Get users for group");
        try {
            users = (List<User>) this.userFinder.findByGroup(group);

        } catch (Exception e) {
            EmailAddresesImpl.log.debug(String.valueOf(e.getClass().getName()) + " : " + e.getMessage());
            EmailAddresesImpl.log.error(e.getMessage(), e);
        }
        EmailAddresesImpl.log.debug("find group " + users.size());
        for (final User user : users) {
            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                result.add(user.getEmail());
            }
            EmailAddresesImpl.log.debug(String.valueOf(user.getFullName()) + " : " + user.getEmail());
        }
    }

    /**
     * Resolves one user name exactly as given. If the finder returns null, or the user has no
     * email, nothing is added.
     */
    private void getEmailByUser(final String userName, final Set<String> result) {
        EmailAddresesImpl.log.debug("Find Email by User " + userName);

        final User user = (User) this.userFinder.findByUserName(userName, new String[0]);
        if (user != null && user.getEmail() != null && !user.getEmail().isEmpty()) {
            result.add(user.getEmail());
        }
    }

    /**
     * Builds a single RoleFilter holding only this role id and adds the emails of the users it
     * matches. A failing lookup is logged and adds nothing.
     */
    private void getEmailByRole(final String role, final Set<String> result) {
        EmailAddresesImpl.log.debug("Find Email by Role " + role);
        final List<RoleFilter> filters = new ArrayList<>();
        final RoleFilter tempRole = new RoleFilter();
        tempRole.setRoleIds(Arrays.asList(role));
        filters.add(tempRole);
        List<User> users = new ArrayList<>();
        EmailAddresesImpl.log.debug("Get users for role");
        try {
            users = (List<User>) this.userFinder.findByRoles(filters);

        } catch (Exception e) {
            EmailAddresesImpl.log.debug(String.valueOf(e.getClass().getName()) + " : " + e.getMessage());
            EmailAddresesImpl.log.error(e.getMessage(), e);
        }
        EmailAddresesImpl.log.debug("find users " + users.size());
        for (final User user : users) {
            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                result.add(user.getEmail());
            }
            EmailAddresesImpl.log.debug(String.valueOf(user.getFullName()) + " : " + user.getEmail());
        }
    }

}
