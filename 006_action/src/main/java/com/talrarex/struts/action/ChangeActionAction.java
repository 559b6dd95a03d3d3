/*
 * Saves changes to an existing action attached to a document class, submitted from an edit form. A
 * session that lacks a username is sent to "welcome" and nothing is read or saved. The form is
 * checked by ActionVerifier against the stored action's current name. On failure, the page data is
 * rebuilt from the stored action and the request goes back to "showChangeAction" with an error. On
 * success, the stored ActionTable is updated from the form and saved through DBManagement, and the
 * class's action list is reloaded for "showNewAction".
 */
package com.talrarex.struts.action;

import com.talrarex.database.ActionTable;
import com.talrarex.database.DBManagement;
import com.talrarex.database.IndexTable;
import com.talrarex.i18n.I18N;
import com.talrarex.struts.form.AddActionForm;
import com.talrarex.util.ActionVerifier;
import com.talrarex.util.ActivityVariable;
import com.talrarex.util.IdxVarConnection;
import com.talrarex.util.ProcesType;
import com.talrarex.util.SearchProcessVariable;
import com.valdador.pwfl.i18n.MessageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangeActionAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    {
        AddActionForm addActionForm = (AddActionForm) form;
        String docclassId = request.getParameter("docclassId");
        String actionId = request.getParameter("actionId");

        String sValue = "";

        String actionName = addActionForm.getActionName();

        // getSession(false) does not create a session, so a request without one takes the
        // "welcome" branch.
        HttpSession session = request.getSession(false);
        if ((session != null) && (session.getAttribute("username") != null))
        {
            I18N i18n = new I18N(request);
            DBManagement dbm = new DBManagement();

            // The stored action is read before verification because the verifier needs its current
            // name, and the failure branch uses it to refill the form.
            ActionTable action = dbm.getAction(actionId);

            ActionVerifier av = new ActionVerifier(addActionForm, i18n, action
                    .getActionName(), false);

            if (!av.isSuccess())
            {
                request.setAttribute("actionId", actionId);
                request.setAttribute("addActionForm", addActionForm);
                // The type test ignores case. For "runScript" the stored value goes back into the
                // form as the URL. Any other type puts it back as the process and also rebuilds
                // the process types, index list and variable list.
                if (action.getActionType().compareToIgnoreCase("runScript") == 0)
                {
                    addActionForm.setActionURL(action.getActionValue());
                    request.setAttribute("actionURL", action.getActionValue());
                }
                else
                {
                    addActionForm.setActionProcess(action.getActionValue());

                    List<ProcesType> alProcTypes = SearchProcessVariable.SearchProcessesTypes(request);

                    IdxVarConnection idxVarCon = new IdxVarConnection(docclassId,
                            action.getActionValue());
                    ArrayList<IndexTable> alIndecies = idxVarCon.getAlIndecies();
                    ArrayList<ActivityVariable> alVariables = idxVarCon.getAlVariables();

                    // actionValue2 holds index defaults as "id=value" pairs joined by "&". For
                    // example, "5=abc&7=x" maps index 5 to "abc" and index 7 to "x". A pair such
                    // as "5=" splits into one part and is skipped.
                    String sValues = action.getActionValue2();
                    if (sValues != null)
                    {
                        if (!sValues.isEmpty())
                        {
                            String sSets[] = sValues.split("&");
                            HashMap hmMapping = new HashMap();

                            String sSet[];
                            for (int j = 0; j < sSets.length; j++)
                            {
                                sSet = sSets[j].split("=");
                                if (sSet.length > 1)
                                {
                                    hmMapping.put(sSet[0], sSet[1]);
                                }
                            }
                            String sDefValue;
                            IndexTable index;
                            // Every index listed for the class and process is given a default, so
                            // an index with no matching pair gets null.
                            for (int z = 0; z < alIndecies.size(); z++)
                            {
                                index = alIndecies.get(z);
                                sDefValue = (String) hmMapping.get(index.getId().toString());
                                index.setIndexDefaultValue(sDefValue);
                            }
                        }
                    }

                    request.setAttribute("alIndecies", alIndecies);
                    request.setAttribute("alVariables", alVariables);
                    request.setAttribute("procTypes", alProcTypes);
                }

                request.setAttribute("message", av.getErrorMessage());
                request.setAttribute("messageType", "error");

                return mapping.findForward("showChangeAction");
            } // nie succes av

            // The new action value is always taken from the form's process field, whatever the
            // action type.
            sValue = addActionForm.getActionProcess();

            // do take istniejï¿½cy action hibernate obiekt
            ActionTable actionTable = dbm.getAction(actionId);

            actionTable.UpdateActionTable(new Long(addActionForm.getDocclassId()), actionName,
                    addActionForm.getActionSource(), addActionForm.getActionType(), sValue,
                    addActionForm.getValues());

            dbm.changeAction(actionTable);

            // ActionsAction's listing is reused to build the table shown after the change.
            ActionsAction actionsAction = new ActionsAction();
            ArrayList<ActionTable> alActions = actionsAction.GetActions(request, docclassId);

            // Type and source hold keys, and they are replaced here by their translated labels so
            // the listed objects display localized text.
            for(ActionTable oneAction : alActions) {
                oneAction.setActionType( i18n.getString( oneAction.getActionType() ) );
                oneAction.setActionSource( i18n.getString( oneAction.getActionSource() ) );
            }
            
            request.setAttribute("alActions", alActions);

            request.setAttribute("auditSuccess", true);
            request.setAttribute("message", MessageHelper.getMessage("Akcja_zostala_zmieniona"));
            request.setAttribute("messageType", "success");
            return mapping.findForward("showNewAction");
        }
        else
        {
            return mapping.findForward("welcome");
        }
    }
}
