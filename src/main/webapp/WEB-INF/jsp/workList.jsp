<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<html><head><title>Work list</title></head><body>
<jsp:include page="message.jsp"/>
<h1>Work list</h1>
<c:set var="form" value="${sessionContext.requestParameter}"/>
<c:set var="tasks" value="${sessionContext.responseResult}"/>
<c:url var="list" value="/worklist.do"/>
<form method="post" action="${list}">
<p>Cases <select name="filterCaseType">
<option value="My+Group">of my group</option><option value="My" ${form.filterCaseType == 'My' ? 'selected' : ''}>mine</option></select>
Activity <select name="filterActivityCode"><option value="">all</option>
<c:forEach items="approveRequest,hrRecord,adjustRequest" var="code">
<option ${form.filterActivityCode == code ? 'selected' : ''}>${code}</option></c:forEach></select>
Case id <input name="filterCaseId" value="<c:out value='${form.filterCaseId}'/>" size="22">
Priority <input name="filterPriority" value="${form.filterPriority}" size="2">
Created from <input name="filterCreatedDateFrom" value="<fmt:formatDate value='${form.filterCreatedDateFrom}' pattern='yyyy-MM-dd'/>" size="10">
to <input name="filterCreatedDateTo" value="<fmt:formatDate value='${form.filterCreatedDateTo}' pattern='yyyy-MM-dd'/>" size="10">
<button name="actionId" value="query">Query</button></p>
<table border="1">
<tr><th></th><th>Case</th><th>Activity</th><th>Priority</th><th>Created</th><th>Acquired by</th><th></th></tr>
<c:forEach items="${tasks}" var="t" end="${form.pageSize - 1}">
<c:url var="row" value="/worklist.do"><c:param name="filterTaskId" value="${t.taskId}"/><c:param name="caseId" value="${t.caseId}"/></c:url>
<tr><td><input type="checkbox" name="checkedTask" value="${t.taskId},${t.caseId},${t.activityCode}"></td>
<td><c:out value="${t.caseId}"/></td><td><c:out value="${t.activityName}"/></td><td>${t.priority}</td>
<td><fmt:formatDate value="${t.createdDate}" pattern="yyyy-MM-dd HH:mm"/></td><td><c:out value="${t.acquiredBy}"/></td>
<td><button formaction="${row}&amp;actionId=acquireTask">Acquire</button>
<button formaction="${row}&amp;actionId=viewTask">View</button>
<button formaction="${row}&amp;actionId=drawback">Draw back</button></td></tr>
</c:forEach>
</table>
<p>Page ${form.currentPage + 1}
<c:if test="${form.currentPage > 0}"><button name="actionId" value="previousPage" formaction="${list}?hidPage=${form.currentPage - 1}">Previous</button></c:if>
<c:if test="${fn:length(tasks) > form.pageSize}"><button name="actionId" value="nextPage" formaction="${list}?hidPage=${form.currentPage + 1}">Next</button></c:if></p>
<p>Checked tasks: priority <input name="updatedPriority" size="2"> limitation <input name="priorityLimitation" value="0" size="2">
<button name="actionId" value="prioritizeTasks">Prioritize</button>
| reassign to users <input name="reassigneeUser" size="12"> groups <input name="reassigneeGroup" size="12">
<button name="actionId" value="reassignTasks">Reassign</button></p>
<c:forEach items="${form.checkedTasks}" var="failed">
<p class="failure">Case <c:out value="${failed.key}"/>: <c:out value="${failed.value.message.code} ${failed.value.message.description}"/></p>
</c:forEach>
</form>
</body></html>
