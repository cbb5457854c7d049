/*
 * Holds one task record as plain String properties: template id, start and destination places,
 * real status, and node details covering user, status, result, sort, role, url, department, user
 * name, task, process, business id and type name, and creation time. Every value is set and read
 * through a matching pair of accessors, with no parsing or defaults. The class implements
 * Serializable, and that works because every field is a String.
 */
package com.ralviria.carmanage.domain;

import java.io.Serializable;

public class HTaskInfo implements Serializable {
	
	/**
	 * Fields and accessors are interleaved here and further down, but Java does not depend on
	 * declaration order, so behaviour is the same.
	 */
	private String TemplateId;

    public String getTemplateId() {
		return TemplateId;
	}
	public void setTemplateId(String templateId) {
		TemplateId = templateId;
	}
	private String StartPlace;
	
	private String ToPlace;
	
	private String RealStatus;
	
	/**
	 * The lowercase fields need this in their setters because the parameter names match them. The
	 * capitalized fields are assigned without it.
	 */
	private String userid;
	private String status;
	private String result;
	private String nodesort;
	private String noderole;
	private String nodeurl;
	private String depname;
	private String username;
	private String taskid;
	private String processid;
	private String bizid;
	private String biztypename;
	/**
	 * A field may be called String and still have type String, because Java keeps variable and
	 * type names in separate namespaces. Its accessors are getString and setString.
	 */
	private String String;
	/**
	 * The creation time is kept as unparsed text, so any date comparison or sorting needs the
	 * caller to parse it.
	 */
	private String createdon;
	private String nodeid;
	
	
	
	public String getRealStatus() {
		return RealStatus;
	}
	public void setRealStatus(String realStatus) {
		RealStatus = realStatus;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getNodesort() {
		return nodesort;
	}
	public void setNodesort(String nodesort) {
		this.nodesort = nodesort;
	}
	public String getNoderole() {
		return noderole;
	}
	public void setNoderole(String noderole) {
		this.noderole = noderole;
	}
	public String getNodeurl() {
		return nodeurl;
	}
	public void setNodeurl(String nodeurl) {
		this.nodeurl = nodeurl;
	}
	public String getDepname() {
		return depname;
	}
	public void setDepname(String depname) {
		this.depname = depname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getBizid() {
		return bizid;
	}
	public void setBizid(String bizid) {
		this.bizid = bizid;
	}
	public String getBiztypename() {
		return biztypename;
	}
	public void setBiztypename(String biztypename) {
		this.biztypename = biztypename;
	}
	public String getString() {
		return String;
	}
	public void setString(String string) {
		String = string;
	}
	public String getCreatedon() {
		return createdon;
	}
	public void setCreatedon(String createdon) {
		this.createdon = createdon;
	}
	public String getNodeid() {
		return nodeid;
	}
	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}
	
	public String getStartPlace() {
		return StartPlace;
	}
	public void setStartPlace(String startPlace) {
		StartPlace = startPlace;
	}
	public String getToPlace() {
		return ToPlace;
	}
	public void setToPlace(String toPlace) {
		ToPlace = toPlace;
	}
	
	

}
