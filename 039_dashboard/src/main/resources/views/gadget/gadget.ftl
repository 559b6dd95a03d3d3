<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Gadget</title>
</head>
<body>
<script id="gadget" type="application/json">${gadget}</script>
<div id="gadgetContent" data-gadget-id="${gadgetId?c}" data-generated="${generateDate}"><@include_page path=gadgetUrl/></div>
</body>
</html>
