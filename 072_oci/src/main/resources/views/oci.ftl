<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>OCI shops</title>
</head>
<body>
<h1>OCI shops</h1>
<div id="configs" data-configs="config/all" data-passwords="config/password" data-permissions="config/permissions"></div>
</body>
</html>
