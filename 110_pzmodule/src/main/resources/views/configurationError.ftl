<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>PZ module</title>
</head>
<body>
<p id="pzmodule-configuration-error">${configurationErrorMessage}</p>
<a href="javascript:history.back()">${backText}</a>
</body>
</html>
