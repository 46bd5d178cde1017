/*
 * Base class for lazily created fragments that inflate a subclass layout and then hand the root to
 * the subclass. onCreateElement passes getLayoutId() and shouldLoadImmediately() to
 * setMainElement, and the finish callback runs the binder call before onElementBound. Subclasses
 * can therefore rely on their annotated fields only from onElementBound onward.
 */
package com.valsanor.gqedu.main.lesson;

import m.query.fragment.fragment.MQLazyFragment;
import m.query.main.MQElement;

/**
 * 延迟加载的Fragment基类。
 * 创建时设置主元素，绑定成员后调用onElementBound()。
 */

public abstract class BaseLazyFragment extends MQLazyFragment {

    /**
     * 获取需要使用的布局文件的id
     */
    public abstract int getLayoutId();

    /**
     * 传给setMainElement()的第二个参数，默认为false
     */
    public boolean shouldLoadImmediately() {return false;}

    /**
     * 当元素被成功绑定时触发
     */
    public abstract void onElementBound(MQElement root);

    @Override
    protected void onCreateElement() {
        super.onCreateElement();
        // 元素绑定
        setMainElement(getLayoutId(), shouldLoadImmediately(), new MQLazyFragmentSetElementListener() {
            @Override
            public void onFinish(MQElement root) {
                // This must run before onElementBound, because subclasses read their MQBindElement
                // fields there and treat a null field as not yet bound.
                $.binder(root.toView(), BaseLazyFragment.this);
                onElementBound(root);
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }
}
