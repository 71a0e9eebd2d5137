package cafe.workflow.service;

import cafe.core.service.ServiceException;
import cafe.workflow.bean.dto.AbstractHumanTaskFormDTO;
import cafe.workflow.dmo.AbstractCaseDetail;

/**
 * This interface implies the can compensate related task process
 */
public interface ICompensatedTaskActionHandler<T extends AbstractHumanTaskFormDTO, C extends AbstractCaseDetail> 
{
    /**
     * Handle the compensate process
     * 
     * @param taskForm <T extends AbstractHumanTaskFormDTO>It is the current user action information
     * @param formerCaseDetail <C extends AbstractCaseDetail> It is the former case detail information before compensate
     *
     * @throws ServiceException ServiceException	
     */
    public void handle(T taskForm, C formerCaseDetail) throws ServiceException;
}
