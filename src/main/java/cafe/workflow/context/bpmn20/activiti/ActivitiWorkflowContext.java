package cafe.workflow.context.bpmn20.activiti;

import cafe.core.bean.identity.LogonUser;
import cafe.workflow.context.IWorkflowContext;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Activiti login context. It keeps the user id and password both in its own fields and on a
 * LogonUser.
 */
public class ActivitiWorkflowContext implements IWorkflowContext<LogonUser> {
    private static final long serialVersionUID = 5447808166301384377L;
    private String userId, password;
    private LogonUser context;

    /**
     * Constructor with the specified user id and password.
     * 
     * @param userId
     *            Activiti user name.
     * @param password
     *            Activiti user password.
     */
    public ActivitiWorkflowContext(String userId, String password) {
        // Each setter creates a LogonUser if needed, so this constructor never leaves the context
        // null.
        setUserId(userId);
        setPassword(password);
    }

    /**
     * Constructor with the specified user bean.
     * 
     * @param logonUser
     *            Activiti user bean.
     */
    public ActivitiWorkflowContext(LogonUser logonUser) {
        setContext(logonUser);
    }

    @Override
    public String getUserId() {
        // The explicit field wins. The context's id is read only when the field is null.
        if (userId != null)
            return userId;
        return context == null ? null : context.getId();
    }

    @Override
    public String getPassword() {
        if (password != null)
            return password;
        return context == null ? null : context.getPassword();
    }

    @Override
    public LogonUser getContext() {
        return context;
    }

    /**
     * Sets the user id, also on the context user, which is created if absent.
     * 
     * @param userId Specified user id.
     */
    public void setUserId(String userId) {
        // This writes through to the context, so a LogonUser passed to setContext is changed as
        // well.
        this.userId = userId;
        if (context == null)
            context = new LogonUser();
        context.setId(userId);
    }

    /**
     * Sets the password, also on the context user, which is created if absent.
     * 
     * @param password Specified password.
     */
    public void setPassword(String password) {
        this.password = password;
        if (context == null)
            context = new LogonUser();
        context.setPassword(password);
    }

    /**
     * Sets the Activiti user bean.
     * 
     * @param logonUser {@link #context}
     */
    public void setContext(LogonUser logonUser) {
        // A null user clears the context but keeps any earlier user id and password, which the
        // getters still return.
        this.context = logonUser;
        if (logonUser != null) {
            this.userId = logonUser.getId();
            this.password = logonUser.getPassword();
        }
    }

    /**
     * Gets the user name and password credentials.
     * 
     * @return UsernamePasswordCredentials credentials.
     */
    public Credentials getCredentials() {
        // The credentials go through the getters, so the context fallback applies here too.
        return new UsernamePasswordCredentials(getUserId(), getPassword());
    }

    /**
     * @see ActivitiWorkflowContext#getContext()
     */
    @Override
    public LogonUser getLogonUser() {
        return this.context;
    }
}
