/*
 * Transactional Spring service that copies a WfFile into a MissingDocumentsOnDisk entity and saves
 * it through the injected DAO; other operations come from EditableServiceImpl.
 */
package com.valdador.plugin.system.diagnostic.task.db.service;

import com.valdador.plugin.system.diagnostic.task.db.dao.MissingDocumentsOnDiskDao;
import com.valdador.plugin.system.diagnostic.task.db.entity.MissingDocumentsOnDisk;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.EditableServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MissingDocumentsOnDiskServiceImpl extends EditableServiceImpl<MissingDocumentsOnDisk, Long, MissingDocumentsOnDiskDao> 
        implements MissingDocumentsOnDiskService {
    
    /**
     * The inherited dao field is set only here, and saveLogMissingFile needs it.
     */
    @Autowired
    public void setDao(MissingDocumentsOnDiskDao dao) {
            this.dao = dao;
    }

    @Override
    public void saveLogMissingFile( WfFile file ){
        this.dao.save(buildEntityLog( file ));
    }
    
    private MissingDocumentsOnDisk buildEntityLog( WfFile file ){
        // docClass and docId both come from the document class, so docId holds the class id, while
        // the file id goes to fileId. A file with no document class throws NullPointerException
        // here.
        return MissingDocumentsOnDisk.builder()
                .pathToFile( file.getFullPath() )
                .orgFileName( file.getSystemFileName() )
                .creationDate( file.getFileDate() )
                .docClass( file.getDocumentClass().getName() )
                .fileId( file.getId())
                .docId( file.getDocumentClass().getId() )
                .fileOwner( file.getUploader() )
                .build();
    }       
    
}
