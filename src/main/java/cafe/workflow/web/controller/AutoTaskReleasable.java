package cafe.workflow.web.controller;

/**
 * 自动释放task的标记接口
 * 
 */
public interface AutoTaskReleasable {
}
