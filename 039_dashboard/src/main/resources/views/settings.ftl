<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Dashboard settings</title>
</head>
<body>
<h1>Dashboard settings</h1>
<#if defaultDashboard??>
<div id="defaultDashboard" data-id="${defaultDashboard.id?c}">${defaultDashboard.translatedName!}</div>
<#else>
<div id="defaultDashboard">No default dashboard</div>
</#if>
</body>
</html>
