/*
 * Resolves workflow identity data for a realm: which activities and staff groups a logged-on user
 * may see, filtered by a case type of "All", "Reportees" or the user's own roles, and which of the
 * user's staff groups can take a reassigned task. Lookups go through the inherited identity DAO,
 * and the context-based overloads read named parameters and delegate to the typed ones. Reassignee
 * lookup needs the next-assignee retriever to be set through its setter before use. Failures
 * inside the three filtering methods reach the caller wrapped in ServiceException.
 */
package cafe.workflow.service.identity.impl;

import cafe.core.bean.Parameter;
import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.context.InquiryContext;
import cafe.core.context.MultiParameterInquiryContext;
import cafe.core.service.ServiceException;
import cafe.core.service.identity.impl.IdentityService;
import cafe.core.util.StringUtils;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.context.AssigneeInquiryContext;
import cafe.workflow.dao.identity.IWfIdentityDAO;
import cafe.workflow.service.identity.IWfIdentityService;
import cafe.workflow.service.util.INextAssigneeRetriever;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

public class WfIdentityService<T extends IWfIdentityDAO> extends IdentityService<T> implements IWfIdentityService<T>
{
    private static final Log log = LogFactory.getLog(WfIdentityService.class);
    /**
     * Supplies the expected assignee of the next activity for getReassigneeGroups; it stays null
     * until setNextAssigneeRetriever is called.
     */
    private INextAssigneeRetriever nextAssigneeRetriever;

	/**
	 * Reads caseType, logonUser and the includeHimSelf flag from the context; a missing flag fails
	 * when unboxing to boolean, and that NullPointerException is thrown outside any try and is not
	 * wrapped.
	 */
	public Collection<Parameter> getActivities(MultiParameterInquiryContext param)
			throws ServiceException
	{
		String caseType = (String) param
				.getParameter("caseType");
		LogonUser logonUser = (LogonUser) param
				.getParameter("logonUser");
		boolean needIncludeChildGroup = (Boolean) param
				.getParameter("includeHimSelf");

		return getActivities(caseType, logonUser, needIncludeChildGroup);
	}

	public Collection<Parameter> getActivities(String caseType,
			LogonUser logonUser, boolean needIncludeChildGroup)
			throws ServiceException
	{
		try
		{
			String realm = logonUser.getRealmId();
			String userId = logonUser.getId();
			Collection<Parameter> result = null;
			// No case type or "All": activities of the whole realm
			if (!StringUtils.hasText(caseType)
					|| caseType.equals("All"))
			{
				result = this.getIdentityDAO().getActivities(realm, null);
			}

			else
			{
				List<String> roleIds = null;
				// For "Reportees" the role ids are the values of the user's staff groups; any
				// other case type uses the roles the user holds in the realm.
				if (caseType.equals("Reportees"))
				{
					Collection<Parameter> staffRoles = this.getStaffGroups(
							caseType, null, logonUser, needIncludeChildGroup);
					if (!CollectionUtils.isEmpty(staffRoles))
					{
						roleIds = new ArrayList<String>();
						Iterator<Parameter> iter = staffRoles.iterator();
						while (iter.hasNext())
						{
							roleIds.add(iter.next().getValue().toString());
						}
					}
				}
				else
				{
					roleIds = this.getIdentityDAO()
							.getRoleIds(realm, userId);
				}
				// With no role ids the result stays null rather than becoming an empty collection.
				if (!CollectionUtils.isEmpty(roleIds))
				{
					result = this.getIdentityDAO()
							.getActivities(realm, roleIds);
				}
			}
			return result;
		}
		catch (Throwable e)
		{
			// Any failure, including a ServiceException from getStaffGroups, is wrapped in a new
			// ServiceException.
			throw new ServiceException(e);
		}
	}

	/**
	 * Works like getActivities(param) but reads the keys filterCaseType, activityCode, logonUser
	 * and NEED_CHILD_GROUP.
	 */
	public Collection<Parameter> getStaffGroups(MultiParameterInquiryContext param)
			throws ServiceException
	{
		String caseType = (String) param
				.getParameter("filterCaseType");
		String activityCode = (String) param
				.getParameter("activityCode");
		LogonUser logonUser = (LogonUser) param
				.getParameter("logonUser");
		boolean needIncludeChildGroup = (Boolean) param
				.getParameter("NEED_CHILD_GROUP");

		return getStaffGroups(caseType, activityCode, logonUser,
				needIncludeChildGroup);
	}

	public Collection<Parameter> getStaffGroups(String caseType,
			String activityCode, LogonUser logonUser,
			boolean needIncludeChildGroup) throws ServiceException
	{
		try
		{
			String realm = logonUser.getRealmId();
			String userId = logonUser.getId();

			List<Parameter> result = null;
			// An empty case type, or one other than "Reportees" or "All", returns null.
			if (StringUtils.hasText(caseType))
			{
				if (caseType.equals("Reportees"))
				{
					result = this.getIdentityDAO().getStaffGroups(
							realm, userId, activityCode, needIncludeChildGroup);
				}
				else if (caseType.equals("All"))
				{
					// For "All", each role assigned to the activity becomes a Parameter of its
					// name and id; with no roles the result stays null.
					List<RoleParticipant> roles = this.getIdentityDAO()
							.getActivityRoles(realm, activityCode);
					if (!CollectionUtils.isEmpty(roles))
					{
						result = new ArrayList<Parameter>();
						Iterator<RoleParticipant> iter = roles.iterator();
						RoleParticipant role = null;
						while (iter.hasNext())
						{
							role = iter.next();
							result.add(new Parameter(role.getName(), role
									.getId()));
						}
					}
				}
			}
			return result;
		}
		catch (Throwable e)
		{
			throw new ServiceException(e);
		}
	}

