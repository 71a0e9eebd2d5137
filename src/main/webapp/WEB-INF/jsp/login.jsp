<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Log in</title></head><body>
<h1>Log in</h1>
<c:if test="${not empty returnMessageCode}">
<fmt:setBundle basename="messages"/>
<fmt:message key="${returnMessageCode}" var="text"/>
<p id="message" class="failure"><b><c:out value="${returnMessageCode}"/></b>: <c:out value="${text}"/></p>
</c:if>
<form method="post" action="<c:url value='/login.do'/>">
<p>User <input name="userId"> Password <input type="password" name="password"> <button>Log in</button></p>
</form>
</body></html>
