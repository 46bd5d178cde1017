/*
 * Base for the app's models, holding the MQManager through which services are reached.
 */
package com.valsanor.gqedu.model;

import java.io.Serializable;

import m.query.main.MQManager;

public class BaseModel implements Serializable, Cloneable {

    /**
     * Being transient keeps the manager out of Java serialization, so a deserialized copy has null
     * here until setManager runs again.
     */
    public transient MQManager manager;

    public BaseModel(MQManager manager) {
        this.manager = manager;
    }

    public void setManager(MQManager manager) {
        this.manager = manager;
    }
}
