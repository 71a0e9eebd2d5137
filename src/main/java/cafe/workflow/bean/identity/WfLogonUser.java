/*
 * Extends the core logon user with workflow data: a business scope, a business area, a list of
 * executable business areas and a workflow context. Scope and area are filled lazily on first
 * read. Scope comes from the user's roles and area from the user's division, and each is then kept
 * until a setter replaces it. The list of areas and the context are plain holders with no logic of
 * their own.
 */
package cafe.workflow.bean.identity;

import cafe.core.bean.identity.IDivision;
import cafe.core.bean.identity.LogonUser;
import cafe.identity.bean.dto.RoleDTO;
import cafe.workflow.context.IWorkflowContext;

import java.util.Iterator;
import java.util.List;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Logon user
 *
 */
public class WfLogonUser extends LogonUser {
	private static final long serialVersionUID = 6508816818079091487L;
	/**
	 * Property-name constants that match the businessScope and businessArea accessors below.
	 */
	public static final String FIELD_BUSINESS_SCOPE = "businessScope";
	public static final String FIELD_BUSINESS_AREA= "businessArea";
	
	private String businessScope;
	private String businessArea;
	private List<String> executableBusinessAreas;
	private IWorkflowContext workflowContext;
	
	public WfLogonUser() {}

	public WfLogonUser(String id) {
		super(id);
	}

	public WfLogonUser(String realm, String id) {
		super(realm, id);
	}

	public WfLogonUser(String realm, String id, String name) {
		super(realm, id, name);
	}

	public WfLogonUser(String realm, String id, String name, String password) {
		super(realm, id, name, password);
	}
	
	public String getBusinessScope() {
		// Computes only when the cached value is null, empty or whitespace. A non-blank value,
		// computed or set, is returned unchanged even if the roles change later. Setting a blank
		// value forces a recompute on the next call.
		if(StringUtils.hasText(this.businessScope) == false){
			// Remains the result when the user has no roles.
			String scope = "0";
			
			if(CollectionUtils.isEmpty(getRoles()) == false){			
				Iterator roles = this.getRoles().values().iterator();
				RoleDTO role = null;
				
				// highest numeric case scope among the roles; unparsable values are skipped
				int maxCaseScope=0;
				// maxCaseScope starts at 0, so negative scopes never win. Roles with case scopes
				// "2", "x" and "5" give "5", and roles whose scopes are all unparsable give "0".
				for(int caseScope=0; roles.hasNext();){
					role = (RoleDTO)roles.next();
					try{
						caseScope = Integer.parseInt(role.getCaseScope());
						if (caseScope > maxCaseScope ) {
							maxCaseScope = caseScope;
						}
					}
					catch(Exception ee){
						continue;
					}
				}
				
				scope = maxCaseScope + "";
			}
			
			this.businessScope = scope;
		}
		
		return this.businessScope;
	}
	
	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}
	
	public String getBusinessArea() {
		// Unlike the scope there is no default. With no division, or a division without an area,
		// the value stays blank and the division is asked again on the next call.
		if(StringUtils.hasText(this.businessArea) == false){
			IDivision division = this.getDivision();
			if (division != null) {
				this.businessArea = division.getBusinessArea();
			}
		}
		return this.businessArea;
	}
	
	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}
	
	
	
	
	
	public List<String> getExecutableBusinessAreas() {
		return executableBusinessAreas;
	}
	public void setExecutableBusinessAreas(List<String> executableBusinessAreas) {
		this.executableBusinessAreas = executableBusinessAreas;
	}
	public IWorkflowContext getWorkflowContext() {
		return workflowContext;
	}
	public void setWorkflowContext(IWorkflowContext workflowContext) {
		this.workflowContext = workflowContext;
	}
}
