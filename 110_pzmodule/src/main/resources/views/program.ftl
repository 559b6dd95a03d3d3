<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>PZ module</title>
<script>
var PZMODULE = {
	configuration: ${configuration},
	documents: ${documents},
	userId: "${userId!}",
	processId: "${processId!}",
	activityId: "${activityId!}",
	previousUrl: "${previousUrl!}",
	parentConfigurationId: "${parentConfigurationId!}",
	parentProcessId: "${parentProcessId!}",
	activityContext: ${activityContext},
	extraParameters: ${extraParameters}
};
</script>
<#list externalScripts as script><script src="${script.location}"></script>
</#list>
</head>
<body>
<div id="pzmodule-program"></div>
</body>
</html>
