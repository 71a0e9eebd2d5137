/*
 * Reads a logon user's access-control policy for two purposes. The first checks a fixed resource
 * code for auto-release rights. The second turns the rights a user holds on a screen resource into
 * a JavaScript snippet of Security flags. That snippet turns off selection, dragging, right-click,
 * screen print, file print and control keys unless matching rights are present.
 */
package cafe.workflow.util;

import cafe.core.bean.identity.IAccessControlPolicy;
import cafe.core.bean.identity.LogonUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccessControlPolicyHelper {
   private static final Log log = LogFactory.getLog( AccessControlPolicyHelper.class );

   /**
    * 是否為自動釋回流程的角色
    * 
    * @param logonUser
    * @return boolean 
    */
   public static boolean isAutoReleasableRole( LogonUser logonUser ) {
      // A null user or a user without a policy counts as not auto-releasable, without consulting
      // any policy.
      if( logonUser == null || logonUser.getAccessControlPolicy() == null ) return false;

      IAccessControlPolicy acp = logonUser.getAccessControlPolicy();
      String[] ACCESS_RIGHTS = new String[] { "E", "U" };

      return acp.hasAtLeastAccessRight( "HW00010A10", ACCESS_RIGHTS );
   }

   /**
    * 取得螢幕安控功能的javascript
    * 
    * @param user 登入使用者
    * @param resourceId 資源代號
    * @return String 畫面安控程式碼
    */
   public static String getScreenSecurityScript( LogonUser user, String resourceId ) {
      String[] acl = null;
      StringBuffer script = new StringBuffer( "" );

      // The user itself must be non-null; only a missing policy is tolerated, and it leaves the
      // rights null.
      if( user.getAccessControlPolicy() != null ) {
         acl = user.getAccessControlPolicy().getAccessRights( resourceId );
      }

      // No rights at all produce the fully locked script.
      if( acl == null || acl.length == 0 ) {
         script.append( "Security.DISABLED_SELECT = true;\n" );
         script.append( "Security.DISABLED_DRAG = true;\n" );
         script.append( "Security.DISABLED_RIGHT_CLICK = true;\n" );
         script.append( "Security.DISABLED_PRT_SCR = true;\n" );
         script.append( "Security.DISABLED_FILE_PRT = true;\n" );
         script.append( "Security.DISABLED_CTRL_KEYS =',80';\n" );
      }
      else {
         boolean ENABLE_PRINT_SCR = false; /* 螢幕列印 */
         boolean ENABLE_SELECT = false; /* 畫面選取 */
         boolean ENABLE_MOUSE_RIGHT_CLICK = false; /* 滑鼠右鍵 */
         boolean ENABLE_MOUSE_DRAG = false; /* 滑鼠拖拉 */
         boolean ENABLE_COPY = false; /* 畫面複製 */
         boolean ENABLE_CTRL_KEYS = false; /* CTRL鍵 */
         boolean ENABLE_FILE_PRINT = false; /* 檔案列印 */

         String accessRight = null;

         // P, S, M, D, C, K and F each enable one function, and U enables them all.
         for( int i = 0; i < acl.length; i++ ) {
            accessRight = acl[i];

            // Unrecognised codes set no flag, so a list such as {"X"} emits the same script as an
            // empty one. Each element must be non-null, since equals is called on it.
            if( accessRight.equals( "U" ) || accessRight.equals( "P" ) )
               ENABLE_PRINT_SCR = true;
            if( accessRight.equals( "U" ) || accessRight.equals( "S" ) )
               ENABLE_SELECT = true;
            if( accessRight.equals( "U" ) || accessRight.equals( "M" ) )
               ENABLE_MOUSE_RIGHT_CLICK = true;
            if( accessRight.equals( "U" ) || accessRight.equals( "D" ) )
               ENABLE_MOUSE_DRAG = true;
            if( accessRight.equals( "U" ) || accessRight.equals( "C" ) )
               ENABLE_COPY = true;
            if( accessRight.equals( "U" ) || accessRight.equals( "K" ) )
               ENABLE_CTRL_KEYS = true;
            if( accessRight.equals( "U" ) || accessRight.equals( "F" ) )
               ENABLE_FILE_PRINT = true;
         }

         // Copy right alone also unlocks selection, drag and right-click, e.g. {"C"} gives false
         // for those three but true for both print flags.
         script.append( "Security.DISABLED_SELECT = " + ( ( ENABLE_SELECT || ENABLE_COPY ) ? "false" : "true" ) +
                        ";\n" ); /*權限沒開, 則反白禁用*/
         script.append( "Security.DISABLED_DRAG = " + ( ( ENABLE_MOUSE_DRAG || ENABLE_COPY ) ? "false" : "true" ) +
                        ";\n" ); /*權限沒開, 則反白禁用*/
         script.append( "Security.DISABLED_RIGHT_CLICK = " + ( ( ENABLE_MOUSE_RIGHT_CLICK || ENABLE_COPY ) ? "false" : "true" ) +
                        ";\n" ); /*權限沒開, 則反白禁用*/

         script.append( "Security.DISABLED_PRT_SCR = " + ( ( ENABLE_PRINT_SCR ) ? "false" : "true" ) +
                        ";\n" ); /*權限沒開, 則反白禁用*/
         script.append( "Security.DISABLED_FILE_PRT = " + ( ( ENABLE_FILE_PRINT ) ? "false" : "true" ) +
                        ";\n" ); /*權限沒開, 則反白禁用*/

         // Control keys are fully allowed by K, U, or P, F and C together; e.g. {"P","F","C"}
         // emits an empty key list.
         if( ENABLE_CTRL_KEYS || ( ENABLE_PRINT_SCR && ENABLE_FILE_PRINT && ENABLE_COPY ) ) {
            script.append( "Security.DISABLED_CTRL_KEYS = '';\n" );
         }
         else {
            // File print without copy picks the first key list; e.g. {"F"} enables only file
            // printing and takes this branch. Every other case falls to the second list.
            if( ENABLE_FILE_PRINT && !ENABLE_COPY )
               script.append( "Security.DISABLED_CTRL_KEYS = '67,88';\n" ); /*功能權限沒開, 對映的ctrl鍵禁用*/
            else
               script.append( "Security.DISABLED_CTRL_KEYS =',80';\n" ); /*功能權限沒開, 對映的ctrl鍵禁用*/

         }
      }

      return script.toString();
   }
}
