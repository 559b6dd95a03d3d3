<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${favouritesName!}</title>
</head>
<body>
<h1>${favouritesName!}</h1>
<#include "table.ftl">
</body>
</html>
