<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Multitenancy - administration</title>
</head>
<body>
<div id="mt-administration"></div>
</body>
</html>
