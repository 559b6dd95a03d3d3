/*
 * Produces Java source text from a template resource and a form. generateEmptySourceCode and
 * generateSourceCode differ only in how they build the resource path. The empty variant uses the
 * code type's empty template for the current language. The other appends the form's template id
 * below the type's subtype and language directory, and rejects ids that leave that directory. Both
 * read the template through pluginService and pass it to fillSourceCode, which runs a fixed chain
 * of tag replacements: package and class name, author, date, parameters, then DC mappings. Each
 * step returns a new string for the next.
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
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class JavaCodeTemplateServiceImpl implements JavaCodeTemplateService {

    public static Logger log = Logger.getLogger(JavaCodeTemplateServiceImpl.class);

    /**
     * The system line separator is written into the generated code and also searched for when
     * measuring DC mapping indentation, so a template whose line endings differ gets the TAB
     * fallback instead.
     */
    private static final String ENTER = System.getProperty("line.separator");

    private static final String EMPTY_LOCATION_PREFIX = "/templates/java/empty/";
    private static final String TEMPLATE_LOCATION_PREFIX = "/templates/java/";

    private static final String CLASS_NAME_TAG = "@BPMN_JAVA_CLASS_NAME_TAG@";
    private static final String AUTHOR_TAG = "@BPMN_JAVA_CLASS_AUTHOR_TAG@";
    private static final String DATE_TAG = "@BPMN_JAVA_CLASS_DATE_TAG@";
    private static final String PARAMETERS_TAG = "@BPMN_JAVA_CLASS_PARAMS_TAG@";
    private static final String DC_MAPPINGS_TAG = "@BPMN_JAVA_CLASS_DCMAPPINGS_TAG@";

    private static final String TAB = "\t";

    @Autowired
    private PluginService pluginService;

    @Override
    public String generateEmptySourceCode(String userId, JavaCodeForm form) {
        JavaCodeType javaCodeType = JavaCodeType.getByName(form.getSourceCodeType());

        String location = buildEmptyTemplateLocation(javaCodeType);
        String sourceCode = getSourceCode(location);

        return fillSourceCode(userId, form, sourceCode);
    }

    private String getSourceCode(String location) {
        Resource resource = pluginService.getResource(location);

        return PweUtils.readResourceAsString(resource);
    }

    private String buildEmptyTemplateLocation(JavaCodeType javaCodeType) {
        StringBuilder location = new StringBuilder();
        location.append(EMPTY_LOCATION_PREFIX);
        location.append(PweUtils.getLanguage());
        location.append("/");
        location.append(javaCodeType.getEmptyTemplateFileName());
        return location.toString();
    }

    private String fillSourceCode(String userId, JavaCodeForm form, String sourceCode) {
        String filledSourceCode = new String(sourceCode);
        // This step runs first and prepends the package header to the whole text. If the DC tag
        // sits on the template's first line, the header's trailing separators then precede it, so
        // its measured indentation becomes "" rather than TAB.
        filledSourceCode = setPackageAndClassName(form.getQualifiedName(), filledSourceCode);
        filledSourceCode = setAuthor(userId, filledSourceCode);
        filledSourceCode = setCreationDate(filledSourceCode);
        filledSourceCode = setParameters(form.getOptions(), filledSourceCode);
        filledSourceCode = setDcMappings(form.getOptions(), filledSourceCode);

        return filledSourceCode;
    }

    private String setPackageAndClassName(String qualifiedName, String sourceCode) {
        // The name is split at its last dot. For example, "a.b.Foo" gives lastDotPos 3, a header
        // of "package a.b;" plus two line separators, and "Foo" in place of each class-name tag.
        int lastDotPos = StringUtils.lastIndexOf(qualifiedName, ".");
        if (lastDotPos != -1) {
            StringBuilder text = new StringBuilder();
            text.append("package ");
            text.append(StringUtils.substring(qualifiedName, 0, lastDotPos));
            text.append(";");
            text.append(ENTER);
            text.append(ENTER);
            text.append(StringUtils.replace(sourceCode, CLASS_NAME_TAG, qualifiedName.substring(lastDotPos + 1)));

            return text.toString();
        }

        // A name without a dot is used whole as the class name, and no package line is written.
        return StringUtils.replace(sourceCode, CLASS_NAME_TAG, qualifiedName);
    }

    private String setAuthor(String userId, String sourceCode) {
        return StringUtils.replace(sourceCode, AUTHOR_TAG, CoreTools.GetRealUserName(userId));
    }

    private String setCreationDate(String sourceCode) {
        return StringUtils.replace(sourceCode, DATE_TAG, PweUtils.buildFormattedDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    private String setParameters(JavaCodeOptionsDto options, String sourceCode) {
        // Parameters ["a", "b"] become "a, b". With null options or no parameters the tag is
        // removed rather than left in the output.
        if (options != null && CollectionUtils.isNotEmpty(options.getParameters())) {
            return StringUtils.replace(sourceCode, PARAMETERS_TAG, StringUtils.join(options.getParameters(), ", "));
        }

        return StringUtils.replace(sourceCode, PARAMETERS_TAG, "");
    }

    private String setDcMappings(JavaCodeOptionsDto options, String sourceCode) {
        if (options != null && CollectionUtils.isNotEmpty(options.getDcmappings())) {
            // The first generated line lands where the tag already stood, so only the later lines
            // are prefixed with the indentation copied from the tag's own line.
            String tab = getTabForDcMappings(sourceCode, DC_MAPPINGS_TAG);

            StringBuilder text = new StringBuilder();
            // For example, mappings ["x"] with two tabs before the tag give three lines: the
            // HashMap assignment, a two-tab oneResult.put( "x", "....." ); and a two-tab
            // results.add( oneResult );. No separator follows the last line, so the template's own
            // line ending follows it.
            text.append("oneResult = new HashMap<String, String>();");
            text.append(ENTER);

            for (String dcMapping : options.getDcmappings()) {
                text.append(tab);
                text.append("oneResult.put( ");
                text.append("\"");
                text.append(dcMapping);
                text.append("\"");
                text.append(", \".....\" );");
                text.append(ENTER);
            }
            text.append(tab);
            text.append("results.add( oneResult );");

            return StringUtils.replace(sourceCode, DC_MAPPINGS_TAG, text.toString());
        }

        return StringUtils.replace(sourceCode, DC_MAPPINGS_TAG, "");
    }

    private String getTabForDcMappings(String sourceCode, String textValue) {
        // This returns the text between the line separator before the first tag occurrence and the
        // tag itself. If the tag is missing, or no separator precedes it, a single TAB is used.
        int dcMappingsTagIdx = sourceCode.indexOf(textValue);
        if (dcMappingsTagIdx != -1) {
            int lastEnterIdx = StringUtils.lastIndexOf(sourceCode, ENTER, dcMappingsTagIdx);
            if (lastEnterIdx != -1) {
                return StringUtils.substring(sourceCode, lastEnterIdx + ENTER.length(), dcMappingsTagIdx);
            }
        }

        return TAB;
    }

    @Override
    public String generateSourceCode(String userId, JavaCodeForm form) {
        JavaCodeType javaCodeType = JavaCodeType.getByName(form.getSourceCodeType());

        String location = buildTemplateLocation(javaCodeType, form.getTemplateId());
        String sourceCode = getSourceCode(location);

        return fillSourceCode(userId, form, sourceCode);
    }

    private String buildTemplateLocation(JavaCodeType javaCodeType, String templateId) {
        StringBuilder location = new StringBuilder();
        location.append(TEMPLATE_LOCATION_PREFIX);
        location.append(javaCodeType.getSubType());
        location.append("/");
        location.append(PweUtils.getLanguage());
        location.append("/");
        String templateDirectory = location.toString();
        location.append(templateId);

        // With Unix separators, the normalized path must still start with the template directory.
        // For example, id "../x" reduces S/L/../x to S/x, which is no longer under L, so it is
        // rejected. normalize gives null when ".." climbs above the root.
        String normalizedLocation = FilenameUtils.normalize(location.toString(), true);
        if (normalizedLocation == null || !normalizedLocation.startsWith(templateDirectory)) {
            throw new IllegalArgumentException("Invalid template id: " + templateId);
        }
        return location.toString();
    }
}
