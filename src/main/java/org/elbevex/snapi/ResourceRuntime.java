/*
 * Holds the runtime description of one resource: its URI, identifiers, status and control URIs, a
 * RuntimeStatus, and its input and output views keyed by view name. All fields are public; the two
 * setters add views to maps the constructor creates.
 */
package org.elbevex.snapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the structure of a data resource. Holds resource specific metadata,settings and status for Pipeline and SnapSlot creation.
 */

public class ResourceRuntime {
    public RuntimeStatus status;
    public String resourceUri;
    public String resourceName;
    public String runtimeStatusUri;
    public String runtimeControlUri;
    public String rid;
    public String pipelineRid;
    public Map<String,RuntimeInputView> inputViews;
    public Map<String,RuntimeOutputView> outputViews;
    public Map parameters;
    
    /**
     * Only resourceUri comes from the caller; parameters stays null, both view maps start empty
     * and status starts as NoUpdate.
     */
    public ResourceRuntime(String resourceUri) {
        this.resourceUri = resourceUri;
        this.resourceName = null;
        this.runtimeStatusUri = null;
        this.runtimeControlUri = null;
        this.rid = null;
        this.pipelineRid = null;
        this.inputViews = new HashMap<String,RuntimeInputView>();
        this.outputViews = new HashMap<String,RuntimeOutputView>();
        this.status = new RuntimeStatus();
        
    }
    
    /**
     * Keyed by view name, so a second view with the same name replaces the first.
     */
    public void setInputViews(String viewName,RuntimeInputView runtimeInputView) {
        this.inputViews.put(viewName, runtimeInputView);
    }
    
    public void setOutputViews(String viewName, RuntimeOutputView runtimeOutputView) {
        this.outputViews.put(viewName,runtimeOutputView);
    }
}
