package com.priralio.tools;

/** 
 * Page change listener interface 
 *
 */
public interface OnViewChangeListener { 
    /** 
     * The parameter indicate which page is currently displayed 
     * @param view 
     */ 
    public void OnViewChange(int view); 
}
