<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Vacation request</title></head><body>
<jsp:include page="message.jsp"/>
<c:set var="t" value="${sessionContext.requestParameter.taskContext}"/>
<c:set var="vr" value="${sessionContext.responseResult}"/>
<h1>Vacation request: <c:out value="${t.activityName}"/></h1>
<table border="1">
<tr><th>Case</th><td><c:out value="${t.caseId}"/></td></tr>
<tr><th>Task</th><td><c:out value="${t.taskId} (${t.activityCode})"/></td></tr>
<tr><th>Requested by</th><td><c:out value="${t.initiator} ${vr.createdByName}"/></td></tr>
<tr><th>Requested on</th><td><fmt:formatDate value="${vr.createdDate}" pattern="yyyy-MM-dd HH:mm"/></td></tr>
<tr><th>Type</th><td><c:out value="${vr.businessType} ${vr.businessTypeName}"/></td></tr>
<tr><th>Priority</th><td>${vr.priority}</td></tr>
<tr><th>Case status</th><td><c:out value="${vr.status} ${vr.activityName}"/></td></tr>
<tr><th>Acquired by</th><td><c:out value="${t.acquiredBy}"/></td></tr>
</table>
<form method="post" action="<c:url value='/vacation/task.do'/>">
<p><c:choose>
<c:when test="${t.activityCode == 'approveRequest'}"><button name="actionId" value="approve">Approve</button>
<button name="actionId" value="reject">Reject</button></c:when>
<c:when test="${t.activityCode == 'hrRecord'}"><button name="actionId" value="record">Record</button></c:when>
<c:when test="${t.activityCode == 'adjustRequest'}"><button name="actionId" value="resubmit">Resubmit</button>
<button name="actionId" value="cancel">Cancel the request</button></c:when>
</c:choose>
<button name="actionId" value="goBackToWorkList">Back to the work list</button></p>
</form>
</body></html>
