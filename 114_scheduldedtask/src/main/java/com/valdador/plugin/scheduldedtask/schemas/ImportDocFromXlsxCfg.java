/*
 * Immutable settings bundle built through the builder: cancellation handler, logger, three Boolean
 * flags, an xlsx File, a directory path and a DocumentClass.
 */
package com.valdador.plugin.scheduldedtask.schemas;

import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.archive.DocumentClass;

import java.io.File;

import lombok.Builder;
import lombok.Getter;

import org.apache.log4j.Logger;

@Getter
@Builder
public class ImportDocFromXlsxCfg {

	private CancelationHandler cancellation;
	private Logger taskLog;
	private Boolean saveAsNewVersion;
	private Boolean skipCheckImportedDo;
	private Boolean runDocClassAction;
	private File fileXlsx;
	private String directoryPath;
	private DocumentClass documentClass;
	
	/**
	 * Builder.Default gives each built instance its own fresh ImportStatistics; the Boolean flags,
	 * having no default, stay null when the builder omits them.
	 */
	@Builder.Default
	private ImportStatistics statistics = ImportStatistics.builder().build();

}
