package com.valdador.plugin.plusai;

import static com.valdador.plugin.plusai.PlusAi.CONFIGURATION;
import static com.valdador.plugin.plusai.PlusAi.http;
import static com.valdador.plugin.plusai.PlusAi.json;
import static com.valdador.plugin.plusai.PlusAi.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.http.HttpResponse;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The task chat: the TaskChatAi event action and /plus-ai/chat (conversations of a process, messages with
 * server and form tools, the archive and the context preview).
 */
class ChatAiJobsTest {

    static String chat(String processId) {
        return "plus-ai/chat/conversations/by-process/" + processId;
    }

    /**
     * extra is spliced in just before the closing brace, so it must begin with a comma, e.g.
     * ",\"sharedChat\":true".
     */
    static String config(String extra) {
        return "\"actionConfig\":{\"configurationId\":\"" + CONFIGURATION + "\",\"systemMessage\":\"You help with invoices.\","
                + "\"serverPromptToolsMode\":\"ALL\",\"clientPromptToolsMode\":\"ALL\"" + extra + "}";
    }

    /**
     * variables is inserted as raw JSON members into currentProcessVariables. The body's processId
     * is always "x"; the process the conversation belongs to comes from the path.
     */
    static String message(String text, String variables, String extra) {
        return "{\"userMessage\":\"" + text + "\",\"activityId\":\"task1\",\"processId\":\"x\",\"currentProcessVariables\":{" + variables
                + "}," + config(extra) + "}";
    }

    /**
     * Only the first call for a login creates the user, with empty id lists, together with its
     * group and the membership; later calls just load the user.
     */
    static User user(String login, String group) throws Exception {
        StandIn.server();
        if (ServiceFactory.getUserService().getUser(login) == null) {
            User user = new User(login, "pw");
            user.setFirstName("Anna");
            user.setLastName("Lis");
            ServiceFactory.getUserService().createUser(user, new ArrayList<Long>(), new ArrayList<Long>());
            ServiceFactory.getUserService().createGroup(new UserGroup(group));
            ServiceFactory.getUserService().addUserToGroup(login, group);
        }
        return ServiceFactory.getUserService().getUser(login);
    }

    @Test
    void chatKeepsTheConversationOfAProcess() throws Exception {
        String processId = unique("P-chat-");
        // Creating returns the placeholder id -1. Posting a message to conversation -1 then starts
        // a real conversation with a positive id.
        HttpResponse<String> created = http("POST", chat(processId) + "/conversations", "{\"activityId\":\"task1\"}");
        assertEquals(201, created.statusCode());
        assertEquals(-1, json(created).get("conversationId").asLong());

        HttpResponse<String> sent = http("POST", chat(processId) + "/conversations/-1/messages", message("Which invoice_number?",
                "\"invoice_number\":\"FV/9/2024\",\"lines/item\":\"Paper;Toner\",\"lines/qty\":\"5;1\"", ""));
        assertEquals(200, sent.statusCode(), sent.body());
        JsonNode reply = json(sent);
        assertEquals("COMPLETED", reply.get("status").asText());
        // The expected reply is the line of the serialized variables that mentions invoice_number.
        assertEquals("\"invoice_number\" : \"FV/9/2024\",", reply.get("assistantMessage").asText());
        long conversationId = reply.get("conversationId").asLong();
        assertTrue(conversationId > 0);

        JsonNode list = json(http("GET", chat(processId), null));
        assertEquals(conversationId, list.get("activeConversationId").asLong());
        // Two messages: the user's question and the assistant's reply.
        assertEquals(2, list.at("/conversations/0/messageCount").asInt());
        JsonNode detail = json(http("GET", chat(processId) + "/conversations/" + conversationId, null));
        assertEquals("Which invoice_number?", detail.at("/messages/0/content").asText());
        assertEquals("Administrator", detail.at("/messages/0/authorName").asText());

        // A unique title lets the archive search below find exactly one conversation.
        String title = unique("Paper order ");
        assertEquals(title, json(http("PUT", chat(processId) + "/conversations/" + conversationId + "/title",
                "{\"title\":\"" + title + "\"}")).get("titlePreview").asText());
        JsonNode archive = json(http("GET", "plus-ai/chat/archive/conversations?search=" + title.replace(" ", "%20"), null));
        assertEquals(1, archive.get("totalCount").asLong());
        assertEquals(processId, archive.at("/conversations/0/processId").asText());
        // searchInContent also searches message text, where the invoice number appears.
        JsonNode byContent = json(http("GET", "plus-ai/chat/archive/conversations?searchInContent=true&search=FV/9/2024", null));
        assertTrue(byContent.get("conversations").findValuesAsText("conversationId").contains(String.valueOf(conversationId)));

        // The system message is the configured text, a blank line, a header with the process id
        // from the path, then the variables as JSON. lines/item "Paper;Toner" and lines/qty "5;1"
        // become lines: [{item: Paper, qty: 5}, {item: Toner, qty: 1}].
        JsonNode preview = json(http("POST", chat(processId) + "/conversations/" + conversationId + "/context-preview",
                "{\"activityId\":\"task1\",\"processId\":\"x\",\"currentProcessVariables\":{\"lines/item\":\"Paper;Toner\",\"lines/qty\":\"5;1\"},"
                        + config("") + "}"));
        String system = preview.get("systemMessage").asText();
        assertTrue(system.startsWith("You help with invoices.\n\n--- Current process: " + processId + " ---\n"), system);
        assertEquals(PlusAi.JSON.readTree("{\"lines\":[{\"item\":\"Paper\",\"qty\":\"5\"},{\"item\":\"Toner\",\"qty\":\"1\"}]}"),
                PlusAi.JSON.readTree(system.substring(system.indexOf('{'))));
        // With both tool modes set to ALL, 4 server tools and 15 client tools are offered; 15 is
        // also the size of the catalog's client-side list.
        assertEquals(4, preview.get("serverTools").size());
        assertEquals(15, preview.get("clientTools").size());

        // An empty user message is rejected with 400 before anything is sent to the model.
        HttpResponse<String> noMessage = http("POST", chat(processId) + "/conversations/" + conversationId + "/messages", message("", "", ""));
        assertEquals(400, noMessage.statusCode());
        assertEquals("userMessage is required.", json(noMessage).get("error").asText());
    }

