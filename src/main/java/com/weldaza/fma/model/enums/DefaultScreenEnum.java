package com.weldaza.fma.model.enums;

/**
 * The screen the studio's app opens on (the gym setting "defaultScreen").
 */
public enum DefaultScreenEnum {
    classes, workshops, appointments, buyServices, whatshot
}
