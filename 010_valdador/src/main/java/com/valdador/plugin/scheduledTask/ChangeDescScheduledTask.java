/*
 * Scheduled task that sets the same description on every file of one document class. definition
 * registers the task's id, name and description keys, marks it cancelable, and declares the two
 * string parameters docclass and desc. The scheduler then passes those values to execute by their
 * @Param names, and execute finds the class's files and saves each one with the new text.
 */
package com.valdador.plugin.scheduledTask;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;

@ScheduledTask
public class ChangeDescScheduledTask {

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("change_desc-scheduled-task")
		.name("change_desc-scheduled-task.name")
		.description("change_desc-scheduled-task.desc")
		.cancelable()
		.parameter()
			.id("docclass")
			.name("docclass.name")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("desc")
			.name("desc.name")
			.type(Types.STRING)
			.create();
	}

	public void execute(@Param("docclass") String docclass, @Param("desc") String desc) throws Exception {
		FileFinder fileFinder = FinderFactory.getFileFinder();
		// All matches are fetched as one page, from offset 0 up to 5000000 results, so a class
		// with more files than that is only partly updated.
		CountedResult<WfFile> allfiles = fileFinder.findByDocumentClassName(docclass, 0, 5000000);
		FileService fileService = ServiceFactory.getFileService();
		List<WfFile> files = allfiles.getData();
		for(WfFile oneFile : files) {
			oneFile.setDescription(desc);
			// Each file is saved as soon as it changes, inside the loop. An exception stops the
			// loop and propagates to the scheduler, and the files saved before it keep the new
			// description.
			fileService.updateFile(oneFile);
		}
	}
}
