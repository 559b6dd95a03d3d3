<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Dashboard</title>
</head>
<body>
<script id="dashboard" type="application/json">${dashboard}</script>
</body>
</html>
