/*
 * Serves the fast-view dashboard gadget. displayView reads the gadget's stored properties and
 * turns the display-tag paging and sort request into an offset and a Sorter. It then evaluates the
 * chosen view for that page and fills the model for the results template. getUserViews lists
 * private and public views as name-to-id entries. The current user's name, taken from UserContext
 * when it is active, picks the skin and decides whether views are listed. Any exception during
 * display leads to the not-found page.
 */
package com.valdador.plugin.gadgets.fastview;

import com.valdador.plugin.dashboard.DashboardService;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.properties.BooleanProperty;
import com.valdador.plugin.dashboard.gadget.properties.NumberProperty;
import com.valdador.plugin.dashboard.web.support.DynamicListResult;
import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.plugin.gadgets.support.DisplayTagPaginationParser;
import com.valdador.plugin.gadgets.support.PaginationInfo;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.view.ViewFetchType;
import com.valdador.pwfl.view.ViewService;
import com.valdador.pwfl.view.dto.ViewDto;
import com.valdador.pwfl.web.ui.DivanteColor;
import com.valdador.pwfl.web.ui.skin.Skin;
import com.valdador.pwfl.workflow.view.ViewEvaluator;
import com.valdador.pwfl.workflow.view.ViewResult;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/gadget/fast-view")
public class FastViewGadgetController extends GadgetControllerSupport {

    private static final Logger log = LoggerFactory.getLogger(FastViewGadgetController.class);

    private static final String VIEW_RESULTS = "fast-view/view";
    /**
     * Table id passed to the pagination parser for this gadget's result table.
     */
    private static final String VIEWS_TABLE_ID = "task";

    @Autowired
    private ViewEvaluator viewEvaluator;
    @Autowired
    private DashboardService dashboardService;
    @Autowired
    private UserSettingsService userSettingsService;
    @Autowired
    private ViewService viewService;

    @RequestMapping
    public String displayView(@RequestParam("gadget") Long gadgetId, Model model, HttpServletRequest request,
            HttpSession session) {
        try {
            Gadget gadget = dashboardService.getGadget(gadgetId);
            Long viewId = gadget.getProperty("view", NumberProperty.class).getValueAsLong();
            Integer pageSize = gadget.getProperty("pagesize", NumberProperty.class).getValueAsInteger();
            // A negative stored page size falls back to 25 rows; zero is kept as it is.
            pageSize = pageSize < 0 ? 25 : pageSize;
            Integer refreshInterval = gadget.getProperty("refreshInterval", NumberProperty.class).getValueAsInteger();
            Boolean titleCount = gadget.getProperty("titleResultCount", BooleanProperty.class).getValue();

            PaginationInfo pagination = new DisplayTagPaginationParser(VIEWS_TABLE_ID).getPagination(request);
            // Page numbers start at 1: page 3 with a page size of 10 gives offset 20.
            Integer offset = (pagination.getPageNumber() - 1) * pageSize;

            // viewService supplies the view's name for the title. The evaluator supplies this
            // page's rows, sorted by the requested column if one was chosen.
            ViewDto view = viewService.getUserSearchView(viewId.toString());
            ViewResult results = viewEvaluator.evaluate(viewId, offset, pageSize, getSorter(pagination));

            // A failed evaluation shows its message on the no-permission page instead of the
            // results.
            if (results.isFailure()) {
                model.addAttribute("message", results.getFailureMessage().get());
                return "fast-view/nopermission";
            }
            model.addAttribute("gadgetId", gadget.getId().toString());
            model.addAttribute("gadget", gadget);
            model.addAttribute("views", wrapResult(results));
            // size is the view's total row count, not the number of rows on this page.
            model.addAttribute("size", (int) results.getTotal());
            model.addAttribute("pageSize", pageSize);
            model.addAttribute("offset", offset);

            String translatedName = StringUtils.isNotBlank(view.getTranslatedName()) ? view.getTranslatedName() : view.getName();

            // The name is escaped for a JavaScript string literal. The count suffix appended next
            // is HTML markup, added only when titleResultCount is true, giving for example "Open
            // tasks <span ...>(42)</span>".
            String viewTitle = StringEscapeUtils.escapeEcmaScript(translatedName);
            model.addAttribute("title", viewTitle + (Boolean.TRUE.equals(titleCount)
                    ? " <span class=\"dvnt-" + DivanteColor.BLUE.getCode() + "\">(" + results.getTotal() + ")</span>" : ""));

            model.addAttribute("refreshInterval", refreshInterval);
            model.addAttribute("skinPath", getSkinPath());
            model.addAttribute("viewId", viewId);

            // Messages left in the session by an earlier request are copied to the model, with
            // empty strings as defaults, and then removed, so each one is shown only once.
            model.addAttribute("message", defaultIfNull(session.getAttribute("message"), ""));
            model.addAttribute("messageType", defaultIfNull(session.getAttribute("processaction"), ""));
            session.removeAttribute("message");
            session.removeAttribute("processaction");

            return VIEW_RESULTS;

        } catch (Exception e) {
            // Any exception thrown above is logged and rendered as the not-found page.
            log.error(e.getMessage(), e);
            return "fast-view/notfound";
        }
    }

    /**
     * Pairs each data row with the result's column definitions, for use by the template.
     */
    private List<ViewResultRowWrapper> wrapResult(ViewResult result) {
        return result.getData().stream()
                .map(row -> new ViewResultRowWrapper(row, result.getColumns()))
                .collect(Collectors.toList());
    }

    /**
     * Uses the current user's skin when a user is active and has a skin set; otherwise the default
     * skin.
     */
    private String getSkinPath() {
        String userName = getCurrentUserName();
        if (userName != null) {
            Skin skin = userSettingsService.getSkinForUser(userName);
            if (skin != null) {
                return skin.getPath();
            }
        }
        return userSettingsService.getDefaultSkin().getPath();
    }

    /**
     * With no sort column there is no Sorter, so ordering is left to the evaluator. A sort type of
     * 1 sorts descending, and any other value sorts ascending.
     */
    private Sorter getSorter(PaginationInfo pagination) {
        String columnName = pagination.getColumnName();
        if (StringUtils.isBlank(columnName)) {
            return null;
        }
        return new Sorter(columnName, pagination.getSortType() == 1 ? SortDirection.DESC : SortDirection.ASC);
    }

    /**
     * Returns an empty list when no user context is active. Otherwise private views come first,
     * then public ones, each labelled with its translated name, or its plain name when the
     * translation is blank.
     */
    @ResponseBody
    @RequestMapping(value = "/views", method = RequestMethod.GET)
    public DynamicListResult getUserViews() {
        DynamicListResult views = new DynamicListResult();
        String user = getCurrentUserName();
        if (user == null) {
            return views; // empty
        }
        List<ViewDto> userViews = viewService.getViews(ViewFetchType.PRIVATE);
        userViews.addAll(viewService.getViews(ViewFetchType.PUBLIC));
        for (ViewDto view : userViews) {
            String translatedName = StringUtils.isNotBlank(view.getTranslatedName()) ? view.getTranslatedName() : view.getName();

            views.addEntry(translatedName, view.getId());
        }
        return views;
    }

    /**
     * Null when UserContext is not active.
     */
    private String getCurrentUserName() {
        if (UserContext.isActive()) {
            return UserContext.current().getUser().getUserName();
        }
        return null;
    }

    private <T> T defaultIfNull(T obj, T defaultObj) {
        return obj != null ? obj : defaultObj;
    }
}
