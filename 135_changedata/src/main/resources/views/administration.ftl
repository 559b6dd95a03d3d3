<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Change data: administration</title>
</head>
<body>
<h1>Change data: administration</h1>
<div id="changeDataAdministration"></div>
</body>
</html>
