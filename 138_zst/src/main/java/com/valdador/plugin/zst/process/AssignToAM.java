/*
 * Fills the assignee list for an acceptance task from all users whose level is am. If the
 * initiator is one of them, assignments is cleared; otherwise it receives their ids joined by
 * semicolons, and the call fails with a ReadableException when there are none. to_am is set to
 * false on both paths.
 */
package com.valdador.plugin.zst.process;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.user.UserService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Klasa przypisuje wykonawców do taska "Akceptacja przez Administratora Majątku".
 *
 */
public class AssignToAM {
    private static final Logger log = Logger.getLogger(AssignToAM.class);

    public static void execute(AppParameter assignments, AppParameter to_am, AppParameter pInitiator) {
    	
        UserService us = (UserService) ContextHolder.getInstance().getBean(UserService.class);
        DetachedCriteria dc = DetachedCriteria.forClass(User.class);
		dc.createAlias("userInfo", "userInfo");
		dc.add(Restrictions.eq("userInfo.level", "am"));
        List<User> users = us.find(dc);

        String assign = "";
        String initiator = pInitiator.the_value.toString();
        boolean isAM = false;
        // The loop stops at the initiator, so assign may be partial, but that branch discards it.
        for (User user: users) {
        	if (user.getUserId().equals(initiator)) {
        		isAM = true;
        		break;
        	}
        	assign += user.getUserId() + ";";
        }
       
        if (isAM) {
        	assignments.the_value = "";
        	to_am.the_value = "false";
        } else {
            // Reached only when the query returned no users, since each non-initiator adds at
            // least a semicolon.
            if (StringUtils.isBlank(assign)) {
                String msg = "Nie można zaakceptować zadania, ponieważ nie znaleziono w systemie uzytkowników o poziomie Administartor majątku.";
                log.warn(msg);
                throw new ReadableException(msg);
            }
            // Drops the trailing separator, so ids a and b build a;b; and end as a;b.
            assign = assign.substring(0, assign.length() - 1);
            assignments.the_value = assign;
            to_am.the_value = "false";
        }
    }
}
