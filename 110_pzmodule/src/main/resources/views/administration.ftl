<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>PZ module - administration</title>
</head>
<body>
<div id="pzmodule-administration"></div>
</body>
</html>
