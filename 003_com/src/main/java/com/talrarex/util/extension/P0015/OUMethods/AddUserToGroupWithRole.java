/*
 * Puts every user who holds a given role into a workflow group, using the Shark engine's
 * user-group administration. addUserToGroupWithRole gets the role's user IDs from OUData and calls
 * addUserToGroup for each one. That method skips unknown users, creates the group when it is
 * missing and adds the user only if not already a member, so repeated runs leave membership
 * unchanged.
 */
package com.talrarex.util.extension.P0015.OUMethods;

import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.UserGroupAdministration;

public class AddUserToGroupWithRole {
    public static Logger log = Logger.getLogger("AddUserToGroupWithRole");

    public void addUserToGroup(String sGroupName, String sUser)
    {
        UserGroupAdministration uga = Shark.getInstance().getAdminInterface().getUserGroupAdministration();

        try{
            // Missing users are only logged and are never created here.
            if (!uga.doesUserExist(sUser)) {
                log.error("Użytkownik nie istnieje: " + sUser);
            } else {
                log.debug("uzytkownik juz istnieje");

                if (sGroupName != null){
                    if (!uga.doesGroupExist(sGroupName)) {
                        // The group name is passed as both arguments of createGroup.
                        uga.createGroup(sGroupName, sGroupName);
                        log.debug("Grupa " + sGroupName + " została utworzona");
                    }
                    log.debug("spr czy nalezy do grupy");
                    if (!uga.doesUserBelongToGroup(sGroupName, sUser)) {
                        log.debug("proba dodania do grupy");
                        uga.addUserToGroup(sGroupName, sUser);
                        log.debug("dodano do grupy");
                    }
                }

                log.debug("Użytkownik " + sUser + " już istnieje - dane zaktualizowane");
            }

        } catch (BaseException e) {
            log.error(e.getStackTrace(), e);
            e.printStackTrace();
        }
    }

    public void addUserToGroupWithRole(String sRole, String sGroupName)
    {
        // The lookup returns an empty set, never null, when the role matches no one or the query
        // fails, so no calls are made then.
        Set<String> sList = OUData.getUsersForRole_Set(sRole);

        Iterator<String>iterator = sList.iterator();
        while (iterator.hasNext())
        {
            addUserToGroup(sGroupName, iterator.next().toString());
        }
    }
}
