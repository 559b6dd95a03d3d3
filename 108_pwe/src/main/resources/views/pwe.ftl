<!DOCTYPE html>
<html lang="${language!}">
<head>
<meta charset="UTF-8">
<title>Workflow Editor</title>
<#list styles as style><link rel="stylesheet" href="${style.location}">
</#list>
<#if skinPath??><link rel="stylesheet" href="${skinPath}">
</#if>
<script>
var PWE_CONFIGURATION = "${configuration}";
var PWE_AUTO_SAVED = "${autoSaved}";
var PWE_MODULE_START_TIME = "${moduleStartTime}";
</script>
<#list scripts as script><script src="${script.location}"></script>
</#list>
<#if injectedScript?? && injectedScript.location??><script src="${injectedScript.location}"></script>
</#if>
</head>
<body>
<div id="pwe"></div>
</body>
</html>
