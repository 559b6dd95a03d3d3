/*
 * Renders a dashboard gadget that lists users whose sessions look recently active. The request
 * handler gets every session held by the container's session manager by using reflection to reach
 * the Tomcat StandardContext behind the servlet context. It keeps sessions whose last heartbeat is
 * recent or missing, and takes the User stored in each. Display names are sorted, deduplicated and
 * HTML-escaped into rows, then passed to the view together with the current user's skin path.
 */
package com.valdador.plugin.gadgets.usersonline;

import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.web.controller.api.HeartbeatController;
import com.valdador.pwfl.web.ui.skin.Skin;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;
import org.apache.catalina.Session;
import org.apache.catalina.core.ApplicationContext;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.session.ManagerBase;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("gadget/users-online")
public class UsersOnlineGadgetController extends GadgetControllerSupport {

    private static final String VIEW = "users-online/view";
    /**
     * The key is the heartbeat controller's class name plus ".LAST". The value stored under it is
     * cast to Long and compared with System.currentTimeMillis, so it is read as epoch
     * milliseconds.
     */
    private static final String LAST_HEARTBEAT_ATTRIBUTE = HeartbeatController.class.getName() + ".LAST";
    // sessions without a heartbeat for this many minutes are treated as inactive
    private static final Integer MAX_INACTIVE_TIME_MINUTES = 15;
    /**
     * Sessions without a User under this key are dropped after the activity filter.
     */
    private static final String USER_OBJECT_SESSION_ATTRIBUTE = "user";

    @Autowired
    private UserSettingsService userSettingsService;

    @RequestMapping
    public String showOnlineUsers(HttpSession session, Model model) {
        // Sorting comes before distinct, so a user with several live sessions appears as one row.
        // Each name is HTML-escaped before it is wrapped in a div, because the result is built as
        // markup.
        final String loggedUsersRowsHtml =
                collectLoggedUsers(session.getServletContext()).stream()
                        .map(user -> {
                            // defaultString turns null parts into empty strings. A user with
                            // neither name yields " ", which isNotBlank rejects, so the username
                            // is used instead. A user with only the last name "Smith" yields
                            // "Smith " and keeps it.
                            final String reversedFullName = StringUtils.defaultString(user.getLastName()) + " " + StringUtils.defaultString(user.getFirstName());
                            if (StringUtils.isNotBlank(reversedFullName))
                                return reversedFullName;
                            return user.getUserName();
                        })
                        .sorted()
                        .distinct()
                        .map(fullName -> "<div class=\"online-users-item dvnt-body2\">" + StringEscapeUtils.escapeHtml4(fullName) + "</div>")
                        .collect(Collectors.joining());
        // The skin comes from the user making the request, not from the listed users, so
        // UserContext must hold a current user here.
        model.addAttribute("skinPath", this.getSkinPath(UserContext.current().getUser().getUserName()));
        model.addAttribute("table", "<div>" + loggedUsersRowsHtml + "</div>");
        return VIEW;
    }

    /**
     * SneakyThrows lets the checked reflection exceptions from retrieveSessions escape this method
     * without being declared.
     */
    @SneakyThrows
    private List<User> collectLoggedUsers(ServletContext servletContext) {
        final long now = System.currentTimeMillis();
        // 15 minutes becomes 900000 ms.
        final long maxInactiveTimeMs = TimeUnit.MINUTES.toMillis(MAX_INACTIVE_TIME_MINUTES);
        Session[] sessions = retrieveSessions(servletContext);

        return Arrays.stream(sessions)
                .filter(session -> session instanceof HttpSession)
                .map(session -> (HttpSession) session)
                // filter out inactive sessions
                .filter(session -> {
                    final Long lastHeartBeatTime = (Long) session.getAttribute(LAST_HEARTBEAT_ATTRIBUTE);
                    // A session with no heartbeat attribute counts as active. A heartbeat 14
                    // minutes old passes, while one exactly 15 minutes (900000 ms) old fails the
                    // strict less-than.
                    return lastHeartBeatTime == null || now - lastHeartBeatTime < maxInactiveTimeMs;
                })
                .map(session -> (User) session.getAttribute(USER_OBJECT_SESSION_ATTRIBUTE))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Retrieves all sessions from servlet context.
     * @param servletContext context to read sessions from
     * @return all sessions
     * @throws NoSuchFieldException if any of reflection field not found
     * @throws IllegalAccessException if reflection field cannot be read
     */
    private Session[] retrieveSessions(ServletContext servletContext) throws NoSuchFieldException, IllegalAccessException {
        // reads internal Tomcat fields via reflection; they may not exist or behave differently in other versions
        final Field contextField = servletContext.getClass().getDeclaredField("context");
        contextField.setAccessible(true);
        // The servlet context's private "context" field must hold an ApplicationContext, whose own
        // "context" field must hold a StandardContext. A different class at either step throws
        // ClassCastException.
        final ApplicationContext appContext = (ApplicationContext) contextField.get(servletContext);
        final Field appContextField = appContext.getClass().getDeclaredField("context");
        appContextField.setAccessible(true);
        final StandardContext standardContext = (StandardContext) appContextField.get(appContext);
        // The cast requires the manager to extend ManagerBase. findSessions returns every session
        // the manager holds, and the caller filters them by activity.
        final ManagerBase manager = (ManagerBase) standardContext.getManager();
        return manager.findSessions();
    }

    private String getSkinPath(String username) {
        Skin skin = userSettingsService.getSkinForUser(username);
        // Users without their own skin get the default one. A null default would make getPath
        // throw.
        if (skin == null) {
            skin = userSettingsService.getDefaultSkin();
        }
        return skin.getPath();
    }

}
