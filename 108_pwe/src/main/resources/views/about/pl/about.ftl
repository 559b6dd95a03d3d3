<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Workflow Editor</title>
</head>
<body>
<p id="version">${pluginVersion.versionWithRevision!}</p>
<p id="buildDate">${pluginVersion.buildDate!}</p>
</body>
</html>
