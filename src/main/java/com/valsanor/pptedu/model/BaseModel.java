/*
 * Base for models that carry an MQManager. The manager field is transient, so a deserialized copy
 * has it null until setManager is called again.
 */
package com.valsanor.pptedu.model;

import java.io.Serializable;

import m.query.main.MQManager;

public class BaseModel implements Serializable, Cloneable {

    public transient MQManager manager;

    public BaseModel(MQManager $) {
        manager = $;
    }

    public void setManager(MQManager $) {
        manager = $;
    }
}
