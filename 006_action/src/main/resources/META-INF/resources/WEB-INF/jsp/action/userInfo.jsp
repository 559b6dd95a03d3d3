<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>User</title></head>
<body>
<p id="message" class="${messageType}">${message}</p>
<p>User <span id="userName">${userDataForm.userName}</span>: <span id="userFirstName">${userDataForm.userFirstName}</span> <span id="userLastName">${userDataForm.userLastName}</span>, <span id="userEmail">${userDataForm.userEmail}</span>, number <span id="userNumber">${userDataForm.userNumber}</span></p>
</body></html>
