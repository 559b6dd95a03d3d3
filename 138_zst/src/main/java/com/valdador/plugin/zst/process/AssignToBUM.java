/*
 * Fills the assignee list for the BUM acceptance task. The withdrawing user is loaded by userId;
 * if that user's level is am, assignments is emptied and nothing else runs. Otherwise users of
 * level bum in the same BU are queried: assignments is emptied when the withdrawing user is among
 * them, else set to their semicolon-joined ids, with a ReadableException when the BU has none.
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
 * Klasa przypisuje wykonawców do taska "Akceptacja przez BUM"
 *
 */
public class AssignToBUM {
    private static final Logger log = Logger.getLogger(AssignToBUM.class);

    public static void execute(AppParameter assignments, AppParameter withdrawingId) {

        UserService us = (UserService) ContextHolder.getInstance().getBean(UserService.class);
        String withdrawing = (String) withdrawingId.the_value;
        // The found user is dereferenced at once, so the id must exist and have a BU and user
        // info.
        User wd=us.getByField("userId", withdrawing);
        Long buId = wd.getUserBU().getBuId();
        
        if (wd.getUserInfo().getLevel().equals("am")) {        	
        	assignments.the_value = "";
        	return;        	
        }
        
        DetachedCriteria dc = DetachedCriteria.forClass(User.class);
		dc.createAlias("userInfo", "userInfo");
		dc.createAlias("userBU", "userBU");
		dc.add(Restrictions.eq("userInfo.level", "bum"));
		// Both restrictions apply together, limiting the query to bum users of that one BU.
		dc.add(Restrictions.eq("userBU.buId", buId));

        List<User> users = us.find(dc);

        String assign = "";
        boolean isBUM = false;
        for (User user: users) {
        	if (user.getUserId().equals(withdrawing)) {
        		isBUM = true;
        		break;
        	}
        	assign += user.getUserId() + ";";
        }

        if (isBUM) {
        	assignments.the_value = "";
        } else {
            if (StringUtils.isBlank(assign)) {
                log.error("Nie znaleziono uzytkowników o poziomie BUM w BU: " + wd.getUserBU().getBuSym());
                throw new ReadableException("Nie znaleziono uzytkowników o poziomie BUM w BU: " + wd.getUserBU().getBuSym());
            }
            // Removes the final semicolon, so ids x and y end as x;y.
            assign = assign.substring(0, assign.length() - 1);
            assignments.the_value = assign;
        }
    }
}
