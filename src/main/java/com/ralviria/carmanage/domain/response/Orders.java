/*
 * Holds three uppercase-named String values with plain accessors.
 */
package com.ralviria.carmanage.domain.response;

import java.io.Serializable;

public class Orders implements Serializable {
    /**
     * Field and accessor names are uppercase exactly as they stand, so getDICTVALUE returns this
     * field. Renaming the field also means renaming its methods.
     */
    private String DICTVALUE;
    private String DESCRIPTION;
    private String COMMANDPARA;
    public void setDICTVALUE(String DICTVALUE) {
        this.DICTVALUE = DICTVALUE;
    }
    public String getDICTVALUE() {
        return DICTVALUE;
    }
    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }
    public String getDESCRIPTION() {
        return DESCRIPTION;
    }
    public void setCOMMANDPARA(String COMMANDPARA) {
        this.COMMANDPARA = COMMANDPARA;
    }
    public String getCOMMANDPARA() {
        return COMMANDPARA;
    }
     
    
 
}
