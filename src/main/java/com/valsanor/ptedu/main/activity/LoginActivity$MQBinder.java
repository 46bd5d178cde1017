/*
 * Binds the twelve ProElement view fields of a LoginActivity, or of any subclass, and clears them
 * again. bind looks up each field's view by its resource id through the binder source, and unBind
 * sets every field back to null. The ids match the @MQBindElement annotations on the LoginActivity
 * fields one for one. Code in LoginActivity can use these fields only between the two calls.
 */
package com.valsanor.ptedu.main.activity;

import com.valsanor.ptedu.R;
import com.valsanor.ptedu.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

/**
 * The type bound T extends LoginActivity, so the package-private fields of LoginActivity are
 * reachable, and each binder instance serves that class and its subclasses.
 */
public class LoginActivity$MQBinder<T extends LoginActivity> implements MQBinderManager.MQBinder<T> {
  @Override
  public void bind(MQManager $,
      MQBinderManager.MQBinderSource binderSource, Object binderKey,
      T component) {
    // Each lookup is cast straight to ProElement, so a view that the binder source returns as
    // another element type fails here with a ClassCastException.
    component.tvAuth = (ProElement)binderSource.findView($,binderKey,R.id.tv_auth);
    component.tvForgetPassword = (ProElement)binderSource.findView($,binderKey,R.id.tv_forget_password);
    component.etUserPassword = (ProElement)binderSource.findView($,binderKey,R.id.et_user_password);
    component.etUserAccount = (ProElement)binderSource.findView($,binderKey,R.id.et_user_account);
    component.etUserRepassword = (ProElement)binderSource.findView($,binderKey,R.id.et_user_repassword);
    component.etUserNickname = (ProElement)binderSource.findView($,binderKey,R.id.et_user_nickname);
    component.rlNextButton = (ProElement)binderSource.findView($,binderKey,R.id.rl_next_button);
    component.tvNextButton = (ProElement)binderSource.findView($,binderKey,R.id.tv_next_button);
    component.llNext = (ProElement)binderSource.findView($,binderKey,R.id.ll_next);
    component.llNickname = (ProElement)binderSource.findView($,binderKey,R.id.ll_nickname);
    component.llPassword = (ProElement)binderSource.findView($,binderKey,R.id.ll_password);
    component.llRepassword = (ProElement)binderSource.findView($,binderKey,R.id.ll_repassword);
  }

  @Override
  public void unBind(T component) {
    // Nulling every field drops the activity's references to its views, so any use after unBind
    // meets null.
    component.tvAuth = null;
    component.tvForgetPassword = null;
    component.etUserPassword = null;
    component.etUserAccount = null;
    component.etUserRepassword = null;
    component.etUserNickname = null;
    component.rlNextButton = null;
    component.tvNextButton = null;
    component.llNext = null;
    component.llNickname = null;
    component.llPassword = null;
    component.llRepassword = null;
  }
}
