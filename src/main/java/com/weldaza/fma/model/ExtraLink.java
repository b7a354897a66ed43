package com.weldaza.fma.model;

import java.io.Serializable;

/**
 * An additional link of the studio's contact page.
 */
public class ExtraLink implements Serializable {
    private static final long serialVersionUID = -8117328526624925346L;
}
