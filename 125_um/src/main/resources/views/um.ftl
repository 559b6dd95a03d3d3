<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>User management</title>
</head>
<body>
<div id="um"></div>
</body>
</html>
