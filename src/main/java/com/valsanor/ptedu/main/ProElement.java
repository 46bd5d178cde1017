/*
 * The MQElement over one view that ptedu screens bind with MQBindElement.
 */
package com.valsanor.ptedu.main;

import android.view.View;

import m.query.main.MQElement;

public class ProElement extends MQElement {
    public ProElement(View view) {
        super(view);
    }
}
