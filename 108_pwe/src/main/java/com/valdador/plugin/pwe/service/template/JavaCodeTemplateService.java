/*
 * Generates Java source text for a form by loading a template resource and filling its placeholder
 * tags. generateEmptySourceCode picks a per-language empty template for the code type.
 * generateSourceCode picks a named template under the type's sub-type folder. Both read the
 * resource through the plugin service and pass the text to fillSourceCode. That method fills the
 * tags in a fixed sequence: package line and class name, author, creation date, joined parameters,
 * then generated mapping lines whose indentation is copied from the template line that holds the
 * tag.
 */
package com.valdador.plugin.pwe.service.template;

import com.talrarex.util.CoreTools;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.JavaCodeType;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeOptionsDto;
import com.valdador.plugin.pwe.web.support.form.JavaCodeForm;

import java.util.Date;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class JavaCodeTemplateService {

	/**
	 * Logger
	 */
	@SuppressWarnings("unused")
	public static Logger log = Logger.getLogger(JavaCodeTemplateService.class);
	
	/**
	 * Const
	 */
	private static final String ENTER = System.getProperty( "line.separator" );
	
	/**
	 * Empty templates resolve to this prefix plus language and file name; named templates resolve
	 * to the second prefix plus sub-type, language and template id.
	 */
	private static final String EMPTY_LOCATION_PREFIX = "/templates/java/empty/";
	private static final String TEMPLATE_LOCATION_PREFIX = "/templates/java/";
	
	/**
	 * StringUtils.replace substitutes every occurrence of a tag, not only the first, so a tag may
	 * appear several times in a template.
	 */
	private static final String CLASS_NAME_TAG = "@BPMN_JAVA_CLASS_NAME_TAG@";
	private static final String AUTHOR_TAG = "@BPMN_JAVA_CLASS_AUTHOR_TAG@";
	private static final String DATE_TAG = "@BPMN_JAVA_CLASS_DATE_TAG@";
	
	private static final String PARAMETERS_TAG = "@BPMN_JAVA_CLASS_PARAMS_TAG@";
	private static final String DC_MAPPINGS_TAG = "@BPMN_JAVA_CLASS_DCMAPPINGS_TAG@";
	/**
	 * Fallback indentation used when the text that precedes the mapping tag on its line cannot be
	 * found.
	 */
	private static final String TAB = "\t";
	
	/**
	 * Fields
	 */
	@Autowired
	private PluginService pluginService;
	
	/**
	 * The method generate source code based on empty template.
	 */
	public String generateEmptySourceCode( final String userId, final JavaCodeForm javaCodeForm ) {
		final JavaCodeType javaCodeType = JavaCodeType.getByName( javaCodeForm.getSourceCodeType() );
		final String location = buildEmptyTemplateLocation( javaCodeType );
		final String sourceCode = getSourceCode( location );
		return fillSourceCode( userId, javaCodeForm, sourceCode );
	}

	/**
	 * Resource lookup and reading are delegated; this class only builds the location string.
	 */
	private String getSourceCode( final String location ) {
		final Resource resource = pluginService.getResource( location );
		return PweUtils.readResourceAsString( resource );
	}

	private String buildEmptyTemplateLocation( final JavaCodeType javaCodeType ) {
		final StringBuilder location = new StringBuilder();
		
		location.append( EMPTY_LOCATION_PREFIX );
		location.append( PweUtils.getLanguage() );
		location.append( "/" );
		location.append( javaCodeType.getEmptyTemplateFileName() );
		
		return location.toString();
	}
	
	private String fillSourceCode( final String userId, final JavaCodeForm javaCodeForm, final String sourceCode ) {
		String filledSourceCode = new String( sourceCode );
		
		// Each step returns a new string that feeds the next one, so the package line is already
		// prepended when the later tags are replaced.
		filledSourceCode = setPackageAndClassName( javaCodeForm.getQualifiedName(), filledSourceCode );
		filledSourceCode = setAuthor( userId, filledSourceCode );
		filledSourceCode = setCreationDate( filledSourceCode );
		filledSourceCode = setParameters( javaCodeForm.getOptions(), filledSourceCode );
		filledSourceCode = setDcMappings( javaCodeForm.getOptions(), filledSourceCode );
		
		return filledSourceCode;
	}
	
	private String setPackageAndClassName( final String qualifiedName, final String sourceCode ) {
		// Splits at the last dot. For example, "com.acme.MyTask" yields "package com.acme;", two
		// line separators, then the template with the class tag replaced by "MyTask". A name with
		// no dot only replaces the tag and adds no package line.
		final int lastDotPos = StringUtils.lastIndexOf( qualifiedName, "." );
		
		if( lastDotPos != -1 ) {
			final StringBuilder text = new StringBuilder();
			
			text.append( "package " );
			text.append( StringUtils.substring( qualifiedName, 0, lastDotPos ) );
			text.append( ";" );
			text.append( ENTER );
			text.append( ENTER );
			text.append( StringUtils.replace( sourceCode, CLASS_NAME_TAG, qualifiedName.substring( lastDotPos + 1 ) ) );
			return text.toString();
		} else {
			return StringUtils.replace( sourceCode, CLASS_NAME_TAG, qualifiedName );
		}
	}

	private String setAuthor( final String userId, final String sourceCode ) {
		return StringUtils.replace( sourceCode, AUTHOR_TAG, CoreTools.GetRealUserName( userId ) );
	}

	private String setCreationDate( final String sourceCode ) {
		return StringUtils.replace( sourceCode, DATE_TAG, PweUtils.buildFormattedDate( new Date(), "yyyy-MM-dd HH:mm:ss" ) );
	}
	
	private String setParameters( final JavaCodeOptionsDto options, final String sourceCode ) {
		// Null options or an empty list clear the tag. Otherwise the values are joined, so ["a",
		// "b"] becomes "a, b".
		if( options != null && CollectionUtils.isNotEmpty( options.getParameters() ) ) {
			return StringUtils.replace( sourceCode, PARAMETERS_TAG, StringUtils.join( options.getParameters(), ", " ) );
		} else {
			return StringUtils.replace( sourceCode, PARAMETERS_TAG, "" );
		}
	}
	
	private String setDcMappings( final JavaCodeOptionsDto options, final String sourceCode ) {
		if( options != null && CollectionUtils.isNotEmpty( options.getDcmappings() ) ) {
			// The generated block starts where the tag stands, so its first line needs no indent.
			// Each later line gets the same leading text that precedes the tag on its own line.
			final String tab = getTabForDcMappings( sourceCode, DC_MAPPINGS_TAG );
			final StringBuilder text = new StringBuilder();
			
			text.append( "oneResult = new HashMap<String, String>();" );
			text.append( ENTER );
			
			// Each mapping name yields a put with a quoted key and a "....." value. For example,
			// "id" gives oneResult.put( "id", "....." ); on its own indented line.
			for( final String dcMapping : options.getDcmappings() ) {
				text.append( tab );
				text.append( "oneResult.put( " );
				text.append( "\"" );
				text.append( dcMapping );
				text.append( "\"" );
				text.append( ", \".....\" );" );
				text.append( ENTER );
			}
			
			text.append( tab );
			text.append( "results.add( oneResult );" );
			
			return StringUtils.replace( sourceCode, DC_MAPPINGS_TAG, text.toString() );
			
		} else {
			return StringUtils.replace( sourceCode, DC_MAPPINGS_TAG, "" );
		}
	}
	
	private String getTabForDcMappings( final String sourceCode, final String textValue ) {
		// Returns the text between the last platform line separator before the tag and the tag
		// itself, for example "\t\t" for a line "\t\t<tag>". A missing tag, a tag on the first
		// line, or template line endings that differ from the platform separator all give a single
		// tab.
		final int dcMappingsTagIdx = sourceCode.indexOf( textValue );
		
		if( dcMappingsTagIdx != -1 ) {
			final int lastEnterIdx = StringUtils.lastIndexOf( sourceCode, ENTER, dcMappingsTagIdx );
			
			if( lastEnterIdx != -1 ) {
				return StringUtils.substring( sourceCode, lastEnterIdx + ENTER.length(), dcMappingsTagIdx );
			} 
		} 
		return TAB;
	}

	/**
	 * The method generate source code based on template.
	 */
	public String generateSourceCode( final String userId, final JavaCodeForm javaCodeForm ) {
		final JavaCodeType javaCodeType = JavaCodeType.getByName( javaCodeForm.getSourceCodeType() );
		final String location = buildTemplateLocation( javaCodeType, javaCodeForm.getTemplateId() );
		final String sourceCode = getSourceCode( location );
		return fillSourceCode( userId, javaCodeForm, sourceCode );
	}

	private String buildTemplateLocation( final JavaCodeType javaCodeType, final String templateId ) {
		// Rejects an empty id, an id containing '/', '\', ':' or NUL, and "." or "..", so the id
		// is a single name inside the language folder.
		if( !isPlainFileName( templateId ) ) {
			throw new IllegalArgumentException( "Invalid template identifier: " + templateId );
		}
		
		final StringBuilder location = new StringBuilder();
		
		location.append( TEMPLATE_LOCATION_PREFIX );
		location.append( javaCodeType.getSubType() );
		location.append( "/" );
		location.append( PweUtils.getLanguage() );
		location.append( "/" );
		location.append( templateId );
		
		return location.toString();
	}

	private boolean isPlainFileName( final String fileName ) {
		return StringUtils.isNotEmpty( fileName )
				&& !StringUtils.containsAny( fileName, '/', '\\', ':', '\0' )
				&& !".".equals( fileName )
				&& !"..".equals( fileName );
	}

}
