/*
 * Holds a liability text and an on/off flag. The object reports itself enabled only when the flag
 * is set and StringUtils.isEmpty finds the text non-empty, so setting the flag without text still
 * reads as disabled. toString prints the raw flag, not that combined result.
 */
package com.weldaza.fma.model;

import com.weldaza.fma.util.StringUtils;

import java.io.Serializable;

public class LiabilityInfo implements Serializable
{

    private static final long serialVersionUID = -6652307600380583522L;

    private boolean enabled;

    private String liabilityCopy;

    public String getLiabilityCopy()
    {
        return liabilityCopy;
    }

    public boolean isEnabled()
    {
        return enabled && !StringUtils.isEmpty(liabilityCopy);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setLiabilityCopy(String liabilityCopy)
    {
        this.liabilityCopy = liabilityCopy;
    }

    @Override
    public String toString()
    {
        return "LiabilityInfo[enabled=" + String.valueOf(enabled) +", liabilityCopy=" + liabilityCopy + "]";
    }
}
