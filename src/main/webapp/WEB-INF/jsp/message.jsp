<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The top of every page: the menu and the message of the last action (code, arguments, text).
     Also the page of a failed action that has no screen of its own. --%>
<p><a href="<c:url value='/worklist.do'/>">Work list</a> |
<a href="<c:url value='/vacation/case.do'/>">New vacation request</a> |
<a href="<c:url value='/logoff.do'/>">Log off</a></p>
<c:set var="msg" value="${sessionContext.returnMessage}"/>
<c:if test="${not empty msg.code}">
<p id="message" class="${msg.success ? 'success' : 'failure'}"><b><c:out value="${msg.code}"/></b><c:forEach
 items="${msg.arguments}" var="arg"><c:if test="${not empty arg}"> [<c:out value="${arg}"/>]</c:if></c:forEach>: <c:out value="${msg.description}"/></p>
</c:if>
