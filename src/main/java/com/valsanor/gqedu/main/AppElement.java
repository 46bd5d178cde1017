package com.valsanor.gqedu.main;

import android.view.View;

import com.valsanor.gqedu.main.view.GoldInfoView;

import m.query.main.MQElement;

/**
 * The element of the gqedu screens' bound views.
 */
public class AppElement extends MQElement {

    public AppElement(View view) {
        super(view);
    }

    public GoldInfoView toGoldInfoView() {
        return toView(GoldInfoView.class);
    }
}
