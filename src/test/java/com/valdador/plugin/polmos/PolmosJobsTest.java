package com.valdador.plugin.polmos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The date functions over a Friday-to-Tuesday span of this year (WORKDAYS holds "MM-dd" of the
 * current year).
 */
class PolmosJobsTest {

    static LocalDate friday;

    @BeforeAll
    static void span() throws Exception {
        StandIn.server();
        friday = LocalDate.now().withMonth(12).withDayOfMonth(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.FRIDAY));
    }

    static void workdays(String value) throws Exception {
        StandIn.parameter("Polmos", "WORKDAYS", value);
    }

    static Object run(String function, LocalDate first, LocalDate second) throws Exception {
        return StandIn.run(function, Map.of("firstDate", first.toString(), "secondDate", second.toString())).getReturned();
    }

    @Test
    void daysBetweenListsWeekdaysAndWorkingWeekendDaysInclusive() throws Exception {
        LocalDate saturday = friday.plusDays(1);
        workdays(saturday.format(DateTimeFormatter.ofPattern("MM-dd")));
        assertEquals(friday + "," + saturday + "," + friday.plusDays(3) + "," + friday.plusDays(4),
                run("getDaysBetween", friday, friday.plusDays(4)));
    }

    @Test
    void daysBetweenIsEmptyWhenWorkdaysCannotBeRead() throws Exception {
        workdays("13-40");
        assertEquals("", run("getDaysBetween", friday, friday.plusDays(4)));
    }

    @Test
    void workingDaysCountTheStartAndWeekdaysAfterItInEitherOrder() throws Exception {
        assertEquals(3, run("getNumberOfWorkingDaysBetween", friday, friday.plusDays(4)));
        assertEquals(3, run("getNumberOfWorkingDaysBetween", friday.plusDays(4), friday));
        assertEquals(1, run("getNumberOfWorkingDaysBetween", friday, friday));
    }

    @Test
    void exportToAShareThatCannotBeReachedOnlyLogsTheFailure() throws Exception {
        if (!HostStore.get().processDefinitions().containsKey("polmos-export")) {
            HostStore.get().define(new ProcessDefinition("polmos", "polmos-export", "Export").addActivity("export", "Export", "admin"));
        }
        String processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("polmos-export", "admin", null, "polmos", new HashMap<>()));
        // nothing serves SMB on this machine's loopback address
        InvocationResult result = StandIn.run("exportSmbFile", Map.of("@process", processId, "exportFilePath", "127.0.0.1/share/",
                "exportFileName", "orders.txt", "login", "user", "password", "secret", "fileEntryString", "order @value@",
                "fileEntryTab", "17,18"));
        assertTrue(result.isSuccessful(), result::toString);
    }
}
