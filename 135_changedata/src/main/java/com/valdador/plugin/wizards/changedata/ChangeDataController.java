/*
 * Serves two POST endpoints under /changedata for a change-data wizard. The first lists, for each
 * requested process definition, the activities that have a stored Assignment and also exist in the
 * process's XPDL definition. The second fills a preview request with the package id, current
 * package version, activity name, raw XPDL text and the activity's form template XML. The template
 * is read from the XPDL repository, and the same object is returned with a result status. Both
 * endpoints resolve process definitions through the shared XpdlPackageManager singleton.
 */
package com.valdador.plugin.wizards.changedata;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.changedata.administration.assignment.Assignment;
import com.valdador.plugin.wizards.changedata.administration.assignment.AssignmentService;
import com.valdador.plugin.wizards.changedata.dto.ActivitiesData;
import com.valdador.plugin.wizards.changedata.dto.ActivityData;
import com.valdador.plugin.wizards.changedata.dto.PrevieDataProperties;
import com.valdador.plugin.wizards.changedata.dto.Result;
import com.valdador.plugin.wizards.changedata.dto.Result.ResultStatus;
import com.valdador.pwfl.form.util.object.ActivityInfo;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.PackageAdministration;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/changedata")
public class ChangeDataController {

    private static final Logger log = LoggerFactory.getLogger(ChangeDataController.class);

    @Autowired
    private Plugin plugin;

    @Autowired
    private AssignmentService assignmentService;
    
    @Autowired
    private ActivityService activityService;
    
    /**
     * Obtained once when the controller is built, not injected; both endpoints resolve packages
     * through it.
     */
    private XpdlPackageManager xpdlPackageManager = XpdlPackageManager.getInstance();
    
    @ResponseBody
    @RequestMapping(value = "processDef/activities", method = RequestMethod.POST)
    public ActivitiesData getActivitiesForProcessDefinitions(@RequestParam List<String> processesDefId) {
        ActivitiesData data = new ActivitiesData();
        
        List<ActivityData> activityDataList = new ArrayList<>();
        
        for (String processDefId : processesDefId) {
            String packageId = xpdlPackageManager.getPackageIdByProcessDefinitionId(processDefId);
            Package pack = xpdlPackageManager.getPackage(packageId);
            
            WorkflowProcess process = pack.getWorkflowProcess(processDefId);
            
            DetachedCriteria dc = DetachedCriteria.forClass(Assignment.class)
                    .add(Restrictions.eq("processDefId", processDefId));
            List<Assignment> assignments = assignmentService.findByCriteria(dc);
            
            // A process definition with no assignments contributes no activities and sets the
            // result to FAILURE with the localized error message.
            if(assignments == null || assignments.isEmpty()) {
                data.setResult(new Result(ResultStatus.FAILURE, plugin.getMessage("changedata.activities.error")));
                continue;
            }
            
            for (Assignment assignment : assignments) {
                // Assignments whose activity id does not appear in the process definition are
                // skipped without any error.
                Activity activityItem = process.getActivity(assignment.getActivityDefId());
                if(activityItem != null) {
                    activityDataList.add(getActivityData(assignment, activityItem));
                }
            }
            data.setResult(new Result(ResultStatus.SUCCESS));
        }
        
        data.setData(activityDataList);
        return data;
    }
    
    /**
     * Takes the process definition id from the assignment and the activity id and name from the
     * XPDL activity.
     */
    private ActivityData getActivityData(Assignment assignment, Activity activityItem) {
        ActivityData activityData = new ActivityData();
        activityData.setProcessId(assignment.getProcessDefId());
        activityData.setActivityId(activityItem.getId());
        activityData.setActivityName(activityItem.getName());
        
        return activityData;
    }
    
    
    @ResponseBody
    @RequestMapping(value = "getPreviewData", method = RequestMethod.POST)
    public PrevieDataProperties getPreviewData(@RequestBody PrevieDataProperties properties) {
        try {
            PackageAdministration packageAdministration = Shark.getInstance().getAdminInterface().getPackageAdministration();
            Package pack = xpdlPackageManager.getPackageByProcessDefinitionId(properties.getProcessDefId());
            
            properties.setPackageId(getPackageId(pack));
            properties.setPackageVersion(getPackageVersion(packageAdministration, pack));
            
            properties.setActivityName(getActivityName(properties));
            
            properties.setXpdl(getXpdlContent(properties, packageAdministration));
            properties.setFormTemplate(getFormTemplateContent(properties));
            
            properties.setResult(new Result(ResultStatus.SUCCESS));
            
        } catch (BaseException | IOException e) {
            log.error("Error during", e);
            properties.setResult(new Result(ResultStatus.FAILURE, plugin.getMessage("changedata.preview.error")));
        }
        
        return properties;
    }

    private String getPackageId(Package pack) {
        String packageId = pack.getId();
        return packageId;
    }
    
    private String getPackageVersion(PackageAdministration packageAdministration, Package pack) throws BaseException {
        String version = packageAdministration.getCurrentPackageVersion(pack.getId());
        return version;
    }
    
    /**
     * Looks up the display name through ActivityService using the request's process and activity
     * definition ids.
     */
    private String getActivityName(PrevieDataProperties properties) {
        return activityService.getActivityName(properties.getProcessDefId(), properties.getActivityDefId());
    }
    
    private String getXpdlContent(PrevieDataProperties properties, PackageAdministration packageAdministration) throws BaseException {
        byte[] rawXPDL = packageAdministration.getPackageContent(properties.getPackageId());
        // Decodes the package bytes with the platform default charset.
        return new String(rawXPDL);
    }
    
    private String getFormTemplateContent(PrevieDataProperties properties) throws IOException {
	ActivityInfo activityInfo = properties.toActivityInfo();
        String path = buildFormTemplateFilePath(activityInfo);
        // Both paths are made canonical, so ".." segments and symbolic links are resolved before
        // the component-wise Path.startsWith check. A template that resolves outside the
        // repository raises IOException, which getPreviewData reports as a preview failure.
        File repository = new File(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH).getCanonicalFile();
        File formTemplate = new File(path).getCanonicalFile();
        if (!formTemplate.toPath().startsWith(repository.toPath())) {
            throw new IOException("Form template path is outside of the XPDL repository: " + path);
        }
        // Reads the file with the platform default charset.
        return FileUtils.readFileToString(formTemplate);
    }

    /**
     * Builds repository/package/v<version>/process/activity.xml with the platform separator
     * between parts. For package P, version 3, process Proc and activity A this gives
     * <repository>/P/v3/Proc/A.xml.
     */
    private String buildFormTemplateFilePath(ActivityInfo activityInfo) {
	StringBuilder filePath = new StringBuilder();
	filePath.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
	filePath.append(File.separator);
	filePath.append(buildPackageFolderName(activityInfo));
	filePath.append(File.separator);
	filePath.append(buildVersionFolderName(activityInfo));
	filePath.append(File.separator);
	filePath.append(buildProcessFolderName(activityInfo));
	filePath.append(File.separator);
	filePath.append(buildFormTemplateFileName(activityInfo));
	return filePath.toString();
    }

    private String buildPackageFolderName(ActivityInfo activityInfo) {
	return activityInfo.getPackageId();
    }

    private String buildVersionFolderName(ActivityInfo activityInfo) {
	return "v" + activityInfo.getPackageVersion();
    }

    private String buildProcessFolderName(ActivityInfo activityInfo) {
	return activityInfo.getProcessDefId();
    }

    private String buildFormTemplateFileName(ActivityInfo activityInfo) {
	return activityInfo.getActivityDefId() + ".xml";
    }
}
