/*
 * Binds the tab_bar_main field of a MainTabActivity, or of a subclass, to its view by id on bind,
 * and sets it to null on unbind.
 */
package com.valsanor.ptedu.main.activity;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class MainTabActivity$MQBinder<T extends MainTabActivity> implements MQBinderManager.MQBinder<T> {
  @Override
  public void bind(MQManager $,
      MQBinderManager.MQBinderSource binderSource, Object binderKey,
      T component) {
    // The cast requires the found view element to be a ProElement.
    component.tab_bar_main = (ProElement)binderSource.findView($,binderKey,R.id.tab_bar_main);
  }

  @Override
  public void unBind(T component) {
    component.tab_bar_main = null;
  }
}
