/*
 * Calls the editor plugin's HTTP endpoints one job per test against the running server, using
 * Pwe's static helpers to send requests and read JSON answers. Many tests first create state
 * through one endpoint or a platform service, such as a permission, a loaded package, stored code
 * or a document class, and then read it back through another endpoint. Groups and document classes
 * are created only when missing, so repeated runs reuse them. The nested UpperTool gives the
 * class-path scan for standard tools one known annotated class to find.
 */
package com.valdador.plugin.pwe;

import static com.valdador.plugin.pwe.Pwe.get;
import static com.valdador.plugin.pwe.Pwe.json;
import static com.valdador.plugin.pwe.Pwe.lz;
import static com.valdador.plugin.pwe.Pwe.post;
import static com.valdador.plugin.pwe.Pwe.postForBytes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.talrarex.util.form.tool.StandardTool;
import com.talrarex.util.form.tool.StandardToolParameter;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.WebScripts;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

/** One request a job of the editor plugin, through the running start. */
class PweJobsTest {

    @Test
    void hookStartsThePluginAndItsScripts() throws Exception {
        // The startup error message is the failure message, so a plugin that did not reach ACTIVE
        // shows why.
        assertEquals(Plugin.PluginState.ACTIVE, StandIn.plugin(Pwe.KEY).getState(), StandIn.plugin(Pwe.KEY).getSystemStartupErrorMessage());
        // The "pwe" fragment among the registered web scripts shows that the plugin's scripts were
        // hooked into the web UI.
        assertTrue(ServiceFactory.lookup(WebScripts.class).getFragments().contains("pwe"));
    }

    @Test
    void programOpensForPermittedUser() throws Exception {
        // The admin user gets permission first, because the program page only carries its
        // configuration for a permitted user. PweRulesTest shows the "unauthorized" page
        // otherwise.
        post("api/permission/add", "scope", "USER", "value", "admin");
        // An empty path requests the plugin's root page, which is the program itself.
        HttpResponse<String> program = get("");
        assertTrue(program.body().contains("var PWE_CONFIGURATION"), program.body());
        assertTrue(get("administration").body().contains("PWE_ADMINISTRATION_CONFIGURATION"));
        // Only the status is checked, since closing returns no content the test relies on.
        assertEquals(200, get("close").statusCode());
    }

    @Test
    void aboutShowsVersion() throws Exception {
        assertTrue(get("api/about").body().contains("1.0.0 #"));
    }

    @Test
    void xpdlIsLoadedListedAndPreviewed() throws Exception {
        // Arguments: mode "export", package "jobs", no version and package info "first". The
        // loaded flag must be true, and the whole answer is the failure message.
        JsonObject loaded = Pwe.load("export", "jobs", null, Pwe.xpdlJson("jobs"), "first");
        assertTrue(loaded.get("loaded").getAsBoolean(), loaded.toString());
        assertTrue(get("api/xpdl/getPackageNodes").body().contains("\"packageId\":\"jobs\""));
        // The first load of a package gets version "1". PweRulesTest shows currentVersion 1 after
        // one export and 2 after a refresh. That is why "1" is queried here, and "order" is the
        // process id in the fixture.
        assertEquals("order", json(get("api/xpdl/getProcesses", "packageId", "jobs", "packageVersion", "1"))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("processDefId").getAsString());
        assertTrue(get("api/xpdl/getPreview", "packageId", "jobs", "packageVersion", "1").body().contains("Id=\"jobs\""));
    }

    @Test
    void xpdlFeatureAnswers() throws Exception {
        assertEquals(200, get("api/xpdl/feature/exportZip").statusCode());
    }

    @Test
    void recentFilesListOpenedPackages() throws Exception {
        // Called only for its side effect. After the "recent" package is produced, the recent
        // files list must name recent.xpdl.
        Pwe.xpdlJson("recent");
        assertTrue(get("api/recentfile/get").body().contains("recent.xpdl"));
    }

