/*
 * A mutable description of one input view: its name, HTTP method, URI, pass-through and record
 * flags, field links, linked views and assignment. Each field has a plain getter and setter, and
 * no setter checks its argument.
 */
package org.elbevex.snapi;

import java.util.List;

/**
 * Defines the schema of a SnapSlot's input view.
 */

public class RuntimeInputView {
    
    private String viewName;
    /**
     * Defaults to GET; the constant is declared at the end of the class, but as a static field it
     * is set before any instance initializer runs.
     */
    private String httpMethod=GET;
    private String uri=null;
    private boolean passThrough=false;
    /**
     * False means binary mode; uri, fieldLinks, linkedTo and assignment stay null until set.
     */
    private boolean isRecord=false;
    private String fieldLinks=null;
    private List linkedTo=null;
    private String assignment=null;
	
	
	/**
	 * Only the view name is set here; every other field keeps its default.
	 */
	public RuntimeInputView(String view) {
            this.viewName=view;
        }
        
        public String getViewName() {
            return this.viewName;
        }
        
        public void setViewName(String viewName){
            this.viewName= viewName;
        }
        
        public String getHttpMethod() {
            return this.httpMethod;
        }
        
        public void setHttpMethod(String httpMethod) {
            this.httpMethod= httpMethod;
        }
        
        public String getUri(){
            return this.uri;
        }
        
        public void setUri(String uri) {
            this.uri= uri;
        }
        
        public boolean isPassThrough() {
            return this.passThrough;
        }
        
        public void setPassThrough(boolean passThrough) {
            this.passThrough= passThrough;
        }
        
        public boolean isRecord() {
            return this.isRecord;
        }
        
        public void setRecord(boolean isRecord) {
            this.isRecord= isRecord;
        }
        
        public String getFieldLinks() {
            return this.fieldLinks;
        }
        
        public void setFieldLinks(String fieldLinks){
            this.fieldLinks= fieldLinks;
        }
        
        public List getLinkedTo(){
            return this.linkedTo;
        }
        
        /**
         * Keeps the caller's list reference as given, so later changes to that list show through
         * getLinkedTo.
         */
        public void setLinkedTo(List linkedTo){
            this.linkedTo= linkedTo;
        }
        
        public String getAssignment() {
            return this.assignment;
        }
        
        public void setAssignment(String assignment) {
            this.assignment= assignment;
        }
        
        private static final String GET = "GET";
}
