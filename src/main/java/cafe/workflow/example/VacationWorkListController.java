package cafe.workflow.example;

import cafe.core.exception.CommonException;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.MultiTaskCheckable;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.context.bpmn20.activiti.ActivitiTaskContext;
import cafe.workflow.web.controller.GenericTaskActionController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;
import org.springframework.util.StringUtils;

/**
 * The example's work list: the module's work list, plus what its pages post that the module's
 * parse leaves open. A checked row comes as the parameter "checkedTask" with the value
 * "taskId,caseId,activityCode"; the reassign targets as "reassigneeUser" and "reassigneeGroup"
 * (ids separated by commas).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class VacationWorkListController extends GenericTaskActionController<SimpleWorkListFormDTO, TaskQueryRequest, Object> {

	@Override
	public SimpleWorkListFormDTO parse(HttpServletRequest request, SimpleWorkListFormDTO command) throws CommonException {
		command = super.parse(request, command);
		String[] rows = request.getParameterValues("checkedTask");
		if (rows != null) {
			Map<String, MultiTaskCheckable> checkedTasks = new HashMap<String, MultiTaskCheckable>();
			for (String row : rows) {
				String[] ids = StringUtils.commaDelimitedListToStringArray(row + ",,");
				ActivitiTaskContext task = new ActivitiTaskContext();
				task.setTaskId(ids[0]);
				task.setCaseId(ids[1]);
				task.setActivityCode(ids[2]);
				checkedTasks.put(ids[0], task);
			}
			command.setCheckedTasks(checkedTasks);
		}
		HumanTaskAssignee reassignee = new HumanTaskAssignee();
		reassignee.addAssigneeUsers(StringUtils.tokenizeToStringArray(command.getReassigneeUser(), ","));
		reassignee.addAssigneeGroups(StringUtils.tokenizeToStringArray(command.getReassigneeGroup(), ","));
		if (reassignee.hasAssignee())
			command.setReassignee(reassignee);
		return command;
	}
}
