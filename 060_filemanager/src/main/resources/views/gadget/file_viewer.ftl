<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>File Viewer</title>
</head>
<body>
<h1>File Viewer</h1>
<div id="fileViewer" data-skin-path="${skinPath}"></div>
</body>
</html>
