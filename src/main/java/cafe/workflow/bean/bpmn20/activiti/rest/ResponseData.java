package cafe.workflow.bean.bpmn20.activiti.rest;

import java.util.List;

/**
 * Body of the engine's task query (POST /query/tasks): one page of tasks plus the paging values.
 * Unlike the library's DataResponse, the data is typed, so the tasks are read as TaskResponse.
 */
public class ResponseData {
	private List<TaskResponse> data;
	private long total;
	private int start;
	private String sort;
	private String order;
	private int size;

	public List<TaskResponse> getData() {
		return data;
	}

	public void setData(List<TaskResponse> data) {
		this.data = data;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
