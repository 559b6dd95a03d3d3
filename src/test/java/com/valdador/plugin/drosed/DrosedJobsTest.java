package com.valdador.plugin.drosed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.jde.JdeBusinessServicesServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The JD Edwards plugin against local business services; the server's parameters (the plugin's hook
 * made them) point at them.
 */
class DrosedJobsTest {

    static final String PASSWORD = UUID.randomUUID().toString();
    static JdeBusinessServicesServer jde;
    static JdbcTemplate db;

    @BeforeAll
    static void services() throws Exception {
        StandIn.server();
        jde = JdeBusinessServicesServer.start("jde", PASSWORD);
        SystemParameterService parameters = ServiceFactory.getSystemParameterService();
        parameters.updateValue(jde.getWsdlHost(), parameters.getParameter("JD.Edwards.wsdlHost"));
        parameters.updateValue("jde", parameters.getParameter("JD.Edwards.Username"));
        parameters.updateValue(PASSWORD, parameters.getParameter("JD.Edwards.Password"));
        db = new JdbcTemplate(HostDatabase.dataSource());
    }

    @AfterAll
    static void close() {
        jde.close();
    }

    static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    static void runs(String id, Map<String, String> values) throws Exception {
        InvocationResult result = StandIn.run(id, values);
        assertTrue(result.isSuccessful(), result::toString);
    }

    @Test
    void hookRegistersTheConnectionParameters() throws Exception {
        SystemParameterService parameters = ServiceFactory.getSystemParameterService();
        assertEquals(ParameterType.PASSWORD, parameters.getParameter("JD.Edwards.Password").getParameterType());
        assertEquals(ParameterType.BOOLEAN, parameters.getParameter("JD.Edwards.debugXml").getParameterType());
        assertNotNull(StandIn.component(ComponentKind.SCHEDULED_TASK, "drosed.purchaseordersmanager2"));
        assertNotNull(StandIn.component(ComponentKind.APPLICATION, "drosed.voucherMatchOrderApp"));
    }

    @Test
    void accountsTaskLoadsTheCostCentersAccountsAndUpdatesTheirDescription() throws Exception {
        jde.addRecord("ValdadorExportAccountsManager", OffsetDateTime.now(), fields("company", "00100", "costCenter", "CC-A1",
                "description", "Cash", "objectAccount", "1010", "subsidiary", "01"));
        jde.addRecord("ValdadorExportAccountsManager", OffsetDateTime.now(), fields("company", "00100", "costCenter", "CC-B1",
                "description", "Bank", "objectAccount", "1020", "subsidiary", "01"));
        runs("drosed.accountsmanagertask", values("costCenter", "CC-A1"));
        assertEquals(List.of("Cash"), db.queryForList("select description from pm_cust_jde_accounts where costCenter = ?", String.class, "CC-A1"));
        assertEquals(0, db.queryForObject("select count(*) from pm_cust_jde_accounts where costCenter = ?", Integer.class, "CC-B1"));
        jde.addRecord("ValdadorExportAccountsManager", OffsetDateTime.now(), fields("company", "00100", "costCenter", "CC-A1",
                "description", "Petty cash", "objectAccount", "1010", "subsidiary", "01"));
        runs("drosed.accountsmanagertask", values("costCenter", "CC-A1"));
        assertEquals(List.of("Petty cash"), db.queryForList("select description from pm_cust_jde_accounts where costCenter = ?", String.class, "CC-A1"));
    }

    @Test
    void accountsLoadTaskWalksFromTheGivenDay() throws Exception {
        jde.addRecord("ValdadorExportAccountsManager", OffsetDateTime.now(), fields("company", "00200", "costCenter", "CC-L1",
                "description", "Stock", "objectAccount", "3100", "subsidiary", "02"));
        InvocationResult result = StandIn.run("drosed.accountsmanagertask.loadFromDate", values("costCenter", "CC-L1", "dateFrom",
                LocalDate.now().minusDays(1).toString(), "incrementDay", "1"));
        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("A total of 2 new records have been added", result.getReturned());
        assertEquals(1, db.queryForObject("select count(*) from pm_cust_jde_accounts where costCenter = ?", Integer.class, "CC-L1"));
    }

    @Test
    void aRefusedLoginFailsTheTaskAndStoresNothing() throws Exception {
        jde.addRecord("ValdadorExportBusinessUnitsManager", OffsetDateTime.now(), fields("company", "00100", "costCenter", "BU-X", "description", "Gdańsk"));
        SystemParameterService parameters = ServiceFactory.getSystemParameterService();
        parameters.updateValue("wrong", parameters.getParameter("JD.Edwards.Password"));
        try {
            InvocationResult result = StandIn.run("drosed.businessunitsmanager", values());
            assertFalse(result.isSuccessful());
            assertTrue(result.getError().getMessage().contains("Authentication failed for user jde"), result::toString);
        } finally {
            parameters.updateValue(PASSWORD, parameters.getParameter("JD.Edwards.Password"));
        }
        assertEquals(0, db.queryForObject("select count(*) from pm_cust_jde_business_units where costCenter = ?", Integer.class, "BU-X"));
    }

