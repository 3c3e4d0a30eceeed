<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><title>System information</title></head>
<body>
	<h1>System information</h1>
	<table border="1">
		<tr><th>Name</th><th>Value</th></tr>
		<c:forEach items="${systemProperties}" var="property">
			<tr><td><c:out value="${property.key}" /></td><td><c:out value="${property.value}" /></td></tr>
		</c:forEach>
	</table>
</body>
</html>
