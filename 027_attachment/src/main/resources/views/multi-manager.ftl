<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Attachments</title>
</head>
<body>
<div id="multi-manager" data-page-size="${userPageSize!}" data-data64="${data64}"></div>
</body>
</html>