    @Test
    void businessUnitsTaskAddsNewUnitsOnce() throws Exception {
        jde.addRecord("ValdadorExportBusinessUnitsManager", OffsetDateTime.now(), fields("company", "00100", "costCenter", "BU-1", "description", "Warsaw"));
        runs("drosed.businessunitsmanager", values());
        runs("drosed.businessunitsmanager", values());
        assertEquals(1, db.queryForObject("select count(*) from pm_cust_jde_business_units where costCenter = ?", Integer.class, "BU-1"));
        assertNotNull(db.queryForObject("select date from pm_cust_jde_update_date_from where serviceName = ?", Object.class,
                "VALDADOREXPORTBUSINESSUNITSMANAGER"));
    }

    @Test
    void companiesTaskStoresTheFiscalYear() throws Exception {
        jde.addRecord("ValdadorExportCompaniesManager", OffsetDateTime.now(), fields("APFiscalYearBeginsDate", "2026-04-01T00:00:00",
                "APperiodNumber", 9, "company", "00777"));
        runs("drosed.companiesmanager", values());
        assertEquals(9, db.queryForObject("select APperiodNumber from pm_cust_jde_companies where company = ?", Integer.class, "00777"));
    }

    @Test
    void bankAccountsTaskStoresEachAccountOfAnAddress() throws Exception {
        jde.addRecord("ValdadorExportBankAccountsManager", OffsetDateTime.now(), fields("accounts", List.of(
                fields("bankAccountNumber", "PL61109010140000071219812874", "bankRecordType", "V", "company", "00100"),
                fields("bankAccountNumber", "PL27114020040000300201355387", "bankRecordType", "V", "company", "00100")), "addressNumber", 4711));
        runs("drosed.bankaccountsmanager", values());
        assertEquals(2, db.queryForObject("select count(*) from pm_cust_jde_bank_accounts where addressNumber = ?", Integer.class, 4711));
    }

    @Test
    void addressBookTaskStoresAndUpdatesAddresses() throws Exception {
        jde.addRecord("ValdadorExportAddressBookManager", OffsetDateTime.now(), fields("address", "ul. Prosta 1", "addressNumber", 5001,
                "city", "Kraków", "nameMailing", "ACME", "taxId", "6770065406", "zipCodePostal", "30-001"));
        runs("drosed.addressbookmanager", values());
        assertEquals("Kraków", db.queryForObject("select city from pm_cust_jde_bank_address_book where addressNumber = ?", String.class, 5001));
        runs("drosed.test", values());
    }

    @Test
    void apInvoicesAndPurchaseOrdersTasksStoreTheirRows() throws Exception {
        jde.addRecord("ValdadorExportAPInvoicesManager", OffsetDateTime.now(), fields("addressNumber", 5001, "documentCompany", "00100",
                "documentNumber", 880001, "documentType", "PV", "vendorInvoiceNumber", "FV/1/2026"));
        runs("drosed.apinvoices", values());
        assertEquals("FV/1/2026", db.queryForObject("select vendorInvoiceNumber from pm_cust_jde_ap_invoices where documentNumber = ?",
                String.class, 880001));
        Map<String, Object> order = fields("amountOpen", "120.50", "amountReceived", "0", "dateTransaction", "2026-12-01T00:00:00",
                "objectAccount", "4010", "orderCompany", "00100", "orderNumber", 770001, "orderSuffix", "000", "orderType", "OP",
                "purchasingCostCenter", "CC-A1", "subledger", "", "subledgerType", "", "subsidiary", "01");
        jde.addRecord("ValdadorExportPurchaseOrdersManager", OffsetDateTime.now(), order);
        runs("drosed.purchaseordersmanager", values());
        assertEquals(1, db.queryForObject("select count(*) from pm_cust_jde_purchase_orders_order where orderNumber = ?", Integer.class, 770001));
        Map<String, Object> line = new LinkedHashMap<>(order);
        line.put("orderNumber", 770002);
        Map<String, Object> ordered = new LinkedHashMap<>();
        line.forEach((name, value) -> {
            ordered.put(name, value);
            if (name.equals("orderCompany")) {
                ordered.put("orderLine", 3);
            }
        });
        jde.addRecord("SuncodeExportPurchaseOrdersManager2", OffsetDateTime.now(), ordered);
        runs("drosed.purchaseordersmanager2", values());
        assertEquals(3, db.queryForObject("select orderLine from pm_cust_jde_purchase_orders_order where orderNumber = ?", Integer.class, 770002));
    }

