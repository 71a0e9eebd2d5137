/*
 * Builds the list of role groups for a workflow's next activity by asking an identity service for
 * that activity's roles. The form-DTO overload wraps the DTO's logon user and next activity code
 * in an inquiry context, which is created reflectively from a configurable class. It then
 * delegates to the context overload, which validates input, queries the service and copies each
 * role's id and name into a HumanTaskAssignee. Failures surface as ServiceException.
 */
package cafe.workflow.service.util;

import cafe.core.bean.identity.LogonUser;
import cafe.core.bean.identity.RoleParticipant;
import cafe.core.service.ServiceException;
import cafe.core.util.BeanUtils;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.context.AssigneeInquiryContext;
import cafe.workflow.service.identity.IWfIdentityService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

/**
 * <pre>
 * 此類別為一般性的下一指派資訊取得者實現類別，會直接由identityService去取得
 * 下一個工作項目之角色群組(code)與角色群組名稱(name).
 * 
 * </pre>
 */
public class CommonNextAssigneeRetriever<I extends AssigneeInquiryContext,F extends AbstractHumanTaskFormDTO> implements INextAssigneeRetriever<I , F> {
   private static final Log log = LogFactory.getLog( CommonNextAssigneeRetriever.class );

   /**
    * Must be set, through the constructor or setter, before retrieve is called, since retrieve
    * uses it without a null check.
    */
   protected IWfIdentityService identityService;

   /**
    * Class instantiated by getInquiryAssigneeContextInstance; it defaults to
    * AssigneeInquiryContext.
    */
   private Class assigneeInquiryContextClass;

   public CommonNextAssigneeRetriever() {
      super();
      setAssigneeInquiryContextClass( AssigneeInquiryContext.class );
   }

   public CommonNextAssigneeRetriever( IWfIdentityService identityService ) {
      this();
      this.identityService = identityService;
   }

   public HumanTaskAssignee retrieve( I inquiryCtx ) throws ServiceException {
      // A null context or a context without a user is rejected before the identity service is
      // touched.
      if( inquiryCtx == null )
    	  throw new ServiceException( "FWK-HW-MSG-BPM-E0037", new String[] { "\u8f38\u5165\u53c3\u6578\u4e4b\u6307\u6d3e\u8cc7\u8a0a\u70ba\u7a7a" } );

      if( inquiryCtx.getUser() == null )
    	  throw new ServiceException( "FWK-HW-MSG-BPM-E0037", new String[] { "\u8f38\u5165\u53c3\u6578\u4e4b\u4f7f\u7528\u8005\u8cc7\u8a0a\u70ba\u7a7a" } );

      HumanTaskAssignee assignee = new HumanTaskAssignee();

      if( inquiryCtx != null ) {
         try {
            LogonUser logonUser = inquiryCtx.getUser();

            /* 取得下一個工作項目之指派角色 */
            List<RoleParticipant> roles = identityService.getActivityRoles( logonUser.getRealmId(), inquiryCtx.getNextActivityCode() );
            // Both a null and an empty role list are treated as a failure, so a returned assignee
            // always holds at least one group.
            if( CollectionUtils.isEmpty( roles ) ) {
               log.error( "CommonNextAssigneeRetriever.retrieve(inquiryCtx) error : can't get next assignee, no any roles can be assigned!" );
               throw new ServiceException( "FWK-HW-MSG-BPM-E0037", new String[] { "\u89d2\u8272\u7fa4\u7d44\u67e5\u7121\u8cc7\u6599" } );
            }

            assignee.setNextActivity( inquiryCtx.getNextActivityCode() );
            int size = roles.size();
            RoleParticipant role = null;
            // Groups are added in the order the identity service returns them.
            for( int i = 0; i < size; i++ ) {
               role = roles.get( i );
               assignee.addAssigneeGroup( role.getId(), role.getName() );
            }
            return assignee;
         }
         catch( Exception e ) {
            // Passes ServiceException through unchanged, so the empty-roles error above is not
            // replaced by the generic query-error message.
            if( e instanceof ServiceException )  throw (ServiceException) e;

            log.debug( "CommonNextAssigneeRetriever.retrieve(inquiryCtx) error --> " + e );
            throw new ServiceException( "FWK-HW-MSG-BPM-E0037", new String[] { "\u89d2\u8272\u7fa4\u7d44\u67e5\u8a62\u932f\u8aa4" } );
         }
      }

      return assignee;
   }

   public HumanTaskAssignee retrieve( F formDTO ) throws ServiceException {
      try {
         // A null form DTO yields null rather than an exception. Every exception, including a
         // ServiceException from the delegate, is wrapped in a new ServiceException.
         I inquiryCtx = getInquiryAssigneeContextInstance( formDTO );
         if( inquiryCtx == null ) return null;
         return retrieve( inquiryCtx );
      } catch( Exception e ) {
         throw new ServiceException( e );
      }
   }

   @SuppressWarnings("unchecked")
   protected I getInquiryAssigneeContextInstance( F formDTO ) throws Exception {
      if( formDTO == null ) return null;
      // A null configured class falls back to the base context class, so setting null restores the
      // default.
      I inquiryCtx = (I)BeanUtils.newInstance( assigneeInquiryContextClass == null ? AssigneeInquiryContext.class : assigneeInquiryContextClass );
      inquiryCtx.setUser( formDTO.getLogonUser() );
      inquiryCtx.setNextActivityCode( formDTO.getNextActivityCode() );
      return inquiryCtx;
   }

   public IWfIdentityService getIdentityService() {
      return identityService;
   }

   public void setIdentityService( IWfIdentityService identityService ) {
      this.identityService = identityService;
   }

   public void setAssigneeInquiryContextClass( Class assigneeInquiryContextClass ) {
      this.assigneeInquiryContextClass = assigneeInquiryContextClass;
   }
}
