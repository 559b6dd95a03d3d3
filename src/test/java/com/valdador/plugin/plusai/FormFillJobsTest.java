/*
 * Tests the plus-ai form fill features: the rule-group and predefined-prompt catalogs, the prompt
 * preview, the streamed prompt run and the AiFormFill component run on process instances. Setup
 * first calls the rule-group catalog, then inserts by SQL a uniquely named rule group with two
 * rules and two prompts, one of them inactive, and reads the group's id back through the catalog.
 * The static group and groupId are shared by all tests. Process instances created through PlusAi
 * give the database-match search mode earlier data to find.
 */
package com.valdador.plugin.plusai;

import static com.valdador.plugin.plusai.PlusAi.CONFIGURATION;
import static com.valdador.plugin.plusai.PlusAi.http;
import static com.valdador.plugin.plusai.PlusAi.json;
import static com.valdador.plugin.plusai.PlusAi.process;
import static com.valdador.plugin.plusai.PlusAi.run;
import static com.valdador.plugin.plusai.PlusAi.sql;
import static com.valdador.plugin.plusai.PlusAi.unique;
import static com.valdador.plugin.plusai.PlusAi.variable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.component.registry.InvocationResult;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The form fill jobs: the catalogs, prompt preview and streamed run of /plus-ai, and the AiFormFill task,
 * with rules and predefined prompts in the database and earlier processes to match.
 */
class FormFillJobsTest {

    /**
     * Unique per run, so the catalog searches below see only this run's rows.
     */
    static String group;
    static long groupId;
    /**
     * Longer than 120 characters, so the catalog's shortened label differs from the full text.
     */
    static final String LONG_RULE = "The currency of every invoice is the currency of the seller's country unless the "
            + "order says otherwise; amounts are net amounts and VAT is given in percent of the net amount.";

    @BeforeAll
    static void rulesAndPrompts() throws Exception {
        // The response is ignored; the call is made before the inserts, and only its side effects
        // matter.
        http("GET", "plus-ai/catalog/rule-groups?query=&start=0&limit=1", null);
        group = unique("Invoices ");
        // Single quotes are doubled for the SQL literals, e.g. seller's becomes seller''s.
        sql("insert into plus_ai_rule_group(name) values ('" + group + "')",
                "insert into plus_ai_rule(group_id, rule_text) select id, 'currency: PLN' from plus_ai_rule_group where name = '" + group + "'",
                "insert into plus_ai_rule(group_id, rule_text) select id, '" + LONG_RULE.replace("'", "''") + "' from plus_ai_rule_group where name = '"
                        + group + "'",
                "insert into plus_ai_predefined_prompt(name, prompt_text, active) values ('" + group + " prompt', 'Fill the invoice', true)",
                "insert into plus_ai_predefined_prompt(name, prompt_text, active) values ('" + group + " old', 'Fill it', false)");
        JsonNode groups = json(http("GET", "plus-ai/catalog/rule-groups?query=" + group.replace(" ", "%20") + "&start=0&limit=10", null));
        assertEquals(1, groups.get("total").asInt(), groups.toString());
        groupId = groups.at("/data/0/id").asLong();
    }

    @Test
    void catalogsListWhatMatchesOnePageAtATime() throws Exception {
        String query = group.replace(" ", "%20");
        // Two prompts share the group's name prefix, but only the active one is counted.
        JsonNode prompts = json(http("GET", "plus-ai/catalog/predefined-prompts?query=" + query + "&start=0&limit=10", null));
        assertEquals(1, prompts.get("total").asInt(), prompts.toString());
        assertEquals("Fill the invoice", prompts.at("/data/0/promptText").asText());
        JsonNode prompt = json(http("GET", "plus-ai/catalog/predefined-prompts/" + prompts.at("/data/0/id").asText(), null));
        assertEquals(group + " prompt", prompt.get("label").asText());
        // An unknown id gives an empty JSON object rather than an error status.
        assertEquals("{}", http("GET", "plus-ai/catalog/predefined-prompts/999999", null).body());

        // start=1 with limit=5 over two rules leaves one item, the long rule. Its label is its
        // first 120 characters plus "...", while ruleText stays whole.
        JsonNode rules = json(http("GET", "plus-ai/catalog/rule-groups/" + groupId + "/rules?query=&start=1&limit=5", null));
        assertEquals(2, rules.get("total").asInt());
        assertEquals(1, rules.get("data").size());
        assertEquals(LONG_RULE.substring(0, 120) + "...", rules.at("/data/0/label").asText());
        assertEquals(LONG_RULE, rules.at("/data/0/ruleText").asText());
    }

