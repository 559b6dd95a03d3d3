<!DOCTYPE html>
<html lang="${Request.lang!}">
<head>
<meta charset="UTF-8">
<title>Plugin Configuration Manager</title>
</head>
<body>
<div id="pluginConfigurationManager"></div>
</body>
</html>
