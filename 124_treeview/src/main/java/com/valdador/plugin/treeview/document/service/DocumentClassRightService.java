/*
 * Checks whether a user holds a right on a document class. It builds a right path under the
 * archive's document classes from the class id and the right level, then passes it to the
 * authorization check. The read check calls it with the level "read".
 */
package com.valdador.plugin.treeview.document.service;

import com.talrarex.database.authorization.RightTreeBuilder;
import com.talrarex.util.Authorization;

import lombok.SneakyThrows;

import org.springframework.stereotype.Service;

@Service
public class DocumentClassRightService {

    public boolean hasReadRightToDocumentClass(Long documentClassId, String username) {
        return hasRightToDocumentClass(documentClassId, "read", username);
    }

    @SneakyThrows
    public boolean hasRightToDocumentClass(Long documentClassId, String rightLevel,
                                           String username) {
        String defaultRightPathBuiltWithConstantValue =
                RightTreeBuilder.builder().system().archive().docClasses().custom(documentClassId)
                        .custom(rightLevel).build();
        int result = Authorization.checkRight(defaultRightPathBuiltWithConstantValue, username,
                false, false);
        // Only results 0 and 1 grant the right; every other value returned by checkRight yields
        // false.
        return result == 0 || result == 1;

    }
}
