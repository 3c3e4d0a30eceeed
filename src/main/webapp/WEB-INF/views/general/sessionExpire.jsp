<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><title>Session ended</title></head>
<body>
	<h1>Your session has ended</h1>
	<p>Please sign in again.</p>
	<form method="post" action="${pageContext.request.contextPath}/login.htm">
		<label>Login name <input type="text" name="loginName" /></label>
		<label>Password <input type="password" name="password" /></label>
		<button type="submit">Sign in</button>
	</form>
</body>
</html>
