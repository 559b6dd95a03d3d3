<!DOCTYPE html>
<html lang="${lang!}">
<head>
<meta charset="UTF-8">
<title>Plus E-faktura</title>
</head>
<body>
<div id="efaktura-configuration"></div>
</body>
</html>
