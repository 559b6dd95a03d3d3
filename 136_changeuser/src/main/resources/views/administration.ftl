<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Change user: administration</title>
</head>
<body>
<h1>Change user: administration</h1>
<div id="changeUserAdministration"></div>
</body>
</html>
