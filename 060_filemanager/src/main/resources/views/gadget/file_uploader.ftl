<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>File Manager</title>
</head>
<body>
<h1>File Manager</h1>
<div id="fileUploader" data-skin-path="${skinPath}"></div>
</body>
</html>