    @Test
    void examplesAreListed() throws Exception {
        assertEquals("Orders", json(get("api/example/getXpdls")).getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void tutorialsAreListed() throws Exception {
        assertTrue(get("api/tutorial/get", "extension", "html").body().contains("first steps"));
    }

    @Test
    void helpAnswers() throws Exception {
        assertEquals(200, get("api/help/get", "section", "/editor").statusCode());
    }

    @Test
    void templatesAreListed() throws Exception {
        // JAVA_APPLICATION templates are paged from 0 with limit 10, and the first must be
        // Counter. javaCodeIsKeptAndCompiled builds a class from the Counter.txt template id.
        assertEquals("Counter", json(get("api/template/get", "templateType", "JAVA_APPLICATION", "start", "0", "limit", "10"))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void javaCodeIsKeptAndCompiled() throws Exception {
        String source = "package jobs; public class Hello { }";
        // Set answers the literal text "true", and get must return the stored source unchanged,
        // character for character.
        assertEquals("true", post("api/javacode/set", "qualifiedName", "jobs.Hello", "sourceCode", source).body());
        assertEquals(source, json(post("api/javacode/get", "qualifiedName", "jobs.Hello")).getAsJsonObject("data").get("sourceCode").getAsString());
        // Validation compiles the given source and reports isCorrect inside compilationResult.
        // PweRulesTest checks the failing case and its error line.
        assertTrue(json(post("api/javacode/validate", "qualifiedName", "jobs.Hello", "sourceCode", source)).getAsJsonObject("data")
                .getAsJsonObject("compilationResult").get("isCorrect").getAsBoolean());
        // The class built from the template must start with the package part of qualifiedName,
        // here "jobs" from "jobs.Counter".
        assertTrue(post("api/javacode/getFromTemplate", "sourceCodeType", "JAVA_APPLICATION", "qualifiedName", "jobs.Counter",
                "templateId", "Counter.txt").body().startsWith("package jobs;"));
        // Removes the stored class again, so the same name is free on the next run.
        assertEquals("true", get("api/javacode/delete", "qualifiedName", "jobs.Hello").body());
    }

    @Test
    void jsCodeIsKept() throws Exception {
        assertEquals("true", post("api/jscode/set", "functionName", "jobsFn", "sourceCode", "function jobsFn() {}").body());
        assertEquals("function jobsFn() {}", json(post("api/jscode/get", "functionName", "jobsFn")).getAsJsonObject("data").get("sourceCode").getAsString());
        // The generated function takes its name from functionName, so "ok" must open the template
        // text.
        assertTrue(post("api/jscode/getFromTemplate", "sourceCodeType", "JS_ACTION_ACCEPT_BUTTON", "functionName", "ok",
                "templateId", "Confirm.txt").body().startsWith("function ok("));
        // Removes the stored function, answering the literal "true" like set.
        assertEquals("true", get("api/jscode/delete", "functionName", "jobsFn").body());
    }

    @Test
    void userConfigIsKept() throws Exception {
        // Both values are posted as strings, and only hoverColor is read back.
        // canUseDefaultUserConfig=true lets get answer even for a user without a saved
        // configuration.
        post("api/userconfig/set", "hoverColor", "#123456", "gridSize", "20");
        assertEquals("#123456", json(get("api/userconfig/get", "canUseDefaultUserConfig", "true")).get("hoverColor").getAsString());
    }

    @Test
    void simulationConfigIsKept() throws Exception {
        post("api/simulationconfig/set", "speedValue", "0.5", "formDisplayTimeValue", "3");
        // The value was posted as the string "3" and comes back as a number, so getAsInt must read
        // 3.
        assertEquals(3, json(get("api/simulationconfig/get")).getAsJsonObject("data").get("formDisplayTimeValue").getAsInt());
    }

    @Test
    void documentationConfigIsKept() throws Exception {
        post("api/documentationconfig/set", "documentationType", "TECHNICAL", "systemLink", "true");
        assertTrue(json(get("api/documentationconfig/get", "type", "TECHNICAL")).getAsJsonObject("data").get("systemLink").getAsBoolean());
        // the configuration set last is the user's default
        assertEquals("TECHNICAL", json(get("api/documentationconfig/default")).getAsJsonObject("data").get("documentationType").getAsString());
    }

    @Test
    void packageInfoTemplateIsKept() throws Exception {
        // validate=false stores the template text as given.
        post("api/packageinfotemplate/set", "content", "Change:", "validate", "false");
        assertEquals("Change:", json(get("api/packageinfotemplate/get")).get("content").getAsString());
    }

    @Test
    void permissionsAreAddedListedAndDeleted() throws Exception {
        // Searching by the exact value finds exactly this permission, so total is 1. The test
        // deletes it at the end, which keeps the count at 1 on a rerun.
        post("api/permission/add", "scope", "GROUP", "value", "jobs-editors");
        JsonObject page = json(get("api/permission/get", "value", "jobs-editors", "start", "0", "limit", "10", "sort", "value", "dir", "ASC"));
        assertEquals(1, page.get("total").getAsInt());
        String id = page.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // The permission id from the listing is appended to the delete path, and the answer must
        // report executed.
        assertTrue(Pwe.json(Pwe.delete("api/permission/delete/" + id)).getAsJsonObject("data").get("executed").getAsBoolean());
    }

    @Test
    void usersAndGroupsAreListed() throws Exception {
        UserService users = ServiceFactory.lookup(UserService.class);
        // The group is created only when missing, so repeated runs against the same data reuse it.
        if (users.getGroup("pwe-jobs") == null) {
            users.createGroup(new UserGroup("pwe-jobs"));
        }
        // The query "adm" is a fragment of the user name, and the answer must still list admin.
        assertTrue(get("api/user/get", "query", "adm", "start", "0", "limit", "10").body().contains("\"userName\":\"admin\""));
        assertTrue(get("api/usergroup/get", "query", "pwe-jobs", "start", "0", "limit", "10").body().contains("pwe-jobs"));
        // Requests run as the admin user, whose display name is "Administrator". The same name
        // appears in the global configuration below.
        assertEquals("Administrator", get("api/util/getUserName").body());
    }

    @Test
    void globalConfigNamesTheUser() throws Exception {
        assertEquals("Administrator", json(get("api/globalconfig/get")).get("userName").getAsString());
    }

    @Test
    void colorsAndIconsArePaged() throws Exception {
        // Worked example: three colours with start 1 and limit 1 give a page holding only the
        // second one, "#00ff00". total still counts all 3, so it reports the size before paging.
        JsonObject colors = json(get("api/color/getSystemColors", "colors", "[\"#ff0000\",\"#00ff00\",\"#0000ff\"]", "start", "1", "limit", "1"));
        assertEquals(3, colors.get("total").getAsInt());
        assertEquals("#00ff00", colors.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(json(get("api/icon/getSystemIcons", "query", "bell", "start", "0", "limit", "5")).getAsJsonArray("data").size() > 0);
    }

    @Test
    void customObjectsAreFilteredAndPaged() throws Exception {
        // Worked example: "b" is Beta and "a" is Alpha with two items. Filtering on name with
        // query "alp" keeps only Alpha, a case-insensitive match, so total is 1. The map key
        // becomes defId "a", and the items array is reported by its length, 2.
        JsonObject page = json(post("api/customobject/get", "allObjects", "{\"b\":{\"name\":\"Beta\"},\"a\":{\"name\":\"Alpha\",\"items\":[1,2]}}",
                "filterKey", "name", "query", "alp", "start", "0", "limit", "10"));
        assertEquals(1, page.get("total").getAsInt());
        JsonObject alpha = page.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("a", alpha.get("defId").getAsString());
        assertEquals(2, alpha.get("items").getAsInt());
    }

    @Test
    void documentClassesAreListed() throws Exception {
        // Created only when missing, so the name can be expected in the listing on every run.
        if (ServiceFactory.getDocumentClassService().getDocumentClass("Pwe invoices") == null) {
            DocumentClass invoices = new DocumentClass();
            invoices.setName("Pwe invoices");
            ServiceFactory.getDocumentClassService().createDocumentClass(invoices);
        }
        assertTrue(get("api/documentclass/get").body().contains("\"docClassName\":\"Pwe invoices\""));
    }

    @Test
    void standardToolsAreFoundOnTheClassPath() throws Exception {
        // "pwe-upper" is the id on UpperTool's annotation below. Finding it proves the scan
        // reaches test classes.
        assertTrue(get("api/standardtool/getCategories").body().contains("\"id\":\"pwe-upper\""));
    }

    @Test
    void componentDefinitionsAreListed() throws Exception {
        // Each definition endpoint must answer a JSON array, and the path is the failure message
        // so a failing endpoint is named.
        for (String path : new String[] { "api/standarddatachooser/get", "api/standardautoupdate/get", "api/validator/getAcceptValidators",
                "api/acceptvalidator/get", "api/variablessetter/get" }) {
            assertTrue(get(path).body().startsWith("["), path);
        }
    }

    @Test
    void formPreviewIsPrepared() throws Exception {
        // Both the package and the form template go through lz before posting. The form has a
        // single element with Id "f1".
        JsonObject prepared = json(post("api/formpreview/prepare", "xpdl", lz(Pwe.xpdlJson("preview")),
                "formTemplate", lz("{\"Template\":{\"Form\":[{\"Id\":\"f1\"}]}}"), "packageId", "preview", "processDefId", "order",
                "activityDefId", "register"));
        assertTrue(prepared.toString().contains("Form Id"), prepared.toString());
    }

    @Test
    void activityFormIsReloaded() throws Exception {
        // The package is loaded first, because reloading refers to it by packageId. The definition
        // lists amount and customer, matching the package's form. PweRulesTest shows that any
        // other set of variables, or an unknown package, gives an errorMessage instead.
        Pwe.load("export", "reload", null, Pwe.xpdlJson("reload"), "");
        JsonObject reloaded = json(post("api/formtemplate/reloadActivityForm", "packageId", "reload",
                "formTemplate", "{\"ProcessDefId\":\"order\",\"ActivityDefId\":\"register\",\"Template\":{\"Form\":[{\"Id\":\"f1\"}]}}",
                "activityDefinition", PweRulesTest.activityDefinition("amount", "customer")));
        assertTrue(reloaded.get("reloaded").getAsBoolean(), reloaded.toString());
    }

    @Test
    void processMapImageIsDownloaded() throws Exception {
        // The fixture bytes are re-encoded into a data URL. The download must return exactly as
        // many bytes as went in.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        HttpResponse<byte[]> image = postForBytes("api/processmapimage/generate", "processMapImage",
                "data:image/png;base64," + Base64.getEncoder().encodeToString(png), "fileName", "map");
        assertEquals(png.length, image.body().length);
    }

    @Test
    void serverErrorIsWrittenToFile() throws Exception {
        // The saved error file comes back as bytes and is read as UTF-8 to find the posted
        // message.
        assertTrue(new String(postForBytes("api/servererror/save", "message", "Boom", "stackTrace", "at x").body(), StandardCharsets.UTF_8)
                .contains("Boom"));
    }

    @Test
    void documentationIsGenerated() throws Exception {
        String spec = "{\"id\":\"order\",\"activitySpecifications\":{\"register\":{\"generalActivityDescription\":\"The clerk registers it.\"}}}";
        byte[] zip = postForBytes("api/documentation/generate", "xpdl", lz(Pwe.xpdlJson("doc")), "processSpecification", lz(spec),
                "xpdlTranslations", lz("{}"), "fileName", "doc", "packageId", "doc", "processDefId", "order", "attachmentDirectory", "doc").body();
        // The answer is a zip, and its first entry is the document named after fileName, "doc"
        // giving "doc.docx".
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
            assertEquals("doc.docx", entries.getNextEntry().getName());
        }
    }

    @Test
    void documentationAttachmentsAreKept() throws Exception {
        // Multipart upload into directory att1. The answer echoes the stored file name, and the
        // whole answer is the failure message.
        JsonObject added = json(Pwe.upload("api/documentation/addAttachment", "file", "notes.txt", "Notes".getBytes(StandardCharsets.UTF_8),
                "attachmentDirectory", "att1", "id", "a1", "name", "Notes", "description", "Meeting notes"));
        assertEquals("notes.txt", added.get("fileName").getAsString(), added.toString());
        // The download returns the uploaded bytes, so decoding them gives back "Notes".
        assertEquals("Notes", new String(postForBytes("api/documentation/downloadAttachment", "attachmentDirectory", "att1",
                "fileName", "notes.txt").body(), StandardCharsets.UTF_8));
        assertEquals("true", get("api/documentation/deleteAttachment", "attachmentDirectory", "att1", "fileName", "notes.txt").body());
    }

    @Test
    void aiGenerationAnswersWithoutLanguageModel() throws Exception {
        // No language model address is set here, so processing finishes with "FAILURE".
        // PweRulesTest sets pwfl.llm.url only for its own run and clears it afterwards.
        assertEquals("FAILURE", json(post("api/ai/llm/jobs/process", "prompt", "an order process")).get("finishReason").getAsString());
        assertEquals(200, post("api/ai/llm/jobs/process/cancel").statusCode());
    }

    /** A standard tool the scan finds (test classes are on the class path). */
    @StandardTool(id = "pwe-upper", name = "Upper case", category = "Texts")
    public static class UpperTool {

        /**
         * The scan looks for a static method, and the parameter annotation gives the description
         * it lists.
         */
        public static String execute(@StandardToolParameter(description = "Text") String text) {
            return text.toUpperCase();
        }
    }
}
