/*
 * Lists templates of one type as a page of DTOs. get resolves the type to a folder under
 * /templates/ keyed by basic type, sub-type and current language. It asks the plugin service for
 * every .txt resource there, keeps the ones that exist, optionally filters them by file name and
 * sorts them. It then cuts out the requested page and hands it to the DTO builder together with
 * the folder's translation.properties. The reported total counts all matches, not only the page.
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
public class TemplateService {

	/**
	 * Logger.
	 */
	public static Logger log = Logger.getLogger(TemplateService.class);
	
	/**
	 * Const.
	 */
	private static final String RESOURCES_LOCATION_PATTERN_PREFIX = "/templates/";
	private static final String TRANSLATION_PROPERTIES_FILE_NAME = "translation.properties";
	private static final String RESOURCES_LOCATION_PATTERN_POSTFIX = "*.txt";
	
	private static final long NO_TEMPLATES = Long.valueOf( 0L );

	/**
	 * Fields.
	 */
	@Autowired
	private PluginService pluginService;
	
	@Autowired
	private TemplateDtoBuilder templateDtoBuilder;
	
	/**
	 * The method returns extended list of templates for specific type.
	 * 
	 * This method supports paging, sorting and filtering.
	 */
	public PageResult<TemplateDto> get( final String type, final String query, final int offset, final int limit ) {
		final TemplateType templateType = TemplateType.getByName( type );
		final String locationPattern = buildResourcesLocationPattern( templateType );
		
		final Resource[] array = pluginService.getResources( locationPattern );

		// A null or empty lookup result short-circuits to an empty page with total 0, and
		// translations are not read.
		if( ArrayUtils.isNotEmpty( array ) ) {
			final List<Resource> resources = filterAndConvertToSortedList( array, query );
			// Offset must lie between 0 and the number of matches, or subList throws. The end is
			// clamped to the list size: 25 matches with offset 20 and limit 10 give items 20 to 24
			// and a total of 25.
			final List<Resource> resourcesOnPage = resources.subList( offset, Math.min( resources.size(), offset + limit ) );
			final Properties translationProperties = buildTranslationProperties( templateType );
			
			final long total = Long.valueOf( resources.size() );
			
			return new PageResult<TemplateDto>( templateDtoBuilder.build( resourcesOnPage, translationProperties ), total );
		} else {
			return new PageResult<TemplateDto>( new ArrayList<TemplateDto>(), NO_TEMPLATES );
		}
	}

	private String buildResourcesLocationPattern( final TemplateType templateType ) {
		final StringBuilder pattern = new StringBuilder();
		pattern.append( buildBaseResourcesLocation( templateType ) );
		pattern.append( RESOURCES_LOCATION_PATTERN_POSTFIX );
		return pattern.toString();
	}

	private String buildBaseResourcesLocation( final TemplateType templateType ) {
		final StringBuilder pattern = new StringBuilder();
		pattern.append( RESOURCES_LOCATION_PATTERN_PREFIX );
		pattern.append( templateType.getBasicType() );
		pattern.append( "/" );
		pattern.append( templateType.getSubType() );
		pattern.append( "/" );
		pattern.append( PweUtils.getLanguage() );
		pattern.append( "/" );
		return pattern.toString();
	}
	
	private List<Resource> filterAndConvertToSortedList( final Resource[] array, final String query  ) {
		List<Resource> list = new ArrayList<Resource>();
		
		// Only existing resource.
		for( final Resource resource : array ) {
			if( resource.exists() ) {
				list.add( resource );
			}
		}
		
		// Filtering and sorting are skipped when no resource exists. A blank query keeps every
		// existing resource.
		if( CollectionUtils.isNotEmpty( list ) ) {
			
			// Only accepted resources (filtering).
			if( StringUtils.isNotBlank( query ) ) {
				list = filterTemplates( list, query );
			}
			
			// Sorting
			Collections.sort( list, new ResourceComparator() );
		}
		
		return list;
	}

	private List<Resource> filterTemplates( final List<Resource> list, final String query ) {
		final List<Resource> filteredList = new ArrayList<Resource>();
		
		for( final Resource resource : list ) {
			if( shouldAcceptFilter( resource, query ) ) {
				filteredList.add( resource );
			}
		}
		
		return filteredList;
	}

	private boolean shouldAcceptFilter( final Resource resource, final String query ) {
		final String fileName = resource.getFilename();
		// Spaces become underscores before a case-sensitive substring test on the file name, so
		// "my task" matches "my_task_v2.txt". A null file name never matches.
		final String replacedQuery = StringUtils.replace( query, " ", "_" );
		return StringUtils.contains( fileName , replacedQuery );
	}

	private Properties buildTranslationProperties( final TemplateType templateType ) {
		final String location = buildTranslationPropertiesLocation( templateType );
		final Resource resource = pluginService.getResource( location );
		
		// A missing translations file gives empty properties rather than an error.
		if( resource.exists() ) {
			final Properties properties = new Properties();
			
			try( InputStream inputStream = resource.getInputStream() ) {
				properties.load( inputStream );
			} catch( IOException exception ) {
				log.error( exception.getMessage(), exception );
			}
			
			return properties;
		} else {
			return new Properties();
		}				
	}
	
	private String buildTranslationPropertiesLocation( final TemplateType templateType ) {
		final StringBuilder location = new StringBuilder();
		// Translations sit beside the templates in the same language folder.
		location.append( buildBaseResourcesLocation( templateType ) );
		location.append( TRANSLATION_PROPERTIES_FILE_NAME );
		return location.toString();
	}

}
