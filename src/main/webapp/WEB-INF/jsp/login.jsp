<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Log in</title></head><body>
<h1>Log in</h1>
<c:if test="${not empty returnMessageCode}">
<jsp:useBean id="returnMessage" class="cafe.core.bean.Message" scope="request"/>
<c:set target="${returnMessage}" property="code" value="${returnMessageCode}"/>
<p id="message" class="failure"><b><c:out value="${returnMessageCode}"/></b>: <c:out value="${returnMessage.description}"/></p>
</c:if>
<form method="post" action="<c:url value='/login.do'/>">
<p>User <input name="userId"> Password <input type="password" name="password"> <button>Log in</button></p>
</form>
</body></html>
