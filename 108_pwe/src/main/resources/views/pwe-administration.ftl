<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Workflow Editor - administration</title>
<#list styles as style><link rel="stylesheet" href="${style.location}">
</#list>
<script>
var PWE_ADMINISTRATION_CONFIGURATION = "${configuration}";
</script>
<#list scripts as script><script src="${script.location}"></script>
</#list>
</head>
<body>
<div id="pwe-administration"></div>
</body>
</html>