    @Test
    void previewAssemblesTheMessagesFromRulesAndMatchedProcesses() throws Exception {
        String definition = unique("plusai_preview");
        process(definition, Map.of("seller", "ACME", "net", 250.0));
        // RULES_AND_DB_MATCH needs both a rule group and a process definition to search; seller is
        // the variable matched on, and net is the float target.
        HttpResponse<String> response = http("POST", "plus-ai/form-fill/prompt-preview", "{\"prompt\":\"Fill the amounts\","
                + "\"searchMode\":\"RULES_AND_DB_MATCH\",\"ruleGroupId\":\"" + groupId + "\",\"dbMatchProcessLimit\":2,"
                + "\"processDefId\":\"" + definition + "\",\"similarityVariables\":[{\"id\":\"seller\",\"value\":\"ACME\"}],"
                + "\"targetVariables\":[{\"id\":\"net\",\"type\":\"float\"}],\"promptToolsMode\":\"NONE\"}");
        assertEquals(200, response.statusCode(), response.body());
        String userMessage = json(response).get("userMessage").asText();
        // The user message is the prompt, a blank line, the numbered rules, then the matched
        // earlier processes with one line per variable.
        assertTrue(userMessage.startsWith("Fill the amounts\n\nRules:\n1. currency: PLN\n2. "), userMessage);
        assertTrue(userMessage.contains("Earlier processes with the same data:\nMatch 1 (process "), userMessage);
        assertTrue(userMessage.contains("- `net` = 250.0"), userMessage);
        assertTrue(json(response).get("systemMessage").asText().endsWith("Answer with the JSON object only."));
        // jsonSchema is a JSON string, and a float target is typed "number" in it.
        assertEquals("number", PlusAi.JSON.readTree(json(response).get("jsonSchema").asText()).at("/schema/properties/net/type").asText());

        // RULES mode without ruleGroupId is rejected with 400.
        HttpResponse<String> noGroup = http("POST", "plus-ai/form-fill/prompt-preview",
                "{\"prompt\":\"Fill\",\"searchMode\":\"RULES\",\"targetVariables\":[{\"id\":\"net\"}]}");
        assertEquals(400, noGroup.statusCode());
        assertEquals("Rule group is required for the selected search mode.", json(noGroup).get("error").asText());
    }

    @Test
    void runStreamReportsEachTurnAndTheAnswer() throws Exception {
        // The body is left unclosed so both calls below can append their own ending, one with and
        // one without configurationId.
        String body = "{\"prompt\":\"net: 80\\nvat: 8\",\"searchMode\":\"RULES\",\"ruleGroupId\":\"" + groupId + "\",\"dbMatchProcessLimit\":2,"
                + "\"targetVariables\":[{\"id\":\"net\",\"type\":\"float\"},{\"id\":\"vat\",\"type\":\"integer\"},{\"id\":\"currency\"}]";
        HttpResponse<String> response = http("POST", "plus-ai/form-fill/prompt-run-stream", body + ",\"configurationId\":\"" + CONFIGURATION + "\"}");
        assertEquals(200, response.statusCode());
        // The stream is newline-delimited JSON events: the first is a turn, and the last, done,
        // carries the final answer.
        String[] events = response.body().split("\n");
        assertEquals("turn", PlusAi.JSON.readTree(events[0]).get("type").asText());
        JsonNode done = PlusAi.JSON.readTree(events[events.length - 1]);
        assertEquals("done", done.get("type").asText(), response.body());
        // net and vat come from the prompt, typed as float and integer, and currency comes from
        // the rule "currency: PLN".
        JsonNode answer = PlusAi.JSON.readTree(done.get("finalAssistantContent").asText());
        assertEquals(80.0, answer.get("net").asDouble());
        assertEquals(8, answer.get("vat").asInt());
        assertEquals("PLN", answer.get("currency").asText());

        // Without configurationId the body holds an error instead of events.
        JsonNode error = PlusAi.JSON.readTree(http("POST", "plus-ai/form-fill/prompt-run-stream", body + "}").body());
        assertEquals("configurationId is required to run the prompt against PlusProxy.", error.get("error").asText());
    }

    @Test
    void aiFormFillWritesTheTargetVariables() throws Exception {
        String definition = unique("plusai_formfill");
        process(definition, Map.of("seller", "ACME", "net", 100.0));
        process(definition, Map.of("seller", "Other", "net", 999.0));
        // The target process has empty placeholders. Two earlier processes exist: one with the
        // same seller and net 100.0, one with another seller.
        String processId = process(definition, Map.of("seller", "ACME", "net", 0.0, "vat", 0L, "currency", ""));
        // @process passes the process instance id, and targetVariables is a comma-separated list.
        // Expected: net 100.0 from the matching earlier process, vat 23 from the prompt, currency
        // PLN from the rule.
        InvocationResult result = run("APPLICATION:plusai.dual.AiFormFill", "@process", processId, "configurationId", CONFIGURATION,
                "prompt", "Fill in the invoice.\nvat: 23", "searchMode", "RULES_AND_DB_MATCH", "ruleGroupId", String.valueOf(groupId),
                "similarityVariableIds", "seller", "targetVariables", "net,vat,currency");
        assertTrue(result.isSuccessful(), String.valueOf(result));
        assertEquals(100.0, variable(processId, "net"));
        assertEquals(23L, variable(processId, "vat"));
        assertEquals("PLN", variable(processId, "currency"));

        // The same component under the VARIABLE_SETTER kind fails with the preview's message when
        // RULES mode has no group.
        InvocationResult noGroup = run("VARIABLE_SETTER:plusai.dual.AiFormFill", "@process", processId, "configurationId", CONFIGURATION,
                "prompt", "Fill", "searchMode", "RULES", "targetVariables", "net");
        assertFalse(noGroup.isSuccessful());
        assertEquals("Rule group is required for the selected search mode.", noGroup.getError().getMessage());
    }
}
