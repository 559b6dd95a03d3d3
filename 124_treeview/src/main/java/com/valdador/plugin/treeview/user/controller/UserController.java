/*
 * Returns the group names of the user bound to the current request, as the response body at
 * user/current/groups.
 */
package com.valdador.plugin.treeview.user.controller;

import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("user")
public class UserController {

    @SuppressWarnings("unchecked")
    @ResponseBody
    @RequestMapping("current/groups")
    public List<String> getCurrentUserGroups() {
        // The cast to List<String> is unchecked, which is why the warning is suppressed above.
        // Each group contributes its name, in the order getGroups supplies them.
        return (List<String>) UserContext.current().getUser().getGroups().stream()
                .map(UserInfo.GroupInfo::getName).collect(Collectors.toList());
    }

}