    @Test
    void chatRunsServerToolsAndPausesForFormTools() throws Exception {
        String login = unique("chat_user");
        user(login, login + "_team");
        String processId = unique("P-tools-");
        // The message names the tool and a login, and the reply is the tool's JSON result: the
        // user's single group.
        JsonNode groups = json(http("POST", chat(processId) + "/conversations/-1/messages",
                message("Use list_user_groups, login: " + login, "", "")));
        assertEquals("{\"groups\":[\"" + login + "_team\"]}", groups.get("assistantMessage").asText());
        long conversationId = groups.get("conversationId").asLong();

        // variable_set_value runs on the client, so the server pauses, returns a toolLoopState and
        // lists the pending calls with their ids.
        JsonNode paused = json(http("POST", chat(processId) + "/conversations/" + conversationId + "/messages",
                message("Call variable_set_value with variableId: amount, value: 5", "", "")));
        assertEquals("AWAITING_CLIENT_TOOLS", paused.get("status").asText());
        assertEquals("{\"variableId\":\"amount\",\"value\":\"5\"}", paused.at("/pendingClientToolCalls/0/arguments").asText());

        // The continuation repeats the user message, passes toolLoopState back as the same JSON
        // node, and answers each pending call by its toolCallId. The content is itself JSON,
        // escaped inside the JSON string.
        String continuation = "{\"userMessage\":\"Call variable_set_value with variableId: amount, value: 5\",\"activityId\":\"task1\","
                + "\"processId\":\"x\",\"toolLoopState\":" + paused.get("toolLoopState") + ",\"clientToolResults\":[{\"toolCallId\":\""
                + paused.at("/pendingClientToolCalls/0/toolCallId").asText() + "\",\"content\":\"{\\\"set\\\":\\\"amount\\\"}\"}]," + config("") + "}";
        JsonNode done = json(http("POST", chat(processId) + "/conversations/" + conversationId + "/continue-client-tools", continuation));
        assertEquals("COMPLETED", done.get("status").asText(), done.toString());
        assertEquals("{\"set\":\"amount\"}", done.get("assistantMessage").asText());
        // The fourth entry carries sequence number 4, so numbering starts at 1.
        assertEquals(4, done.at("/messages/3/sequenceNo").asInt());

        // Sending the same state again after it was used is refused with 403, because the
        // conversation's state has moved on.
        HttpResponse<String> stale = http("POST", chat(processId) + "/conversations/" + conversationId + "/continue-client-tools", continuation);
        assertEquals(403, stale.statusCode());
        assertEquals("toolLoopState does not match conversation state.", json(stale).get("error").asText());
    }

    @Test
    void chatConversationsArePrivateUnlessShared() throws Exception {
        String other = unique("chat_other");
        user(other, other + "_team");
        String processId = unique("P-private-");
        long own = json(http("POST", chat(processId) + "/conversations/-1/messages", message("Total amount?", "\"total\":\"10\"", "")))
                .get("conversationId").asLong();
        // The same question, but with sharedChat set, so other users may read this conversation.
        long shared = json(http("POST", chat(processId) + "/conversations/-1/messages",
                message("Total amount?", "\"total\":\"10\"", ",\"sharedChat\":true"))).get("conversationId").asLong();

        // The other user asks with their own credentials; a private conversation gives 403, with
        // one message for both not found and denied.
        HttpResponse<String> denied = Http.plugin(other, "pw", "GET", PlusAi.KEY, chat(processId) + "/conversations/" + own, null);
        assertEquals(403, denied.statusCode());
        assertEquals("Conversation not found or access denied.", json(denied).get("error").asText());
        HttpResponse<String> allowed = Http.plugin(other, "pw", "GET", PlusAi.KEY, chat(processId) + "/conversations/" + shared, null);
        assertEquals(200, allowed.statusCode());
        // With shared=true, the other user's list has the shared conversation first.
        JsonNode list = json(Http.plugin(other, "pw", "GET", PlusAi.KEY, chat(processId) + "?shared=true", null));
        assertEquals(shared, list.at("/conversations/0/conversationId").asLong());
    }

    @Test
    void taskChatEventActionIsRegistered() throws Exception {
        // Makes sure the plugin service is up before its components are looked up.
        PlusAi.service();
        // The default value is an Object, so it is turned into a string before comparing with ALL.
        assertEquals("ALL", String.valueOf(StandIn.component(ComponentKind.EVENT_ACTION, "plusai-task-chat-ai").getDefinition()
                .getParameter("serverPromptToolsMode").getDefaultValue()));
    }
}
