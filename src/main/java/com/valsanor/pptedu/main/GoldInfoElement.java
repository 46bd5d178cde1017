/*
 * Wraps a view as an MQElement and adds a typed accessor that returns the wrapped view as a
 * GoldInfoView, or null when it is another kind of view.
 */
package com.valsanor.pptedu.main;

import android.view.View;

import com.valsanor.pptedu.main.view.GoldInfoView;

import m.query.main.MQElement;

public class GoldInfoElement extends MQElement {
    public GoldInfoElement(View view)
    {
        super(view);
    }

    /*
    * 将当前视图对象提取为金币详情视图对象
    * */
    public GoldInfoView getGoldInfoView()
    {
        Object view = toView();
        if(view instanceof GoldInfoView)
        {
            return toView(GoldInfoView.class);
        }
        return null;
    }
}
