/*
 * Spring service registered as the XpdlZipService provider; export hands the stream and its second
 * argument unchanged to the injected InternalXpdlService and returns that ExportZipDto.
 */
package com.valdador.plugin.pwe.service.xpdl;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ExportZipDto;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Provides(XpdlZipService.class)
public class XpdlZipServiceImpl implements XpdlZipService {

	@Autowired
	private InternalXpdlService xpdlService;

	@Override
	public ExportZipDto export(InputStream inputStream, String packageInfo) {
		return xpdlService.exportZip(inputStream, packageInfo);
	}

}
