package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.cfg.SpringContext;
import com.valdador.plugin.plusproject.core.history.HistoryService;
import com.valdador.plugin.plusproject.core.process.ProcessService;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.repo.ProcessCreationDefRepo;
import com.valdador.plugin.plusproject.core.search.criteria.CriteriaProcessFilters;
import com.valdador.plugin.plusproject.core.search.sql.SQLTaskFilters;
import com.valdador.plugin.plusproject.core.task.TaskService;

/**
 * T is what each transition returns and E is the item it acts on.
 */
public abstract class ItemState<T, E> {

    ProjectService ps;
    HistoryService hs;
    TaskService ts;
    SQLTaskFilters taskFilters;
    CriteriaProcessFilters procFilters;
    ProcessService prs;
    ProcessCreationDefRepo pcdRepo;

    /**
     * The services below are fetched from the Spring context on first use and cached in their
     * fields. A field that was set beforehand is kept.
     */
    public ProcessCreationDefRepo getPcdRepo() {
        // This check is not synchronized, so concurrent first calls may each fetch the bean.
        if (pcdRepo == null) {
            pcdRepo = SpringContext.getBean(ProcessCreationDefRepo.class);
        }
        return pcdRepo;
    }

    public CriteriaProcessFilters getProcFilters() {
        if (procFilters == null) {
            procFilters = SpringContext.getBean(CriteriaProcessFilters.class);
        }
        return procFilters;
    }

    public ProcessService getPrs() {
        if (prs == null) {
            prs = SpringContext.getBean(ProcessService.class);
        }
        return prs;
    }

    protected TaskService getTs() {
        if (ts == null) {
            ts = SpringContext.getBean(TaskService.class);
        }
        return ts;
    }

    protected HistoryService getHs() {
        if (hs == null) {
            hs = SpringContext.getBean(HistoryService.class);
        }
        return hs;
    }

    protected SQLTaskFilters getTaskFilters() {
        if (taskFilters == null) {
            taskFilters = SpringContext.getBean(SQLTaskFilters.class);
        }
        return taskFilters;
    }

    protected ProjectService getPs() {
        if (ps == null) {
            ps = SpringContext.getBean(ProjectService.class);
        }
        return ps;
    }

    /**
     * Tworzy procesy Workflow dla obsługi danego obiektu
     */
    public abstract T activate(E item);

    /**
     * Wznawia obiekt i tworzy procesy workflow dla jego obsługi
     */
    public abstract T resume(E item);

    /**
     * Wstrzymywuje obiekt i usuwa procesy workflow dla jego obsługi
     */
    public abstract T suspend(E item);

    /**
     * Usuwa obiekt oraz procesy workflow z nim powiązane
     */
    public abstract T delete(E item);

    /**
     * Zamyka obiekt i usuwa procesy workflow dla jego obsługi
     */
    public abstract T close(E item,boolean success);

}
