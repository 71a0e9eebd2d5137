package cafe.workflow.service.identity;

import cafe.core.bean.identity.RoleParticipant;
import cafe.core.service.ServiceException;
import cafe.core.service.identity.IIdentityService;
import cafe.workflow.dao.identity.IWfIdentityDAO;

import java.util.List;

/**
 * Identity service extended with role lookup per workflow activity, bound to a workflow identity
 * DAO type.
 */
public interface IWfIdentityService<T extends IWfIdentityDAO> extends IIdentityService<T>
{
    /**
     * Get activity roles by determining the assigned roles for that particular activity
     * @param realm realm id
     * @param activityCode activity code
     * @return List of activity roles
     * @throws ServiceException service exception
     */
    public List<RoleParticipant> getActivityRoles(String realm, String activityCode) throws ServiceException;
}
