<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Plus E-faktura - administration</title>
<#list styles as style><link rel="stylesheet" href="${style.location}">
</#list>
<script>
var EFAKTURA_ADMINISTRATION_CONFIGURATION = "${configuration}";
</script>
<#list scripts as script><script src="${script.location}"></script>
</#list>
</head>
<body>
<div id="efaktura-administration"></div>
</body>
</html>