	public Collection<Parameter> getReassigneeGroups(InquiryContext inquiryCtx) throws ServiceException{
		// Casts the context to AssigneeInquiryContext, so any other context type fails with
		// ClassCastException before any lookup.
		String activityCode = ((AssigneeInquiryContext)inquiryCtx).getNextActivityCode();
		LogonUser logonUser = ((AssigneeInquiryContext)inquiryCtx).getUser();
		Date initiateDate = ((AssigneeInquiryContext)inquiryCtx).getCaseInitiateDate();
		return getReassigneeGroups(activityCode, logonUser, initiateDate);
	}
	
	public Collection<Parameter> getReassigneeGroups(
			MultiParameterInquiryContext param) throws ServiceException
	{
		String activityCode = (String) param
				.getParameter("activityCode");
		LogonUser logonUser = (LogonUser) param
				.getParameter("logonUser");
		Date initiateDate = (Date) param
				.getParameter("createdDate");

		return getReassigneeGroups(activityCode, logonUser, initiateDate);
	}

	public Collection<Parameter> getReassigneeGroups(String activityCode, LogonUser logonUser,
			Date initiateDate) throws ServiceException
	{
		InquiryContext inquiryCtx = new AssigneeInquiryContext(logonUser, activityCode,
				initiateDate);
		Collection<Parameter> reassigneeGroups = new ArrayList<Parameter>();
		try
		{
			// The retriever's assignee fixes which groups may receive the task; without an
			// assignee or its groups nothing can be offered.
			HumanTaskAssignee assignee = this.nextAssigneeRetriever
					.retrieve(inquiryCtx);

			if (assignee == null
					|| CollectionUtils.isEmpty(assignee.getAssigneeGroups()))
			{
				// Because this throw sits inside the try, the caller receives it wrapped in a
				// further ServiceException.
				throw new ServiceException("FWK-MSG-DB-I0001");
			}
			Map<String, String> assigneeGroups = assignee.getAssigneeGroups();
			// The candidates are the user's own staff groups, child groups included by passing
			// true.
			List<Parameter> staffGroups = this.getIdentityDAO()
					.getStaffGroups(logonUser.getRealmId(), logonUser.getId(), null,
							true);
			if (CollectionUtils.isEmpty(staffGroups))
			{
				throw new ServiceException("FWK-MSG-DB-I0001");
			}
			// The allowed set grows first by the descendant roles of the assignee groups, then by
			// the roles held by the assignee users.
			List<String> roleIds = new ArrayList<String>(assigneeGroups.keySet());
			List<RoleParticipant> allRoles = this.getIdentityDAO()
					.getDescendantRoles(roleIds, true);
			RoleParticipant item = null;
			for (int i = 0; i < allRoles.size(); i++)
			{
				item = allRoles.get(i);
				assigneeGroups.put(item.getId(), item.getId());
			}
			Map<String, String> assigneeUsers = assignee.getAssigneeUsers();
			List<RoleParticipant> userRoles = null;
			if (!CollectionUtils.isEmpty(assigneeUsers))
			{
				List<String> userIds = new ArrayList<String>(assigneeUsers
						.keySet());
				userRoles = this.getIdentityDAO().getRoles(logonUser
						.getRealmId(), userIds);
				if (!CollectionUtils.isEmpty(userRoles))
				{
					Iterator<RoleParticipant> userRoleIter = userRoles
							.iterator();
					while (userRoleIter.hasNext())
					{
						RoleParticipant role = userRoleIter.next();
						assigneeGroups.put(role.getId(), role.getId());
					}
				}
			}

			// Keeps the staff groups whose value is a key of the allowed set; for example,
			// assignee group G1 with descendant G2 and user U1 holding R1 give the keys G1, G2 and
			// R1, so staff groups with values G2 and G5 yield only G2.
			Iterator<Parameter> staffIter = staffGroups.iterator();
			while (staffIter.hasNext())
			{
				Parameter staff = staffIter.next();
				if (assigneeGroups.containsKey(staff.getValue().toString()))
				{
					reassigneeGroups.add(staff);
				}
			}
			return reassigneeGroups;
		}
		catch (Throwable e)
		{
			throw new ServiceException(e);
		}
	}
	
    /**
     * Passes straight to the inherited DAO field, with no null checks and no wrapping of
     * exceptions.
     */
    @Override
    public List<RoleParticipant> getActivityRoles(String realm, String activityCode) throws ServiceException
    {
        return this.identityDAO.getActivityRoles(realm, activityCode);
    }

	/**
	 * Like getActivityRoles, these two methods pass straight to the DAO with their arguments
	 * unchanged.
	 */
	public List<Parameter> getActivities(String realm, List<String> roles)
			throws ServiceException {
		return this.identityDAO.getActivities(realm, roles);
	}
	public List<RoleParticipant> getActivityRootAncestorRoles(String realm, List<String> activityCodes)
			throws ServiceException {
		return this.identityDAO.getActivityRootAncestorRoles(realm, activityCodes);
	}

	public void setNextAssigneeRetriever(
            INextAssigneeRetriever nextAssigneeRetriever)
    {
        this.nextAssigneeRetriever = nextAssigneeRetriever;
    }

    public INextAssigneeRetriever getNextAssigneeRetriever()
    {
        return nextAssigneeRetriever;
    }
}
