package com.valdador.plugin.util.extension.P0039.plannedTasks;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.util.ServiceFactory;

public class AddAttachmentToProcessTmp {

    /**
     * The id (as text) of the index of this name in the document class of this name, or null when
     * the class has no such index.
     */
    public static String getIndexId(String docClassName, String indexName) {
        DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass(docClassName, "indexes");
        for (DocumentClassIndex index : documentClass.getIndexes()) {
            if (index.getName().equals(indexName)) {
                return String.valueOf(index.getId());
            }
        }
        return null;
    }
}