    static String process() throws Exception {
        if (!HostStore.get().processDefinitions().containsKey("drosed-voucher")) {
            HostStore.get().define(new ProcessDefinition("drosed", "drosed-voucher", "Voucher").addActivity("post", "Post", "admin"));
        }
        Map<String, Object> variables = new HashMap<>();
        for (String variable : new String[] { "company", "number", "type", "status", "messages" }) {
            variables.put(variable, null);
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("drosed-voucher", "admin", null, "drosed", variables));
    }

    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    static Map<String, String> voucher(String processId, String... more) {
        Map<String, String> values = values("@process", processId, "documentCompany", "00100", "documentCompanyO", "company",
                "documentNumberO", "number", "documentTypeO", "type", "responseStatusO", "status", "messagesO", "messages",
                "nameExplanationJE", "[]", "nameRemarkJE", "[]", "reference1JE", "[]", "reference2JE", "[]", "subledgerJE", "[]", "subledgerTypeJE", "[]");
        values.putAll(values(more));
        return values;
    }

    @Test
    void voucherEntryEntersTheVoucherAndSetsItsNumber() throws Exception {
        String processId = process();
        runs("drosed.voucherEntryApp", voucher(processId, "supplierAddress", "5001", "vendorInvoiceNumber", "FV/7/2026",
                "accountNumberJE", "[\"00100.4010\"]", "amountJE", "[100.0]"));
        assertEquals("00100", variable(processId, "company"));
        assertEquals("PV", variable(processId, "type"));
        Map<String, String> entered = jde.getVouchers().get(jde.getVouchers().size() - 1);
        assertEquals("VoucherEntryManager", entered.get("service"));
        assertEquals("FV/7/2026", entered.get("vendorInvoiceNumber"));
        assertEquals(Integer.valueOf(entered.get("documentNumber")), variable(processId, "number"));
    }

    @Test
    void aVoucherWithoutSupplierGetsTheServicesMessage() throws Exception {
        String processId = process();
        runs("drosed.voucherEntryApp", voucher(processId, "accountNumberJE", "[\"00100.4010\"]", "amountJE", "[100.0]"));
        assertEquals(1, variable(processId, "status"));
        assertEquals("Supplier address number is blank.", ((Object[]) variable(processId, "messages"))[0]);
        assertEquals(null, variable(processId, "number"));
    }

    @Test
    void voucherMatchAndMatchOrderEnterTheirVouchersAlsoWithTheXmlLog() throws Exception {
        String processId = process();
        runs("drosed.voucherMatchApp", voucher(processId, "supplierAddress", "5001", "documentType", "PO", "accountNumberJE", "[\"00100.4010\"]", "amountJE", "[50.0]"));
        assertEquals("PO", variable(processId, "type"));
        assertEquals("VoucherMatchManager", jde.getVouchers().get(jde.getVouchers().size() - 1).get("service"));
        String orderProcessId = process();
        SystemParameterService parameters = ServiceFactory.getSystemParameterService();
        parameters.updateValue("true", parameters.getParameter("JD.Edwards.debugXml"));
        try {
            runs("drosed.voucherMatchOrderApp", voucher(orderProcessId, "supplierAddress", "5001", "documentType", "PO", "accountNumberJE", "[\"00100.4010\"]", "amountJE", "[50.0]"));
        } finally {
            parameters.updateValue("false", parameters.getParameter("JD.Edwards.debugXml"));
        }
        assertEquals("VoucherMatchOrderManager", jde.getVouchers().get(jde.getVouchers().size() - 1).get("service"));
        assertEquals(0, variable(orderProcessId, "status"));
    }

    @Test
    void groupBySumsTheNumbersOfEachGroup() throws Exception {
        if (!HostStore.get().processDefinitions().containsKey("drosed-groups")) {
            HostStore.get().define(new ProcessDefinition("drosed", "drosed-groups", "Groups").addActivity("sum", "Sum", "admin"));
        }
        Map<String, Object> variables = new HashMap<>();
        variables.put("dept", new String[] { "A", "B", "A" });
        variables.put("amount", new Double[] { 1.0, 2.0, 3.0 });
        variables.put("deptOut", new String[0]);
        variables.put("amountOut", new Double[0]);
        String processId = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("drosed-groups", "admin", null, "drosed", variables));
        runs("drosed.groupby", values("@process", processId, "groupBy", "dept", "paramIn", "[\"dept\",\"amount\"]", "paramOut", "[\"deptOut\",\"amountOut\"]"));
        assertEquals(List.of("A", "B"), List.of((Object[]) variable(processId, "deptOut")));
        assertEquals(List.of(4.0, 2.0), List.of((Object[]) variable(processId, "amountOut")));
    }
}
