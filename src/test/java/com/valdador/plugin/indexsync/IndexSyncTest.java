/*
 * Tests the indexsync plugin: the hook's start and stop and the executor pool, translations that
 * map an external repository's field names onto a document class's indexes, and
 * SynchronizationService.sync, which writes incoming values onto documents found by an id index.
 * Services come from the plugin's Spring context through bean. Documents are created with
 * "ExternalId" holding the external id and "new" in every other index, so indexes that sync leaves
 * alone stay visible.
 */
package com.valdador.plugin.indexsync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.indexsync.exception.ManageTranslationException;
import com.valdador.plugin.indexsync.hook.IndexSyncHook;
import com.valdador.plugin.indexsync.manager.ExecutorManager;
import com.valdador.plugin.indexsync.service.SynchronizationService;
import com.valdador.plugin.indexsync.service.TranslationService;
import com.valdador.plugin.indexsync.web.rest.support.Credentials;
import com.valdador.plugin.indexsync.web.rest.support.Result;
import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassTranslationDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IndexSyncTest {

    static final String KEY = "com.valdador.plugin-indexsync";

    static <T> T bean(Class<T> type) throws Exception {
        // Looks the bean up in the plugin's application context, so the plugin must be started.
        return StandIn.plugin(KEY).getContext().getBean(type);
    }

    static Credentials credentials(String user, String password) {
        Credentials credentials = new Credentials();
        credentials.setUsername(user);
        credentials.setPassword(password);
        return credentials;
    }

    /**
     * Every index other than ExternalId gets "new"; the returned id is the document's, not its
     * file's.
     */
    static long document(DocumentClass documentClass, String externalId) {
        Map<Long, Object> indexes = new HashMap<>();
        for (DocumentClassIndex index : documentClass.getIndexes()) {
            indexes.put(index.getId(), index.getName().equals("ExternalId") ? externalId : "new");
        }
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(externalId + ".pdf");
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(new byte[] { 1 }));
        definition.setIndexes(indexes);
        return ServiceFactory.getDocumentService().addDocument(definition).getId();
    }

    static Object index(long documentId, String name) {
        return ServiceFactory.getDocumentService().getDocument(documentId).getIndexValue(name);
    }

    @Test
    void hookRunsWithThePluginAndStopsTheSynchronizationPool() throws Exception {
        OsgiPlugin plugin = StandIn.plugin(KEY);
        // The startup error message is shown only when the plugin is not active.
        assertEquals(Plugin.PluginState.ACTIVE, plugin.getState(), plugin.getSystemStartupErrorMessage());
        assertTrue(plugin.getContext().getBean("pluginHook") instanceof IndexSyncHook);
        // Stopping the plugin shuts down the shared executor; the finally restarts it so later
        // tests find the plugin active even if the assertion fails.
        plugin.stop();
        try {
            assertTrue(ExecutorManager.get().isShutdown());
        } finally {
            plugin.start();
        }
        assertEquals(Plugin.PluginState.ACTIVE, plugin.getState());
    }

    @Test
    void synchronizationWritesTheTranslatedIndexesOfEachDocId() throws Exception {
        DocumentClass invoices = new DocumentClass();
        invoices.setName("indexsync invoices");
        for (String index : new String[] { "ExternalId", "Amount", "Status" }) {
            invoices.addIndex(new DocumentClassIndex(null, index, IndexType.STRING));
        }
        ServiceFactory.lookup(DocumentClassService.class).createDocumentClass(invoices);
        long first = document(invoices, "D1");
        long second = document(invoices, "D2");
        long other = document(invoices, "D3");
        DocumentClassTranslationDto translation = new DocumentClassTranslationDto();
        translation.setSource("SAPREP");
        // The destination is the document class's name, and sync below passes "saprep", so the
        // repository is matched regardless of case.
        translation.setDestination("indexsync invoices");
        translation.setIdIndexName("ExternalId");
        // JSON list of source field names and the destination indexes they fill; ExternalId, given
        // as the id index, finds the documents.
        translation.setIndexes("[{\"source\":\"BETRAG\",\"destination\":\"Amount\"},{\"source\":\"STATUS\",\"destination\":\"Status\"}]");
        bean(TranslationService.class).add(translation);

        // Values are arrays aligned with the ids: BETRAG gives D1 10.50 and D2 20.00, while STATUS
        // holds one value and both get "paid". OTHER has no translation and is dropped, and D3 is
        // not listed, so its Amount stays "new".
        Result result = bean(SynchronizationService.class).sync(credentials("admin", ""), "saprep", List.of("D1", "D2"),
                Map.of("BETRAG", new String[] { "10.50", "20.00" }, "STATUS", new String[] { "paid" }, "OTHER", new String[] { "x" }), false);
        assertEquals("The indexes of the repository saprep have been synchronized.", result.getMessage());
        assertTrue(result.isSuccess());
        assertEquals("10.50", index(first, "Amount"));
        assertEquals("paid", index(first, "Status"));
        assertEquals("20.00", index(second, "Amount"));
        assertEquals("paid", index(second, "Status"));
        assertEquals("new", index(other, "Amount"));

        // A second translation for the same source repository is refused.
        assertEquals("A translation of this repository already exists.",
                assertThrows(ManageTranslationException.class, () -> bean(TranslationService.class).add(translation)).getMessage());
    }

    @Test
    void synchronizationNeedsAValidUserAndATranslatedRepository() throws Exception {
        SynchronizationService synchronization = bean(SynchronizationService.class);
        // A wrong password is refused before the repository is looked up, with isSuccess false.
        Result refused = synchronization.sync(credentials("admin", "wrong"), "SAPREP", List.of("D1"), Map.of(), false);
        assertEquals("Invalid user name or password.", refused.getMessage());
        assertEquals(false, refused.isSuccess());
        // With valid credentials, a repository that has no translation is named in the message.
        assertEquals("No document class is assigned to the repository ARCH9.",
                synchronization.sync(credentials("admin", ""), "ARCH9", List.of("D1"), Map.of(), true).getMessage());
    }
}
