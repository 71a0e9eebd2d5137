/*
 * Service exception raised when other merged cases are not finished; each constructor hands its
 * arguments to the matching ServiceException constructor.
 */
package cafe.workflow.service;

import cafe.core.bean.Message;
import cafe.core.service.ServiceException;

public class OtherMergedCasesNotFinishedException extends ServiceException {
    /**
     * A fixed serial version keeps serialized instances compatible across builds of this class.
     */
    private static final long serialVersionUID = 6646291350525449046L;
    
    /**
     * With no arguments, the fixed error code FWK-HW-MSG-BPM-W0041 is passed to ServiceException.
     */
    public OtherMergedCasesNotFinishedException() {
        super("FWK-HW-MSG-BPM-W0041");
    }

    public OtherMergedCasesNotFinishedException(Throwable exception) {
        super(exception);
    }
    public OtherMergedCasesNotFinishedException(Throwable exception, String[] args) {
        super(exception, args);
    }
    
    public OtherMergedCasesNotFinishedException(String errorCode) {
        super(errorCode);
    }
    public OtherMergedCasesNotFinishedException(String errorCode, String[] args) {
        super(errorCode, args);
    }

    public OtherMergedCasesNotFinishedException(String errorCode, String text) {
        super(errorCode, text);
    }

    public OtherMergedCasesNotFinishedException(String errorCode, Throwable exception) {
        super(errorCode, exception);
    }

    public OtherMergedCasesNotFinishedException(String errorCode, String text, Throwable exception) {
        super(errorCode, text, exception);
    }

    public OtherMergedCasesNotFinishedException(String errorCode,  String[] args, Throwable exception) {
        super(errorCode, args, exception);
    }

    public OtherMergedCasesNotFinishedException(Message errorMsg) {
        super(errorMsg);
    }
}
