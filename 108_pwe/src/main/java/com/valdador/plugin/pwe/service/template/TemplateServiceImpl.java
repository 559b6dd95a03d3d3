/*
 * Serves one page of text templates for a template type. It builds a resource pattern from the
 * type's basic type, subtype and the current language, and asks the plugin service for the
 * matching files. It keeps the files that exist and match the query, sorts them and cuts out the
 * requested page. Translation properties from the same folder go with the page to the DTO builder.
 * The result's total counts every filtered resource, not only the page.
 */
package com.valdador.plugin.pwe.service.template;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.util.TemplateType;
import com.valdador.plugin.pwe.util.comparator.ResourceComparator;
import com.valdador.plugin.pwe.web.support.dto.template.TemplateDto;
import com.valdador.plugin.pwe.web.support.dto.template.builder.TemplateDtoBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class TemplateServiceImpl implements TemplateService {

	public static Logger log = Logger.getLogger(TemplateServiceImpl.class);

	private static final String RESOURCES_LOCATION_PATTERN_PREFIX = "/templates/";
	private static final String TRANSLATION_PROPERTIES_FILE_NAME = "translation.properties";

	private static final String RESOURCES_LOCATION_PATTERN_POSTFIX = "*.txt";
	private static final long NO_TEMPLATES = Long.valueOf(0L);

	@Autowired
	private PluginService pluginService;
	@Autowired
	private TemplateDtoBuilder templateDtoBuilder;

	@Override
	public PageResult<TemplateDto> get(String type, String query, int offset, int limit) {
		TemplateType templateType = TemplateType.getByName( type );
		String locationPattern = buildResourcesLocationPattern( templateType );
		Resource[] array = pluginService.getResources( locationPattern );
		if( ArrayUtils.isNotEmpty(array) ) {
			List<Resource> resources = filterAndConvertToSortedList( array, query );
			// Offset must lie between 0 and the filtered size, or subList throws. For example,
			// with 12 resources, offset 10 and limit 5 this takes indexes 10 to 12, giving 2
			// items. If the query removes everything, offset 0 gives an empty page.
			List<Resource> resourcesOnPage = resources.subList( offset, Math.min(resources.size(), offset + limit) );
			Properties translationProperties = buildTranslationProperties( templateType );
			long total = Long.valueOf(resources.size()); 
			return new PageResult<TemplateDto>( templateDtoBuilder.build(resourcesOnPage, translationProperties), total );
		}
		// Only reached when the plugin service finds no file at all for the pattern.
		return new PageResult<TemplateDto>( new ArrayList<TemplateDto>(), NO_TEMPLATES );
	}
	

	private String buildResourcesLocationPattern(TemplateType templateType) {
		StringBuilder pattern = new StringBuilder();
		pattern.append( buildBaseResourcesLocation(templateType) );
		pattern.append( RESOURCES_LOCATION_PATTERN_POSTFIX);
		return pattern.toString();
	}
	

	/**
	 * Gives the folder prefix plus basic type, subtype and language, each followed by a slash. The
	 * template pattern and the translation file both use it, so they always point at the same
	 * folder.
	 */
	private String buildBaseResourcesLocation(TemplateType templateType) {
		StringBuilder pattern = new StringBuilder();
		pattern.append( RESOURCES_LOCATION_PATTERN_PREFIX );
		pattern.append( templateType.getBasicType() );
		pattern.append( "/" );
		pattern.append( templateType.getSubType() );
		pattern.append( "/" );
		pattern.append( PweUtils.getLanguage() );
		pattern.append( "/" );
		return pattern.toString();
	}
	

	private List<Resource> filterAndConvertToSortedList(Resource[] array, String query) {
		List<Resource> list = new ArrayList<Resource>();
		for(Resource resource : array) {
			// Resources returned for the pattern are checked one by one, and any that do not exist
			// are dropped before filtering.
			if( resource.exists() ) {
				list.add( resource );
			}
		}
		if( CollectionUtils.isNotEmpty(list) ) {
			// A blank or null query keeps every existing resource.
			if( StringUtils.isNotBlank(query) ) {
				list = filterTemplates( list, query );
			}
			// Sorting happens after filtering, so page offsets refer to the sorted, filtered
			// order.
			Collections.sort( list, new ResourceComparator() );
		}
		return list;
	}
	

	private List<Resource> filterTemplates(List<Resource> list, String query) {
		List<Resource> filteredList = new ArrayList<Resource>();
		for(Resource resource : list) {
			if( shouldAcceptFilter(resource, query) ) {
				filteredList.add( resource );
			}
		}
		return filteredList;
	}
	

	private boolean shouldAcceptFilter(Resource resource, String query) {
		String fileName = resource.getFilename();
		// Spaces become underscores before a case-sensitive substring match on the file name. For
		// example, the query "order mail" matches a file name containing "order_mail".
		String replacedQuery = StringUtils.replace( query, " ", "_" );
		return StringUtils.contains( fileName, replacedQuery );
	}


	private Properties buildTranslationProperties(TemplateType templateType) {
		String location = buildTranslationPropertiesLocation( templateType );
		Resource resource = pluginService.getResource( location );
		// A missing file gives empty properties. If reading fails, the error is logged and the
		// method returns whatever was loaded before the failure.
		if( resource.exists() ) {
			Properties properties = new Properties();
			try( InputStream inputStream = resource.getInputStream() ) {
				properties.load( inputStream );
			}
			catch(IOException exception) {
				log.error( exception.getMessage(), exception );
			}
			return properties;
		}
		return new Properties();
	}
	

	private String buildTranslationPropertiesLocation(TemplateType templateType) {
		StringBuilder location = new StringBuilder();
		location.append( buildBaseResourcesLocation(templateType) );
		location.append( TRANSLATION_PROPERTIES_FILE_NAME );
		return location.toString();
	}
}
