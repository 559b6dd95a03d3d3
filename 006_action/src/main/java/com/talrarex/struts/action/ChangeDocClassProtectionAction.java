/*
 * Replaces one user's or group's rights on a document class with the settings from a protection
 * form. A session that lacks a username is sent to "disconnect". The existing rights under the
 * class path are deleted first. Then Authorization adds the access, release, printing and tasks
 * rights, and DocumentProtectionService from the Spring context can store a logical-connection
 * definition and a conditional DocumentProtection. Checks throw IllegalArgumentException with
 * localized messages, which become an error message. In both outcomes the finally block reloads
 * the class's rights list, and the request goes to "showNewDocClassProtections".
 */
package com.talrarex.struts.action;

import com.talrarex.struts.form.ProtectionForm;
import com.talrarex.util.Authorization;
import com.talrarex.util.DocClassProtection;
import com.talrarex.util.DocClassProtectorUtils;
import com.talrarex.util.Tools;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassProtection;
import com.valdador.pwfl.archive.DocumentClassProtectionPk;
import com.valdador.pwfl.archive.DocumentProtection;
import com.valdador.pwfl.archive.DocumentProtectionService;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.util.SpringContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangeDocClassProtectionAction extends Action
{

    public static Logger log = Logger.getLogger(ChangeDocClassProtectionAction.class);

    /**
     * {
     * 
     * @inheritDoc }
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    {
        log.debug("******************************ChangeDocClassProtectionAction********************");
        HttpSession session = request.getSession(false);
        if (session != null && session.getAttribute("username") != null)
        {
            ProtectionForm protectionForm = (ProtectionForm) form;
            String docclassId = request.getParameter("docclassId");
            String protectionSource = (String) request.getParameter("protectionSource");

            // An empty source falls back to "standardProtection". The source is used only to
            // reload the rights list and to echo it back to the page.
            if (StringUtils.isEmpty(protectionSource))
            {
                protectionSource = "standardProtection";
            }

            try
            {
                // A blank id is rejected here. A non-numeric id fails in Long.valueOf with
                // NumberFormatException, which is a subclass of IllegalArgumentException and is
                // therefore shown through the same error path.
                if (StringUtils.isBlank(docclassId))
                {
                    throw new IllegalArgumentException(MessageHelper
                            .getMessage("protection.docClassId.error"));
                }

                String userId = protectionForm.getUserName();
                String isGroup = protectionForm.getIsGroup();
                // The group flag is true only for "true" in any case; null or any other text gives
                // false.
                boolean bGroup = new Boolean(isGroup);
                Long dcId = Long.valueOf(docclassId);
                // The delete runs before anything is added, so the form replaces the subject's
                // rights instead of adding to them. Rights already removed or added stay changed
                // if a later check throws.
                Authorization.deleteRight("System.Archive.DocClasses." + docclassId, userId,
                        bGroup);

                // Levels are cumulative. "read" grants read; "modify" grants modify and read;
                // "delete" grants delete, modify and read. Any other value adds none of these.
                if (protectionForm.getRightLevel().compareTo("read") == 0)
                {
                    Authorization.AddRight("System.Archive.DocClasses." + docclassId + "."
                            + protectionForm.getRightLevel(), protectionForm.getUserName(), bGroup,
                            true);
                }
                if (protectionForm.getRightLevel().compareTo("modify") == 0)
                {
                    Authorization.AddRight("System.Archive.DocClasses." + docclassId + "."
                            + protectionForm.getRightLevel(), protectionForm.getUserName(), bGroup,
                            true);
                    Authorization.AddRight("System.Archive.DocClasses." + docclassId + ".read",
                            protectionForm.getUserName(), bGroup, true);
                }
                if (protectionForm.getRightLevel().compareTo("delete") == 0)
                {
                    Authorization.AddRight("System.Archive.DocClasses." + docclassId + "."
                            + protectionForm.getRightLevel(), protectionForm.getUserName(), bGroup,
                            true);
                    Authorization.AddRight("System.Archive.DocClasses." + docclassId + ".modify",
                            protectionForm.getUserName(), bGroup, true);
                    Authorization.AddRight("System.Archive.DocClasses." + docclassId + ".read",
                            protectionForm.getUserName(), bGroup, true);
                }

                if (protectionForm.getAddDocumentInArchive()
                        || protectionForm.getAddDocumentInProcess())
                {
                    // Both release flags together give the single ".release" right. A single flag
                    // gives ".release.archive" or ".release.process".
                    if (protectionForm.getAddDocumentInArchive()
                            && protectionForm.getAddDocumentInProcess())
                    {
                        Authorization.addRight("System.Archive.DocClasses." + docclassId
                                + ".release", protectionForm.getUserName(), bGroup);
                    }
                    else if (protectionForm.getAddDocumentInArchive())
                    {
                        Authorization.addRight("System.Archive.DocClasses." + docclassId
                                + ".release.archive", protectionForm.getUserName(), bGroup);
                    }
                    else if (protectionForm.getAddDocumentInProcess())
                    {
                        Authorization.addRight("System.Archive.DocClasses." + docclassId
                                + ".release.process", protectionForm.getUserName(), bGroup);
                    }
                }

                // A null flag counts as not granted.
                if (protectionForm.getPrintingRight() != null && protectionForm.getPrintingRight())
                {
                    Authorization.AddRight("System.Archive.DocClasses." + docclassId + ".printing",
                            protectionForm.getUserName(), bGroup, true);
                }

                if (protectionForm.getShowAllDocumentsRight() != null
                        && protectionForm.getShowAllDocumentsRight())
                {
                    Authorization.AddRight("System.Archive.DocClasses." + docclassId + ".tasks",
                            protectionForm.getUserName(), bGroup, true);
                }

                DocumentProtectionService dps = SpringContext
                        .getBean(DocumentProtectionService.class);
                
                // nowa zasada zwiazana z defincja: and lub or
                if (StringUtils.isNotBlank(protectionForm.getConditionsLogicalConnection())) {
                    DocumentClassProtection dcp = createDocumentClassProtectionDef(dcId, bGroup,
                            protectionForm.getUserName(), protectionForm.getConditionsLogicalConnection());
                    dps.createDocumentClassProtection(dcp); 
                }
                
                Boolean isCondition = protectionForm.getConditionRight();
                boolean bCondition = isCondition.booleanValue();
                String conditionType = protectionForm.getConditionType();
                String indexValues = protectionForm.getIndexValues();
                String indexId = protectionForm.getIndexId();

                // A conditional right needs a condition type and settings that fit that type.
                // Otherwise it is rejected before anything is written to
                // DocumentProtectionService.
                if (bCondition)
                {
                    if (StringUtils.isBlank(conditionType))
                    {
                        throw new IllegalArgumentException(MessageHelper
                                .getMessage("protection.typeCondition.error"));
                    }

                    if (!areRelevantConditionTypeSettings(conditionType, indexValues, indexId))
                    {
                        throw new IllegalArgumentException(MessageHelper
                                .getMessage("protection.index.error"));
                    }

                    if (bCondition
                            && !Tools.isNullOrEmpty(conditionType)
                            && ((conditionType.compareTo("compareValues") == 0
                                    && !Tools.isNullOrEmpty(indexId) && !Tools
                                    .isNullOrEmpty(indexValues))
                                    || (conditionType.compareTo("userOuDocuments") == 0 && !Tools
                                            .isNullOrEmpty(indexId))
                                    || (conditionType.compareTo("userSubOuDocuments") == 0 && !Tools
                                            .isNullOrEmpty(indexId))
                                    || (conditionType.compareTo("userProcessesDocuments") == 0)
                                    || (conditionType.compareTo("userOuProcessesDocuments") == 0)
                                    || (conditionType.compareTo("userSubOuProcessesDocuments") == 0) ))
                    {
                        String sValue;
                        // sCondition stays null for the three process-based types, so they are
                        // stored with only their type.
                        String sCondition = null;
                        if (conditionType.compareTo("compareValues") == 0)
                        {
                            // The column name is "idx000" followed by the index id, so id 12 gives
                            // "idx00012".
                            String sIndexId = "idx000" + protectionForm.getIndexId();
                            sValue = protectionForm.getIndexValues();

                            // The operator must be on the allowed list, matched after trimming and
                            // upper-casing.
                            if (!isComparisonOperator(protectionForm.getVarOperator()))
                            {
                                throw new IllegalArgumentException(MessageHelper
                                        .getMessage("protection.index.error"));
                            }

                            // For LIKE, "*" wildcards become SQL "%", so "ab*" becomes "ab%". "NOT
                            // LIKE" does not match this test and keeps its value unchanged.
                            if (protectionForm.getVarOperator().compareToIgnoreCase("LIKE") == 0)
                            {
                                if (sValue.indexOf("*") != -1 || sValue.indexOf("%") != -1)
                                {
                                    sValue = sValue.replace('*', '%');
                                }
                            }
                            else if (protectionForm.getVarOperator().compareToIgnoreCase("IN") == 0)
                            {
                                // For IN, each line of the value is one item, split on any common
                                // line break. Each non-empty line is quoted and escaped, so index
                                // 5 with "a\nb'c" gives "idx0005 IN ('a','b''c')". If every line
                                // is empty the result is "idx0005 IN ()".
                                String[] sValueLines = sValue.split("\r\n|[\n\r\u2028\u2029\u0085\f]");
                                StringBuilder sbCondition = new StringBuilder(sIndexId);
                                sbCondition.append(" IN (");
                                for (String sValueLine : sValueLines)
                                {
                                    if (!Tools.isNullOrEmpty(sValueLine))
                                    {
                                        sbCondition.append("'");
                                        sbCondition.append(escapeLiteral(sValueLine));
                                        sbCondition.append("',");
                                    }
                                }
                                // The trailing comma left after the last item is removed, and this
                                // check skips the removal when no item was added.
                                if (sbCondition.charAt(sbCondition.length() - 1) == ',')
                                {
                                    sbCondition.deleteCharAt(sbCondition.length() - 1);
                                }
                                sbCondition.append(")");
                                sCondition = sbCondition.toString();
                            }

                            // Other operators give a single comparison. The operator is trimmed
                            // but keeps its case, and the value is escaped: index 7, " >= " and
                            // "10" give "idx0007 >= '10'".
                            if (sCondition == null)
                            {
                                sCondition = sIndexId + " " + protectionForm.getVarOperator().trim() + " '"
                                        + escapeLiteral(sValue) + "'";
                            }
                        }
                        else if (conditionType.compareTo("userOuDocuments") == 0)
                        {
                            // Both organisational-unit types store only the column name as their
                            // condition.
                            String sIndexId = "idx000" + protectionForm.getIndexId();
                            sCondition = sIndexId;
                        }
                        else if (conditionType.compareTo("userSubOuDocuments") == 0)
                        {
                            String sIndexId = "idx000" + protectionForm.getIndexId();
                            sCondition = sIndexId;
                        }
                      
                        // Each submission with a valid condition creates one new protection with
                        // the condition text, type and subject.
                        DocumentProtection dp = new DocumentProtection();
                        dp.setDocumentClass(new DocumentClass(dcId));
                        dp.setCondition(sCondition);
                        dp.setConditionType(conditionType);
                        dp.setIsGroup(bGroup);
                        dp.setUserId( protectionForm.getUserName() );
                        dps.createDocumentProtection(dp);
                    }
                }

                String message = MessageHelper
                        .getMessage("Pomyslnie_zmieniono_uprawnienia_do_klasy_dokumentow");
                request.setAttribute("messageType", "success");
                request.setAttribute("auditSuccess", true);
                request.setAttribute("message", message);
            }
            catch (IllegalArgumentException e)
            {
                // Only the exception's message reaches the page. For a bad docclassId that is the
                // NumberFormatException text.
                request.setAttribute("messageType", "error");
                request.setAttribute("message", e.getMessage());
            }
            finally
            {
                // The list is reloaded in finally, so the page gets the current rights after both
                // success and validation errors.
                ArrayList<DocClassProtection> alDocClassProtection = DocClassProtectorUtils
                        .getUserRightList(request, docclassId, protectionSource);

                request.setAttribute("alDocClassProtection", alDocClassProtection);
                request.setAttribute("protectionSource", protectionSource);
            }

            return mapping.findForward("showNewDocClassProtections");
        }
        else
        {
            return mapping.findForward("disconnect");
        }
    }
    
    /**
     * Returns true only for a known condition type whose settings are present. compareValues needs
     * a numeric index id and non-blank values, the two organisational-unit types need a numeric
     * index id, and the three process types need nothing. StringUtils.isNumeric accepts only
     * digits, so "-1" or "1.5" fail.
     */
    private boolean areRelevantConditionTypeSettings(String conditionType, String indexValues,
            String indexId)
    {
        if (conditionType.equals("compareValues"))
        {
            if (StringUtils.isNotBlank(indexId) && StringUtils.isNumeric(indexId)
                    && StringUtils.isNotBlank(indexValues))
                return true;
        }
        else if (conditionType.equals("userOuDocuments") || conditionType.equals("userSubOuDocuments"))
        {
            if (StringUtils.isNotBlank(indexId) && StringUtils.isNumeric(indexId))
                return true;
        }
        else if (conditionType.equals("userProcessesDocuments") || 
                conditionType.equals("userOuProcessesDocuments") || conditionType.equals("userSubOuProcessesDocuments"))
        {
            return true;
        }
        return false;
    }
    
    /**
     * A null operator is rejected. Otherwise " not like " is trimmed and upper-cased to "NOT
     * LIKE", which is on the list.
     */
    private boolean isComparisonOperator(String operator)
    {
        if (operator == null)
        {
            return false;
        }
        List<String> operators = Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=", "LIKE",
                "NOT LIKE", "IN");
        return operators.contains(operator.trim().toUpperCase());
    }

    /**
     * Doubles single quotes so a value stays inside its SQL literal, so "it's" becomes "it''s".
     */
    private String escapeLiteral(String value)
    {
        return value.replace("'", "''");
    }

    /**
     * The key combines the class id, the group flag and the user or group name; the logical
     * connection is the only other field set.
     */
    private DocumentClassProtection createDocumentClassProtectionDef(Long docClassId, boolean isGroup, String resourceId, String logicalConn) {
        DocumentClassProtection dcp = new DocumentClassProtection();
        DocumentClassProtectionPk pk = new DocumentClassProtectionPk(docClassId, isGroup, resourceId); 
        dcp.setPk( pk );
        dcp.setLogicalConnection(logicalConn);                
        return dcp;
    }
    

}
