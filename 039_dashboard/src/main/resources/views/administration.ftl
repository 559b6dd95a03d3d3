<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Dashboard administration</title>
</head>
<body>
<h1>Dashboard administration</h1>
<div id="dashboardAdministration"></div>
</body>
</html>
