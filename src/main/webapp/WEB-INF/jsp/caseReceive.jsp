<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>New vacation request</title></head><body>
<jsp:include page="message.jsp"/>
<h1>New vacation request</h1>
<form method="post" action="<c:url value='/vacation/case.do'/>">
<p>Kind <select name="businessType"><option value="ANNUAL">annual leave</option><option value="SICK">sick leave</option></select>
Business area <input name="businessAreaCode" value="VAC" size="4">
Priority <input name="priority" value="3" size="2">
<button name="actionId" value="start">Request</button></p>
</form>
</body></html>
