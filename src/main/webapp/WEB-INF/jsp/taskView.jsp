<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html><head><title>Task</title></head><body>
<jsp:include page="message.jsp"/>
<c:set var="form" value="${sessionContext.requestParameter}"/>
<c:set var="t" value="${sessionContext.responseResult}"/>
<h1>Task <c:out value="${t.taskId}"/></h1>
<table border="1">
<tr><th>Case</th><td><c:out value="${t.caseId}"/></td></tr>
<tr><th>Process</th><td><c:out value="${t.processId}"/></td></tr>
<tr><th>Activity</th><td><c:out value="${t.activityCode} ${t.activityName}"/></td></tr>
<tr><th>Priority</th><td>${t.priority}</td></tr>
<tr><th>Requested by</th><td><c:out value="${t.initiator}"/></td></tr>
<tr><th>Created</th><td><fmt:formatDate value="${t.createdDate}" pattern="yyyy-MM-dd HH:mm"/></td></tr>
<tr><th>Acquired by</th><td><c:out value="${t.acquiredBy}"/></td></tr>
<tr><th>Candidates</th><td><c:out value="${t.assigneeGroups} ${t.assigneeUsers}"/></td></tr>
</table>
<form method="post" action="<c:url value='/worklist.do'/>">
<input type="hidden" name="filterTaskId" value="<c:out value='${t.taskId}'/>">
<input type="hidden" name="checkedTask" value="<c:out value='${t.taskId},${t.caseId},${t.activityCode}'/>">
<input type="hidden" name="caseId" value="<c:out value='${t.caseId}'/>">
<input type="hidden" name="filterCaseType" value="<c:out value='${form.filterCaseType}'/>">
<input type="hidden" name="filterActivityCode" value="<c:out value='${form.filterActivityCode}'/>">
<input type="hidden" name="filterCaseId" value="<c:out value='${form.filterCaseId}'/>">
<input type="hidden" name="filterPriority" value="${form.filterPriority}">
<p>Priority <input name="updatedPriority" value="${t.priority}" size="2"> limitation <input name="priorityLimitation" value="0" size="2">
<button name="actionId" value="prioritizeTask">Prioritize</button></p>
<p>Reassign to users <input name="reassigneeUser" size="12"> groups <input name="reassigneeGroup" size="12">
<button name="actionId" value="reassignTask">Reassign</button></p>
<p><button name="actionId" value="acquireTask">Acquire</button> <button name="actionId" value="goBack">Back to the list</button></p>
</form>
</body></html>
