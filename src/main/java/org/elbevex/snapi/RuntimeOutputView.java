package org.elbevex.snapi;

/**
 * Defines the schema of a SnapSlot's output view.
 */

public class RuntimeOutputView {
    
    private String viewName;
    
    public RuntimeOutputView(String view) {
        this.viewName=view;
    }
    
    public String getViewName() {
        return this.viewName;
    }
    
    public void setViewName(String viewName){
        this.viewName= viewName;
    }
}
