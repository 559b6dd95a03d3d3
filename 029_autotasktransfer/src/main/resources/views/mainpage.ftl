<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Automatic task transfer</title>
</head>
<body>
<h1>Automatic task transfer</h1>
<div id="definitions" data-page-size="${userPageSize?c}"></div>
</body>
</html>
